/*
 * Hosts the feed list and moves the shared player between a list row and a full-screen container
 * as the device rotates. onCreate wires the adapter, the presenter that fetches pages and
 * VideoListPlayHandler, then requests the first page; scrolling asks for the next page once the
 * last item is laid out, and each fetched page is appended to the adapter. The isPaused flag, set
 * in onResume and onPause, gates rotation handling: landscape moves the player into
 * layoutFullVideoContainer and portrait hands it back to the current row, while back in landscape
 * asks the player for normal screen.
 */
package com.sohu.watchparty.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.observer.cover.CoverFactory;
import com.sohu.sofa.player.util.Utils;
import com.sohu.watchparty.R;
import com.sohu.watchparty.presenter.FeedPresenter;
import com.sohu.watchparty.util.FeedItem;

import java.util.List;

public class MainActivity extends BaseActivity implements FeedPresenter.IView {


    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    private FeedPresenter mFeedPresenter;


    private FeedStreamAdapter mFeedStreamAdapter;

    private LinearLayoutManager feedLayoutManager;

    private VideoListPlayHandler mVideoListPlayHandler;

    @BindView(R.id.layout_full_video_container)
    RelativeLayout layoutFullVideoContainer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mFeedStreamAdapter = new FeedStreamAdapter();


        feedLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(feedLayoutManager);
        mFeedPresenter = new FeedPresenter(this);
        mRecyclerView.setAdapter(mFeedStreamAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step; repeated calls while a page is loading are dropped by
                // FeedPresenter's isLoading flag.
                doLoadMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });



        // The handler adds its own scroll listener, so the list has two: this one for paging and
        // the handler's for stopping playback.
        mVideoListPlayHandler = new VideoListPlayHandler(mRecyclerView, mFeedStreamAdapter);
        mFeedPresenter.loadMore();
    }

    private void doLoadMore() {
        //从RecyclerView中拿到最后一个子View，拿到这个Item的position
        View lastChild = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
        // With 20 items, the next page is asked for once the last attached child sits at layout
        // position 19.
        int pos = mRecyclerView.getChildLayoutPosition(lastChild);
        //如果Item的位置是itemCount - 1，则加载下一个page的数据
        if (pos == mRecyclerView.getAdapter().getItemCount() - 1) {
            mFeedPresenter.loadMore();
        }
    }


    private boolean isPaused;

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused on stop, not on pause, so a partly hidden activity keeps playing. A
        // player that VideoPlayActivity took over goes on.
        if (isPlayerShown()) {
            SofaVideoPlayerManager.INS.getPlayer().pause();
        }
    }

    /**
     * Whether the player shows here: its cover group is in a row or in the full container.
     */
    private boolean isPlayerShown() {
        return CoverFactory.INS.getCover(this).getParent() != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes while paused, or while this activity shows no player, are ignored, so
        // the player stays in whichever container it was in.
        if (isPaused || !isPlayerShown()) {
            //暂停状态不处理
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏切换全屏播放
            SofaVideoPlayerManager.INS.changeContainer(layoutFullVideoContainer, CoverFactory.INS.getCover(this));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait hands the player back to the row of the adapter's current item, looked up
            // after the list has been posted to.
            mVideoListPlayHandler.attachPlay();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back leaves full screen and is consumed by returning true, so the activity
        // stays open; in portrait it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && Utils.currentLandscape()) {
            SofaVideoPlayerManager.INS.requestNormalScreen();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFetchFeedError(Throwable throwable) {

    }

    @Override
    public void onFetchFeedSuccess(List<FeedItem> feedItems) {
        // Each page is appended, never replacing earlier rows, so positions already shown stay
        // valid.
        mFeedStreamAdapter.addDatas(feedItems);
    }

}
