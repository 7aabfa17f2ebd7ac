package com.sohu.sofa.player.precache;

import android.os.Environment;
import android.text.TextUtils;

import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.util.Utils;

import java.io.File;

/**
 * 缓存文件管理者
 */

public class CacheFileManager {

    /**
     * 当文件缓存完毕
     * 返回 true
     * 否则 false
     *
     * @param url
     */
    public static boolean ifCacheCompleted(String url) {
        boolean result = false;
        String videoPath = TextUtils.isEmpty(url) ? null : videoPath(url);
        // Without mounted external storage there is no path, and so no cache.
        if (videoPath != null) {
            File videoFile = new File(videoPath);
            File configFile = new File(videoConfigPath(url));
            // Both files must exist; the config file is written after the first chunk, so a
            // partial or interrupted download also counts as complete here.
            if (videoFile.exists() && configFile.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 返回url对应的视频缓存文件地址 未做校验
     *
     * @param urlOrFile
     */
    public static String videoPath(String urlOrFile) {
        return calculateFilePath(urlOrFile);

    }

    /**
     * 返回url对应的视频缓存文件的配置文件地址 未做校验
     *
     * @param urlOrFile
     */
    public static String videoConfigPath(String urlOrFile) {
        // The config path is always the video path plus the ".config" suffix.
        return videoPath(urlOrFile) + ".config";

    }

    /**
     * 计算文件存储位置。按照规则 总是返回url对应的视频文件存储路径。未做校验
     * @param url 视频地址或者本地地址
     * @return 文件路径
     */
    public static String calculateFilePath(String url) {
        // Without mounted external storage this returns null, which videoConfigPath turns into
        // "null.config"; ifCacheCompleted and PlayerCacher check the video path for null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = SofaVideoPlayerManager.INS.getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separatorChar + "preCache" + File.separatorChar;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the URL's last path segment (string2MD5 does not hash), so the same
            // URL always maps to the same file, and its config file adds ".config".
            return path + Utils.string2MD5(url);
        }
        return null;
    }
}
