/*
 * Drives MainActivity end to end against the local server's copied data. It covers the tab strip
 * and channel grid, the error and retry path while the server is down, search filtering,
 * favourites toggled from cards and after recreation, and the guide list of alternative mode. The
 * counts used here come from the stubs/api data: five channels, three of them matching trt, and
 * three categories.
 */
package com.quanevik.tv.turkiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.tv.turkiye.activities.MainActivity;
import com.quanevik.tv.turkiye.d.FavoritesStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

public class MainActivityTest extends AppTestBase {

    /**
     * Prefixes each visible title with a bar, so an empty slot in the strip shows up as two bars
     * in a row.
     */
    private static String tabs(MainActivity activity) {
        PagerTabStrip strip = activity.findViewById(R.id.tabstrip);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append('|').append(((TextView) strip.getChildAt(i)).getText());
        }
        return titles.toString();
    }

    private static SearchView search(MainActivity main) {
        return (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_search).getActionView();
    }

    @Test
    public void startsOnThreeTabsWithAllChannelsGrid() {
        MainActivity main = startApp();
        RecyclerView grid = main.findViewById(R.id.recycler_channels);
        waitFor(() -> itemCount(grid) == 5);
        // The grid of all channels lays out three cards per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("TRT 1", title(grid, 0));
        assertEquals("||Tüm kanallar|Kategorİler", tabs(main));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        // On the last tab the strip shows the previous title, then the current one, then an empty
        // slot.
        waitFor(() -> tabs(main).equals("|Kategorİler|Favorİler|"));
    }

    @Test
    public void apiDownShowsErrorAndRetryLoadsChannelsAndCategories() throws Exception {
        // The server is stopped before the activity starts, so the config, channel and category
        // requests all fail.
        stopApi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View channelsRetry = main.findViewById(R.id.button_channels_retry);
        View categoriesRetry = main.findViewById(R.id.button_categories_retry);
        waitFor(() -> channelsRetry.getVisibility() == View.VISIBLE && categoriesRetry.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        // A search before any channel has loaded finds nothing to filter.
        search(main).setQuery("trt", false);
        // After the restart each retry issues a new request, and both lists then fill.
        startApi();
        channelsRetry.performClick();
        categoriesRetry.performClick();
        waitFor(() -> itemCount(main.findViewById(R.id.recycler_channels)) == 5
                && itemCount(main.findViewById(R.id.recycler_categories)) == 3);
        assertFalse(channelsRetry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchFiltersAllChannelsByTitleIgnoringCase() {
        MainActivity main = startApp();
        RecyclerView grid = main.findViewById(R.id.recycler_channels);
        search(main).setQuery("trt", false);
        // Three of the five titles match trt, and an empty query brings all five back.
        waitFor(() -> itemCount(grid) == 3);
        search(main).setQuery("", false);
        waitFor(() -> itemCount(grid) == 5);
    }

    @Test
    public void recreatedTabsFilterAndTakeFavouritesAndTabsLeftWhileLoadingIgnoreTheirAnswers() throws Exception {
        // The controller is kept so that the same activity can be recreated, as on a rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> itemCount(controller.get().findViewById(R.id.recycler_channels)) == 5
                && itemCount(controller.get().findViewById(R.id.recycler_categories)) == 3);

        // Rotated: the FragmentManager restores the tabs without asking the pager adapter for them.
        MainActivity main = controller.recreate().get();
        waitFor(() -> item(main.findViewById(R.id.recycler_channels), 1, R.id.imageview_channel_favorite) != null);
        search(main).setQuery("trt", false);
        waitFor(() -> itemCount(main.findViewById(R.id.recycler_channels)) == 3);
        // With the filter on, position 1 is the second matching channel, and the store must then
        // hold it.
        item(main.findViewById(R.id.recycler_channels), 1, R.id.imageview_channel_favorite).performClick();
        waitFor(() -> showsHeart(item(main.findViewById(R.id.recycler_channels), 1, R.id.imageview_channel_favorite), true));
        assertEquals("TRT Haber", new FavoritesStore(main).getFavorites().get(0).getChannelTitle());

        // Rotated once more and left while the config and the tabs wait for the API; the answers
        // come once the user is back.
        stopApi();
        // A bound socket that never answers keeps the recreated activity's requests pending, so
        // the activity is destroyed while they wait. Leaving the try block closes the socket
        // before the server takes the port again.
        try (ServerSocket silent = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())) {
            controller.recreate().pause().stop().destroy();
        }
        startApi();
        // A fresh launch must still reach a loaded grid after the destroyed activity's requests
        // have ended.
        startApp();
    }

    @Test
    public void favouriteOnCardFlipsHeartAndReachesStoreAndFavouritesTab() {
        MainActivity main = startApp();
        RecyclerView grid = main.findViewById(R.id.recycler_channels);
        // On the middle tab all three tabs have their views.
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        RecyclerView favourites = main.findViewById(R.id.recycler_favorites);
        waitFor(() -> itemCount(favourites) == 0);

        // Position 1 of the unfiltered grid is Show TV, and the store must then list it first.
        item(grid, 1, R.id.imageview_channel_favorite).performClick();
        assertEquals(main.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        waitFor(() -> showsHeart(item(grid, 1, R.id.imageview_channel_favorite), true)
                && item(favourites, 0, R.id.imageview_channel_favorite) != null);
        assertEquals("Show TV", new FavoritesStore(main).getFavorites().get(0).getChannelTitle());

        // Removing the favourite from the favourites tab must also clear the heart in the
        // all-channels grid and leave the store empty.
        item(favourites, 0, R.id.imageview_channel_favorite).performClick();
        assertEquals(main.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        waitFor(() -> showsHeart(item(grid, 1, R.id.imageview_channel_favorite), false));
        assertEquals(0, itemCount(favourites));
        assertTrue(new FavoritesStore(main).getFavorites().isEmpty());
    }

    @Test
    public void alternativeModeListsGuideChannelsAndShowsTheirGuides() throws Exception {
        // The config file is rewritten before the launch, so the fetched config switches on the
        // guide list.
        setAlternativeMode();
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.listview_channels);
        assertEquals(3, list.getCount());
        // Row 0 gets guide lines made of a time, a tab and a title, each ending in a space and a
        // newline. Row 2 gets a single fixed message instead.
        assertGuide(list, 0, "TRT 1", "08:00 \tSabah Haberleri \n10:00 \tGönül Dağı \n");
        assertGuide(list, 2, "TRT Spor", "şu anda bu kanal için yayın akışı yok.");

        // With the server gone the guide request fails, so the wait dialog closes and no other
        // dialog follows it.
        stopApi();
        list.performItemClick(null, 1, 1);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !wait.isShowing());
        assertSame(wait, ShadowAlertDialog.getLatestAlertDialog());
    }
}
