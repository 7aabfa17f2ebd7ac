/*
 * Pages a video feed from the server into the view: loadMore posts the saved cursor, runs the
 * request on the IO scheduler and delivers results on the Android main thread, where each returned
 * video becomes a FeedItem with its first play URL, first cover URL and caption. The cursor from
 * each response is kept for the next page, and the isLoading flag drops calls made while a request
 * is in flight. cancelTask unsubscribes the last request and clears the flag so loading can start
 * again.
 */
package com.sohu.watchparty.presenter;

import com.sohu.watchparty.retrofit.RetrofitManager;
import com.sohu.watchparty.retrofit.results.FeedResult;
import com.sohu.watchparty.util.FeedItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedPresenter {

    public interface IView {
        void onFetchFeedError(Throwable throwable);

        void onFetchFeedSuccess(List<FeedItem> feedItems);
    }


    Subscription subscription;

    private IView mIView;

    /**
     * Set by loadMore and cleared by onCompleted, onError or cancelTask, so only one request runs
     * at a time.
     */
    private boolean isLoading;

    /**
     * Zero for the first request, then the value the server returned with the last page.
     */
    private int cursor;

    public FeedPresenter(IView view) {
        mIView = view;
    }

    public void loadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        subscription = RetrofitManager.INSTANCE.getHttpApi()
                .fetchFeed(cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeedResult>() {
                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mIView.onFetchFeedError(e);
                        isLoading = false;
                    }

                    @Override
                    public void onNext(FeedResult feedResult) {
                        ArrayList<FeedItem> feedItems = new ArrayList<>();
                        cursor = feedResult.getCursor();
                        List<FeedResult.VideoInfo> videoInfoList = feedResult.getVideoList();

                        for (FeedResult.VideoInfo videoInfo : videoInfoList) {
                            FeedItem item = new FeedItem();
                            // Each video needs at least one play info and one cover entry, since
                            // only the first of each is read.
                            item.setPath(videoInfo.getPlayInfos().get(0).getUrl());
                            item.setCover(videoInfo.getCoverInfos().get(0).getCoverUrl());
                            item.setDisplayName(videoInfo.getBaseInfo().getCaption());
                            feedItems.add(item);
                        }
                        mIView.onFetchFeedSuccess(feedItems);
                    }
                });
    }

    public void cancelTask() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // An unsubscribed request calls neither onCompleted nor onError, so the flag is cleared here.
        isLoading = false;
    }
}
