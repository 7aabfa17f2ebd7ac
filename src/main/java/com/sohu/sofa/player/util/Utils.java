/*
 * Small helpers for the player: a landscape check against the application configuration, an MD5
 * hex digest of a byte array, the last segment of a path, a clock-style duration string, and a
 * status bar toggle through the window's fullscreen flag. The methods are static and share no
 * state.
 */
package com.sohu.sofa.player.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sohu.sofa.player.SofaVideoPlayerManager;

import java.io.File;
import java.security.MessageDigest;

public class Utils {

    /**
     * True when the application context's current configuration is landscape; MainActivity's back
     * key handling reads it.
     */
    public static boolean currentLandscape() {
        return SofaVideoPlayerManager.INS.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取字节数组的MD5值
     */
    public static String string2MD5(byte[] bytes) {
        // Callers get this empty string if the digest cannot be built, since the catch below
        // leaves it unchanged.
        String md5Str = "";
        try {
            // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 32位的16进制字符串
            StringBuilder builder = new StringBuilder(32);
            messageDigest.update(bytes);
            bytes = messageDigest.digest();
            for (int i = 0; i < bytes.length; i++) {
                int temp = bytes[i] & 0xFF;
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
                // each byte gives exactly two zero-padded digits: 0x0A becomes 266, "10a", then
                // "0a".
                builder.append(Integer.toString(temp + 0x100, 16).substring(1));
            }
            md5Str = builder.toString();
        } catch (Exception e) {
        }
        return md5Str;
    }

    public static String string2MD5(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return "";
        }

        // Returns the text after the last separator, or the whole string when there is none, since
        // lastIndexOf gives -1 and the start becomes 0: "/a/b.mp4" gives "b.mp4".
        return pathName.substring(pathName.lastIndexOf(File.separatorChar) + 1);
    }

    public static void log(String text) {
    }

    public static void log(String tag, String text) {
    }

    public static void logFormat(String format, Object... args) {
    }

    public static String getFullDurationStr(long duration) {
        String result;
        if (duration < 0) {
            result = "00:00";
        } else {
            // Milliseconds become whole seconds, then hours, minutes and seconds: 3725000 gives
            // 3725 s, so 5 s, 62 minutes, 2 minutes and 1 hour, "1:02:05"; below one hour the hour
            // part is left out, so 65000 gives "01:05".
            int durationInSecond = (int) duration / 1000;
            int seconds = durationInSecond % 60;
            int minutesInHour = durationInSecond / 60;
            int minutes = minutesInHour % 60;
            int hour = minutesInHour / 60;
            result = (hour > 0 ? String.valueOf(hour) + ":" : "") + (minutes < 10 ? "0" : "") + String.valueOf(minutes) + ":" + (seconds < 10 ? "0" : "") + String.valueOf(seconds);
        }
        return result;
    }

    public static void setStatusBarVisible(Activity activity, boolean show) {
        // The window's current attributes are edited and written back with setAttributes so the
        // window applies the change.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (show) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
        }
    }

}
