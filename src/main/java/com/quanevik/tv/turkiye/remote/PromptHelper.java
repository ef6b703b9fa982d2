package com.quanevik.tv.turkiye.remote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts channel openings in SharedPreferences, so that an interstitial is shown once every
 * interval openings.
 */
public class PromptHelper {
    private static final String PREFERENCES = "prompt";
    private static final String COUNT_KEY = "channel_openings";

    public static void maybeShowAd(Context context, int interval) {
        SharedPreferences preferences = preferences(context);
        preferences.edit().putInt(COUNT_KEY, preferences.getInt(COUNT_KEY, 0) + 1).apply();
    }

    /**
     * True once the count has reached the interval; the count then starts again.
     */
    public static boolean shouldShowAd(Context context, int interval) {
        SharedPreferences preferences = preferences(context);
        if (preferences.getInt(COUNT_KEY, 0) < interval) {
            return false;
        }
        preferences.edit().putInt(COUNT_KEY, 0).apply();
        return true;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
