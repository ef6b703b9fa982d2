package com.quanevik.tv.turkiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.quanevik.tv.turkiye.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    private static String tabs(MainActivity activity) {
        PagerTabStrip strip = activity.findViewById(R.id.tabstrip);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append('|').append(((TextView) strip.getChildAt(i)).getText());
        }
        return titles.toString();
    }

    @Test
    public void startsOnThreeTabsWithAllChannelsGrid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_channels);
        waitFor(() -> itemCount(grid) == 5);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("TRT 1", ((TextView) item(grid, 0, R.id.textview_channel_title)).getText().toString());
        assertEquals("||Tüm kanallar|Kategorİler", tabs(activity));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        waitFor(() -> tabs(activity).equals("|Kategorİler|Favorİler|"));
    }

    @Test
    public void apiDownShowsErrorAndRetryLoadsChannelsAndCategories() throws Exception {
        stopApi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View channelsRetry = activity.findViewById(R.id.button_channels_retry);
        View categoriesRetry = activity.findViewById(R.id.button_categories_retry);
        waitFor(() -> channelsRetry.getVisibility() == View.VISIBLE && categoriesRetry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        startApi();
        channelsRetry.performClick();
        categoriesRetry.performClick();
        waitFor(() -> itemCount(activity.findViewById(R.id.recycler_channels)) == 5
                && itemCount(activity.findViewById(R.id.recycler_categories)) == 3);
        assertFalse(channelsRetry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchFiltersAllChannelsByTitleIgnoringCase() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_channels);
        waitFor(() -> itemCount(grid) == 5);
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_search).getActionView();
        search.setQuery("trt", false);
        waitFor(() -> itemCount(grid) == 3);
        search.setQuery("", false);
        waitFor(() -> itemCount(grid) == 5);
    }
}
