/*
 * Keeps the application context in a static field, so code that has no Context can reach it; it is
 * null until onCreate runs.
 */
package com.quanoren.tools.basic;

import android.app.Application;
import android.content.Context;

public class HdsBaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
