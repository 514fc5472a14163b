// Stand-in for Google Mobile Ads (play-services-ads), which can't be had here: a request carries no targeting.
package com.google.android.gms.ads;

/**
 * A request for one ad.
 */
public class AdRequest {

    /** The request was fine, but no ad was available to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
