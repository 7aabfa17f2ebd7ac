/*
 * Exercises the player core directly under Robolectric, driving the main looper with the base
 * class's waitFor and advance. One test traces SofaPlayer's state changes through a full call
 * sequence, one checks how SofaVideoPlayer.resume treats idle, stopped and completed players, one
 * moves the render between two containers, and one checks the HEVC test against a faked codec
 * list.
 */
package com.sohu.sofa.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.widget.FrameLayout;

import com.sohu.sofa.player.core.SofaPlayer;
import com.sohu.sofa.player.core.SofaVideoPlayer;
import com.sohu.watchparty.AppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The player's own rules: SofaPlayer's states, SofaVideoPlayer's resume, the manager's containers, and the HEVC check. */
public class PlayerCoreTest extends AppTestBase {

    @Test
    public void sofaPlayerStatesFollowItsCalls() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.bin");
        // The file holds 4000 zero bytes; the test later expects the player to report a duration
        // of 2000 for it.
        Files.write(video.toPath(), new byte[4000]);
        SofaPlayer player = new SofaPlayer();
        List<String> changes = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        // Each transition is recorded as old>new, so the whole order of states can be compared as
        // one string at the end.
        player.addOnStateChangedListener((mp, oldState, newState) -> changes.add(oldState + ">" + newState));
        player.setOnErrorListener((mp, what, extra) -> errors.add(what));
        // On completion the listener seeks back to 0 and starts again.
        player.setOnCompletionListener(mp -> {
            mp.seekTo(0);
            mp.start();
        });

        // start with no data source yet must not throw; the sequence goes on to set one.
        player.start();
        player.setDataSource(video.getPath());
        player.prepareAsync();
        waitFor(() -> player.getCurrentState() == SofaPlayer.STATE_PREPARED);
        assertEquals(2000, player.getDuration());
        player.start();
        // Runs the clock for the whole reported duration; with the completion listener restarting
        // play, the state is still expected to be PLAYING.
        advance(2000);
        assertEquals(SofaPlayer.STATE_PLAYING, player.getCurrentState());
        player.pause();
        player.pause();
        player.stop();
        // A path that does not exist, so the following start ends in the error callback.
        player.setDataSource(video.getPath() + ".missing");
        player.start();
        // The expected string fixes every transition across the repeated pause, the stop and the
        // failing second source, ending in -1, with exactly one error, MEDIA_ERROR_UNKNOWN,
        // reported.
        assertEquals("[0>1, 1>2, 2>3, 3>5, 5>3, 3>4, 4>0, 0>-1]", changes.toString());
        assertEquals("[" + SofaPlayer.MEDIA_ERROR_UNKNOWN + "]", errors.toString());
    }

    @Test
    public void resumeRestartsAStoppedVideoAndLeavesACompletedOne() {
        SofaVideoPlayer player = player();
        // With nothing started, resume leaves the player idle.
        player.resume();
        assertEquals(SofaPlayer.STATE_IDLE, player.getPlayerState());

        player.start(feedServer.getBaseUrl() + "/files/video6.bin");
        waitFor(player::isPlaying);
        // exit stops the playing video; resume then prepares it again, which is why isPreparing is
        // true right after.
        player.exit();
        player.resume();
        assertTrue(player.isPreparing());
        waitFor(player::isPlaying);
        // Longer than the clip, so the video completes; resume then leaves it complete instead of
        // restarting it.
        advance(13000);
        player.resume();
        assertTrue(player.isVideoComplete());
    }

    @Test
    public void renderMovesBetweenContainersWithoutACoverGroup() {
        FrameLayout first = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout second = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null cover group is accepted; the render moves, so it leaves the first container and
        // ends as the only child of the second.
        SofaVideoPlayerManager.INS.changeContainer(first, null);
        SofaVideoPlayerManager.INS.changeContainer(second, null);
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
    }

    private static void addHevcDecoder(String name) {
        // Builds a codec entry that declares only the video/hevc MIME type, with no profiles or
        // colour formats, and registers it with Robolectric's fake codec list.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/hevc");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0]).build())
                .build());
    }

    @Test
    public void hevcIsSupportedOnlyWithAHardwareDecoder() {
        // With only this decoder present isSupportHEVC must be false; reset empties the list so
        // the second check starts fresh, and adding a decoder with another name prefix makes it
        // true.
        addHevcDecoder("c2.android.hevc.decoder");
        assertFalse(SofaPlayer.isSupportHEVC());
        ShadowMediaCodecList.reset();
        addHevcDecoder("c2.android.hevc.decoder");
        addHevcDecoder("c2.vendor.hevc.decoder");
        assertTrue(SofaPlayer.isSupportHEVC());
    }
}
