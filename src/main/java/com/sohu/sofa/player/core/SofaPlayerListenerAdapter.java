/*
 * Gives every ISofaPlayerListener callback an empty body, so a subclass overrides only the player
 * events and actions it needs. None of the methods has side effects or returns a value.
 */
package com.sohu.sofa.player.core;

/**
 * Being concrete, it can also be registered as-is to receive events without acting on them.
 */
public class SofaPlayerListenerAdapter implements ISofaPlayerListener {

    @Override
    public void onCallBackPrepared() {

    }

    @Override
    public void onCallBackError(int what, int extra) {

    }

    @Override
    public void onCallBackComplete() {

    }

    @Override
    public void onCallBackPaused() {

    }

    @Override
    public void onCallBackPreparing() {

    }

    @Override
    public void onCallBackPlaying() {

    }

    @Override
    public void onCallBackSeekComplete() {

    }

    @Override
    public void onCallBackFirstFrame() {

    }

    @Override
    public void onCallBackSeekRenderStart() {

    }

    @Override
    public void onCallBackBufferBegin() {

    }

    @Override
    public void onCallBackBufferEnd() {

    }

    /**
     * The action callbacks from here on are empty as well.
     */
    @Override
    public void onActionStart() {

    }

    @Override
    public void onActionPrepare() {

    }

    @Override
    public void onActionPause() {

    }

    @Override
    public void onActionResume() {

    }

    @Override
    public void onActionStop() {

    }

    @Override
    public void onActionReplay() {

    }

    @Override
    public void onActionChangeDefinition() {

    }

    @Override
    public void enterFull() {

    }

    @Override
    public void returnToNormal() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onVideoUnavailable() {

    }

    @Override
    public void onTimeout() {

    }
}
