package com.quanevik.tv.turkiye.remote;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quanevik.tv.turkiye.model.Config;

/**
 * Loads the banner and interstitial ads of a screen; placement names where the ad is shown.
 */
public class AdManager {

    public static void loadBanner(Activity activity, String placement, int containerId, Config config) {
        AdView banner = new AdView(activity);
        ((ViewGroup) activity.findViewById(containerId)).addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitial(Config config, String placement, InterstitialAd interstitialAd) {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
