/*
 * Stand-in for the Google Mobile Ads SDK's banner, an ad service that is not rebuilt here: an
 * empty view that shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no ad server, so the banner stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
