/*
 * Builds once, when INSTANCE is first used, the HTTP client and the Retrofit proxy for IHttpApis,
 * and keeps RxJava subscriptions grouped under string tags so a caller can cancel a whole group at
 * once. The Retrofit instance parses JSON with Gson and turns calls into Observables;
 * FeedPresenter reads the proxy through getHttpApi.
 */
package com.sohu.watchparty.retrofit;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;

public enum RetrofitManager {

    INSTANCE;


    private IHttpApis iHttpApi;

    /**
     * Each tag maps to a set, so adding the same subscription twice under one tag keeps a single
     * entry.
     */
    private HashMap<String, HashSet<Subscription>> subscriptionHashMap = new HashMap<>();


    RetrofitManager() {

        // Connect, read and write each time out after 15 seconds; a timed-out request reaches its
        // subscriber as onError.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                // The system property feed.base.url points the app at another feed server.
                .baseUrl(System.getProperty("feed.base.url", "http://api.feedhost.example"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        iHttpApi = retrofit.create(IHttpApis.class);
    }

    public IHttpApis getHttpApi() {
        return iHttpApi;
    }

    public void addTask(@NonNull String tag, @NonNull Subscription subscription) {
        HashSet<Subscription> subscriptionSet = subscriptionHashMap.get(tag);
        if (subscriptionSet == null) {
            subscriptionSet = new HashSet<>();
        }
        subscriptionSet.add(subscription);
        // Put back even for an existing set, which is how a newly made set gets stored.
        subscriptionHashMap.put(tag, subscriptionSet);
    }

    public void cancelTask(@NonNull String tag) {
        HashSet<Subscription> subscriptionSet = subscriptionHashMap.get(tag);
        if (subscriptionSet != null) {
            Iterator<Subscription> iterator = subscriptionSet.iterator();
            while (iterator.hasNext()) {
                Subscription subscription = iterator.next();
                // Only live subscriptions are unsubscribed; the set is then emptied and the tag
                // removed, and an unknown tag does nothing.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            subscriptionSet.clear();
            subscriptionHashMap.remove(tag);
        }
    }
}
