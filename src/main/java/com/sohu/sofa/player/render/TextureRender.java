/*
 * Hosts a full-size TextureView inside an inflated container and hands the player a Surface built
 * on its SurfaceTexture. The first texture that becomes available is kept: later availability
 * callbacks put that same texture back into the view instead of making a new Surface, until
 * cleanSurfaceBeforeChangeVideo clears it for the next video. bindPlayer has to run before the
 * texture first becomes available, since the Surface is passed to the player only on that first
 * callback.
 */
package com.sohu.sofa.player.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.sohu.sofa.player.R;
import com.sohu.sofa.player.core.SofaVideoPlayer;
import com.sohu.sofa.player.util.Utils;

/**
 * 基于TextureView的视频渲染器
 */
public class TextureRender extends RelativeLayout {
    private RelativeLayout layoutVideoContainer;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    private SofaVideoPlayer sofaVideoPlayer;


    public TextureRender(Context context) {
        super(context);
        init(context);
    }

    public TextureRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 加载布局并初始化渲染层
     *
     * @param context
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_render_cover, this);
        layoutVideoContainer = findViewById(R.id.layout_video_container2);
        initRender();
    }

    public void bindPlayer(SofaVideoPlayer sofaVideoPlayer) {
        this.sofaVideoPlayer = sofaVideoPlayer;
    }

    public void cleanSurfaceBeforeChangeVideo() {
        // The old Surface and its texture are released, and clearing both fields makes the next
        // onSurfaceTextureAvailable build a new Surface and set it on the player again.
        if (mSurface != null) {
            mSurface.release();
            mSurfaceTexture.release();
        }
        mSurfaceTexture = null;
        mSurface = null;

    }

    /**
     * 初始化渲染层
     */
    private void initRender() {

        mTextureView = new TextureView(getContext());
        // MATCH_PARENT on both axes makes the video area fill the container.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextureView.setLayoutParams(layoutParams);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Utils.log("textureView >> onSurfaceTextureAvailable " + width + " " + height + " landscape: ");
                // Null on the first callback and after cleanSurfaceBeforeChangeVideo; only then is
                // a new Surface made.
                if (mSurfaceTexture == null) {
                    mSurfaceTexture = surface;
                    mSurface = new Surface(mSurfaceTexture);
                    if (sofaVideoPlayer != null)
                        sofaVideoPlayer.getPlayer().setSurface(mSurface);
                } else {
                    // 复用已有的SurfaceTexture，避免重新绑定时画面丢失
                    if (surface != mSurfaceTexture) {
                        // When the view is re-attached it offers a fresh texture, and swapping the
                        // kept one back in keeps the player drawing to the Surface it already
                        // holds.
                        mTextureView.setSurfaceTexture(mSurfaceTexture);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Utils.log("textureView >> onSurfaceTextureDestroyed");
                // Returning false tells TextureView not to release the texture itself, which lets
                // it be reused above; it is released in cleanSurfaceBeforeChangeVideo.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        layoutVideoContainer.addView(mTextureView);

    }
}
