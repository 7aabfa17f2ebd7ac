/*
 * Keys for the intent extras that VideoPlayActivity.play writes and parseVars reads, plus a base
 * domain for API calls.
 */
package com.sohu.watchparty.util;

public class Constants {
    /** 域名， 根据实际情况修改 */
    public static final String sApiDomain = "http://api.videoapp.example";

    public static final String EXTRA_NAME_VIDEO_POSITION = "extra_name_video_position";
    public static final String EXTRA_NAME_URL = "extra_name_url";
    public static final String EXTRA_NAME_TITLE = "extra_name_title";
    public static final String EXTRA_NAME_CONTINUE_PLAY = "extra_name_continue_play";
}
