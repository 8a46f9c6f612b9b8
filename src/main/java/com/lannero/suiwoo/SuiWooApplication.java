/*
 * Keeps the running Application in a static field for code that has no Context, and configures the
 * shared image loader once per process.
 */
package com.lannero.suiwoo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class SuiWooApplication extends Application {
    private static SuiWooApplication instance;

    public static SuiWooApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until Android calls this onCreate, which happens before any activity starts.
        instance = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build());
    }
}
