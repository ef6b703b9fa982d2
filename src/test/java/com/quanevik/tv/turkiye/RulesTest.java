/*
 * Checks the parsing and favourites rules without the UI. It covers parseChannels marking channels
 * from FavoritesStore, parseChannel reading related channels and reading back what Channel.toJson
 * writes, and FavoritesStore toggling on a second save and listing the newest favourite first.
 */
package com.quanevik.tv.turkiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quanevik.tv.turkiye.d.FavoritesStore;
import com.quanevik.tv.turkiye.model.Channel;
import com.quanevik.tv.turkiye.remote.ResponseParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class RulesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one channel in the API's JSON form. more is spliced in before the closing brace, so
     * it must start with a comma.
     */
    private static String json(int id, String more) {
        return "{\"id\":" + id + ",\"category_id\":1,\"title\":\"Kanal " + id + "\",\"stream_url\":\"http://localhost/"
                + id + "\",\"thumb_url\":\"\",\"description\":\"Açıklama " + id + "\"" + more + "}";
    }

    @Test
    public void parseChannelsMarksTheChannelsThatTheStoreHolds() {
        // The parser matches channels by id only, so this hand-built channel marks the parsed
        // Kanal 2.
        new FavoritesStore(context).saveFavorite(new Channel(2, 1, "Kanal 2", "http://localhost/2", "", ""));
        List<Channel> channels = ResponseParser.parseChannels(("[" + json(1, "") + "," + json(2, "") + "]").getBytes(), context);
        assertFalse(channels.get(0).isFavorite());
        assertTrue(channels.get(1).isFavorite());
    }

    @Test
    public void parseChannelReadsRelatedChannelsAndWhatToJsonWrites() {
        Channel channel = ResponseParser.parseChannel(json(3, ",\"related\":[" + json(4, "") + "]").getBytes());
        assertEquals("Kanal 4", channel.getRelated().get(0).getChannelTitle());
        channel.setFavorite(true);

        Channel back = ResponseParser.parseChannel(channel.toJson().getBytes());
        // equals compares ids only, so the field check below is what proves the other values and
        // the favourite flag came back.
        assertEquals(channel, back);
        assertEquals("Kanal 3|http://localhost/3|Açıklama 3|true", back.getChannelTitle() + "|" + back.getChannelUrl()
                + "|" + back.getChannelDesc() + "|" + back.isFavorite());
    }

    @Test
    public void favoritesStoreTogglesAndListsTheLastSavedFirst() {
        FavoritesStore store = new FavoritesStore(context);
        Channel first = new Channel(1, 1, "Kanal 1", "http://localhost/1", "", "");
        store.saveFavorite(first);
        store.saveFavorite(new Channel(2, 1, "Kanal 2", "http://localhost/2", "", ""));
        List<Channel> favourites = store.getFavorites();
        assertEquals("Kanal 2", favourites.get(0).getChannelTitle());
        assertTrue(favourites.get(1).isFavorite());

        // Saving a channel that is already stored removes it and returns 1, while the other
        // favourite stays.
        assertEquals(1, store.saveFavorite(first));
        assertFalse(store.isFavorite(first));
        assertEquals(1, store.getFavorites().size());
    }
}
