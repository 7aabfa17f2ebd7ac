/*
 * Plays a video in a portrait container sized to 16:9 of the screen width and moves playback
 * between that container and a full-screen one as the orientation changes. The static play method
 * packs the URL, title, start y position and continue flag into an intent, and onCreate reads them
 * back through parseVars. A positive position first pads the root layout so the content starts at
 * that y, then animates the padding to zero. After that, the shared player manager either starts
 * the URL or takes over the existing player. Back in landscape returns to normal screen, and
 * destroying the activity exits the shared player.
 */
package com.sohu.watchparty.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.observer.cover.CoverFactory;
import com.sohu.sofa.player.util.Utils;
import com.sohu.watchparty.MainApplication;
import com.sohu.watchparty.R;
import com.sohu.watchparty.util.Constants;
import com.sohu.watchparty.util.ViewUtils;

public class VideoPlayActivity extends BaseActivity {

    @BindView(R.id.activity_root)
    RelativeLayout activityRoot;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.layout_portrait_video_container)
    RelativeLayout layoutPortraitVideoContainer;
    @BindView(R.id.layout_full_video_container)
    RelativeLayout layoutFullVideoContainer;
    private boolean mAnimating;
    private int mInitPaddingTop;
    private int mInitPaddingBottom;
    /**
     * Screen y at which the video starts in the enter animation; the two padding fields above are
     * derived from it.
     */
    private int mInitPos;

    /**
     * 启动VideoPlayActivity
     * @param isContinuePlay 是否继续原来的播放, 如果是, 则忽略url
     */
    public static void play(String url, String title, int pos, boolean isContinuePlay) {
        Context context = MainApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(Constants.EXTRA_NAME_URL, url);
        intent.putExtra(Constants.EXTRA_NAME_TITLE, title);
        intent.putExtra(Constants.EXTRA_NAME_VIDEO_POSITION, pos);
        intent.putExtra(Constants.EXTRA_NAME_CONTINUE_PLAY, isContinuePlay);
        // The application context is not an activity, so the new-task flag is needed to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        // Set before the first layout so the portrait container is already 16:9; e.g. width 1080
        // gives 1080*9/16 = 607.
        layoutPortraitVideoContainer.getLayoutParams().height = ViewUtils.getScreenWidth() * 9 / 16;
        parseVars();
    }

    private void parseVars() {
        Intent intent = getIntent();
        final String url = intent.getStringExtra(Constants.EXTRA_NAME_URL);
        String title = intent.getStringExtra(Constants.EXTRA_NAME_TITLE);
        int videoPos = intent.getIntExtra(Constants.EXTRA_NAME_VIDEO_POSITION, 0);
        final boolean continuePlay = intent.getBooleanExtra(Constants.EXTRA_NAME_CONTINUE_PLAY, false);
        // A missing extra reads as 0, so only a real positive position triggers the enter
        // animation.
        if(videoPos > 0) {
            startEnterAnimation(videoPos);
        }
        // Posting defers the player call until the container is attached. With continuePlay the
        // url is ignored and the current player is moved here.
        layoutPortraitVideoContainer.post(new Runnable() {
            @Override
            public void run() {
                if(continuePlay) {
                    SofaVideoPlayerManager.INS.changeContainer(layoutPortraitVideoContainer, CoverFactory.INS.getCover(VideoPlayActivity.this));
                } else {
                    SofaVideoPlayerManager.INS.startPlay(url, layoutPortraitVideoContainer, CoverFactory.INS.getCover(VideoPlayActivity.this));
                }
            }
        });
    }


    private void doStartAnim() {
        // Multiplier on the initial paddings: 1 keeps the start position and 0 removes all
        // padding, so the content slides into place over 300 ms.
        final ValueAnimator heightAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                // E.g. with paddings 440 and 813 at val 0.5, this sets top 220 and bottom 406,
                // truncated to whole pixels.
                activityRoot.setPadding(0, (int) (mInitPaddingTop * val), 0, (int) (mInitPaddingBottom * val));
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                // The placeholder text stays for one more second after the slide ends.
                tvContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvContent.setText("视频相关内容");
                    }
                }, 1000);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                tvContent.setText("loading...");
                mAnimating = true;
            }
        });
        // Delays the animator start by 50 ms from this post, so the initial padding has been
        // applied first.
        activityRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                heightAnimator.start();
            }
        }, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player belongs to the shared manager and is not tied to this activity, so it must be
        // exited here.
        SofaVideoPlayerManager.INS.getPlayer().exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back leaves full screen and consumes the key instead of closing the
        // activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && Utils.currentLandscape()) {
            SofaVideoPlayerManager.INS.requestNormalScreen();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the player where it is.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SofaVideoPlayerManager.INS.changeContainer(layoutFullVideoContainer, CoverFactory.INS.getCover(this));

        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            SofaVideoPlayerManager.INS.changeContainer(layoutPortraitVideoContainer, CoverFactory.INS.getCover(this));
        }
    }

    /**
     * 开始进入动画
     * @param startPos 视频开始的y位置
     */
    private void startEnterAnimation(int startPos) {
        mInitPos = startPos;
        // E.g. start 500 with a 60 px status bar gives top padding 440.
        mInitPaddingTop = mInitPos - ViewUtils.getStatusBarHeight();
        // Leaves exactly the video height between the paddings; e.g. screen 1920, start 500 and
        // video 607 give 813.
        mInitPaddingBottom = ViewUtils.getScreenHeight() - mInitPos - getPortraitVideoViewHeight();
        activityRoot.setPadding(0, mInitPaddingTop, 0, mInitPaddingBottom);
        doStartAnim();
    }

    private int getPortraitVideoViewHeight() {
        return ViewUtils.getScreenWidth() * 9 / 16;
    }

}
