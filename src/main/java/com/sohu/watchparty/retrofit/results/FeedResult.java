/*
 * Plain data tree for one feed page: a cursor plus a list of videos, each with play URLs, cover
 * URLs and a caption, read only through getters.
 */
package com.sohu.watchparty.retrofit.results;

import java.util.List;

/**
 * One page of the feed, as the server returns it; Gson fills the fields by name.
 */
public class FeedResult {
    /**
     * A primitive, so it reads 0 when the response leaves it out.
     */
    private int cursor;
    private List<VideoInfo> videoList;

    public int getCursor() {
        return cursor;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public static class VideoInfo {
        /**
         * Any of these lists, or the base info, stays null when the response leaves it out;
         * getters return what is stored without checks.
         */
        private List<PlayInfo> playInfos;
        private List<CoverInfo> coverInfos;
        private BaseInfo baseInfo;

        public List<PlayInfo> getPlayInfos() {
            return playInfos;
        }

        public List<CoverInfo> getCoverInfos() {
            return coverInfos;
        }

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }
    }

    public static class PlayInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class CoverInfo {
        private String coverUrl;

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    public static class BaseInfo {
        private String caption;

        public String getCaption() {
            return caption;
        }
    }
}
