// Stand-in for Google Mobile Ads (play-services-ads), which can't be had here: this ad service never serves an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ads service. There is nothing to set up, since no ad is ever served.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
