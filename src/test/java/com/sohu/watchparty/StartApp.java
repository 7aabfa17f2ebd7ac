package com.sohu.watchparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the launcher activity from the manifest, under Robolectric, against
 * the feed server from stubs/; prints the title of each row that shows, then stops the server.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the launcher activity from the manifest instead of naming MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for the first page so the printed titles are the ones that show.
        waitFor(() -> list.getChildCount() > 0);
        System.out.println("Feed from " + System.getProperty("feed.base.url") + ":");
        for (String title : shownTitles(list)) {
            System.out.println("  " + title);
        }
        // Stops the shared server; AppTestBase only creates one when none exists, so later tests
        // in the same run would find it stopped.
        feedServer.stop();
    }
}
