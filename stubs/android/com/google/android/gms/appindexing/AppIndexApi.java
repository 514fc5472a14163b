// Stand-in for Google App Indexing (play-services-appindexing), which can't be had here: reports page views to the index.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Marks the start and end of an action. There is no index service here, so nothing is sent.
 */
public interface AppIndexApi {

    void start(GoogleApiClient apiClient, Action action);

    void end(GoogleApiClient apiClient, Action action);
}
