// Stand-in for Google App Indexing (play-services-appindexing), which can't be had here: the App Indexing API.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api<Void> API = new Api<>("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient apiClient, Action action) {
        }

        @Override
        public void end(GoogleApiClient apiClient, Action action) {
        }
    };

    private AppIndex() {
    }
}
