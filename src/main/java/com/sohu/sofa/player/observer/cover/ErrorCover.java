/*
 * Error overlay that starts hidden and appears when the player reports an error, an unavailable
 * video or a timeout, choosing its message from the network state. currentUIState records which
 * message is showing; while it is not UI_STATE_DEFAULT, further error, unavailable and timeout
 * reports are ignored. Any setVisibility call other than VISIBLE resets it. The button either
 * records that mobile data is allowed or retries, after rechecking the network.
 */
package com.sohu.sofa.player.observer.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sohu.sofa.player.R;
import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.util.NetStateUtils;

/**
 * description: 专门监听处理播放器出错的Cover
 * <p/>
 */
public class ErrorCover extends BaseCover {

    //默认，无网络，移动网络，无法播放，其他错误
    public static final int UI_STATE_DEFAULT = -1;
    public static final int UI_STATE_NET_NONE = 0;
    public static final int UI_STATE_NET_MOBILE = 1;
    public static final int UI_STATE_UNAVAILABLE = 2;
    public static final int UI_STATE_OTHER_ERROR = 3;

    private TextView tvTips;
    private TextView tvButton;

    /**
     * Only the default state accepts a new message from the callbacks.
     */
    protected int currentUIState = UI_STATE_DEFAULT;

    public ErrorCover(Context context) {
        super(context);
        init(context);
    }

    public ErrorCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sofa_video_error, this);

        tvTips = findViewById(R.id.tv_tips);
        tvButton = findViewById(R.id.tv_button);

        // 拦截点击，避免传递到下层
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn();
            }
        });

        // Goes through the override, so the overlay starts hidden in the default state.
        setVisibility(GONE);
    }

    private void onClickBtn() {
        // Pressing on the mobile-data warning sets the shared flag, so the checks below fall
        // through to a retry if still connected.
        if (currentUIState == UI_STATE_NET_MOBILE) {
            NetStateUtils.ALLOW_WATCH_WITH_MOBILE_NETWORK = true;
        }

        // Rechecks in the same order as onCallBackError; e.g. if the network dropped meanwhile,
        // the no-network message replaces the current one instead of retrying.
        if (!NetStateUtils.isNetworkAvailable()) {
            showNoNetworkUI();
        } else if (NetStateUtils.hasMobileConnection() && !NetStateUtils.ALLOW_WATCH_WITH_MOBILE_NETWORK) {
            showMobileNetworkUI();
        } else {
            // Hiding resets currentUIState before the retry, so a new error can show again; a
            // player must be bound here.
            this.setVisibility(View.GONE);

            sofaVideoPlayer.retry();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching hides the overlay, which also resets the state.
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE and INVISIBLE both reset the state, while VISIBLE keeps it, so callers set VISIBLE
        // before choosing a message.
        if (visibility != VISIBLE) {
            currentUIState = UI_STATE_DEFAULT;
        }
    }

    @Override
    public void onCallBackError(int what, int extra) {
        if (currentUIState == UI_STATE_DEFAULT) {
            setVisibility(View.VISIBLE);

            // No network takes precedence; e.g. mobile connected with the flag unset gives the
            // mobile warning, and any other connected case gives the generic error.
            if (!NetStateUtils.isNetworkAvailable()) {
                showNoNetworkUI();
            } else if (NetStateUtils.hasMobileConnection() && !NetStateUtils.ALLOW_WATCH_WITH_MOBILE_NETWORK) {
                showMobileNetworkUI();
            } else {
                showOtherErrorUI();
            }
        }
    }

    @Override
    public void onExit() {
        setVisibility(View.GONE);
    }

    @Override
    public void onVideoUnavailable() {
        if (currentUIState == UI_STATE_DEFAULT) {
            setVisibility(View.VISIBLE);
            showUnavailableUI();
        }
    }

    @Override
    public void onTimeout() {
        if (currentUIState == UI_STATE_DEFAULT) {
            setVisibility(View.VISIBLE);
            // A timeout always shows the no-network message, whatever the actual connectivity.
            showNoNetworkUI();
        }
    }

    private void showMobileNetworkUI() {
        tvTips.setText(SofaVideoPlayerManager.INS.getApplicationContext().getString(R.string.warn_mobile_network_play));
        tvButton.setText(SofaVideoPlayerManager.INS.getApplicationContext().getString(R.string.continue_play));
        tvButton.setVisibility(VISIBLE);
        currentUIState = UI_STATE_NET_MOBILE;
    }

    private void showOtherErrorUI() {
        tvTips.setText(SofaVideoPlayerManager.INS.getApplicationContext().getString(R.string.video_play_error));
        tvButton.setText(SofaVideoPlayerManager.INS.getApplicationContext().getString(R.string.click_to_retry));
        tvButton.setVisibility(VISIBLE);
        currentUIState = UI_STATE_OTHER_ERROR;
    }

    private void showNoNetworkUI() {
        tvTips.setText(SofaVideoPlayerManager.INS.getApplicationContext().getString(R.string.network_unavailable));
        tvButton.setText(SofaVideoPlayerManager.INS.getApplicationContext().getString(R.string.click_to_retry));
        tvButton.setVisibility(VISIBLE);
        currentUIState = UI_STATE_NET_NONE;
    }

    private void showUnavailableUI() {
        tvTips.setText(SofaVideoPlayerManager.INS.getApplicationContext().getString(R.string.video_unavailable));
        // With no button, this state is left only by hiding the overlay.
        tvButton.setVisibility(GONE);
        currentUIState = UI_STATE_UNAVAILABLE;
    }
}
