/*
 * Mutable holder for one feed row, built either empty and filled through setters or all at once
 * through the three-argument constructor.
 */
package com.sohu.watchparty.util;

/**
 * One row of the feed: a title, a cover image URL and a video URL.
 */
public class FeedItem {
    private String displayName;
    private String cover;
    private String path;

    public FeedItem() {
    }

    /**
     * Arguments are stored as given, with no null or format checks; in the feed tests path ends
     * with a video file and cover with a png.
     */
    public FeedItem(String displayName, String cover, String path) {
        this.displayName = displayName;
        this.cover = cover;
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
