/*
 * Stand-in for the mobile ads SDK's banner AdView, which no registry here serves: a plain empty
 * view, with no content and so no size, that shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
    }
}
