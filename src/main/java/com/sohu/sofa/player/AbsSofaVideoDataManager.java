/*
 * Holds the model of the video being played for subclasses to use; getVideoId returns 0 unless a
 * subclass overrides it.
 */
package com.sohu.sofa.player;

/**
 * 视频数据相关数据缓存类
 */
public abstract class AbsSofaVideoDataManager<DATA> {

    /**
     * 当前播放视频对应的model
     */
    protected DATA currentItem;

    /**
     * 获取当前播放视频的vid
     */
    public long getVideoId() {
        return 0;
    }

    public DATA getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(DATA currentItem) {
        this.currentItem = currentItem;
    }
}
