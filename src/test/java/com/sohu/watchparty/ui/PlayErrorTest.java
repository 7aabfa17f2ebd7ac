/*
 * Checks the error cover for each failing start: no network, a mobile network warning, a source
 * that cannot be opened, one that never answers, and an empty URL. Each case asserts the tip text
 * and whether a button shows and with which label; where there is a button, the test taps it and
 * waits for play. The fields are set per test, the activity first and then the cover group from
 * CoverFactory, before any assertion reads them.
 */
package com.sohu.watchparty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.core.SofaPlayer;
import com.sohu.sofa.player.observer.cover.BaseCoverGroup;
import com.sohu.sofa.player.observer.cover.CoverFactory;
import com.sohu.sofa.player.util.NetStateUtils;
import com.sohu.watchparty.AppTestBase;
import com.sohu.watchparty.R;

import feedserver.FeedServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import org.junit.Test;

/** Network checks and play errors, with ErrorCover's messages and buttons. */
public class PlayErrorTest extends AppTestBase {

    private MainActivity activity;
    private BaseCoverGroup cover;

    private void tapFirstCover() {
        // Fetched from CoverFactory before the tap; the assertions look for the tip and button
        // views inside this group.
        cover = CoverFactory.INS.getCover(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.thumb).performClick();
    }

    private View errorCover() {
        // The error cover is taken as the grandparent of the tip text view.
        return (View) cover.findViewById(R.id.tv_tips).getParent().getParent();
    }

    private void assertShows(int tips, int button) {
        assertEquals(View.VISIBLE, errorCover().getVisibility());
        assertEquals(activity.getString(tips), ((TextView) cover.findViewById(R.id.tv_tips)).getText().toString());
        TextView buttonView = (TextView) cover.findViewById(R.id.tv_button);
        // A button id of 0 means the cover must show no button at all.
        assertEquals(button == 0 ? View.GONE : View.VISIBLE, buttonView.getVisibility());
        if (button != 0) {
            assertEquals(activity.getString(button), buttonView.getText().toString());
        }
    }

    private void tapButtonAndPlay() {
        cover.findViewById(R.id.tv_button).performClick();
        waitFor(() -> player().isPlaying());
        // After a successful retry the error cover is hidden again.
        assertEquals(View.GONE, errorCover().getVisibility());
    }

    @Test
    public void noNetworkShowsNetworkUnavailableAndRetryPlays() {
        activity = startMainWithFeed();
        // -1 removes the active network, so the tap shows the no-network tip and the player stays
        // idle.
        setNetwork(-1);
        tapFirstCover();
        assertShows(R.string.network_unavailable, R.string.click_to_retry);
        assertEquals(SofaPlayer.STATE_IDLE, player().getPlayerState());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        tapButtonAndPlay();
    }

    @Test
    public void mobileNetworkWarnsAndContinuePlays() {
        activity = startMainWithFeed();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        tapFirstCover();
        assertShows(R.string.warn_mobile_network_play, R.string.continue_play);
        tapButtonAndPlay();
        // Continuing on mobile sets the shared flag, which the base class resets before each test.
        assertTrue(NetStateUtils.ALLOW_WATCH_WITH_MOBILE_NETWORK);
    }

    @Test
    public void sourceThatCannotBeOpenedShowsPlayErrorAndRetryPlays() throws Exception {
        int port = URI.create(feedServer.getBaseUrl()).getPort();
        activity = startMainWithFeed();
        // With the server stopped the video cannot be opened, and the player reaches STATE_ERROR.
        feedServer.stop();
        try {
            tapFirstCover();
            waitFor(() -> player().getPlayerState() == SofaPlayer.STATE_ERROR);
            assertShows(R.string.video_play_error, R.string.click_to_retry);
            // A timeout arriving after the error leaves the play-error tip in place.
            player().handleTimeOut();
            assertShows(R.string.video_play_error, R.string.click_to_retry);
        } finally {
            // Restarted in finally so later tests still have a server, on the same port because
            // the app keeps the address it read once.
            feedServer = new FeedServer(port);
        }
        tapButtonAndPlay();
    }

    @Test
    public void sourceThatNeverAnswersTimesOutAfter30Seconds() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            activity = startMainWithFeed();
            cover = CoverFactory.INS.getCover(activity);
            ViewGroup container = (ViewGroup) activity.findViewById(R.id.layout_full_video_container);
            // Plays directly in the full-screen container against a socket that never answers.
            SofaVideoPlayerManager.INS.startPlay("http://127.0.0.1:" + silent.getLocalPort() + "/v.bin", container, cover);
            // Still preparing at 29 s; by 31 s the timeout has stopped the player and shows the
            // no-network tip with a retry button.
            advance(29000);
            assertTrue(player().isPreparing());
            advance(2000);
            assertEquals(SofaPlayer.STATE_IDLE, player().getPlayerState());
            assertShows(R.string.network_unavailable, R.string.click_to_retry);
        }
    }

    @Test
    public void prepareThatFailsShowsUnavailable() {
        activity = startMainWithFeed();
        cover = CoverFactory.INS.getCover(activity);
        // An empty URL fails at once: the unavailable tip shows with no button, and the player is
        // not left preparing.
        SofaVideoPlayerManager.INS.startPlay("", (ViewGroup) activity.findViewById(R.id.layout_full_video_container), cover);
        assertShows(R.string.video_unavailable, 0);
        assertFalse(player().isPreparing());
    }
}
