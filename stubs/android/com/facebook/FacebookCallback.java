// Stand-in for the Facebook SDK (facebook-android-sdk 4.x), which can't be had here: told how an operation ended.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
