/*
 * Holds the relative path of the feed endpoint that IHttpApis posts to.
 */
package com.sohu.watchparty.retrofit;

public class HttpConstants {


    public static final String Path_feed = "/v1/video/getFeedStream";

}
