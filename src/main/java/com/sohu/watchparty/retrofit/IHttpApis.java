/*
 * Declares the feed call: a form-encoded POST of the cursor field, returning an RxJava Observable
 * of FeedResult.
 */
package com.sohu.watchparty.retrofit;

import com.sohu.watchparty.retrofit.results.FeedResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface IHttpApis {


    @FormUrlEncoded
    @POST(HttpConstants.Path_feed)
    Observable<FeedResult> fetchFeed(@Field("cursor") int cursor);


}
