/*
 * Stand-in for the mobile ads SDK's InterstitialAd, which no registry here serves. It shows no
 * ad: loadAd reports onAdLoaded later on the main looper, and show() only records that it was
 * asked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shown = true;
    }

    /**
     * Whether show() was asked for: the stand-in's only trace of an interstitial.
     */
    public boolean wasShown() {
        return shown;
    }
}
