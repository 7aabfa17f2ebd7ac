package tv.danmaku.ijk.media.player;

/**
 * 日志监听器
 *
 */
public interface OnLogListener {

    /**
     * 日志监听器
     */
    boolean onLog(IMediaPlayer mp, int what, int extra, String message);
}
