/*
 * Checks three things: the bundled sample feed, the duration formatter in the app and the
 * same-named one in the player library, and that the cover group factory keeps one group per
 * activity instance.
 */
package com.sohu.watchparty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sohu.sofa.player.observer.cover.BaseCoverGroup;
import com.sohu.sofa.player.observer.cover.ControllerCover;
import com.sohu.sofa.player.observer.cover.CoverFactory;
import com.sohu.sofa.player.observer.cover.ErrorCover;
import com.sohu.sofa.player.observer.cover.LoadingCover;
import com.sohu.watchparty.AppTestBase;
import com.sohu.watchparty.ui.MainActivity;
import com.sohu.watchparty.ui.VideoPlayActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sample feed and the helpers that the app rests on. */
public class UtilsTest extends AppTestBase {

    @Test
    public void sampleFeedHasTenItemsInOrder() {
        List<FeedItem> items = DataUtils.getVideoList();
        assertEquals(10, items.size());
        for (FeedItem item : items) {
            assertTrue(item.getCover().startsWith("http://img.") && item.getCover().endsWith(".jpg"));
            assertTrue(item.getPath().startsWith("http://video.") && item.getPath().endsWith(".mp4"));
        }
        assertEquals("犬夜叉大结局", items.get(4).getDisplayName());
        // Clearing the returned list and fetching again still gives ten items, so a caller can
        // empty its copy without changing later results.
        items.clear();
        assertEquals(10, DataUtils.getVideoList().size());
    }

    @Test
    public void durationsReadAsHoursMinutesAndSeconds() {
        // Each row pairs a duration in milliseconds with the index of its expected text. Both -1
        // and 0 give 00:00, 65000 ms is 1 min 5 s, so 01:05, and 3725000 ms is 1 h 2 min 5 s, so
        // 1:02:05, with the hour unpadded.
        for (long[] durationAndIndex : new long[][]{{-1, 0}, {0, 1}, {65000, 2}, {3725000, 3}}) {
            String expected = new String[]{"00:00", "00:00", "01:05", "1:02:05"}[(int) durationAndIndex[1]];
            assertEquals(expected, Utils.getFullDurationStr(durationAndIndex[0]));
            // The app's formatter and the player library's must agree on every case.
            assertEquals(expected, com.sohu.sofa.player.util.Utils.getFullDurationStr(durationAndIndex[0]));
        }
    }

    @Test
    public void coverGroupIsKeptPerActivityInstance() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        BaseCoverGroup group = CoverFactory.INS.getCover(first);
        // A different activity gets its own group, the same instance gets the same group back, and
        // a second MainActivity instance gets a new one.
        assertNotSame(group, CoverFactory.INS.getCover(Robolectric.buildActivity(VideoPlayActivity.class).create().get()));
        assertSame(group, CoverFactory.INS.getCover(first));
        assertNotSame(group, CoverFactory.INS.getCover(Robolectric.buildActivity(MainActivity.class).create().get()));
        // The children come in a fixed order: controller, then loading, then error.
        assertTrue(group.getChildAt(0) instanceof ControllerCover);
        assertTrue(group.getChildAt(1) instanceof LoadingCover);
        assertTrue(group.getChildAt(2) instanceof ErrorCover);
    }
}
