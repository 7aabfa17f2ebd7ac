/*
 * Wraps an IjkMediaPlayer behind the ISofaPlayer interface, passing playback calls through and
 * re-raising each ijk callback with this wrapper as its source. It keeps its own state number, one
 * of the STATE_* constants, which changes in prepareAsync, start, pause, stop and release and in
 * the prepared, completion and error callbacks. Each change first tells the registered state
 * listeners the old and new values, then stores the new one. start and pause consult that state,
 * so callers set a data source, call prepareAsync, wait for onPrepared and only then call start. A
 * static helper scans the platform decoder list to report HEVC support.
 */
package com.sohu.sofa.player.core;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.OnLogListener;

public class SofaPlayer implements ISofaPlayer {

    private static String TAG = SofaPlayer.class.getSimpleName();
    /**
     * Set once in the constructor and set to null by release(), after which the methods that use
     * it without a null check throw NullPointerException.
     */
    private IjkMediaPlayer ijkMediaPlayer;

    /**
     * Holds one of the STATE_* values. Each change comes right after a notifyStateChanged call, so
     * inside onStateChanged getCurrentState still returns the old value.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Last percent from the buffering callback. It is stored even when no buffering listener is
     * set, so getBufferPercentage can still answer.
     */
    private int mCurrentBufferPercentage;

    public SofaPlayer() {
        // The callbacks must be attached to this ijk instance before it is used, so initPlayer
        // runs as the last step of construction.
        ijkMediaPlayer = new IjkMediaPlayer();
        // This is a static call made through the class, not through this instance.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        initPlayer();
    }

    private void initPlayer() {

        // Every callback below re-raises the event with SofaPlayer.this as its source, so outside
        // listeners never receive the IjkMediaPlayer itself.
        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // After prepareAsync, listeners see PREPARING change to PREPARED here. From this
                // point isInPlaybackState is true, so start() takes effect.
                notifyStateChanged(mCurrentState, STATE_PREPARED);
                mCurrentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(SofaPlayer.this);
                }
            }
        });

        ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // STATE_COMPLETED is set before the completion listener runs, so a listener that
                // restarts playback keeps the PLAYING state that its start() sets.
                notifyStateChanged(mCurrentState, STATE_COMPLETED);
                mCurrentState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(SofaPlayer.this);
                }
            }
        });

        ijkMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Recorded before the listener check, so the value is kept even when no listener
                // is set.
                mCurrentBufferPercentage = percent;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(SofaPlayer.this, percent);
                }
            }
        });

        ijkMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(SofaPlayer.this);
                }
            }
        });

        ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(SofaPlayer.this, width, height, sarNum, sarDen);
                }
            }
        });

        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {

                notifyStateChanged(mCurrentState, STATE_ERROR);
                mCurrentState = STATE_ERROR;
                if (onErrorListener != null) {
                    onErrorListener.onError(SofaPlayer.this, what, extra);
                }
                // Returns true whether or not a listener is set, which reports the error to the
                // ijk player as handled.
                return true;
            }
        });

        ijkMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(SofaPlayer.this, what, extra);
                }

                // Returns true even when no info listener is set.
                return true;
            }
        });

        ijkMediaPlayer.setOnLogListener(new OnLogListener() {
            @Override
            public boolean onLog(IMediaPlayer mp, int what, int extra1, String extra2) {
                String msg = extra2;
                // Codes 500 and 501, the same values as FFP_MSG_BUFFERING_START and
                // FFP_MSG_BUFFERING_END, replace the message with the current TCP speed. For
                // example, a speed of 131072 gives "131072 B/s". Locale.US keeps the digits ASCII.
                // For every other code, extra2 is passed on unchanged.
                if (what == 500 || what == 501) {
                    msg = String.format(Locale.US, "%d B/s", ijkMediaPlayer.getTcpSpeed());
                }
                notifyPlayerLog(what, extra1, msg);
                return true;
            }
        });
        // The state listener list is still null during construction, so this IDLE change reaches
        // no listener, including ones added later.
        notifyStateChanged(mCurrentState, STATE_IDLE);
        mCurrentState = STATE_IDLE;
    }

    /**
     * Gives direct access to the ijk player. Calls made on it do not update mCurrentState, and the
     * result is null after release().
     */
    public IjkMediaPlayer getIjkMediaPlayer() {
        return ijkMediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        ijkMediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        ijkMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) {
        try {
            ijkMediaPlayer.setDataSource(path);
        } catch (IOException e) {
            notifyStateChanged(mCurrentState, STATE_ERROR);
            mCurrentState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void setDataSourceWithCache(final String path, String cachePath, String configPath) {
        // These format options are set before the data source is given, so they are in place when
        // the cache URL is opened.
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cache_file_path", cachePath);
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cache_map_path", configPath);
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "auto_save_map", 1);
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "parse_cache_map", 1);
        // 512 << 20 is 536870912 bytes (512 MiB), and 8 << 20 on the next line is 8388608 bytes (8
        // MiB).
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cache_max_capacity", 512 << 20);
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cache_file_forwards_capacity", 8 << 20);
        ijkMediaPlayer.setOption(OPT_CATEGORY_FORMAT, "cache_file_close", 0);

        // The path is prefixed with "ijkio:cache:ffio:", so a path p becomes "ijkio:cache:ffio:p".
        StringBuilder sb = new StringBuilder();
        sb.append("ijkio:cache:");
        sb.append("ffio:");
        sb.append(path);

        // Goes through setDataSource, so an IOException here is handled the same way.
        setDataSource(sb.toString());
    }

    @Override
    public void prepareAsync() {
        // The state becomes PREPARING only after the native call returns, and start() is ignored
        // until the prepared callback moves it on.
        ijkMediaPlayer.prepareAsync();
        notifyStateChanged(mCurrentState, STATE_PREPARING);
        mCurrentState = STATE_PREPARING;
    }

    @Override
    public void start() {
        // Does nothing in IDLE, PREPARING, ERROR or after release(). Calling it before onPrepared
        // is silently dropped, while PREPARED, PAUSED and COMPLETED all resume into PLAYING.
        if (isInPlaybackState()) {
            ijkMediaPlayer.start();
            notifyStateChanged(mCurrentState, STATE_PLAYING);
            mCurrentState = STATE_PLAYING;
        }
    }

    @Override
    public void stop() {
        if (ijkMediaPlayer != null) {
            // Moves back to IDLE, so start() is ignored again until a new prepareAsync and
            // prepared callback.
            ijkMediaPlayer.stop();
            notifyStateChanged(mCurrentState, STATE_IDLE);
            mCurrentState = STATE_IDLE;
        }
    }

    @Override
    public void pause() {
        // Also requires the native player to report that it is playing, so pausing an already
        // paused or completed player leaves the state as it is.
        if (isInPlaybackState() && ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
            notifyStateChanged(mCurrentState, STATE_PAUSED);
            mCurrentState = STATE_PAUSED;
        }
    }

    /**
     * True only for PREPARED, PLAYING, PAUSED and COMPLETED. After release() the null player makes
     * it false even though STATE_RELEASE is not listed.
     */
    private boolean isInPlaybackState() {
        return (ijkMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnPlayerLogListener(OnPlayerLogListener listener) {
        onPlayerLogListener = listener;
    }

    /**
     * extra1 arrives as an int from onLog and is widened to long here.
     */
    private void notifyPlayerLog(int what, long extra1, String msg) {
        if (onPlayerLogListener != null) {
            onPlayerLogListener.onPlayerLog(this, what, extra1, msg);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        ijkMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return ijkMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return ijkMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return ijkMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // No state check is made; the call goes straight to the ijk player, and any
        // IllegalStateException comes from there.
        ijkMediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return ijkMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        // Returns the last value from the buffering callback, or 0 once release() has nulled the
        // player.
        if (ijkMediaPlayer != null) {
            return mCurrentBufferPercentage;
        } else {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        return ijkMediaPlayer.getDuration();
    }

    @Override
    public void release() {
        if (ijkMediaPlayer != null) {
            // reset runs before release. The field is nulled before listeners hear of
            // STATE_RELEASE, so a second call does nothing.
            ijkMediaPlayer.reset();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
            notifyStateChanged(mCurrentState, STATE_RELEASE);
            mCurrentState = STATE_RELEASE;
        }
    }

    @Override
    public void reset() {
        // mCurrentState is not changed here.
        ijkMediaPlayer.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ijkMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        ijkMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return ijkMediaPlayer.isLooping();
    }

    @Override
    public int getVideoDecoder() {
        return ijkMediaPlayer.getVideoDecoder();
    }

    /**
     * Created on the first add. notifyStateChanged calls listeners in the order they were added.
     */
    private ArrayList<OnStateChangedListener> onStateChangedListenerArrayList;

    @Override
    public void addOnStateChangedListener(OnStateChangedListener listener) {
        if (onStateChangedListenerArrayList == null) {
            onStateChangedListenerArrayList = new ArrayList<OnStateChangedListener>();
        }

        // Duplicates are detected with equals, so adding the same listener twice still notifies it
        // once per change.
        if (!onStateChangedListenerArrayList.contains(listener)) {
            onStateChangedListenerArrayList.add(listener);
        }
    }

    @Override
    public void removeOnStateChangedListener(OnStateChangedListener listener) {
        if (onStateChangedListenerArrayList != null) {
            onStateChangedListenerArrayList.remove(listener);
        }
    }

    private void notifyStateChanged(int oldState, int newState) {
        if (onStateChangedListenerArrayList != null) {
            // Iterates the ArrayList directly, so adding or removing a listener from inside
            // onStateChanged throws ConcurrentModificationException.
            for (OnStateChangedListener listener : onStateChangedListenerArrayList) {
                listener.onStateChanged(this, oldState, newState);
            }
        }
    }

    public static boolean isSupportHEVC() {
        // Always false below Jelly Bean, and false when the best HEVC decoder ranks under 600.
        return findSpecifiedCodec("video/hevc") != null;
    }

    // returns the name of the best ranked decoder for the given mime type, or null if none is good enough
    private static String findSpecifiedCodec(String mimeType) {
        String codecName = null;
        // The MediaCodecList index methods used here need API 16, so older devices skip the scan
        // and get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                if (types == null) {
                    continue;
                }

                for (String type : types) {
                    // Type names are matched ignoring case, so "VIDEO/HEVC" matches "video/hevc".
                    if (TextUtils.isEmpty(type) || !type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }

                    // Decoders for which setupCandidate returns null are left out of the ranking.
                    IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                    if (candidate == null) {
                        continue;
                    }

                    candidateCodecList.add(candidate);
                    candidate.dumpProfileLevels(mimeType);
                }
            }

            if (!candidateCodecList.isEmpty()) {
                IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);
                for (IjkMediaCodecInfo codec : candidateCodecList) {
                    // A strict greater-than comparison means the earliest of equal ranks wins.
                    // With ranks 400, 700, 700, the first 700 is chosen.
                    if (codec.mRank > bestCodec.mRank) {
                        bestCodec = codec;
                    }
                }

                // Even the best decoder must reach rank 600. With ranks 300 and 500 the result
                // stays null.
                if (bestCodec.mRank >= 600) {
                    codecName = bestCodec.mCodecInfo.getName();
                }
            }
        }
        return codecName;
    }

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPlayerLogListener onPlayerLogListener;

    public static final int FFP_PROPV_DECODER_UNKNOWN = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;
    public static final int FFP_PROPV_DECODER_VIDEOTOOLBOX = 3;

    /**
     * Checks compare these values for equality, not by order.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_RELEASE = 6;


    public static final int FFP_MSG_FLUSH = 0;
    public static final int FFP_MSG_ERROR = 100;
    public static final int FFP_MSG_PREPARED = 200;
    public static final int FFP_MSG_COMPLETED = 300;
    public static final int FFP_MSG_VIDEO_SIZE_CHANGED = 400;
    public static final int FFP_MSG_SAR_CHANGED = 401;
    public static final int FFP_MSG_VIDEO_RENDERING_START = 402;
    public static final int FFP_MSG_AUDIO_RENDERING_START = 403;
    public static final int FFP_MSG_VIDEO_ROTATION_CHANGED = 404;
    public static final int FFP_MSG_AUDIO_DECODED_START = 405;
    public static final int FFP_MSG_VIDEO_DECODED_START = 406;
    public static final int FFP_MSG_OPEN_INPUT = 407;
    public static final int FFP_MSG_FIND_STREAM_INFO = 408;
    public static final int FFP_MSG_COMPONENT_OPEN = 409;
    public static final int FFP_MSG_VIDEO_SEEK_RENDERING_START = 410;
    public static final int FFP_MSG_AUDIO_SEEK_RENDERING_START = 411;
    public static final int FFP_MSG_SEEK_COMPLETE = 600;
    public static final int FFP_MSG_PLAYBACK_STATE_CHANGED = 700;
    /**
     * onLog rewrites the message for these two codes.
     */
    public static final int FFP_MSG_BUFFERING_START = 500;
    public static final int FFP_MSG_BUFFERING_END = 501;
    public static final int FFP_MSG_BUFFERING_UPDATE = 502;
    public static final int FFP_MSG_BUFFERING_BYTES_UPDATE = 503;
    public static final int FFP_MSG_BUFFERING_TIME_UPDATE = 504;
    public static final int FFP_MSG_TIMED_TEXT = 800;

    public static final int FFP_MSG_ACCURATE_SEEK_COMPLETE = 900;
    public static final int FFP_MSG_GET_IMG_STATE = 1000;

    public static final int FFP_MSG_VIDEO_DECODEC_ERROR = 101;

    // Error
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_VIDEO_DECODEC_ERROR = 101;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    /**
     * setDataSource reports this code when an IOException is caught.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_IO = -1004;

    //media info
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    public static final int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    public static final int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    public static final int MEDIA_INFO_PLAYER_ACCURATE_SEEK_START = 100002;
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    public static final int MEDIA_INFO_AUDIO_DECODED_START = 10003;
    public static final int MEDIA_INFO_VIDEO_DECODED_START = 10004;
    public static final int MEDIA_INFO_OPEN_INPUT = 10005;
    public static final int MEDIA_INFO_FIND_STREAM_INFO = 10006;
    public static final int MEDIA_INFO_COMPONENT_OPEN = 10007;
    public static final int MEDIA_INFO_VIDEO_SEEK_RENDERING_START = 10008;
    public static final int MEDIA_INFO_AUDIO_SEEK_RENDERING_START = 10009;
    public static final int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;
    public static final int MEDIA_INFO_MEDIA_PLAYBACK_STATE_CHANGED = 10101;

    private static final int OPT_CATEGORY_FORMAT = IjkMediaPlayer.OPT_CATEGORY_FORMAT;                  // 1

}
