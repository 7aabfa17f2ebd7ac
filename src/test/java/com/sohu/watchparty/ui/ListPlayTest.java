/*
 * Drives MainActivity's list player end to end under Robolectric: tapping a row's cover, the
 * controller's play, hide and seek actions, full screen and back, stopping when the playing row
 * scrolls away, pausing and audio focus when the activity stops, and completion with replay. Each
 * test starts the activity through the base class helpers and advances the main looper to move the
 * player's clock.
 */
package com.sohu.watchparty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sohu.sofa.player.core.SofaPlayer;
import com.sohu.sofa.player.render.TextureRender;
import com.sohu.sofa.player.util.AudioManager;
import com.sohu.watchparty.AppTestBase;
import com.sohu.watchparty.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

/** Playing in the list, its controls, full screen, auto-stop, leaving, completion. */
public class ListPlayTest extends AppTestBase {

    @Test
    public void tapOnCoverShowsLoadingThenPlaysInTheRow() {
        MainActivity activity = startMainWithFeed();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        ViewGroup row = (ViewGroup) list.getChildAt(0).findViewById(R.id.layout_video_container);
        list.getChildAt(0).findViewById(R.id.thumb).performClick();
        // Right after the tap, before the looper runs, the loading state and both loading views
        // are already visible.
        assertTrue(player().shouldShowLoading());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_loading).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.vw_loading).getVisibility());

        waitFor(() -> player().isPlaying());
        // Once playing, the render view is the first child of the row's video container and the
        // play button is selected.
        assertTrue(row.getChildAt(0) instanceof TextureRender);
        assertEquals(View.GONE, row.findViewById(R.id.img_loading).getVisibility());
        assertTrue(row.findViewById(R.id.img_play).isSelected());
        assertTrue(player().getVideoUrl().endsWith("/files/video1.bin"));
    }

    @Test
    public void controllerPausesPlaysShowsHidesAndSeeks() {
        MainActivity activity = startMainWithFeed();
        ViewGroup row = playFirstRow(activity);
        View playButton = row.findViewById(R.id.img_play);
        View bottom = row.findViewById(R.id.layout_controller_bottom_layer);
        playButton.performClick();
        // Pausing through the button also shows the bottom bar.
        assertEquals(SofaPlayer.STATE_PAUSED, player().getPlayerState());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        playButton.performClick();
        assertTrue(player().isPlaying());

        // Tapping the controller root toggles the bottom bar off and then on again.
        row.findViewById(R.id.layout_controller_root).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        row.findViewById(R.id.layout_controller_root).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The bar hides itself about 5000 ms after being shown: still visible at 4900, gone by
        // 5100.
        advance(4900);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        advance(200);
        assertEquals(View.GONE, bottom.getVisibility());

        SeekBar seekBar = (SeekBar) row.findViewById(R.id.seek_bar_progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The seek is sent only when tracking stops; jumping to 9000 shows loading until the seek
        // finishes, after which the position is within 100 of 9000.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(9000);
        listener.onStopTrackingTouch(seekBar);
        assertTrue(player().shouldShowLoading());
        waitFor(() -> !player().shouldShowLoading());
        assertEquals(9000, player().getCurrentPos(), 100);

        // Paused now; a drag that leaves the progress unchanged must not show loading.
        playButton.performClick();
        listener.onStartTrackingTouch(seekBar);
        listener.onStopTrackingTouch(seekBar);
        assertFalse(player().shouldShowLoading());
        listener.onStartTrackingTouch(seekBar);
        // A seek while paused, then a tap on the second row: the new video plays with no loading
        // state left over.
        seekBar.setProgress(3000);
        listener.onStopTrackingTouch(seekBar);
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.thumb).performClick();
        waitFor(() -> player().isPlaying());
        assertFalse(player().shouldShowLoading());
    }

    @Test
    public void fullScreenButtonTurnsToLandscapeAndBackReturnsToTheRow() {
        ActivityController<MainActivity> controller = startMainControllerWithFeed();
        MainActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        ViewGroup row = playFirstRow(activity);
        View render = row.getChildAt(0);

        // The full-screen button asks for landscape; after the configuration change the same
        // render view sits in the full-screen container.
        row.findViewById(R.id.img_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity.findViewById(R.id.layout_full_video_container), render.getParent());

        // Back is consumed and asks for portrait; after turning back the render returns to the
        // first row's container and keeps playing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        waitFor(() -> render.getParent() == list.getChildAt(0).findViewById(R.id.layout_video_container));
        assertTrue(player().isPlaying());
    }

    @Test
    public void turningWithNothingTappedOnlyTurnsTheList() {
        ActivityController<MainActivity> controller = startMainControllerWithFeed();
        // Turning the screen with nothing played leaves the full-screen container empty, and
        // playing still works after turning back.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.layout_full_video_container)).getChildCount());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        playFirstRow(controller.get());
    }

    @Test
    public void scrollingThePlayingRowAwayStopsIt() {
        MainActivity activity = startMainWithFeed();
        ViewGroup row = playFirstRow(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, row.getHeight() + 10);
        assertEquals(SofaPlayer.STATE_IDLE, player().getPlayerState());
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void draggingALowerPlayingRowOffTheBottomStopsIt() {
        MainActivity activity = startMainWithFeed();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Scrolls down two rows and a bit first, so the top visible row has rows above it; that
        // row is played and then dragged down in 10 px steps until it has gone off the bottom.
        list.scrollBy(0, list.getChildAt(0).getHeight() * 2 + 10);
        ViewGroup row = playFirstRow(activity);
        for (int dragged = 0; dragged < list.getHeight() + row.getHeight(); dragged += 10) {
            list.scrollBy(0, -10);
        }
        assertEquals(SofaPlayer.STATE_IDLE, player().getPlayerState());
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void stopPausesAndAudioFocusFollowsPlaying() {
        ActivityController<MainActivity> controller = startMainControllerWithFeed();
        playFirstRow(controller.get());
        ShadowAudioManager audio = shadowOf((android.media.AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE));
        // Playing asked for focus with this app's AudioManager instance and AUDIOFOCUS_GAIN, and
        // nothing has been abandoned yet.
        assertSame(AudioManager.getInstance(), audio.getLastAudioFocusRequest().listener);
        assertEquals(android.media.AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
        assertNull(audio.getLastAbandonedAudioFocusListener());

        // Pausing and stopping the activity pauses the player and abandons focus with the same
        // listener.
        controller.pause().stop();
        assertTrue(player().isPaused());
        assertSame(AudioManager.getInstance(), audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void videoCompletesAndReplaysFromTheStart() {
        ViewGroup row = playFirstRow(startMainWithFeed());
        // Longer than the video, so it completes, and the bottom bar is hidden at completion.
        advance(12000);
        assertTrue(player().isVideoComplete());
        assertFalse(player().isPlaying());
        assertEquals(View.GONE, row.findViewById(R.id.layout_controller_bottom_layer).getVisibility());

        // replay restarts near position 0 and the row's container holds two children again.
        player().replay();
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPos() < 100);
        assertEquals(2, row.getChildCount());
    }
}
