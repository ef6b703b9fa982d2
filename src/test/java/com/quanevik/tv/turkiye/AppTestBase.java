package com.quanevik.tv.turkiye;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiStandIn;

/**
 * Runs each test against the API and guide-site stand-in on the port that api_base_url names,
 * serving a copy of stubs/api's data; the guide site is reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final int PORT = 18080;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Path data;
    private HttpServer api;

    @Before
    public void copyDataAndStartApi() throws Exception {
        // The favourites database helper is a process-wide singleton: each test gets a new one.
        ReflectionHelpers.setStaticField(
                Class.forName("com.quanevik.tv.turkiye.d.FavoritesStore$FavoritesDbHelper"), "instance", null);
        data = folder.getRoot().toPath();
        for (File file : new File("stubs/api").listFiles((dir, name) -> name.endsWith(".tsv"))) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        startApi();
    }

    @After
    public void stopApi() {
        if (api != null) {
            api.stop(0);
            api = null;
        }
    }

    void startApi() throws Exception {
        api = ApiStandIn.start(PORT, data);
    }

    void setAlternativeMode() throws Exception {
        Files.write(data.resolve("config.tsv"), "alternative_mode\ttrue\ncategory_interstitial\t2\n".getBytes());
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static int itemCount(View recycler) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recycler).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static View item(View recycler, int position, int id) {
        return ((RecyclerView) recycler).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
