// Stand-in for Google Play services base (play-services-base), which can't be had here: names one service API.
package com.google.android.gms.common.api;

/**
 * A service API a client can be built with; O is the type of its options.
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
