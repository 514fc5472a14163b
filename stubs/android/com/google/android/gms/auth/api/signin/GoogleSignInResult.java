// Stand-in for Google Play services auth (play-services-auth), which can't be had here: how sign-in ended.
package com.google.android.gms.auth.api.signin;

/**
 * A successful sign-in has an account; a cancelled or failed one has none.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
