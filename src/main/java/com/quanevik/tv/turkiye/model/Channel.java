package com.quanevik.tv.turkiye.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A TV channel. Two channels are equal when their ids are, so a copy that arrived through the
 * "channelUpdate" broadcast finds the listed one.
 */
public class Channel {
    public static final String URL_KEY = "channel_url";
    public static final String TITLE_KEY = "channel_title";
    public static final String FAVORITE_KEY = "channel_favorite";
    public static final String ID_KEY = "channel_id";

    private int id;
    private int categoryId;
    private String title;
    private String streamUrl;
    private String thumbUrl;
    private String description;
    private boolean favorite;
    private ArrayList<Channel> related = new ArrayList<>();

    /**
     * A channel of the program guide site: its title and the path of its guide page.
     */
    public Channel(String title, String url) {
        this(0, 0, title, url, "", "");
    }

    public Channel(int id, int categoryId, String title, String streamUrl, String thumbUrl, String description) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.streamUrl = streamUrl;
        this.thumbUrl = thumbUrl;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getChannelTitle() {
        return title;
    }

    public String getChannelUrl() {
        return streamUrl;
    }

    public String getThumbUrl() {
        return thumbUrl != null ? thumbUrl : "";
    }

    public String getChannelDesc() {
        return description;
    }

    public ArrayList<Channel> getRelated() {
        return related;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Written in the form that ResponseParser.parseChannel reads, with the favourite flag.
     */
    public String toJson() {
        try {
            return new JSONObject().put("id", id).put("category_id", categoryId).put("title", title)
                    .put("stream_url", streamUrl).put("thumb_url", thumbUrl)
                    .put("description", description).put("favorite", favorite).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Channel && ((Channel) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
