/*
 * Holds cover views in a RelativeLayout and hands a player to each of them or takes it back.
 * attachToPlayer and detachFromPlayer walk the direct children in order and forward the player to
 * BaseCover.bindPlayer or unBindPlayer, skipping any other kind of child view.
 */
package com.sohu.sofa.player.observer.cover;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.sohu.sofa.player.core.SofaVideoPlayer;

/**
 * description: 各Cover的容器, 把其中的Cover绑定到播放器或从播放器解绑
 * <p/>
 */
public class BaseCoverGroup extends RelativeLayout {

    public BaseCoverGroup(Context context) {
        super(context);
    }

    public void attachToPlayer(SofaVideoPlayer sofaVideoPlayer) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct children are checked, so a BaseCover nested inside another layout in
            // this group is never bound or unbound.
            if (child instanceof BaseCover) {
                ((BaseCover) child).bindPlayer(sofaVideoPlayer);
            }
        }
    }

    public void detachFromPlayer(SofaVideoPlayer sofaVideoPlayer) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseCover) {
                ((BaseCover) child).unBindPlayer(sofaVideoPlayer);
            }
        }
    }
}
