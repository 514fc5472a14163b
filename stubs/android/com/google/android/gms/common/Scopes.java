// Stand-in for Google Play services base (play-services-base), which can't be had here: OAuth scope names.
package com.google.android.gms.common;

public final class Scopes {

    public static final String PROFILE = "profile";
    public static final String EMAIL = "email";

    private Scopes() {
    }
}
