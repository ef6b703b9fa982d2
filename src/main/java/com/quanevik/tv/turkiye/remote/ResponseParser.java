/*
 * Turns the API's JSON answers into model objects from the raw response bytes, which are decoded
 * with the platform's default charset. The public parsers build Category and Channel lists, and
 * channel lists go through the private channels and channel helpers. Any JSONException is rethrown
 * as an IllegalArgumentException, so callers meet a single unchecked failure. parseChannels also
 * reads FavoritesStore so that each channel carries its favourite flag.
 */
package com.quanevik.tv.turkiye.remote;

import android.content.Context;

import com.quanevik.tv.turkiye.d.FavoritesStore;
import com.quanevik.tv.turkiye.model.Category;
import com.quanevik.tv.turkiye.model.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the API's JSON answers.
 */
public class ResponseParser {

    public static ArrayList<Category> parseCategories(byte[] body) {
        ArrayList<Category> categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(body));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // id and title are required and throw when absent. A missing image_url becomes an
                // empty string through optString.
                categories.add(new Category(json.getInt("id"), json.getString("title"),
                        json.optString("image_url")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return categories;
    }

    /**
     * Each channel is marked favourite when the FavoritesStore holds it.
     */
    public static ArrayList<Channel> parseChannels(byte[] body, Context context) {
        // The favourites are read once, before parsing. contains relies on Channel.equals, so only
        // ids are compared.
        ArrayList<Channel> favorites = new FavoritesStore(context).getFavorites();
        try {
            ArrayList<Channel> channels = channels(new JSONArray(new String(body)));
            for (Channel channel : channels) {
                channel.setFavorite(favorites.contains(channel));
            }
            return channels;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * One channel with its related channels, as the channel info URL answers, or as
     * Channel.toJson writes it.
     */
    public static Channel parseChannel(byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body));
            Channel channel = channel(json);
            // optBoolean gives false when the key is missing, so only input that carries favorite,
            // such as toJson's output, marks the channel.
            channel.setFavorite(json.optBoolean("favorite"));
            JSONArray related = json.optJSONArray("related");
            if (related != null) {
                channel.getRelated().addAll(channels(related));
            }
            return channel;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static ArrayList<Channel> channels(JSONArray array) throws JSONException {
        ArrayList<Channel> channels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            channels.add(channel(array.getJSONObject(i)));
        }
        return channels;
    }

    private static Channel channel(JSONObject json) throws JSONException {
        // id, title and stream_url must be present. category_id falls back to 0, and thumb_url and
        // description fall back to empty strings.
        return new Channel(json.getInt("id"), json.optInt("category_id"), json.getString("title"),
                json.getString("stream_url"), json.optString("thumb_url"), json.optString("description"));
    }
}
