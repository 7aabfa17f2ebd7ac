/*
 * Shows the feed as a vertical list of video rows and ties each row to the shared player. Each
 * holder sizes its video container to 16:9 of the screen width, asks the player to cache the row's
 * video while the container is attached and to cancel that on detach, and on bind loads the title
 * and cover. A cover tap starts playback inside the row and records the item in a static field
 * that VideoListPlayHandler reads to find the row again after rotation; a title tap opens
 * VideoPlayActivity instead.
 */
package com.sohu.watchparty.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.observer.cover.CoverFactory;
import com.sohu.watchparty.R;
import com.sohu.watchparty.util.FeedItem;
import com.sohu.watchparty.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedStreamAdapter extends RecyclerView.Adapter<FeedStreamAdapter.Holder> {

    public static class Holder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {

        private ImageView imgThumb;
        private TextView tvTitle;
        /**
         * Null until bind runs; the attach and detach callbacks read it, so they rely on a row
         * being bound before its container attaches.
         */
        private FeedItem feedItem = null;

        public ViewGroup layoutVideoContainer;

        public Holder(View itemView) {
            super(itemView);

            imgThumb = itemView.findViewById(R.id.thumb);
            tvTitle = itemView.findViewById(R.id.tv_title);
            layoutVideoContainer = itemView.findViewById(R.id.layout_video_container);

            ViewGroup.LayoutParams layoutParams = layoutVideoContainer.getLayoutParams();
            // Sets the height on the params object in place, before first layout: a
            // 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
            layoutParams.height = ViewUtils.getScreenWidth() * 9 / 16;

            layoutVideoContainer.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            SofaVideoPlayerManager.INS.cache(feedItem.getPath());
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            SofaVideoPlayerManager.INS.cancelCache(feedItem.getPath());
        }



        public void bind(List<FeedItem> datas, final int pos) {
            String title = datas.get(pos).getDisplayName();
            feedItem = datas.get(pos);
            tvTitle.setText(title);

            //加载预览图
            Glide.with(layoutVideoContainer.getContext()).load(feedItem.getCover()).centerCrop().into(imgThumb);



            imgThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //start play video
                    currentItem = feedItem;
                    SofaVideoPlayerManager.INS.startPlay(feedItem.getPath(), layoutVideoContainer, CoverFactory.INS.getCover((Activity) v.getContext()));
                }
            });

            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] pos = new int[2];
                    layoutVideoContainer.getLocationInWindow(pos);
                    // Passes the container's top y in the window and whether the container holds a
                    // child, which is how a row with the player inside is told apart.
                    VideoPlayActivity.play(feedItem.getPath(), feedItem.getDisplayName(), pos[1], layoutVideoContainer.getChildCount() > 0);
                }
            });

        }

    }

    private List<FeedItem> datas = new ArrayList<>();


    /**
     * Static, so it is shared by every adapter instance and outlives the activity; null until a
     * cover has been tapped.
     */
    private static FeedItem currentItem;

    @Override
    public Holder onCreateViewHolder(ViewGroup root, int viewType) {
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.item_feed_stream_video, root, false);
        return new Holder(view);
    }


    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(datas, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setDatas(List<FeedItem> datas) {
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addDatas(List<FeedItem> datas) {
        if (datas != null) {
            int start = this.datas.size();
            this.datas.addAll(datas);
            // Appends after the old end: 10 items plus 5 new notify an insertion of 5 items at
            // position 10.
            notifyItemRangeInserted(start, datas.size());
        }
    }

    public FeedItem getCurrentItem() {
        return currentItem;
    }

    public FeedItem getItem(int pos) {
        if (pos >= 0 && pos < datas.size()) {
            return datas.get(pos);
        } else {
            return null;
        }
    }

}
