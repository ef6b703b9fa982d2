/*
 * Builds each API URL by appending a fixed path to the api_base_url resource, which is read on
 * every call. Two of the URLs also append a query parameter. The base must end with its own
 * separator for the paths to join correctly.
 */
package com.quanevik.tv.turkiye.remote;

import android.content.Context;

import com.quanevik.tv.turkiye.R;

/**
 * The API's URLs, under the base URL of the api_base_url string resource.
 */
public class ApiUrls {

    private static String base(Context context) {
        return context.getString(R.string.api_base_url);
    }

    public static String getConfigUrl(Context context) {
        return base(context) + "config";
    }

    public static String getChannelsUrl(Context context) {
        return base(context) + "channels";
    }

    public static String getCategoriesUrl(Context context) {
        return base(context) + "categories";
    }

    /**
     * For cid 5 this yields the base followed by channels?cid=5, with the int written in decimal.
     */
    public static String channelsByCategory(int cid, Context context) {
        return base(context) + "channels?cid=" + cid;
    }

    public static String channelInfo(int id, Context context) {
        return base(context) + "channel?id=" + id;
    }
}
