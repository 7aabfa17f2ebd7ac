/*
 * Checks the pre-cache under Robolectric: a shown row's video is downloaded into the cache folder
 * with a config file beside it, stop removes a queued task, only http sources are cached, and the
 * path and completion helpers follow fixed rules.
 */
package com.sohu.sofa.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sohu.sofa.player.precache.CacheFileManager;
import com.sohu.sofa.player.precache.PlayerCacher;
import com.sohu.sofa.player.precache.TaskManager;
import com.sohu.watchparty.AppTestBase;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The videos of the rows that show are downloaded into the cache folder. */
public class PreCacheTest extends AppTestBase {

    /**
     * Any read failure, such as a file not yet written, gives an empty string, so waitFor can keep
     * polling until the file appears.
     */
    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void shownRowsVideoLandsInTheCacheWithItsConfig() {
        startMainWithFeed();
        String url = feedServer.getBaseUrl() + "/files/video2.bin";
        // The config that a finished 24000-byte download must have; the test waits until the
        // written config equals it.
        String config = PlayerCacher.makeCacheConfig(24000, 24000);
        waitFor(() -> read(CacheFileManager.videoConfigPath(url)).equals(config));
        // The feed server's video files are 24000 bytes, so a full download has exactly this
        // length.
        assertEquals(24000, new File(CacheFileManager.videoPath(url)).length());
        assertTrue(CacheFileManager.ifCacheCompleted(url));
    }

    @Test
    public void stopTakesAQueuedTaskOutAndOnlyHttpIsCached() throws Exception {
        String queued = feedServer.getBaseUrl() + "/files/video3.bin";
        String next = feedServer.getBaseUrl() + "/files/video4.bin";
        // A loopback socket that is never answered keeps the first download busy, so the second
        // task is still queued when stop takes it out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TaskManager.INS.start("http://127.0.0.1:" + silent.getLocalPort() + "/never.bin");
            TaskManager.INS.start(queued);
            TaskManager.INS.stop(queued);
        }
        // Started after the silent socket is closed; waiting for its full file leaves time for any
        // queued work to run, and the stopped URL must still have no file.
        TaskManager.INS.start(next);
        waitFor(() -> new File(CacheFileManager.videoPath(next)).length() == 24000);
        assertFalse(new File(CacheFileManager.videoPath(queued)).exists());

        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video5.bin");
        // A local path, not http, so no cache file is created for it.
        TaskManager.INS.start(local.getPath());
        assertFalse(new File(CacheFileManager.videoPath(local.getPath())).exists());
    }

    @Test
    public void cachePathsAndCompletion() throws IOException {
        String url = "http://host.example/v/clip.bin";
        String path = CacheFileManager.videoPath(url);
        // The cache file is named after the URL's last path segment, inside preCache under the
        // external cache dir; the config path only adds .config.
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "preCache/clip.bin").getPath(), path);
        assertEquals(path + ".config", CacheFileManager.videoConfigPath(url));
        assertFalse(CacheFileManager.ifCacheCompleted(url));
        new File(path).createNewFile();
        // Completion needs both the video file and its config file to exist; an empty URL is never
        // complete.
        assertFalse(CacheFileManager.ifCacheCompleted(url));
        new File(path + ".config").createNewFile();
        assertTrue(CacheFileManager.ifCacheCompleted(url));
        assertFalse(CacheFileManager.ifCacheCompleted(""));

        // For 16384 bytes of a 1000000-byte file, the config holds one tree entry and one data
        // entry, both at logical and physical position 0 with size 16384.
        assertEquals("tree_index:0\ntree_physical_init_pos:0\ntree_physical_size:16384\ntree_file_size:1000000\n"
                + "tree-info-flush\nentry_logical_pos:0\nentry_physical_pos:0\nentry_size:16384\nentry-info-flush\n",
                PlayerCacher.makeCacheConfig(16384, 1000000));

        // With external storage removed there is no cache path at all, and completion is false
        // instead of failing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(CacheFileManager.videoPath(url));
        assertFalse(CacheFileManager.ifCacheCompleted(url));
    }
}
