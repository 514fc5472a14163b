// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: logs the user in and out.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Login starts the provider's login screen for a result (LOGIN_ACTION, LOGIN_REQUEST_CODE). Its
 * answer, handed to a CallbackManager, becomes the current access token and reaches the
 * registered callback: RESULT_OK with EXTRA_ACCESS_TOKEN is a success, RESULT_CANCELED a cancel,
 * anything else an error.
 */
public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** In the request: the asked permissions, a String[]. */
    public static final String EXTRA_REQUESTED_PERMISSIONS = "com.facebook.login.requested_permissions";
    /** In the answer: the token string (required for a success). */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.access_token";
    /** In the answer: the user id. */
    public static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    /** In the answer: the granted permissions, a String[]. */
    public static final String EXTRA_GRANTED_PERMISSIONS = "com.facebook.login.granted_permissions";
    /** In the answer: the declined permissions, a String[]. */
    public static final String EXTRA_DECLINED_PERMISSIONS = "com.facebook.login.declined_permissions";
    /** In the answer, optional: the user's name, as the Graph API gives it. */
    public static final String EXTRA_NAME = "com.facebook.login.name";
    /** In the answer, optional: the user's email, given by the Graph API with the "email" permission. */
    public static final String EXTRA_EMAIL = "com.facebook.login.email";

    private static LoginManager instance;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putExtra(EXTRA_REQUESTED_PERMISSIONS, permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        finishLogin(resultCode, data, callback);
                        return true;
                    }
                });
    }

    private void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException("Login failed: no access token in the result"));
            return;
        }
        Set<String> granted = toSet(data.getStringArrayExtra(EXTRA_GRANTED_PERMISSIONS));
        Set<String> declined = toSet(data.getStringArrayExtra(EXTRA_DECLINED_PERMISSIONS));
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), granted, declined,
                data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, granted, declined));
    }

    private static Set<String> toSet(String[] values) {
        return values == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(values));
    }
}
