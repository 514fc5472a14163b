// Stand-in for Google Play services auth (play-services-auth), which can't be had here: the user must act before a token is given.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * The token needs the user's consent; the intent opens the screen that asks for it.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private static final long serialVersionUID = 1L;

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
