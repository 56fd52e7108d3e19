/*
 * Wraps ImmersionBar to style an activity's status bar, either as transparent or as a given color.
 * Each call builds its own configuration and applies it with init.
 */
package com.quanoren.tools.utils;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class StatusBarUtil {
    public static void setTransparentStatusBar(Activity context) {
        ImmersionBar.with(context)
                .transparentStatusBar()
                .init();
    }

    public static void setStatusBarColor(Activity context, int color) {
        ImmersionBar.with(context)
                .statusBarColor(color)
                .init();
    }
}
