/*
 * Reads screen width, height and status bar height in pixels from MainApplication's resources, so
 * it works only after onCreate has set the instance.
 */
package com.sohu.watchparty.util;

import android.content.res.Resources;

import com.sohu.watchparty.MainApplication;

/**
 * Screen sizes in pixels, read from the application's resources.
 */
public class ViewUtils {

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // The height is looked up by name among the platform's dimen resources; an id of 0 means
        // not found, and the method then returns 0 instead of throwing.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    private static Resources getResources() {
        return MainApplication.getInstance().getResources();
    }
}
