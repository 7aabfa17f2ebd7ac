/*
 * Stand-in for the native ijkplayer, a decoder and renderer that no registry serves for this
 * machine. It decodes, draws and plays no sound: prepareAsync reads the whole data source (an http
 * URL or a file, after any "ijkio:cache:ffio:" prefix) on a thread of its own, and the playback
 * clock runs on SystemClock.uptimeMillis(). A source lasts one second for every
 * NOMINAL_BYTES_PER_SECOND of its bytes. Every callback comes on the looper of the thread that
 * made the player. The cache options are taken and not used: the source is always read whole.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int NOMINAL_BYTES_PER_SECOND = 2000;
    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_FORMAT = 1;

    private static final String CACHE_PREFIX = "ijkio:cache:ffio:";
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int FFP_MSG_BUFFERING_END = 501;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnLogListener onLogListener;

    private String dataSource;
    /** Counts stops, so that a prepare or seek that ends after a stop or reset reports nothing. */
    private int generation;
    private long duration;
    private long position;
    private long playingSince;
    private boolean playing;
    private boolean rendered;
    private boolean looping;
    private long tcpSpeed;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (looping) {
                position = 0;
                start();
            } else if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * The real player sets its native library's log level here; this stub ignores the level.
     */
    public static void native_setLogLevel(int level) {
    }

    /**
     * The real player passes every option to its native layer, where it changes how the source is
     * opened and played; here options of any category change nothing.
     */
    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) throws IOException {
        String source = path.startsWith(CACHE_PREFIX) ? path.substring(CACHE_PREFIX.length()) : path;
        if (source.isEmpty()) {
            throw new IllegalArgumentException("empty data source");
        }
        if (!source.contains("://") && !new File(source).isFile()) {
            throw new FileNotFoundException(source);
        }
        dataSource = source;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final String source = dataSource;
        final int prepareGeneration = generation;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startNanos = System.nanoTime();
                    long bytes = 0;
                    InputStream in = source.contains("://") ? new URL(source).openStream() : new FileInputStream(source);
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            bytes += read;
                        }
                    } finally {
                        in.close();
                    }
                    postPrepared(prepareGeneration, bytes, bytes * 1000000000L / Math.max(1, System.nanoTime() - startNanos));
                } catch (IOException e) {
                    postError(prepareGeneration);
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private void postPrepared(final int prepareGeneration, final long bytes, final long speed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepareGeneration != generation) {
                    return;
                }
                tcpSpeed = speed;
                // The real player takes the duration from the media itself; here it comes from the
                // byte count alone, so 6000 bytes give 6000 * 1000 / 2000 = 3000 ms whatever the
                // file holds.
                duration = bytes * 1000 / NOMINAL_BYTES_PER_SECOND;
                if (onLogListener != null) {
                    onLogListener.onLog(IjkMediaPlayer.this, FFP_MSG_BUFFERING_END, 0, null);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    private void postError(final int prepareGeneration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepareGeneration == generation && onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            }
        });
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!rendered) {
            rendered = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void stop() {
        pause();
        generation++;
    }

    public void reset() {
        stop();
        dataSource = null;
        duration = 0;
        position = 0;
        rendered = false;
    }

    public void release() {
        reset();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        final int seekGeneration = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekGeneration == generation && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public long getDuration() {
        return duration;
    }

    public long getTcpSpeed() {
        return tcpSpeed;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    /** Nothing is drawn, so the surface and the screen are left alone. */
    public void setDisplay(SurfaceHolder sh) {
    }

    public void setSurface(Surface surface) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** No sound is played. */
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /** No frame is decoded, so the size is unknown and no decoder is in use. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoDecoder() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** The source is read whole before it is prepared and no frame is decoded: neither is reported. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnLogListener(OnLogListener listener) {
        onLogListener = listener;
    }
}
