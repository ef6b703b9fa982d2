package com.quanevik.tv.turkiye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quanevik.tv.turkiye.e.BaseFragment;
import com.quanevik.tv.turkiye.e.CategoriesFragment;
import com.quanevik.tv.turkiye.e.ChannelsFragment;
import com.quanevik.tv.turkiye.e.FavoritesFragment;
import com.quanevik.tv.turkiye.e.ProgramFragment;
import com.quanevik.tv.turkiye.model.Channel;

import java.util.ArrayList;

/**
 * Three tabs. The first is either all channels or the program view, followed by categories and
 * favourites.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    ArrayList<BaseFragment> fragments = new ArrayList<>();

    boolean useAltFirstTab;

    public ChannelPagerAdapter(FragmentManager fragmentManager, boolean useAltFirstTab) {

        super(fragmentManager);
        this.useAltFirstTab = useAltFirstTab;
    }

    /**
     * This forwards to the first and third tabs, as instantiateItem has listed them.
     */
    public void onChannelSelected(Channel selected) {
        fragments.get(0).onChannelSelected(selected);
        fragments.get(2).onChannelSelected(selected);
    }

    public void filter(String query) {
        fragments.get(0).onSearchQueryChanged(query);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {

        // Every call appends three new fragments, but get(position) reads from the front of the
        // list. Positions 0 to 2 therefore always return the instances made on the first call.
        // After two calls the list holds 6 entries.
        if (!useAltFirstTab) {
            fragments.add(ChannelsFragment.newInstance());
        } else {
            fragments.add(ProgramFragment.newInstance());
        }

        fragments.add(CategoriesFragment.newInstance());
        fragments.add(FavoritesFragment.newInstance());

        return fragments.get(position);
    }

    /**
     * A fragment that the FragmentManager restored after the activity was recreated does not pass
     * through getItem, so each instantiated fragment takes its position in the list here; a tab
     * not instantiated yet is held by a BaseFragment, which ignores both calls.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        while (fragments.size() < getCount()) {
            fragments.add(new BaseFragment());
        }
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String result = null;

        // Positions outside 0 to 2 yield a null title.
        switch (position) {
            case 0:
                // This title is used even when the first tab shows ProgramFragment.
                result = "Tüm kanallar";
                break;
            case 1:
                result = "Kategorİler";
                break;
            case 2:
                result = "Favorİler";
                break;
        }

        return result;
    }
}
