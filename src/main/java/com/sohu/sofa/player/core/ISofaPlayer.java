/*
 * Sets the contract of a video player: a data source, with or without caching, a display surface,
 * playback calls from prepareAsync through release, position and size queries, and event
 * listeners. Each listener kind except state changes has one set method, while state-change
 * listeners are added and removed.
 */
package com.sohu.sofa.player.core;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface ISofaPlayer {

    public interface OnPreparedListener {
        void onPrepared(ISofaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(ISofaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(ISofaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(ISofaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ISofaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    public interface OnErrorListener {
        boolean onError(ISofaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(ISofaPlayer mp, int what, int extra);
    }

    public interface OnPlayerLogListener {
        void onPlayerLog(ISofaPlayer sofaPlayer, int what, long extra, String message);
    }

    public interface OnStateChangedListener {
        boolean onStateChanged(ISofaPlayer mp, int oldState, int newState);
    }

    /**
     * The plain variant, which is given no cache file or config path.
     */
    void setDataSource(String path);

    /**
     * Plays url while storing the data in the file cachePath, with its cache map in configPath.
     */
    void setDataSourceWithCache(String url, String cachePath, String configPath);

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    /**
     * Lifecycle calls such as prepareAsync, start, pause, stop, reset and release.
     */
    public void prepareAsync();

    public void start();

    public void stop();

    public void pause();

    public void release();

    public void reset();

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    /**
     * Seek targets, duration and current position are all long, while video width and height are
     * int.
     */
    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    int getCurrentState();

    void setOnPreparedListener(OnPreparedListener prepared_listener);

    void setOnCompletionListener(OnCompletionListener completion_listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener buffer_update_listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener seek_complete_listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener video_size_changed_listener);

    void setOnErrorListener(OnErrorListener error_listener);

    void setOnInfoListener(OnInfoListener info_listener);

    public void setOnPlayerLogListener(OnPlayerLogListener player_log_listener);

    /**
     * Unlike the set methods above, this kind is registered with an add and remove pair.
     */
    void addOnStateChangedListener(OnStateChangedListener state_changed_listener);

    void removeOnStateChangedListener(OnStateChangedListener state_changed_listener);

    int getBufferPercentage();

    void setVolume(float left_volume, float right_volume);

    void setLooping(boolean islooping);

    boolean isLooping();

    int getVideoDecoder();
}
