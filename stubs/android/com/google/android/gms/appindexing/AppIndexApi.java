/*
 * Stand-in for Google App Indexing's AppIndexApi, which is not served. There is no Google index
 * to report to here, so a page view that starts or ends is only logged.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
    private static final String TAG = "AppIndexApi";

    AppIndexApi() {
    }

    /**
     * Returns nothing here; Play services returns a PendingResult of Status from start and end.
     */
    public void start(GoogleApiClient client, Action action) {
        Log.d(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.d(TAG, "end " + action);
    }
}
