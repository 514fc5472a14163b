// Stand-in for Google Mobile Ads (play-services-ads), which can't be had here: the ad events, all empty by default.
package com.google.android.gms.ads;

/**
 * Receives the events of an ad view; override the ones of interest.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
