/*
 * Answers network questions from the active connection that ConnectivityManager reports: whether
 * any network is connected, and whether the connected one is mobile.
 * ALLOW_WATCH_WITH_MOBILE_NETWORK is a process-wide flag that stays set until something writes it
 * again.
 */
package com.sohu.sofa.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.sofa.player.SofaVideoPlayerManager;

/**
 * 网络状态工具类
 */
public class NetStateUtils {

    /**
     * 用户在移动网络提示上点击继续后为true
     */
    public static boolean ALLOW_WATCH_WITH_MOBILE_NETWORK = false;

    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // A null active network, as when there is no connection at all, counts as unavailable
        // instead of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean hasMobileConnection() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // Wi-Fi, or any type other than TYPE_MOBILE, gives false even while connected.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SofaVideoPlayerManager.INS
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
