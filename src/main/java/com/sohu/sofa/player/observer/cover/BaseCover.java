/*
 * Base overlay view for the player. It holds the bound player and answers every
 * ISofaPlayerListener method with an empty body, so subclasses override only the events they
 * handle. bindPlayer stores the player and registers this view as its listener; unBindPlayer
 * unregisters and clears the field.
 */
package com.sohu.sofa.player.observer.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sohu.sofa.player.core.ISofaPlayerListener;
import com.sohu.sofa.player.core.SofaVideoPlayer;

/**
 * description: 各Cover基类
 * <p/>
 */
public class BaseCover extends RelativeLayout implements ISofaPlayerListener {

    /**
     * Null until bindPlayer receives a non-null player, and again after unBindPlayer, so
     * subclasses must check it before use.
     */
    protected SofaVideoPlayer sofaVideoPlayer;

    public BaseCover(Context context) {
        super(context);
    }

    public BaseCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null argument is ignored and keeps any earlier binding.
     */
    public void bindPlayer(SofaVideoPlayer sofaPlayer) {
        if (sofaPlayer != null) {
            this.sofaVideoPlayer = sofaPlayer;
            this.sofaVideoPlayer.addSofaPlayerListener(this);
        }
    }

    /**
     * Unregisters from the given player and clears the field; a null argument leaves both
     * untouched.
     */
    public void unBindPlayer(SofaVideoPlayer sofaPlayer) {
        if (sofaPlayer != null) {
            sofaPlayer.removeSofaPlayerListener(this);
            this.sofaVideoPlayer = null;
        }
    }

    /**
     * Default no-op; AbsControllerCover and ErrorCover override the events they react to.
     */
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
