package com.fennera.tune.example;

import android.app.Application;

import com.fennera.tune.sdk.MobtuneLifecycleCallbacks;
import com.fennera.tune.sdk.MobtuneSDK;

/**
 * The example app: starts the SDK as the SDK asks of an app.
 */
public class ExampleApp extends Application {

    public static final String MEDIA_CODE = "example-media";

    @Override
    public void onCreate() {
        super.onCreate();
        MobtuneSDK.setLog(true);
        MobtuneSDK.init(this, MEDIA_CODE);
        registerActivityLifecycleCallbacks(new MobtuneLifecycleCallbacks(this));
    }
}
