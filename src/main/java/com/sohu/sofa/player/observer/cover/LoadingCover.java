package com.sohu.sofa.player.observer.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sohu.sofa.player.R;
import com.sohu.sofa.player.core.SofaPlayer;

/**
 * 播放器缓冲中封面
 */
public class LoadingCover extends BaseCover {
    private ImageView imgLoading;
    /**
     * 只用一个动画
     * Only one animation instance is kept; show() restarts this same instance each time the
     * spinner becomes visible.
     */
    private Animation loadingAnim;


    public LoadingCover(Context context) {
        super(context);
        init(context);
    }

    public LoadingCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_cover, this);
        imgLoading = findViewById(R.id.img_loading);

        // The animation is started right away; the spinner, gone as inflated, turns from the first
        // show() on.
        loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_360_0);
        loadingAnim.setInterpolator(new LinearInterpolator());
        imgLoading.startAnimation(loadingAnim);
    }

    private void show() {
        // The visibility check keeps repeated buffer-begin callbacks from restarting the rotation
        // mid-turn.
        if (imgLoading.getVisibility() != VISIBLE) {
            imgLoading.setVisibility(VISIBLE);
            imgLoading.startAnimation(loadingAnim);
        }
    }

    private void hide() {
        if (imgLoading.getVisibility() == VISIBLE) {
            imgLoading.setVisibility(GONE);
            imgLoading.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cover attached before a player is bound skips the state check and stays as inflated.
        if (sofaVideoPlayer == null) return;
        if (sofaVideoPlayer.getPlayerState() == SofaPlayer.STATE_PREPARING) {
            show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching hides the spinner and clears the animation, so re-attaching only shows it
        // again if the player is preparing.
        hide();
    }

    @Override
    public void onCallBackBufferBegin() {
        super.onCallBackBufferBegin();
        show();
    }

    @Override
    public void onCallBackBufferEnd() {
        super.onCallBackBufferEnd();
        hide();
    }

    @Override
    public void onCallBackFirstFrame() {
        super.onCallBackFirstFrame();
        // The first frame hides the spinner even if no buffer-end callback arrives.
        hide();
    }

}
