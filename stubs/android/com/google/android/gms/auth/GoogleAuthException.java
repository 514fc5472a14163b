// Stand-in for Google Play services auth (play-services-auth), which can't be had here: a token request failed.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public GoogleAuthException(String message) {
        super(message);
    }
}
