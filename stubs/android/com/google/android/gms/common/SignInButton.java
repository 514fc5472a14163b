// Stand-in for Google Play services base (play-services-base), which can't be had here: the Google sign-in button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.Scope;

/**
 * The sign-in button's frame; it keeps the size and scopes it is given.
 */
public final class SignInButton extends FrameLayout {

    public static final int SIZE_WIDE = 1;

    private int size;
    private Scope[] scopes;

    public SignInButton(Context context) {
        super(context);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int buttonSize) {
        this.size = buttonSize;
    }

    public void setScopes(Scope[] scopes) {
        this.scopes = scopes;
    }
}
