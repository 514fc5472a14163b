// Stand-in for Google Play services auth (play-services-auth), which can't be had here: gives OAuth tokens for an account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * A real token comes from the provider, after the user's consent for the scope; here the
     * token is made from the account name: "google-token-" + accountName.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "google-token-" + accountName;
    }
}
