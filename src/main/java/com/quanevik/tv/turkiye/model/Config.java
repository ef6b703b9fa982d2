package com.quanevik.tv.turkiye.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app config that MainActivity fetches from the API and stores with save.
 */
public class Config {
    private static final String PREFERENCES = "config";
    private static final String JSON_KEY = "json";

    private boolean alternativeMode;
    private int categoryInterstitial;

    private Config(JSONObject json) {
        alternativeMode = json.optBoolean("alternative_mode", false);
        categoryInterstitial = json.optInt("category_interstitial", 3);
    }

    public static void save(Context context, byte[] json) {
        preferences(context).edit().putString(JSON_KEY, new String(json)).apply();
    }

    /**
     * Before the first fetch, or when what was stored is not JSON, the defaults apply.
     */
    public static Config fromPreferences(Context context) {
        try {
            return new Config(new JSONObject(preferences(context).getString(JSON_KEY, "{}")));
        } catch (JSONException e) {
            return new Config(new JSONObject());
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * How many channel openings come between two interstitials.
     */
    public int getCategoryInterstitial() {
        return categoryInterstitial;
    }

    public boolean isAlternativeMode() {
        return alternativeMode;
    }
}
