/*
 * Stand-in for Google App Indexing (com.google.android.gms.appindexing.AppIndex), which is not
 * served: the API to build a GoogleApiClient with, and the indexing entry point.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
