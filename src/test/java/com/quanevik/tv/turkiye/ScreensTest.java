package com.quanevik.tv.turkiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quanevik.tv.turkiye.activities.ChannelInfoActivity;
import com.quanevik.tv.turkiye.activities.ChannelsActivity;
import com.quanevik.tv.turkiye.activities.MainActivity;
import com.quanevik.tv.turkiye.activities.VitamioActivity;
import com.quanevik.tv.turkiye.d.FavoritesStore;
import com.quanevik.tv.turkiye.model.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ScreensTest extends AppTestBase {

    private static String description(ChannelInfoActivity info) {
        return ((TextView) info.findViewById(R.id.textview_channel_info_description)).getText().toString();
    }

    @Test
    public void categoryCardOpensScreenWithItsChannelsOnlyAndRetriesWhileApiIsDown() throws Exception {
        MainActivity main = startApp();
        waitFor(() -> itemCount(main.findViewById(R.id.recycler_categories)) == 3);
        stopApi();
        ChannelsActivity screen = openCategory(main, 1);
        View retry = screen.findViewById(R.id.button_channels_activity_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        startApi();
        retry.performClick();
        View grid = screen.findViewById(R.id.recycler_channels_activity);
        waitFor(() -> itemCount(grid) == 2 && item(grid, 1, R.id.textview_channel_title) != null);
        assertEquals("Haber", screen.getSupportActionBar().getTitle().toString());
        assertEquals("TRT Haber|Haber Global", title(grid, 0) + "|" + title(grid, 1));
    }

    @Test
    public void favouriteOnCategoryScreenReachesAllChannelsTab() {
        MainActivity main = startApp();
        ChannelsActivity screen = openCategory(main, 0);
        View grid = screen.findViewById(R.id.recycler_channels_activity);
        waitFor(() -> itemCount(grid) == 2 && item(grid, 0, R.id.imageview_channel_favorite) != null);
        item(grid, 0, R.id.imageview_channel_favorite).performClick();
        assertEquals(main.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        View allChannels = main.findViewById(R.id.recycler_channels);
        waitFor(() -> showsHeart(item(grid, 0, R.id.imageview_channel_favorite), true)
                && showsHeart(item(allChannels, 0, R.id.imageview_channel_favorite), true));
        assertEquals("TRT 1", new FavoritesStore(main).getFavorites().get(0).getChannelTitle());
    }

    @Test
    public void channelCardOpensInfoWhoseRelatedCardReplacesItAndItsFavouriteFollowsTheHeart() {
        MainActivity main = startApp();
        // Haber Global, the related channel below, is a favourite already.
        item(main.findViewById(R.id.recycler_channels), 3, R.id.imageview_channel_favorite).performClick();
        ChannelInfoActivity info = openInfo(main, 2);
        View related = info.findViewById(R.id.recycler_related_channels);
        waitFor(() -> itemCount(related) == 1 && item(related, 0, R.id.cardview_channel) != null);
        assertEquals("TRT Haber", info.getSupportActionBar().getTitle().toString());
        assertEquals("7/24 haber kanalı.", description(info));
        assertEquals("Haber Global", title(related, 0));
        assertEquals(View.GONE, item(related, 0, R.id.imageview_channel_favorite).getVisibility());

        item(related, 0, R.id.cardview_channel).performClick();
        Intent next = started(info);
        assertEquals(4, next.getIntExtra(Channel.ID_KEY, 0));
        assertTrue(info.isFinishing());

        // A related card does not know the favourites: the screen shows an empty heart, and the
        // store follows the heart that each tap shows.
        ChannelInfoActivity relatedInfo = Robolectric.buildActivity(ChannelInfoActivity.class, next).setup().get();
        waitFor(() -> description(relatedInfo).equals("Haber ve tartışma programları."));
        Menu menu = shadowOf(relatedInfo).getOptionsMenu();
        menu.performIdentifierAction(R.id.menu_item_make_favorite, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new FavoritesStore(main).getFavorites().size());
        menu.performIdentifierAction(R.id.menu_item_make_favorite, 0);
        assertEquals(relatedInfo.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new FavoritesStore(main).getFavorites().isEmpty());
    }

    @Test
    public void infoWaitsWhileApiIsDownThenRetriesAndItsFavouriteReachesTabs() throws Exception {
        MainActivity main = startApp();
        stopApi();
        ChannelInfoActivity info = openInfo(main, 0);
        View retry = info.findViewById(R.id.button_channel_info_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(info.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        Menu menu = shadowOf(info).getOptionsMenu();
        menu.performIdentifierAction(R.id.menu_item_make_favorite, 0);
        assertEquals("Lütfen kanalın yüklenmesini bekleğin", ShadowToast.getTextOfLatestToast());
        startApi();
        retry.performClick();
        waitFor(() -> description(info).equals("TRT'nin ulusal kanalı."));

        menu.performIdentifierAction(R.id.menu_item_make_favorite, 0);
        assertEquals(info.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(isHeart(menu.findItem(R.id.menu_item_make_favorite).getIcon(), true));
        View allChannels = main.findViewById(R.id.recycler_channels);
        waitFor(() -> showsHeart(item(allChannels, 0, R.id.imageview_channel_favorite), true));
        assertEquals(1, new FavoritesStore(main).getFavorites().size());
    }

    @Test
    public void shareActionCarriesShareTextAndSubject() throws Exception {
        ChannelInfoActivity info = openInfo(startApp(), 0);
        waitFor(() -> shadowOf(info).getOptionsMenu() != null);
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"),
                "get", ClassParameter.from(Context.class, info),
                ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals(info.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(info.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void playButtonPlaysTheStreamInVideoView() {
        ChannelInfoActivity info = openInfo(startApp(), 4);
        View play = info.findViewById(R.id.layout_play_button);
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        VitamioActivity player = Robolectric.buildActivity(VitamioActivity.class, started(info)).setup().get();
        assertEquals("http://localhost:18080/live/trtspor.m3u8",
                shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoURIString());
    }

    @Test
    public void categoryScreenInAlternativeModeOrWithoutCidShowsTenGuidePicks() throws Exception {
        ChannelsActivity withoutCid = Robolectric.buildActivity(ChannelsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelsActivity.class)).setup().get();
        ListView picks = withoutCid.findViewById(R.id.listview_channels_rahim);
        waitFor(() -> picks.getVisibility() == View.VISIBLE);
        assertEquals(10, picks.getCount());

        setAlternativeMode();
        ChannelsActivity screen = openCategory(startApp(), 0);
        ListView guidePicks = screen.findViewById(R.id.listview_channels_rahim);
        waitFor(() -> guidePicks.getVisibility() == View.VISIBLE);
        assertEquals(10, guidePicks.getCount());
        Channel picked = (Channel) guidePicks.getItemAtPosition(3);
        String guide = picked.getChannelTitle().equals("Show TV") ? "20:00 \tKızılcık Şerbeti \n"
                : picked.getChannelTitle().equals("TRT Spor") ? "şu anda bu kanal için yayın akışı yok."
                : "08:00 \tSabah Haberleri \n10:00 \tGönül Dağı \n";
        assertGuide(guidePicks, 3, picked.getChannelTitle(), guide);
    }

    @Test
    public void bannersShowAndInterstitialWaitsForConfiguredOpenings() {
        MainActivity main = startApp();
        ChannelInfoActivity first = openInfo(main, 0);
        assertTrue(((ViewGroup) first.findViewById(R.id.container_banner_channel)).getChildAt(0) instanceof AdView);
        InterstitialAd firstAd = ReflectionHelpers.getField(first, "interstitialAd");
        waitFor(firstAd::isLoaded);
        assertFalse(firstAd.wasShown());

        // The served config asks for an interstitial every second channel opening.
        InterstitialAd secondAd = ReflectionHelpers.getField(openInfo(main, 1), "interstitialAd");
        waitFor(secondAd::isLoaded);
        assertTrue(secondAd.wasShown());

        ChannelsActivity screen = openCategory(main, 0);
        assertTrue(((ViewGroup) screen.findViewById(R.id.container_banner_category)).getChildAt(0) instanceof AdView);
    }
}
