/*
 * Stand-in for Google Play services' GoogleApiClient, which is not served. There is no Play
 * services process here, so connecting only records the state and logs it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    private final List<Api> apis;
    private boolean connected;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    /**
     * Counts as connected at once here, while the Play services client connects asynchronously and
     * reports through its callbacks.
     */
    public void connect() {
        connected = true;
        Log.d(TAG, "connect " + apis);
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            Log.d(TAG, "disconnect " + apis);
        }
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<Api>(apis));
        }
    }
}
