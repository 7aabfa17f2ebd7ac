/*
 * Keeps the running Application in a static field for code that has no Context, then initialises
 * the player manager with it.
 */
package com.sohu.watchparty;

import android.app.Application;

import com.sohu.sofa.player.SofaVideoPlayerManager;

public class MainApplication extends Application {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, so getInstance is non-null from here on; before onCreate runs it
        // returns null.
        instance = this;
        SofaVideoPlayerManager.INS.init(this);
    }
}
