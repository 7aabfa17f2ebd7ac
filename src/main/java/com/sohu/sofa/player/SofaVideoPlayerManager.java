/*
 * Keeps one process-wide player, its texture render and the cover group now shown, and moves the
 * render and cover between containers. init must run first, because the other methods dereference
 * the player and render it creates. startPlay, changeContainer and stopPlay all take the render
 * and any current cover out of their old parent before anything is added. Full-screen changes go
 * through the cover group's Activity, and caching is passed on to TaskManager.
 */
package com.sohu.sofa.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.sofa.player.core.SofaPlayer;
import com.sohu.sofa.player.core.SofaVideoPlayer;
import com.sohu.sofa.player.observer.cover.BaseCoverGroup;
import com.sohu.sofa.player.precache.TaskManager;
import com.sohu.sofa.player.render.TextureRender;
import com.sohu.sofa.player.util.Utils;

/**
 * 播放器管理类
 */
@SuppressWarnings("unused")
public enum SofaVideoPlayerManager {
    /**
     * The single enum constant, so all callers share these fields.
     */
    INS;

    private Context applicationContext;

    private SofaVideoPlayer mSofaVideoPlayer;

    private TextureRender mTextureRender;

    private BaseCoverGroup mCoverGroup;

    /**
     * Defaults to true. It is only stored and returned here; cache does not read it.
     */
    private boolean enablePreCache = true;

    /**
     * Each call creates a new player and render and replaces the earlier ones. The render is bound
     * to the player before the debug listener is added.
     */
    public SofaVideoPlayerManager init(Context applicationContext) {
        this.applicationContext = applicationContext;
        mSofaVideoPlayer = new SofaVideoPlayer();
        mTextureRender = new TextureRender(applicationContext);
        mTextureRender.bindPlayer(mSofaVideoPlayer);
        mSofaVideoPlayer.addSofaPlayerListener(new SofaVideoPlayerDebugHandler());
        return this;
    }

    public boolean isEnablePreCache() {
        return enablePreCache;
    }

    @SuppressWarnings("SameReturnValue")
    public SofaVideoPlayerManager setEnablePreCache(boolean enablePreCache) {
        this.enablePreCache = enablePreCache;
        return this;
    }

    public void cache(String url) {
        TaskManager.INS.start(url);
    }

    public void cancelCache(String url) {
        TaskManager.INS.stop(url);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public SofaVideoPlayer getPlayer() {
        return mSofaVideoPlayer;
    }

    public void requestFullScreen() {
        // Full screen is requested only when a cover group is attached and the player is
        // prepared, playing or paused. In any other state the call does nothing.
        if (mCoverGroup != null
                && (mSofaVideoPlayer.getPlayerState() == SofaPlayer.STATE_PREPARED
                || mSofaVideoPlayer.getPlayerState() == SofaPlayer.STATE_PLAYING
                || mSofaVideoPlayer.getPlayerState() == SofaPlayer.STATE_PAUSED)) {
            // The cover group's context is cast to Activity, so a cover built on any other Context
            // throws ClassCastException here.
            Utils.setStatusBarVisible((Activity) mCoverGroup.getContext(), false);
            ((Activity) mCoverGroup.getContext()).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Unlike requestFullScreen, this does not check the player state. It only needs a cover group.
     */
    public void requestNormalScreen() {
        if (mCoverGroup != null) {
            Utils.setStatusBarVisible((Activity) mCoverGroup.getContext(), true);
            ((Activity) mCoverGroup.getContext()).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void changeContainer(ViewGroup newCoverContainer, BaseCoverGroup coverGroup) {
        // The old cover is detached from the player and both views are removed from their parent
        // first. A View that still has a parent cannot be added to another ViewGroup. The render
        // is removed even when no cover group was attached.
        if (mCoverGroup != null) {
            mCoverGroup.detachFromPlayer(getPlayer());
            detachFromParent(mCoverGroup);
        }
        detachFromParent(mTextureRender);
        mCoverGroup = coverGroup;
        if (coverGroup != null) {
            coverGroup.attachToPlayer(getPlayer());
        }

        // The render is added before the cover group, so in the default drawing order the cover is
        // drawn on top of the video.
        newCoverContainer.addView(mTextureRender);
        if (coverGroup != null) {
            newCoverContainer.addView(coverGroup);
        }
    }

    /**
     * coverGroup must not be null because it is used without a check. The previous playback is
     * exited and the render's surface cleaned before start is called with the new url.
     */
    public void startPlay(String videoUrl, ViewGroup newCoverContainer, BaseCoverGroup coverGroup) {
        if (mCoverGroup != null) {
            mCoverGroup.detachFromPlayer(getPlayer());
            detachFromParent(mCoverGroup);
        }
        detachFromParent(mTextureRender);
        getPlayer().exit();
        mTextureRender.cleanSurfaceBeforeChangeVideo();
        mCoverGroup = coverGroup;
        coverGroup.attachToPlayer(getPlayer());
        getPlayer().start(videoUrl);
        newCoverContainer.addView(mTextureRender);
        newCoverContainer.addView(coverGroup);
    }

    /**
     * mCoverGroup keeps the detached group after this call, so requestNormalScreen and
     * requestFullScreen can still use its context.
     */
    public void stopPlay() {
        if (mCoverGroup != null) {
            mCoverGroup.detachFromPlayer(getPlayer());
            detachFromParent(mCoverGroup);
        }
        detachFromParent(mTextureRender);
        getPlayer().exit();
        mTextureRender.cleanSurfaceBeforeChangeVideo();
    }

    /**
     * Does nothing for a null view or a view with no parent. A parent that is not a ViewGroup
     * would throw ClassCastException at the cast.
     */
    public void detachFromParent(View view) {
        if (view != null) {
            ViewGroup surfaceViewParent = (ViewGroup) view.getParent();
            if (surfaceViewParent != null)
                surfaceViewParent.removeView(view);
        }
    }

}
