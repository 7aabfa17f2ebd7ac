/*
 * Abstract player controller overlay. init inflates the subclass layout into this view, binds the
 * shared widgets, and wires root taps, the play and full-screen buttons, and seek-bar drags to the
 * bound player. Player callbacks then drive the widgets through Runnables posted on this view: a
 * progress refresh that repeats every UPDATE_INTERVAL_MS while playing, an auto-hide after
 * showTimeoutMs, and a buffering timeout after PREPARE_TIMEOUT_MS. The hide deadline is kept in
 * hideAtMs so that it survives detaching. The player comes from BaseCover.bindPlayer, and most
 * methods skip their work while it is null.
 */
package com.sohu.sofa.player.observer.cover;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sohu.sofa.player.R;
import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.core.ISofaPlayerListener;
import com.sohu.sofa.player.util.Utils;

/**
 * description: 播放器控制层
 * <p/>
 */
public abstract class AbsControllerCover extends BaseCover implements ISofaPlayerListener {

    /**
     * Copied into showTimeoutMs by init; each hideAfterTimeout call schedules the hide this long
     * after it runs.
     */
    protected static final int CONTROLLER_TIMEOUT_MS = 5000;
    /**
     * If buffering lasts this long without onCallBackBufferEnd, timeoutAction calls handleTimeOut
     * on the player.
     */
    protected static final int PREPARE_TIMEOUT_MS = 30000;
    protected static final int UPDATE_INTERVAL_MS = 100;//进度条更新间隔
    protected RelativeLayout layoutControllerRoot;
    protected ViewGroup layoutTopLayer;
    protected ViewGroup layoutBottomLayer;
    protected View vLoading;
    protected ImageView imgPlay;
    protected ImageView imgFull;
    protected TextView tvDuration;
    protected TextView tvCurrent;
    protected SeekBar seekBarProgress;
    /**
     * Zero or less makes hideAfterTimeout clear hideAtMs and post nothing, so the layers stay up
     * until hide is called.
     */
    protected int showTimeoutMs;
    /**
     * True from touch start to release; while set, doUpdateProgress leaves the bar and
     * current-time label to the user and autoHide postpones.
     */
    protected boolean isDraggingSeekBar = false;
    protected boolean isAttachedToWindow;
    /**
     * Uptime in milliseconds at which the layers should hide; 0 means no hide is pending.
     */
    protected long hideAtMs;
    protected long timeoutAtMs;
    /**
     * Acts only while the player plays and reposts itself through updateProgress, so the loop
     * stops with playback until updateAll restarts it.
     */
    protected final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            if (sofaVideoPlayer != null && sofaVideoPlayer.isPlaying()) {
                updateProgress();
            }
        }
    };
    protected final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            autoHide();
        }
    };

    protected final Runnable showLoadingAction = new Runnable() {
        @Override
        public void run() {
            doShowLoadingView();
        }
    };

    /**
     * Set by startPrepareTimer and cleared on buffer end, error and exit; timeoutAction acts only
     * while it is set.
     */
    private boolean timeoutActionAdded = false;
    //Loading超过30s，则触发超时处理
    protected final Runnable timeoutAction = new Runnable() {
        @Override
        public void run() {
            if (sofaVideoPlayer != null && timeoutActionAdded) {
                sofaVideoPlayer.handleTimeOut();
            }
        }
    };

    /**
     * Called from init inside the constructor, before subclass fields are initialised, so an
     * override must not read subclass instance state.
     */
    public abstract int getLayoutResId();

    public AbsControllerCover(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AbsControllerCover(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 是否使用手势
     *
     * @return
     */
    protected abstract boolean useGesture();

    /**
     * 是否在横屏模式下才响应拖动快进手势
     *
     * @return
     */
    protected boolean gestureInLandscape() {
        return false;
    }

    /**
     * 绑定View
     */
    protected void bindViews() {
        // Every id must exist in the getLayoutResId layout; init and the update methods use
        // imgPlay, seekBarProgress and the layers without null checks.
        layoutControllerRoot = findViewById(R.id.layout_controller_root);
        layoutBottomLayer = findViewById(R.id.layout_controller_bottom_layer);
        layoutTopLayer = findViewById(R.id.layout_controller_top_layer);
        vLoading = findViewById(R.id.vw_loading);
        imgPlay = findViewById(R.id.img_play);
        tvDuration = findViewById(R.id.tv_duration);
        tvCurrent = findViewById(R.id.tv_current);
        seekBarProgress = findViewById(R.id.seek_bar_progress);
        imgFull = findViewById(R.id.img_full);

        bindClickListener(layoutControllerRoot, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom layer's visibility stands for the whole controller: if it is visible,
                // hide now; otherwise show and start the countdown.
                if (layoutBottomLayer.getVisibility() == VISIBLE) {
                    hide();
                } else {
                    show();
                }
            }
        });

        bindClickListener(imgFull, new OnClickListener() {
            @Override
            public void onClick(View v) {
                SofaVideoPlayerManager.INS.requestFullScreen();
            }
        });

        bindClickListener(imgPlay, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means playing, so a tap on a selected button pauses and a tap on an
                // unselected one resumes.
                if (imgPlay.isSelected()) {
                    pause();
                } else {
                    resumePlay();
                }
            }
        });
    }

    /**
     * 检查传入的View不为空以及绑定到View上的监听器不为空
     *
     * @param view
     * @param onClickListener
     */
    private void bindClickListener(View view, OnClickListener onClickListener) {
        // A null view or listener is skipped silently, so the remaining listeners still bind.
        if (view != null && onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    protected void init(Context context) {
        // Passing this as root attaches the inflated views as children of this RelativeLayout.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);

        bindViews();

        showTimeoutMs = CONTROLLER_TIMEOUT_MS;

        imgPlay.setSelected(false);

        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from doUpdateProgress arrive with fromUser false and are
                // ignored; only drags update the label live.
                if (fromUser) {
                    tvCurrent.setText(Utils.getFullDurationStr(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Utils.log("Normal onStartTrackingTouch");

                isDraggingSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Utils.log("Normal onStopTrackingTouch");

                // Clears the drag flag, restarts the countdown, then seeks in getDuration's unit;
                // e.g. max 120000 released at half gives seekTo(60000).
                isDraggingSeekBar = false;
                hideAfterTimeout();

                if (sofaVideoPlayer != null) {
                    sofaVideoPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * 根据播放器状态初始化View
     */
    protected void updateAll() {
        updatePlayBtn();
        updateProgress();
        updateLoading();
    }

    private void updateLoading() {
        if (sofaVideoPlayer != null) {
            if (sofaVideoPlayer.shouldShowLoading()) {
                showLoadingView();
            } else {
                hideLoadingView();
            }
        }
    }

    private void updatePlayBtn() {
        if (sofaVideoPlayer != null) {
            imgPlay.setSelected(sofaVideoPlayer.isPlaying());
        }
    }

    /**
     * Removing before posting keeps at most one refresh pending, so repeated calls never stack
     * timers.
     */
    protected void updateProgress() {
        if (sofaVideoPlayer != null) {
            doUpdateProgress();
            removeCallbacks(updateProgressAction);
            postDelayed(updateProgressAction, UPDATE_INTERVAL_MS);
        }
    }

    /**
     * 刷新拖动Seekbar
     */
    private void doUpdateProgress() {
        if (sofaVideoPlayer != null) {
            // Duration refreshes even while dragging; only the position views wait for the drag to
            // end.
            tvDuration.setText(Utils.getFullDurationStr(sofaVideoPlayer.getDuration()));

            if (!isDraggingSeekBar) {
                tvCurrent.setText(Utils.getFullDurationStr(sofaVideoPlayer.getCurrentPos()));
                // Max is reset on every tick, so a duration that becomes known late still scales
                // the bar.
                seekBarProgress.setMax((int) (sofaVideoPlayer.getDuration()));
                seekBarProgress.setProgress((int) (sofaVideoPlayer.getCurrentPos()));
                seekBarProgress.setSecondaryProgress((int) (sofaVideoPlayer.getSecondProgress()));
            }
        }
    }

    protected void show() {
        doShow(true);
        updateAll();
        hideAfterTimeout();
    }

    protected void doShow(boolean show) {
        layoutBottomLayer.setVisibility(show ? VISIBLE : GONE);
        layoutTopLayer.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Postpones by a full timeout while dragging, while a bound player is not playing, or while
     * loading is visible; with no player bound, the second case is skipped.
     */
    protected void autoHide() {
        if (isDraggingSeekBar) {
            hideAfterTimeout();
        } else if (sofaVideoPlayer != null && !sofaVideoPlayer.isPlaying()) {
            hideAfterTimeout();
        } else if (vLoading.getVisibility() == VISIBLE) {
            hideAfterTimeout();
        } else {
            hide();
        }
    }

    protected void hide() {
        doShow(false);

        // Clearing hideAtMs stops onAttachedToWindow from reposting a hide that has already run.
        removeCallbacks(hideAction);
        hideAtMs = 0;
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);

        if (showTimeoutMs > 0) {
            // E.g. uptime 10000 with the 5000 default gives hideAtMs 15000; the deadline is stored
            // even while detached.
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;

            if (isAttachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = 0;
        }
    }

    private void startPrepareTimer() {
        // Removing first makes a repeated buffer-begin restart the window instead of stacking two
        // timers.
        removeCallbacks(timeoutAction);
        postDelayed(timeoutAction, PREPARE_TIMEOUT_MS);
        timeoutActionAdded = true;
    }

    private void cancelPrepareTimer() {
        removeCallbacks(timeoutAction);
        timeoutActionAdded = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        isAttachedToWindow = true;

        // With hideAtMs 15000 and uptime 13000, the hide is posted for 2000 ms; at uptime 16000,
        // it hides at once.
        if (hideAtMs != 0) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();

            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        }

        // Restarts the progress loop that onDetachedFromWindow removed.
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        isAttachedToWindow = false;

        // Only the progress and hide callbacks are removed; hideAtMs and the buffering timer keep
        // their state.
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    public void pause() {
        // The button changes first, so it reflects the request even with no player bound.
        imgPlay.setSelected(false);

        if (sofaVideoPlayer != null) {
            sofaVideoPlayer.pause();
        }
    }

    public void resumePlay() {
        imgPlay.setSelected(true);

        if (sofaVideoPlayer != null) {
            sofaVideoPlayer.resume();
        }
    }

    private void showLoadingView() {
        doShowLoadingView();
    }

    private void doShowLoadingView() {
        // The top layer is forced visible so the loading view shows while the controller is
        // hidden; INVISIBLE keeps the play button's space.
        layoutTopLayer.setVisibility(VISIBLE);
        vLoading.setVisibility(VISIBLE);
        imgPlay.setVisibility(INVISIBLE);
    }

    private void hideLoadingView() {
        vLoading.removeCallbacks(showLoadingAction);
        vLoading.setVisibility(GONE);
        imgPlay.setVisibility(VISIBLE);

        // The top layer hides again only when the bottom layer is gone, so a controller the user
        // opened keeps its top bar.
        if (layoutBottomLayer.getVisibility() == GONE) {
            layoutTopLayer.setVisibility(GONE);
        }
    }

    @Override
    public void onCallBackPrepared() {

    }

    @Override
    public void onCallBackError(int what, int extra) {
        // Cancels every posted Runnable and the timeout flag, so no refresh, hide or timeout fires
        // after an error.
        hide();

        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
        removeCallbacks(showLoadingAction);
        removeCallbacks(timeoutAction);
        timeoutActionAdded = false;
    }

    @Override
    public void onCallBackComplete() {
        hide();
    }

    @Override
    public void onCallBackPaused() {
        imgPlay.setSelected(false);
        // autoHide keeps postponing while the player is not playing, so the controller stays up
        // for the whole pause.
        show();
    }

    @Override
    public void onCallBackPreparing() {

    }

    @Override
    public void onCallBackPlaying() {
        imgPlay.setSelected(true);

        updateAll();

        hideAfterTimeout();
    }

    @Override
    public void onCallBackSeekComplete() {
        // A single refresh without reposting the loop, so the bar shows the seek target at once.
        doUpdateProgress();
    }

    @Override
    public void onCallBackFirstFrame() {

    }

    @Override
    public void onCallBackSeekRenderStart() {

    }

    @Override
    public void onCallBackBufferBegin() {
        // Each buffering start arms a fresh timer, which onCallBackBufferEnd cancels.
        startPrepareTimer();
        showLoadingView();
    }

    @Override
    public void onCallBackBufferEnd() {
        cancelPrepareTimer();
        hideLoadingView();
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
        hide();

        // Same cleanup as onCallBackError, then unregisters; sofaVideoPlayer is dereferenced
        // unchecked, so a player must be bound, and the field keeps its reference.
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
        removeCallbacks(showLoadingAction);
        removeCallbacks(timeoutAction);
        timeoutActionAdded = false;

        sofaVideoPlayer.removeSofaPlayerListener(this);
    }

    @Override
    public void onVideoUnavailable() {
        hide();
    }

    @Override
    public void onTimeout() {
        // Calls pause directly, so a player must be bound.
        sofaVideoPlayer.pause();
        hide();
    }
}
