/*
 * Stand-in for the mobile ads SDK's AdListener, which no registry here serves: it shows no ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
