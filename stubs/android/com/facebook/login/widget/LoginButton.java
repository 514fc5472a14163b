// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: the Facebook login button.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A click starts the login screen of its activity, asking for the read permissions set.
 */
public class LoginButton extends Button {

    private List<String> readPermissions = Collections.emptyList();

    public LoginButton(Context context) {
        super(context);
        listenForClicks();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenForClicks();
    }

    private void listenForClicks() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click starts a login, even with a current token, whereas the SDK's button
                // shows a log-out action while logged in and logs out instead.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), readPermissions);
            }
        });
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new FacebookException("Unable to get Activity.");
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
