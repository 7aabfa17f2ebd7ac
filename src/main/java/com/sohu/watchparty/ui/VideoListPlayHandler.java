/*
 * Keeps list playback tied to what is on screen: on each scroll it checks the first and last
 * attached rows and stops the player if either holds it and has moved more than one video height
 * past the top or the bottom of the list. attachPlay puts the player back into the row of the
 * adapter's current item. A row holds the player when its video container has a child, which is
 * the test stopPlayIfPlaying uses.
 */
package com.sohu.watchparty.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.observer.cover.CoverFactory;
import com.sohu.watchparty.R;
import com.sohu.watchparty.util.ViewUtils;

public class VideoListPlayHandler {

    private RecyclerView mRecyclerView;
    private FeedStreamAdapter mFeedStreamAdapter;

    private int topScrollLimit;
    private int bottomScrollLimit;

    public VideoListPlayHandler(RecyclerView recyclerView, FeedStreamAdapter feedStreamAdapter) {
        mRecyclerView = recyclerView;
        this.mFeedStreamAdapter = feedStreamAdapter;

        attachAutoStop();
    }

    private void attachAutoStop() {
        // The row's video height, since FeedStreamAdapter sizes containers the same way: 1080
        // pixels wide gives 607, so the first row is checked once its top goes above -607.
        topScrollLimit = ViewUtils.getScreenWidth() * 9 / 16;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstChildView = mRecyclerView.getChildAt(0);
                if (firstChildView != null && firstChildView.getTop() < -topScrollLimit) {
                    stopPlayIfPlaying(firstChildView);
                }

                // The list height is 0 before layout, so it is read on scrolls until it is
                // positive and then kept.
                if (bottomScrollLimit <= 0) {
                    bottomScrollLimit = mRecyclerView.getHeight();
                }
                View lastChildView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                // It mirrors the top rule, empty list included: the last row is gone once its
                // bottom is more than one video height below the list's bottom.
                if (lastChildView != null && lastChildView.getBottom() > bottomScrollLimit + topScrollLimit) {
                    stopPlayIfPlaying(lastChildView);
                }
            }
        });
    }

    private void stopPlayIfPlaying(View itemView) {
        ViewGroup videoContainer = itemView.findViewById(R.id.layout_video_container);
        if (videoContainer != null && videoContainer.getChildCount() > 0) {
            SofaVideoPlayerManager.INS.stopPlay();
        }
    }

    public void attachPlay() {
        // Posted to the list's message queue rather than run at once, so the lookup happens after
        // the current configuration callback returns.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // If no row matches, index stays 0 and the first row is the target.
                int index = 0;
                for (int i = 0; i < mFeedStreamAdapter.getItemCount(); i++) {
                    // A current item exists: MainActivity calls this only while its player shows,
                    // which follows a click.
                    if (TextUtils.equals(mFeedStreamAdapter.getItem(i).getPath(), mFeedStreamAdapter.getCurrentItem().getPath())) {
                        index = i;
                        break;
                    }
                }
                FeedStreamAdapter.Holder itemHolder = getItemHolder(index);
                if (itemHolder != null) {
                    SofaVideoPlayerManager.INS.changeContainer(itemHolder.layoutVideoContainer, CoverFactory.INS.getCover((Activity) mRecyclerView.getContext()));
                }
            }
        });
    }

    /**
     * recyclerView根据位置获取到Holder
     */
    private FeedStreamAdapter.Holder getItemHolder(int position) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        // Null when the position is not currently laid out; then attachPlay leaves the player
        // where it is.
        if (!(viewHolder instanceof FeedStreamAdapter.Holder)) {
            viewHolder = null;
        }
        return (FeedStreamAdapter.Holder) viewHolder;
    }
}
