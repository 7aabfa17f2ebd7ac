/*
 * Checks loading the feed: the first page with titles and covers, appending the next page when
 * scrolling reaches the end, retrying after the server was down, the presenter loading one page
 * per finished request, and RetrofitManager cancelling every subscription kept under a tag.
 */
package com.sohu.watchparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sohu.watchparty.presenter.FeedPresenter;
import com.sohu.watchparty.retrofit.RetrofitManager;
import com.sohu.watchparty.ui.MainActivity;
import com.sohu.watchparty.util.FeedItem;

import feedserver.FeedServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/** The first page of the feed, and paging. */
public class FeedTest extends AppTestBase {

    @Test
    public void startShowsFirstPageWithTitlesAndCovers() {
        MainActivity activity = startMainWithFeed();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("海边的日落", "城市夜景延时"), shownTitles(list));
        // The adapter holds exactly one page after start, even though fewer rows may show on
        // screen.
        assertEquals(FeedServer.PAGE_SIZE, list.getAdapter().getItemCount());
        ImageView thumb = (ImageView) list.getChildAt(0).findViewById(R.id.thumb);
        // The cover image loads asynchronously, so the test polls until the ImageView has a
        // drawable.
        waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void scrollToLastRowAppendsNextPageAndRetriesAfterFailure() throws Exception {
        MainActivity activity = startMainWithFeed();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        int port = URI.create(feedServer.getBaseUrl()).getPort();
        // With the server stopped, scrolling to the bottom starts a load that fails; the sleep
        // gives the failing request time to return.
        feedServer.stop();
        list.scrollBy(0, 10000);
        Thread.sleep(300);
        // A condition that is already true runs the looper exactly once, delivering the failure;
        // the item count must stay at one page.
        waitFor(() -> true);
        assertEquals(FeedServer.PAGE_SIZE, list.getAdapter().getItemCount());

        // Restarted on the same port, because the app keeps the address it read first.
        feedServer = new FeedServer(port);
        // A small scroll back up and down again gives the list another chance to reach its last
        // row; the second page brings the count to 6.
        list.scrollBy(0, -10);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.scrollBy(0, 10000);
        waitFor(() -> shownTitles(list).contains("厨房里的早餐"));
    }

    @Test
    public void presenterLoadsOnePageAtATime() {
        List<List<FeedItem>> pages = new ArrayList<>();
        FeedPresenter presenter = new FeedPresenter(new FeedPresenter.IView() {
            @Override
            public void onFetchFeedError(Throwable throwable) {
            }

            @Override
            public void onFetchFeedSuccess(List<FeedItem> feedItems) {
                pages.add(feedItems);
            }
        });
        presenter.loadMore();
        // Called while the first page is still loading; only one page is expected to arrive for
        // the two calls.
        presenter.loadMore();
        waitFor(() -> pages.size() == 1);
        presenter.loadMore();
        waitFor(() -> pages.size() == 2);
        assertEquals("山间的云海", pages.get(1).get(0).getDisplayName());
        assertTrue(pages.get(1).get(0).getPath().endsWith("/files/video5.bin"));
        assertTrue(pages.get(1).get(0).getCover().endsWith("/files/cover5.png"));
        // Past the last page the presenter still reports success, with an empty list.
        presenter.loadMore();
        waitFor(() -> pages.size() == 3);
        assertTrue(pages.get(2).isEmpty());
    }

    @Test
    public void cancelTaskUnsubscribesEveryTaskOfItsTag() {
        Subscription first = Subscriptions.empty();
        Subscription second = Subscriptions.empty();
        RetrofitManager.INSTANCE.addTask("feed", first);
        RetrofitManager.INSTANCE.addTask("feed", second);
        // Both subscriptions under the same tag must be unsubscribed, not only the last one added.
        RetrofitManager.INSTANCE.cancelTask("feed");
        assertTrue(first.isUnsubscribed() && second.isUnsubscribed());
    }
}
