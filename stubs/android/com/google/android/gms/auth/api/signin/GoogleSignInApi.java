// Stand-in for Google Play services auth (play-services-auth), which can't be had here: starts sign-in and reads its answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    /** Action of the provider's sign-in screen, started for a result. */
    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra of the answer: the chosen account's name, which is its email address. Absent when cancelled. */
    String EXTRA_ACCOUNT_NAME = "authAccount";
    /** Optional extra of the answer: the account's display name. */
    String EXTRA_DISPLAY_NAME = "displayName";

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
