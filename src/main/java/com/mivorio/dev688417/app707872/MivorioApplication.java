/*
 * Keeps the running Application in a static field, set in onCreate, so code without a Context can
 * reach it.
 */
package com.mivorio.dev688417.app707872;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
