/*
 * Downloads a video URL into its cache file chunk by chunk and, after every chunk, rewrites a
 * matching config file recording the bytes stored so far and the full length the server reported.
 * Each instance serves one download; interruptDownload, called from another thread, makes
 * downloadFile leave its loop at the next chunk, and makeCacheConfig builds the config text.
 */
package com.sohu.sofa.player.precache;

import android.text.TextUtils;

import com.sohu.sofa.player.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * 播放器视频预缓存辅助工具
 */
public class PlayerCacher {
    /**
     * This flag is set from the thread that calls TaskManager.stop and read in the download loop
     * on the pool thread, hence volatile; it is only checked between chunks.
     */
    private volatile boolean interruptDownload;

    public PlayerCacher() {

    }

    /**
     * 中断下载
     */
    public void interruptDownload() {
        this.interruptDownload = true;
    }


    /**
     * 下载文件
     *
     * @param urlAddress
     */
    public boolean downloadFile(String urlAddress) {
        try {

            URL url = new URL(urlAddress);
            URLConnection con = url.openConnection();
            con.setDoInput(true);

            // URLConnection reports -1 when the server sends no length, and that -1 is then
            // written as tree_file_size.
            long len = con.getContentLength();

            Utils.log("下载 >>> 文件长度：" + len);
            String downFile = CacheFileManager.videoPath(urlAddress);

            // A null path, as when external storage is not mounted, skips the download and the
            // method returns false.
            if (!TextUtils.isEmpty(downFile)) {
                // The streams are closed whether the download ends or an IOException stops it.
                try (InputStream in = con.getInputStream();
                     BufferedInputStream bis = new BufferedInputStream(in);
                     OutputStream os = new FileOutputStream(new File(downFile))) {
                    int tmpByte = -1;
                    byte[] buffer = new byte[16 * 1024];
                    long current = 0;
                    long start = System.currentTimeMillis();

                    String desc = CacheFileManager.videoConfigPath(urlAddress);

                    // Each read returns up to 16 KiB; a chunk read after the flag was set is
                    // dropped unwritten, and a read blocked on the network is not woken by the
                    // flag.
                    while ((tmpByte = bis.read(buffer)) != -1) {
                        if (interruptDownload) {
                            break;
                        }

                        current += tmpByte;
                        os.write(buffer, 0, tmpByte);

                        updateConfig(desc, current, len);

                    }
                    long end = System.currentTimeMillis();
                    Utils.log("下载 >>>  完毕：总时长：" + (end - start) + " 中断: " + interruptDownload + " " + current + "/" + len + " " + urlAddress);
                    // True is returned whenever the loop ends without an IOException, also after
                    // an interruption, in which case the config file holds the partial byte count.
                    return true;
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
            Utils.log("下载 >>> 异常：" + e.toString() + urlAddress);
        }
        return false;
    }


    private void updateConfig(String file, long current, long len) throws IOException {
        // FileWriter without append truncates the file, so the config holds only the latest count.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(makeCacheConfig(current, len));
            writer.flush();
        }
    }

    public static String makeCacheConfig(long current, long len) {
        // For 40960 bytes stored of 100000, tree_physical_size and entry_size are 40960 and
        // tree_file_size is 100000.
        return String.format(Locale.CHINA,
                "tree_index:0\n" +
                        "tree_physical_init_pos:0\n" +
                        "tree_physical_size:%d\n" +
                        "tree_file_size:%d\n" +
                        "tree-info-flush\n" +
                        "entry_logical_pos:0\n" +
                        "entry_physical_pos:0\n" +
                        "entry_size:%d\n" +
                        "entry-info-flush\n", current, len, current);
    }
}
