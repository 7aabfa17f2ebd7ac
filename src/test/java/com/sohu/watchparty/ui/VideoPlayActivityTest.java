/*
 * Tests that tapping a row's title in the main list opens the detail page, and how that page
 * treats the intent it gets. For a playing row, the intent asks the page to continue. The row's
 * rendering view then moves into the page's portrait container, follows rotations into the
 * full-screen container and back, and the player goes idle when the page is destroyed. For an idle
 * row, the detail page starts the video itself. A third case opens the page twice with one intent
 * and checks that the second page still turns on its full-screen button.
 */
package com.sohu.watchparty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.sofa.player.core.SofaPlayer;
import com.sohu.sofa.player.core.SofaVideoPlayer;
import com.sohu.watchparty.AppTestBase;
import com.sohu.watchparty.R;
import com.sohu.watchparty.util.Constants;
import com.sohu.watchparty.util.ViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The detail page. */
public class VideoPlayActivityTest extends AppTestBase {

    /**
     * Clicks the title in the list's first child and returns the intent that click started. It
     * first checks that the intent targets VideoPlayActivity and carries the first feed item's
     * title and a URL ending in /files/video1.bin. Every test here builds its detail page from
     * this intent.
     */
    private static Intent tapTitleOfFirstRow(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.tv_title).performClick();
        // getNextStartedActivity takes the queued intent off the application's list, so each
        // click's intent can be read once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("海边的日落", intent.getStringExtra(Constants.EXTRA_NAME_TITLE));
        assertTrue(intent.getStringExtra(Constants.EXTRA_NAME_URL).endsWith("/files/video1.bin"));
        return intent;
    }

    @Test
    public void titleOfThePlayingRowContinuesItOnTheDetailPage() {
        ActivityController<MainActivity> mainController = startMainControllerWithFeed();
        MainActivity main = mainController.get();
        // The first child of the container that playFirstRow returns is kept as the render view,
        // so its parent can be followed as the view moves between pages.
        View render = playFirstRow(main).getChildAt(0);
        Intent intent = tapTitleOfFirstRow(main);
        assertTrue(intent.getBooleanExtra(Constants.EXTRA_NAME_CONTINUE_PLAY, false));
        // The default of 0 stands for no position sent, so a playing row must send a value above
        // it.
        int pos = intent.getIntExtra(Constants.EXTRA_NAME_VIDEO_POSITION, 0);
        assertTrue(pos > 0);

        // Main is paused before the detail page is created and stopped only once that page is
        // visible, which is the order Android uses when one activity covers another.
        mainController.pause();
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).create();
        VideoPlayActivity activity = controller.get();
        View root = activity.findViewById(R.id.activity_root);
        // Right after create, the root is padded down to the row's position less the status bar
        // height: a row at 300 px under a 24 px bar gives 276 px.
        assertEquals(pos - ViewUtils.getStatusBarHeight(), root.getPaddingTop());
        controller.start().postCreate(null).resume().visible();
        mainController.stop();
        // After 400 ms the padding has dropped to 0 and the player has run at least those 400 ms,
        // so playback did not stop while the page opened.
        advance(400);
        assertEquals(0, root.getPaddingTop());
        ViewGroup portrait = (ViewGroup) activity.findViewById(R.id.layout_portrait_video_container);
        assertSame(portrait, render.getParent());
        assertEquals(View.GONE, portrait.findViewById(R.id.img_loading).getVisibility());
        SofaVideoPlayer player = player();
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPos() >= 400);

        // Each check after a change uses the same activity instance, so the activity itself must
        // move the render view between its two containers.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity.findViewById(R.id.layout_full_video_container), render.getParent());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertSame(portrait, render.getParent());

        controller.pause().stop().destroy();
        // Destroying the detail page must return the shared player to idle.
        assertEquals(SofaPlayer.STATE_IDLE, player.getPlayerState());
    }

    @Test
    public void titleOfAnIdleRowStartsItsVideoOnTheDetailPage() {
        Intent intent = tapTitleOfFirstRow(startMainWithFeed());
        // The default of true makes this pass only when the extra is present and false.
        assertFalse(intent.getBooleanExtra(Constants.EXTRA_NAME_CONTINUE_PLAY, true));
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        waitFor(() -> player().isPlaying());
        ViewGroup portrait = (ViewGroup) activity.findViewById(R.id.layout_portrait_video_container);
        assertEquals(2, portrait.getChildCount());
        assertTrue(player().getVideoUrl().endsWith("/files/video1.bin"));
    }

    @Test
    public void fullScreenButtonOfASecondDetailPageTurnsThatPage() {
        Intent intent = tapTitleOfFirstRow(startMainWithFeed());
        // A first detail page goes through its whole lifecycle before a second is built from the
        // same intent. That second page must still get a playing player, and its own full-screen
        // button must rotate it.
        Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().pause().stop().destroy();
        VideoPlayActivity second = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        waitFor(() -> player().isPlaying());
        second.findViewById(R.id.img_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, second.getRequestedOrientation());
    }
}
