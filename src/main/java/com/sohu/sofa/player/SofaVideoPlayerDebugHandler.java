/*
 * Traces player events and actions: each override first calls the adapter's version through super,
 * so the adapter's handling is kept, and only then passes log a message that names the event.
 * SofaVideoPlayerManager.init registers one instance on every player it creates, so this handler
 * sees the same calls as any other listener added to that player.
 */
package com.sohu.sofa.player;

import com.sohu.sofa.player.core.SofaPlayerListenerAdapter;

@SuppressWarnings("unused")
public class SofaVideoPlayerDebugHandler extends SofaPlayerListenerAdapter {

    /**
     * Every override sends its event name through this one method, so output for all events can be
     * changed here at once.
     */
    private void log(String content) {
    }

    @Override
    public void onCallBackPrepared() {
        // The super call comes before logging, so the logged event has already reached the adapter
        // when the message is built.
        super.onCallBackPrepared();
        log("onCallBackPrepared");
    }

    @Override
    public void onCallBackError(int what, int extra) {
        super.onCallBackError(what, extra);
        // The error codes are appended as is; for example, what 1 and extra -1004 give the message
        // "onCallBackError what:1 extra:-1004".
        log("onCallBackError what:" + what + " extra:" + extra);
    }

    @Override
    public void onCallBackComplete() {
        super.onCallBackComplete();
        log("onCallBackComplete");
    }

    @Override
    public void onCallBackPaused() {
        super.onCallBackPaused();
        log("onCallBackPaused");
    }

    @Override
    public void onCallBackPreparing() {
        super.onCallBackPreparing();
        log("onCallBackPreparing");
    }

    @Override
    public void onCallBackPlaying() {
        super.onCallBackPlaying();
        log("onCallBackPlaying");
    }

    @Override
    public void onCallBackSeekComplete() {
        super.onCallBackSeekComplete();
        log("onCallBackSeekComplete");
    }

    @Override
    public void onCallBackFirstFrame() {
        super.onCallBackFirstFrame();
        log("onCallBackFirstFrame");
    }

    @Override
    public void onCallBackSeekRenderStart() {
        super.onCallBackSeekRenderStart();
        log("onCallBackSeekRenderStart");
    }

    @Override
    public void onCallBackBufferBegin() {
        super.onCallBackBufferBegin();
        log("onCallBackBufferBegin");
    }

    @Override
    public void onCallBackBufferEnd() {
        super.onCallBackBufferEnd();
        log("onCallBackBufferEnd");
    }

    /**
     * The action and screen-mode overrides below follow the same pattern as the callbacks above:
     * super first, then the bare method name with no arguments.
     */
    @Override
    public void onActionStart() {
        super.onActionStart();
        log("onActionStart");
    }

    @Override
    public void onActionPrepare() {
        super.onActionPrepare();
        log("onActionPrepare");
    }

    @Override
    public void onActionPause() {
        super.onActionPause();
        log("onActionPause");
    }

    @Override
    public void onActionResume() {
        super.onActionResume();
        log("onActionResume");
    }

    @Override
    public void onActionStop() {
        super.onActionStop();
        log("onActionStop");
    }

    @Override
    public void onActionReplay() {
        super.onActionReplay();
        log("onActionReplay");
    }

    @Override
    public void onActionChangeDefinition() {
        super.onActionChangeDefinition();
        log("onActionChangeDefinition");
    }

    @Override
    public void enterFull() {
        super.enterFull();
        log("enterFull");
    }

    @Override
    public void returnToNormal() {
        super.returnToNormal();
        log("returnToNormal");
    }

    @Override
    public void onExit() {
        super.onExit();
        log("onExit");
    }

    @Override
    public void onVideoUnavailable() {
        super.onVideoUnavailable();
        log("onVideoUnavailable");
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        log("onTimeout");
    }
}
