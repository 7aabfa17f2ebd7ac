/*
 * Wraps a SofaPlayer in a controller that turns user actions (start, resume, pause, seek, replay,
 * exit) into player calls and relays the player's callbacks to every registered
 * ISofaPlayerListener. start checks cache and network before prepareVideo, which resets the
 * player, sets a data source (through precache files when enabled) and prepares asynchronously.
 * The prepared callback then starts playback unless an IInterceptor consumes it. Three flags,
 * preparing, seeking and buffering, are shared between the action methods and the player
 * callbacks, and together they decide when listeners get buffer-begin and buffer-end. Player state
 * changes also drive audio focus through AudioManager.
 */
package com.sohu.sofa.player.core;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.precache.CacheFileManager;
import com.sohu.sofa.player.precache.TaskManager;
import com.sohu.sofa.player.util.AudioManager;
import com.sohu.sofa.player.util.NetStateUtils;
import com.sohu.sofa.player.util.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The constructor always creates mPlayer through initPlayer, and nothing here sets it back to
 * null, so most methods use it without a null check.
 */
public class SofaVideoPlayer {

    private SofaPlayer mPlayer;
    private IInterceptor mIInterceptor;
    /**
     * Each notification loop walks a snapshot of this copy-on-write list, so a listener may add or
     * remove listeners from inside a callback without disturbing the loop in progress.
     */
    private CopyOnWriteArrayList<ISofaPlayerListener> mISofaPlayerListeners = new CopyOnWriteArrayList<>();

    /**
     * 1. 准备播放时应该显示loading。
     * 2. seek时应该显示loading。
     * 3. 每次buffer都会调用onInfo方法来通知进入loading状态或者退出loading状态。在loading状态下应该显示loading。
     */
    private boolean preparing;
    /**
     * Set and cleared by onBuffer from the player's buffering-start and buffering-end info events,
     * and cleared again by each new prepare.
     */
    private boolean buffering;
    /**
     * Set by seekTo and cleared by onSeekComplete or by a new prepare in doPrepareTry.
     */
    private boolean seeking;

    /**
     * Stored by start and rePrepare, including when start then reports an error, so retry and
     * resume can reuse it.
     */
    private String videoUrl;
    /**
     * Returned by getLastPausedFrame; it and pausedFramePos, the playback position the frame
     * belongs to, are cleared together on each prepare.
     */
    private Bitmap pausedFrame;
    private long pausedFramePos;

    public SofaVideoPlayer() {
        initPlayer();
    }

    public String getVideoUrl() {
        // Never returns null, so the emptiness checks in pause and resume and the cache path
        // lookups always get a string.
        return videoUrl == null ? "" : videoUrl;
    }

    public void setInterceptor(IInterceptor interceptor) {
        mIInterceptor = interceptor;
    }

    public void addSofaPlayerListener(ISofaPlayerListener sofaPlayerListener) {
        // Null and already-registered listeners are ignored, so each listener receives each
        // callback once.
        if (sofaPlayerListener != null && !mISofaPlayerListeners.contains(sofaPlayerListener)) {
            mISofaPlayerListeners.add(sofaPlayerListener);
        }
    }

    public void removeSofaPlayerListener(ISofaPlayerListener sofaPlayerListener) {
        mISofaPlayerListeners.remove(sofaPlayerListener);
    }

    public boolean isRegistered(ISofaPlayerListener iSofaPlayerListener) {
        return mISofaPlayerListeners.contains(iSofaPlayerListener);
    }

    public SofaPlayer getPlayer() {
        return mPlayer;
    }

    public long getDuration() {
        // Long.MAX_VALUE marks an unknown duration, both with no player and for non-positive
        // values; haveCacheToPlay and getPlayPercentage test for it.
        long duration = Long.MAX_VALUE;
        if (mPlayer != null) {
            duration = mPlayer.getDuration();
            if (duration <= 0) {
                // 防止MediaPlay.getDuration() 返回异常值、负数等
                duration = Long.MAX_VALUE;
            }
        }
        return duration;
    }

    public long getCurrentPos() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public long getSecondProgress() {
        // The buffered position is the buffer percentage applied to the duration; for example 40
        // percent of 60000 ms gives 24000 ms.
        return mPlayer == null ? 0 : (long) (1f * mPlayer.getBufferPercentage() / 100 * getDuration());
    }

    public boolean isVideoComplete() {
        return mPlayer.getCurrentState() == SofaPlayer.STATE_COMPLETED;
    }

    public int getPlayerState() {
        // With no player this reports STATE_RELEASE rather than failing.
        return mPlayer != null ? mPlayer.getCurrentState() : SofaPlayer.STATE_RELEASE;
    }

    public boolean isPreparing() {
        return mPlayer != null && mPlayer.getCurrentState() == SofaPlayer.STATE_PREPARING;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mPlayer != null && mPlayer.getCurrentState() == SofaPlayer.STATE_PAUSED;
    }

    /**
     * These four states are the ones after a finished prepare; getVideoWidth and getVideoHeight
     * query the player only when this is true.
     */
    public boolean hasLoaded() {
        return mPlayer != null && (mPlayer.getCurrentState() == SofaPlayer.STATE_PREPARED
                || mPlayer.getCurrentState() == SofaPlayer.STATE_PLAYING
                || mPlayer.getCurrentState() == SofaPlayer.STATE_PAUSED
                || mPlayer.getCurrentState() == SofaPlayer.STATE_COMPLETED);
    }

    /**
     * Listeners hear onVideoUnavailable before stop, which sends onActionStop only when the player
     * is not idle.
     */
    protected void onUnavailable() {
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onVideoUnavailable();
        }
        stop();
    }

    /**
     * Unlike start, this skips the cache and network checks and goes straight to prepareVideo.
     */
    public void rePrepare(String url) {
        videoUrl = url;
        prepareVideo();
    }

    /**
     * Any exception from the reset, data source or prepare steps goes to doPrepareCatch, which
     * reports the video as unavailable and stops the player.
     */
    private void prepareVideo() {
        try {
            doPrepareTry();
        } catch (Exception e) {
            doPrepareCatch(e);
        }
    }

    /**
     * Runs once, from initPlayer when the player is created; the thread builds a Looper, stores it
     * in playerLooper and loops until quitPlayerLooper quits it.
     */
    private void initResetThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.log("doPrepareTry initResetThread");
                Looper.prepare();
                playerLooper = Looper.myLooper();
                Looper.loop();
            }
        }).start();
    }

    private Looper playerLooper;
    /**
     * A call made before the background thread has stored its Looper finds the field null and does
     * nothing.
     */
    public void quitPlayerLooper() {
        if (playerLooper != null) {
            playerLooper.quit();
        }
    }
    /**
     * Order matters here: listeners are told first, then the player is reset, the data source is
     * set and prepareAsync is issued, and only then are preparing and the loading signal raised.
     */
    private void doPrepareTry() {
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onActionPrepare();
        }

        // The reset must come before the new data source is set, since the player accepts a data
        // source only from the idle state. It drops any pending seek or buffering callback, so
        // their flags are cleared with it.
        mPlayer.reset();
        seeking = false;
        buffering = false;
        keepScreenOn(true);
        // With precache enabled, the player gets the URL together with cache file and config paths
        // that CacheFileManager derives from the same URL.
        if (SofaVideoPlayerManager.INS.isEnablePreCache()) {
            mPlayer.setDataSourceWithCache(getVideoUrl(), CacheFileManager.videoPath(getVideoUrl()),
                    CacheFileManager.videoConfigPath(getVideoUrl()));
        } else {
            mPlayer.setDataSource(getVideoUrl());
        }
        mPlayer.prepareAsync();

        // The precache TaskManager is told to stop work for this URL once preparation has been
        // issued.
        TaskManager.INS.stop(getVideoUrl());
        /**
         * 重新播放时才会reset，此时才需要释放paused frame
         */
        releasePausedFrame();
        // preparing stays true until onPrepareCallback runs; if an interceptor consumes the
        // prepared event, it stays set and loading keeps showing.
        preparing = true;
        // This check always passes, because preparing was set on the line before.
        if (shouldShowLoading()) {
            for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                iSofaPlayerListener.onCallBackBufferBegin();
            }
        }
    }

    /**
     * Protected, so a subclass can change the failure handling; the exception is logged after
     * listeners hear that the video is unavailable.
     */
    protected void doPrepareCatch(Exception e) {
        e.printStackTrace();
        onUnavailable();
        Utils.log("MediaPlayer >> doPrepareVideo Exception: " + e.toString());
    }

    /**
     * seekTo(0) raises the seeking flag and a buffer-begin before start; if the position is
     * already 0, the seek completes at once.
     */
    public void replay() {
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onActionReplay();
        }
        seekTo(0);
        mPlayer.start();
    }

    /**
     * Only relays to listeners; the player is not touched, and returnToNormal works the same way.
     */
    public void enterFull() {
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.enterFull();
        }
    }

    public void returnToNormal() {
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.returnToNormal();
        }
    }

    /**
     * stop runs first, so listeners see onActionStop, when the player was not idle, before onExit.
     */
    public void exit() {
        Utils.log("busy test >> exit");
        stop();
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onExit();
        }
    }

    /**
     * Reuses the last stored URL and passes through the same checks as start.
     */
    public void retry() {
        start(videoUrl);
    }

    /**
     * Listeners get onActionStart even when the request ends in an error. With no cache and no
     * network, or on a mobile connection without ALLOW_WATCH_WITH_MOBILE_NETWORK, listeners get
     * onCallBackError(0, 0), so the two cases share the same codes.
     */
    public void start(String videoUrl) {
        if (!isVideoViewExist()) {
            return;
        }

        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onActionStart();
        }

        this.videoUrl = videoUrl;
        // haveCacheToPlay inspects the player before any reset, so it measures what is already
        // buffered in the current session.
        if (!haveCacheToPlay() && !NetStateUtils.isNetworkAvailable()) {
            // 没有缓存，也没有网络
            for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                iSofaPlayerListener.onCallBackError(0, 0);
            }
        } else if (!NetStateUtils.hasMobileConnection() || NetStateUtils.ALLOW_WATCH_WITH_MOBILE_NETWORK) {
            // 非移动网络或允许移动网络播放时，允许播放
            prepareVideo();
        } else {
            for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                iSofaPlayerListener.onCallBackError(0, 0);
            }
        }
    }

    private boolean isVideoViewExist() {
        // TODO 增加对VideoView释放是否存在的判断
        return true;
    }

    public void resume() {
        // Playing or completed players are left alone; a paused player resumes in place, and any
        // other state starts again from the URL.
        if (mPlayer != null
                && (mPlayer.getCurrentState() == SofaPlayer.STATE_PLAYING
                || mPlayer.getCurrentState() == SofaPlayer.STATE_COMPLETED)) {
            return;
        }

        if (TextUtils.isEmpty(getVideoUrl()) || !isVideoViewExist()) {
            return;
        }
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onActionResume();
        }

        // Any state other than paused, such as idle or error, goes through start, which repeats
        // the cache and network checks and a full prepare.
        if (mPlayer.getCurrentState() != SofaPlayer.STATE_PAUSED) {
            start(videoUrl);
        } else {
            mPlayer.start();
            keepScreenOn(true);
        }
    }

    private boolean haveCacheToPlay() {
        boolean result = false;
        if (mPlayer != null) {
            long current = getCurrentPos();
            long second = getSecondProgress();
            // Cached data counts as playable only when the buffered position is more than 1000 ms
            // ahead of the current position, for example current 5000 and buffered 6500;
            // Long.MAX_VALUE marks an unknown value, and an unknown duration, which scales the
            // buffered position to a huge value, is excluded.
            if (current >= 0 && current != Long.MAX_VALUE
                    && second >= 0 && getDuration() != Long.MAX_VALUE
                    && current + 1000 < second) {
                result = true;
            }
        }
        return result;
    }

    public int getVideoWidth() {
        // The fallbacks 16 and 9 give a 16:9 ratio before media is loaded or while the player
        // reports a zero size; getVideoHeight uses the matching 9.
        return hasLoaded() && mPlayer.getVideoWidth() > 0 ? mPlayer.getVideoWidth() : 16;
    }

    public int getVideoHeight() {
        return hasLoaded() && mPlayer.getVideoHeight() > 0 ? mPlayer.getVideoHeight() : 9;
    }

    public void seekTo(long seekPos) {
        Utils.log(" load test >> seekTo " + seekPos);
        seeking = true;
        // This check always passes, because seeking was just set.
        if (shouldShowLoading()) {
            for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                iSofaPlayerListener.onCallBackBufferBegin();
            }
        }

        // A seek to the current position is skipped and completes at once, since no
        // onSeekComplete callback would come to clear seeking.
        if (mPlayer.getCurrentPosition() != seekPos) {
            // A seek to exactly the duration is moved 1000 ms back; for example, with a duration
            // of 60000 the player seeks to 59000.
            if (seekPos == getDuration()) {
                mPlayer.seekTo(seekPos - 1000);
            } else {
                mPlayer.seekTo(seekPos);
            }
        } else {
            onSeekComplete();
        }
    }

    public void saveLastFrameWhenPause() {
        saveCurrentFrameWhenPause();
    }

    private void saveCurrentFrameWhenPause() {
        if (mPlayer != null) {
            long pos = getCurrentPos();
            // Returns early when a frame is already held for the current position.
            if (pausedFramePos == pos && pausedFrame != null) {
                return;
            }
        }
    }

    private void releasePausedFrame() {
        pausedFrame = null;
        pausedFramePos = 0;
    }

    /**
     * Returns null after any prepare, because doPrepareTry clears the frame.
     */
    public Bitmap getLastPausedFrame() {
        return pausedFrame;
    }

    /**
     * Ignored when no URL is set; listeners get onActionPause before the player pauses, and the
     * resulting PAUSED state change then sends onCallBackPaused and releases audio focus.
     */
    public void pause() {
        if (TextUtils.isEmpty(getVideoUrl())) {
            return;
        }
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onActionPause();
        }
        saveCurrentFrameWhenPause();
        keepScreenOn(false);
        mPlayer.pause();
    }

    /**
     * For example, position 30000 and duration 120000 give 25; a position of 0 or an unknown
     * duration gives 0.
     */
    protected int getPlayPercentage() {
        int percentage = 0;
        long position = mPlayer.getCurrentPosition();
        long duration = getDuration();
        boolean hasPlay = position > 0 && position < Long.MAX_VALUE;
        boolean hasDuration = duration > 0 && duration < Long.MAX_VALUE;
        if (hasPlay && hasDuration) {
            percentage = (int) (position * 1F / duration * 100);
        }
        return percentage;
    }

    protected void stop() {
        // When the player is already idle, neither listeners nor the player are called.
        if (mPlayer.getCurrentState() != SofaPlayer.STATE_IDLE) {
            for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                iSofaPlayerListener.onActionStop();
            }
            mPlayer.stop();
            keepScreenOn(false);
        }
    }

    private void handleAudioFocus(int playState) {
        // Audio focus is held only while playing and released in every terminal or paused state;
        // other states leave focus unchanged.
        switch (playState) {
            case SofaPlayer.STATE_ERROR:
            case SofaPlayer.STATE_IDLE:
            case SofaPlayer.STATE_PAUSED:
            case SofaPlayer.STATE_COMPLETED:
            case SofaPlayer.STATE_RELEASE:
                AudioManager.getInstance().releaseFocus();
                break;
            case SofaPlayer.STATE_PLAYING:
                AudioManager.getInstance().getAudioFocus();
                break;
        }
    }

    /**
     * Only creating the player, the state listener and the looper thread sit behind the null
     * check; the remaining setup runs on every call.
     */
    private void initPlayer() {

        if (mPlayer == null) {
            mPlayer = new SofaPlayer();
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.addOnStateChangedListener(new ISofaPlayer.OnStateChangedListener() {
                @Override
                public boolean onStateChanged(ISofaPlayer mp, int previousState, int newState) {
                    // Audio focus is updated before listeners are told about the new state.
                    handleAudioFocus(newState);
                    handleStateChange(previousState, newState);
                    return false;
                }
            });
            initResetThread();
        }

        mPlayer.setLooping(false);

        Utils.log("MediaPlayer >> initPlayer : ");

        mPlayer.setOnPreparedListener(new ISofaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ISofaPlayer mp) {
                // An interceptor that returns true takes over the prepared event, so
                // onPrepareCallback is skipped: preparing stays set and playback is not started
                // here.
                boolean intercepted = false;
                if (mIInterceptor != null) {
                    intercepted = mIInterceptor.interceptPrepare(mp);
                }
                if (!intercepted) {
                    onPrepareCallback();
                }
            }
        });

        mPlayer.setOnCompletionListener(new ISofaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(ISofaPlayer mp) {
                SofaVideoPlayer.this.onCompletion();
            }
        });
        mPlayer.setOnSeekCompleteListener(new ISofaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ISofaPlayer mp) {
                SofaVideoPlayer.this.onSeekComplete();
            }
        });
        mPlayer.setOnInfoListener(new ISofaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(ISofaPlayer mp, int what, int extra) {
                return SofaVideoPlayer.this.onInfo(what, extra);
            }
        });
        mPlayer.setOnErrorListener(new ISofaPlayer.OnErrorListener() {
            @Override
            public boolean onError(ISofaPlayer mp, int what, int extra) {
                boolean intercepted = false;
                if (mIInterceptor != null) {
                    intercepted = mIInterceptor.interceptError(mp, what, extra);
                }
                // A consuming interceptor short-circuits onError, so listeners get no
                // onCallBackError; the combined result is returned to the player.
                return intercepted || SofaVideoPlayer.this.onError(what, extra);
            }
        });
    }

    protected boolean onError(int what, int extra) {
        Utils.logFormat("MediaPlayer >> onError : what:%s, extra:%s", what, extra);
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onCallBackError(what, extra);
        }
        keepScreenOn(false);
        return false;
    }

    /**
     * Maps four info codes onto their handlers; any other code is only logged, and false is
     * returned for every code.
     */
    private boolean onInfo(int what, int extra) {
        Utils.logFormat("MediaPlayer >> onInfo : what: %s, extra:%s", what, extra);
        if (what == SofaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onFirstFrameDisplayed();
        } else if (what == SofaPlayer.MEDIA_INFO_VIDEO_SEEK_RENDERING_START) {
            onSeekRenderingStart();
        } else if (what == SofaPlayer.MEDIA_INFO_BUFFERING_START) {
            onBuffer(true);
        } else if (what == SofaPlayer.MEDIA_INFO_BUFFERING_END) {
            onBuffer(false);
        }
        return false;
    }

    protected void onSeekRenderingStart() {
        // 处于暂停状态，seek完成后，需要保存一次暂停帧
        if (isPaused()) {
            saveCurrentFrameWhenPause();
        }
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onCallBackSeekRenderStart();
        }
    }

    /**
     * Buffer-end is sent only when no other flag still holds; if buffering started during the
     * seek, loading stays until onBuffer(false).
     */
    protected void onSeekComplete() {
        Utils.log(" load test >> onSeekComplete");
        seeking = false;
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onCallBackSeekComplete();
        }
        if (!shouldShowLoading()) {
            for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                iSofaPlayerListener.onCallBackBufferEnd();
            }
        }
    }

    /**
     * Listeners hear of completion before the frame is saved.
     */
    protected void onCompletion() {
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onCallBackComplete();
        }
        saveLastFrameWhenPause();
        keepScreenOn(false);
    }

    /**
     * Only three states are forwarded here; prepared, completed and error reach listeners through
     * the dedicated listeners set in initPlayer.
     */
    protected void handleStateChange(int previousState, int newState) {
        switch (newState) {
            case SofaPlayer.STATE_PLAYING:
                for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                    iSofaPlayerListener.onCallBackPlaying();
                }
                break;
            case SofaPlayer.STATE_PAUSED:
                for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                    iSofaPlayerListener.onCallBackPaused();
                }
                break;
            case SofaPlayer.STATE_PREPARING:
                for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                    iSofaPlayerListener.onCallBackPreparing();
                }
                break;
            default:
                break;
        }
    }

    /**
     * preparing is cleared first so the loading check sees only seek and buffer work still
     * pending; listeners get onCallBackPrepared before mPlayer.start(), whose PLAYING state change
     * then sends onCallBackPlaying.
     */
    protected void onPrepareCallback() {
        preparing = false;
        if (!shouldShowLoading()) {
            for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
                iSofaPlayerListener.onCallBackBufferEnd();
            }
        }
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onCallBackPrepared();
        }
        Utils.log("MediaPlayer >> onPrepared : ");
        mPlayer.start();
    }

    /**
     * The parameter shadows the field, hence this.buffering. Each listener gets begin or end from
     * the combined flags, so a buffer end during a seek still sends begin.
     */
    private void onBuffer(boolean buffering) {
        this.buffering = buffering;
        Utils.log(" load test >> onInfo buffering: " + buffering);
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            if (shouldShowLoading()) {
                iSofaPlayerListener.onCallBackBufferBegin();
            } else {
                iSofaPlayerListener.onCallBackBufferEnd();
            }
        }
    }

    protected void onFirstFrameDisplayed() {
        Utils.log("MediaPlayer >> onFirstFrameDisplayed");
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onCallBackFirstFrame();
        }
    }

    /**
     * Loading stays visible until all three flags are cleared, so a buffer-end during a seek does
     * not hide it; each flag is cleared by its own callback: onPrepareCallback,
     * onBuffer(false) or onSeekComplete, and a new prepare clears seeking and buffering.
     */
    public boolean shouldShowLoading() {
        return seeking || buffering || preparing;
    }

    private void keepScreenOn(boolean keepScreen) {
    }

    /**
     * Stops first, so listeners see onActionStop, when the player was not idle, before onTimeout.
     */
    public void handleTimeOut() {
        stop();
        for (ISofaPlayerListener iSofaPlayerListener : mISofaPlayerListeners) {
            iSofaPlayerListener.onTimeout();
        }
    }

    /**
     * Each method returns true to consume its event: a consumed prepare skips onPrepareCallback
     * and the automatic start, and a consumed error skips onError and its listener notifications.
     */
    public interface IInterceptor {
        boolean interceptPrepare(ISofaPlayer mp);
        boolean interceptError(ISofaPlayer mp, int what, int extra);
    }
}
