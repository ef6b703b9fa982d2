/*
 * Shared base for the Robolectric UI tests. Before each test it clears the favourites helper
 * singleton, copies the .tsv files of stubs/api into a fresh temporary folder, points the JVM's
 * HTTP proxy at PORT and starts ApiStandIn there on that copy. After each test it stops the
 * server. Tests may rewrite the copy, stop and restart the server, and drive the UI through the
 * static helpers, which wait by stepping the main looper in waitFor.
 */
package com.quanevik.tv.turkiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.tv.turkiye.activities.ChannelInfoActivity;
import com.quanevik.tv.turkiye.activities.ChannelsActivity;
import com.quanevik.tv.turkiye.activities.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiStandIn;

/**
 * Runs each test against the API and guide-site stand-in on the port that api_base_url names,
 * serving a copy of stubs/api's data; the guide site is reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * One port serves as both the server's port and the proxy port, so API calls and proxied
     * requests reach the same local server.
     */
    static final int PORT = 18080;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The per-test copy of the data files. setAlternativeMode edits it, and startApi serves it
     * again after a stop.
     */
    Path data;
    private HttpServer api;

    @Before
    public void copyDataAndStartApi() throws Exception {
        // The favourites database helper is a process-wide singleton: each test gets a new one.
        ReflectionHelpers.setStaticField(
                Class.forName("com.quanevik.tv.turkiye.d.FavoritesStore$FavoritesDbHelper"), "instance", null);
        data = folder.getRoot().toPath();
        // The path is relative to the working directory, so the tests must run from the module
        // root. Only .tsv files are copied.
        for (File file : new File("stubs/api").listFiles((dir, name) -> name.endsWith(".tsv"))) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        startApi();
    }

    @After
    public void stopApi() {
        // The null check lets a test that already stopped the server, and did not restart it, end
        // without a second stop.
        if (api != null) {
            api.stop(0);
            api = null;
        }
    }

    void startApi() throws Exception {
        api = ApiStandIn.start(PORT, data);
    }

    /**
     * The server reads this copy, so the call has to come before the activity fetches its config.
     * Each row holds a key and a value separated by a tab.
     */
    void setAlternativeMode() throws Exception {
        Files.write(data.resolve("config.tsv"), "alternative_mode\ttrue\ncategory_interstitial\t2\n".getBytes());
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The limit is 30 seconds of real time rather than looper time, because the HTTP answers
        // come from background threads.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The short sleep gives those threads time to post their results before the looper is
            // stepped again.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static int itemCount(View recycler) {
        // -1 stands for a missing view or a missing adapter, so a wait for 0 items is not met
        // before the list is set up.
        RecyclerView.Adapter<?> adapter = recycler == null ? null : ((RecyclerView) recycler).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static View item(View recycler, int position, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) recycler).findViewHolderForAdapterPosition(position);
        // Returns null while the row at that position is not laid out, which lets waits retry.
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    /** Starts the app at its launcher and waits for the all-channels tab, or the guide list. */
    static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either condition ends the wait: the grid of the normal mode, or the ListView with rows
        // that alternative mode shows.
        waitFor(() -> itemCount(main.findViewById(R.id.recycler_channels)) > 0
                || main.findViewById(R.id.listview_channels) instanceof ListView
                && ((ListView) main.findViewById(R.id.listview_channels)).getCount() > 0);
        return main;
    }

    /** Taps a category card and starts ChannelsActivity with the intent that the card gives. */
    static ChannelsActivity openCategory(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        View categories = main.findViewById(R.id.recycler_categories);
        waitFor(() -> itemCount(categories) == 3 && item(categories, position, R.id.cardview_category) != null);
        // Robolectric records the intent that the click starts without launching anything, so
        // started hands that intent to a newly built activity.
        item(categories, position, R.id.cardview_category).performClick();
        return Robolectric.buildActivity(ChannelsActivity.class, started(main)).setup().get();
    }

    /** Taps a card of the all-channels tab and starts ChannelInfoActivity as the card asks. */
    static ChannelInfoActivity openInfo(MainActivity main, int position) {
        item(main.findViewById(R.id.recycler_channels), position, R.id.cardview_channel).performClick();
        return Robolectric.buildActivity(ChannelInfoActivity.class, started(main)).setup().get();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String title(View recycler, int position) {
        return ((TextView) item(recycler, position, R.id.textview_channel_title)).getText().toString();
    }

    static boolean showsHeart(View image, boolean full) {
        return isHeart(((ImageView) image).getDrawable(), full);
    }

    /** Drawables of one resource share their constant state. */
    static boolean isHeart(Drawable drawable, boolean full) {
        return drawable.getConstantState() == ContextCompat.getDrawable(RuntimeEnvironment.getApplication(),
                full ? R.drawable.ic_favorite_full : R.drawable.ic_favorite).getConstantState();
    }

    /** Taps a guide list's row: the wait dialog shows, then the guide dialog of that channel. */
    static void assertGuide(ListView list, int position, String title, String guide) {
        // The first dialog must be the wait dialog. The wait ends once a newer dialog becomes the
        // latest one.
        list.performItemClick(null, position, position);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lutfen bekleyin", shadowOf(wait).getMessage().toString());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != wait);
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(guide, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
