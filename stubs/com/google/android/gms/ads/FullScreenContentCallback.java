/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the events of a
 * full-screen ad, none of which happen without an ad server.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
