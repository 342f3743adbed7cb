/*
 * Stand-in for OkServer's OkDownload (not served here): keeps the download tasks by tag and runs
 * them on its thread pool into one folder.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.Request;
import com.lzy.okserver.download.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private String folder;
    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /**
     * A second call with a tag already kept makes a new task that replaces the old one. OkDownload
     * instead returns the task it already keeps for that tag.
     */
    public static DownloadTask request(String tag, Request<?, ?> request) {
        DownloadTask task = new DownloadTask(tag, request, INSTANCE.folder);
        INSTANCE.taskMap.put(tag, task);
        return task;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public void removeTask(String tag) {
        taskMap.remove(tag);
    }
}
