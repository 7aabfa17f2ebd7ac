package com.sohu.watchparty;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.core.SofaVideoPlayer;
import com.sohu.sofa.player.util.NetStateUtils;
import com.sohu.watchparty.ui.MainActivity;

import feedserver.FeedServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device the app runs on: mounted external storage and a Wi-Fi network, with the feed server
 * from stubs/ on this machine. RetrofitManager reads the server's address once, so one server
 * serves every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by every test in the run; a test that stops it must start a new one on the same port.
     */
    protected static FeedServer feedServer;

    @Before
    public void setUpDevice() throws IOException {
        // Port 0 picks a free port; the base URL is published before anything reads it.
        if (feedServer == null) {
            feedServer = new FeedServer(0);
            System.setProperty("feed.base.url", feedServer.getBaseUrl());
        }
        // Tests change storage, network and the mobile flag, so each one starts again from mounted
        // storage, Wi-Fi and no permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        NetStateUtils.ALLOW_WATCH_WITH_MOBILE_NETWORK = false;
        // Each test is a new process: a new Glide, whose loads the looper of an earlier test may
        // have left unfinished.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    }

    /** Connects the device to a network of the given type, or to none for -1. */
    protected static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type leaves no active network, so NetStateUtils sees null.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static SofaVideoPlayer player() {
        return SofaVideoPlayerManager.INS.getPlayer();
    }

    /** Runs the main looper for the given time, as the clock moves on. */
    protected static void advance(long ms) {
        // idleFor moves the clock, so delayed posts such as timeouts and hide timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, while other threads do their work. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds with a 10 ms sleep each: about 10 s before the test fails.
        for (int i = 0; i < 1000; i++) {
            // idle runs only tasks already due; the clock stands still, so timed posts wait for
            // advance().
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to finish and post their results to the
                // main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Starts MainActivity and waits until the first page of the feed shows. */
    protected static ActivityController<MainActivity> startMainControllerWithFeed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recyclerView);
        // Rows appear only after the feed response is delivered on the main looper.
        waitFor(() -> list.getChildCount() > 0);
        return controller;
    }

    protected static MainActivity startMainWithFeed() {
        return startMainControllerWithFeed().get();
    }

    /** Taps the cover of the list's first row and waits until its video plays there. */
    protected static ViewGroup playFirstRow(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.thumb).performClick();
        waitFor(() -> player().isPlaying());
        // Looked up after play starts, so it is the row's container as it is now.
        return (ViewGroup) list.getChildAt(0).findViewById(R.id.layout_video_container);
    }

    protected static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
