/*
 * Mutable holder pairing a video URL with an H.265 flag; the one-argument constructor leaves the
 * flag false.
 */
package com.sohu.watchparty.util;

public class VideoUrlInfo {
    private String url;
    private boolean isH265;

    public VideoUrlInfo(String url) {
        this.url = url;
    }

    public VideoUrlInfo(String url, boolean h265) {
        this.url = url;
        isH265 = h265;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isH265() {
        return isH265;
    }

    public void setH265(boolean h265) {
        isH265 = h265;
    }
}
