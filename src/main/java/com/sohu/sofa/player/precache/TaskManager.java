package com.sohu.sofa.player.precache;

import android.text.TextUtils;

import com.sohu.sofa.player.SofaVideoPlayerManager;
import com.sohu.sofa.player.util.Utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务管理者，用来管理预加载任务
 */
public enum TaskManager {
    INS;


    /**
     * With one worker thread, downloads run one at a time in submit order; the rest wait in the
     * queue.
     */
    private static final int THREAD_NUM = 1;
    private ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * 下载任务表，key 为 url 的 md5
     * The pool thread removes finished tasks from it, so every method that touches it is
     * synchronized.
     */
    private HashMap<String, DownloadTask> taskMap = new HashMap<>();

    TaskManager() {
        mThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREAD_NUM);
    }

    /**
     * 开始下载
     *
     * @param url
     */
    public synchronized void start(String url) {
        if (!SofaVideoPlayerManager.INS.isEnablePreCache() || !validUrl(url)) {
            return;
        }
        // A URL that already has a video file and a config file is never queued again, even if
        // that copy is partial.
        if (CacheFileManager.ifCacheCompleted(url)) {
            Utils.log("下载 >> downFile >> is downloaded, return. " + url);
            return;
        }

        String key = generateIdByUrl(url);
        DownloadTask downloadTask = taskMap.get(key);
        // At most one task per URL key is kept; duplicate start calls are ignored while the task
        // is in the map.
        if (downloadTask == null) {
            Utils.log("下载 >> " + url);
            downloadTask = new DownloadTask(url);
            mThreadPoolExecutor.execute(downloadTask);
            taskMap.put(key, downloadTask);
            Utils.log("下载 >> 提交成功 " + url);
        }
    }

    /**
     * 停止下载
     *
     * @param url
     */
    public synchronized void stop(String url) {
        if (!SofaVideoPlayerManager.INS.isEnablePreCache() || !validUrl(url)) {
            return;
        }
        String key = generateIdByUrl(url);
        DownloadTask downloadTask = taskMap.get(key);
        if (downloadTask != null) {
            Utils.log("下载 取消 >> " + url);
            // remove() only succeeds while the task is still queued; once it is running, the
            // download can only be stopped through the interrupt flag.
            boolean remove = mThreadPoolExecutor.remove(downloadTask);
            if (!remove) {
                Utils.log("下载 取消失败 执行中断 >> " + url);
                downloadTask.interruptDownload();
            }
            taskMap.remove(key);
        }
    }

    /**
     * 停止下载 执行清理工作
     *
     * @param url
     */
    public synchronized void cancel(String url) {
        if (!SofaVideoPlayerManager.INS.isEnablePreCache() || !validUrl(url)) {
            return;
        }
        String key = generateIdByUrl(url);
        DownloadTask downloadTask = taskMap.get(key);
        if (downloadTask != null) {
            Utils.log("下载 取消 >> " + url);
            // Unlike stop(), a running task is not interrupted here; it goes on downloading until
            // done.
            mThreadPoolExecutor.remove(downloadTask);
            taskMap.remove(key);
        }
    }

    /**
     * 移除缓存任务
     * 此操作 为线程池内部自动删除。每个任务执行完之后，会自动调用此方法。
     *
     * @param url
     * @param task the finished task; a newer task for the same url keeps its entry
     */
    private synchronized void remove(String url, DownloadTask task) {
        if (!validUrl(url)) {
            return;
        }
        String key = generateIdByUrl(url);
        DownloadTask downloadTask = taskMap.get(key);
        if (downloadTask == task) {
            Utils.log("下载 remove >> " + mThreadPoolExecutor.getTaskCount() + " " + url);
            taskMap.remove(key);
        }
    }

    /**
     * 是否是合法的视频地址
     * @param url
     * @return 以http开头时返回true
     */
    private boolean validUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any URL starting with "http", in any case, passes, including "https"; local paths are
        // rejected.
        return url.toLowerCase().startsWith("http");
    }

    /**
     * 根据地址生成唯一key值
     *
     * @param url
     */
    private String generateIdByUrl(String url) {
        return Utils.string2MD5(url);
    }

    public class DownloadTask implements Runnable {
        private String url;
        private PlayerCacher mPlayerCacher;

        public DownloadTask(String url) {
            this.url = url;
            mPlayerCacher = new PlayerCacher();
        }

        /**
         * 中断下载
         */
        public void interruptDownload() {
            mPlayerCacher.interruptDownload();
        }

        @Override
        public void run() {

            Utils.log("下载 >> 线程池: " + Thread.currentThread().getName() + " 开始: " + url);

            boolean result = mPlayerCacher.downloadFile(url);

            Utils.log("下载 >> 线程池: " + Thread.currentThread().getName() + " 成功: " + result + " url: " + url);

            // Only this task's own entry is removed, so if stop() was called and a new task was
            // started for the same URL, that new entry stays.
            remove(url, this);
        }
    }


}
