/*
 * Static helpers for formatting durations, hex MD5 digests of bytes, taking the last path segment,
 * checking orientation through the player manager's application context and toggling the status
 * bar through the window's fullscreen flag.
 */
package com.sohu.watchparty.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sohu.sofa.player.SofaVideoPlayerManager;

import java.io.File;
import java.security.MessageDigest;

public class Utils {

    public static void log(String tag, String msg) {
    }

    public static void log(String msg) {
    }

    public static void logFormat(String tag, Object... objects) {
    }

    /**
     * 返回时长字符串, 格式为[h:]mm:ss, 负数返回00:00
     */
    public static String getFullDurationStr(long duration) {
        String result;
        if(duration < 0) {
            result = "00:00";
        } else {
            // Leftover milliseconds are dropped by integer division. E.g. 3725000 gives 3725 s,
            // hence 62 min, 5 s and 1 h with 2 min, so "1:02:05"; 59000 gives "00:59" because the
            // hour part is omitted at zero.
            int allSeconds = (int) duration / 1000;
            int minutes = allSeconds / 60;
            int seconds = allSeconds % 60;
            int hours = minutes / 60;
            minutes = minutes % 60;
            result = (hours > 0 ? String.valueOf(hours) + ":" : "") + (minutes < 10 ? "0" : "") + String.valueOf(minutes) + ":" +
                    (seconds < 10 ? "0" : "") + String.valueOf(seconds);

        }
        return result;
    }

    public static String string2MD5(byte[] data) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder md5StrBuff = new StringBuilder(32);
            digest.update(data);
            byte[] byteArray = digest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Adding 0x100 yields three hex digits for any byte from 0 to 255, and dropping
                // the first keeps two with a leading zero; e.g. 0x0A becomes "10a" and then "0a".
                // The 16 digest bytes give 32 chars.
                md5StrBuff.append(Integer.toString((byteArray[i] & 0xFF) + 0x100, 16).substring(1));
            }
            result = md5StrBuff.toString();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 返回路径中最后一个分隔符之后的部分, 不计算MD5
     */
    public static String string2MD5(String data) {
        String ret;
        if(TextUtils.isEmpty(data)) {
            ret = "";
        } else {
            // With no separator, lastIndexOf gives -1 and the +1 makes the whole string the
            // result; e.g. "/a/b.mp4" yields "b.mp4".
            ret = data.substring(data.lastIndexOf(File.separatorChar) + 1);
        }
        return ret;
    }

    public static boolean currentLandscape() {
        return SofaVideoPlayerManager.INS.getApplicationContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置statusbar是否可见
     */
    public static void setStatusBarVisible(Activity act, boolean visible) {
        WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
        if (visible) {
            // Flags are edited on the current attributes, which must be written back with
            // setAttributes to take effect.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            act.getWindow().setAttributes(attrs);
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            act.getWindow().setAttributes(attrs);
        }
    }
}
