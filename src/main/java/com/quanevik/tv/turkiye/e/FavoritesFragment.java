/*
 * Shows stored favorite channels in a three-column grid and keeps that grid in step when a
 * channel's favorite state changes elsewhere. The list is read from FavoritesStore once in
 * onCreateView. The adapter shares that list, so later edits to it followed by notify calls update
 * the grid.
 */
package com.quanevik.tv.turkiye.e;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.adapter.ChannelRecyclerAdapter;
import com.quanevik.tv.turkiye.activities.MainActivity;
import com.quanevik.tv.turkiye.d.FavoritesStore;
import com.quanevik.tv.turkiye.model.Channel;

import java.util.ArrayList;

public class FavoritesFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ChannelRecyclerAdapter adapter;
    private FavoritesStore favoritesStore;
    private ArrayList<Channel> favorites;

    public static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onChannelSelected(Channel channel) {
        // favorites is null until onCreateView has run, so earlier calls are ignored.
        if (favorites != null) {
            // This expects the store to already hold the new state. A channel still stored is
            // appended at the end, and one no longer stored is removed at its current index.
            if(favoritesStore.isFavorite(channel)) {
                favorites.add(channel);
                adapter.notifyItemInserted(favorites.size() - 1);
            } else {
                int channelIndex = favorites.indexOf(channel);
                favorites.remove(channelIndex);
                adapter.notifyItemRemoved(channelIndex);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        recyclerView = view.findViewById(R.id.recycler_favorites);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        favoritesStore = new FavoritesStore(getActivity());
        favorites = favoritesStore.getFavorites();
        adapter = new ChannelRecyclerAdapter(favorites, (MainActivity) getActivity());
        recyclerView.setAdapter(adapter);
        return view;
    }
}
