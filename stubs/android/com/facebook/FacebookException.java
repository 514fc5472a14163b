// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
