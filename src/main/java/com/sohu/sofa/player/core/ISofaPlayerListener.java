/*
 * Events a player listener receives: onCallBack methods for player events, onAction methods for
 * playback actions, plus screen-mode, exit, unavailable and timeout notices.
 */
package com.sohu.sofa.player.core;

public interface ISofaPlayerListener {

    void onCallBackPrepared();

    void onCallBackError(int what, int extra);

    void onCallBackComplete();

    void onCallBackPaused();

    void onCallBackPreparing();

    void onCallBackPlaying();

    void onCallBackSeekComplete();

    void onCallBackFirstFrame();

    void onCallBackSeekRenderStart();

    void onCallBackBufferBegin();

    void onCallBackBufferEnd();

    void onActionStart();

    void onActionPrepare();

    void onActionPause();

    void onActionResume();

    void onActionStop();

    void onActionReplay();

    void onActionChangeDefinition();

    public void enterFull();

    public void returnToNormal();

    void onExit();

    void onVideoUnavailable();

    void onTimeout();
}
