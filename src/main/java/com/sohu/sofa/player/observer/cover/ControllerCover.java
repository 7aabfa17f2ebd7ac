/*
 * Concrete controller for the feed layout, with gestures turned off. It adds a thin line progress
 * bar that hide shows and show hides, and keeps the bar's values in step with the seek bar on each
 * progress refresh.
 */
package com.sohu.sofa.player.observer.cover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sohu.sofa.player.R;

/**
 * 播放器控制层，目前不提供手势
 */
public class ControllerCover extends AbsControllerCover {

    /**
     * Bound in bindViews during the base constructor; it has no initializer, so the subclass
     * constructor does not reset it.
     */
    ProgressBar mProgressBarLine;

    public ControllerCover(@NonNull Context context) {
        super(context);
    }

    public ControllerCover(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean useGesture() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_sofa_video_controller_feed;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mProgressBarLine = findViewById(R.id.progressBar);
    }

    @Override
    protected void updateProgress() {
        super.updateProgress();

        // Mirrors the seek bar's max, progress and secondary progress, and like it, holds still
        // while the user drags.
        if (sofaVideoPlayer != null && !isDraggingSeekBar) {
            mProgressBarLine.setMax((int) (sofaVideoPlayer.getDuration()));
            mProgressBarLine.setProgress((int) (sofaVideoPlayer.getCurrentPos()));
            mProgressBarLine.setSecondaryProgress((int) (sofaVideoPlayer.getSecondProgress()));
        }
    }

    @Override
    protected void show() {
        super.show();
        mProgressBarLine.setVisibility(GONE);
    }

    @Override
    protected void updateAll() {
        super.updateAll();
    }

    @Override
    protected void hide() {
        super.hide();
        // The line bar takes over when the layers hide, so progress stays visible without the
        // controller.
        mProgressBarLine.setVisibility(VISIBLE);
    }

    @Override
    public void onActionStart() {
        super.onActionStart();
        hide();
    }
}
