// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: routes activity results to SDK callbacks.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Hand it every onActivityResult; it passes the ones of SDK requests (such as the login screen's)
 * to the callback registered for that request code.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
