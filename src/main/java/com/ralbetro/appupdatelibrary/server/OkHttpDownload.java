package com.ralbetro.appupdatelibrary.server;

import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.okhttp.request.base.Request;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the download tasks by tag, the folder they save into and the pool that runs them: as many
 * downloads run at once as the pool's core size, the others wait in priority order.
 */
public class OkHttpDownload {

    private static final OkHttpDownload mInstance = new OkHttpDownload();

    private String mFolder;
    private final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new PriorityBlockingQueue<>());
    private final Map<String, DownloadTask> mTaskMap = new ConcurrentHashMap<>();

    public static OkHttpDownload getInstance() {
        return mInstance;
    }

    /** The task of tag, made for request when there is none yet. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        DownloadTask task = mInstance.mTaskMap.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            mInstance.mTaskMap.put(tag, task);
        }
        return task;
    }

    public void setFolder(String folder) {
        mFolder = folder;
    }

    public String getFolder() {
        return mFolder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return mThreadPool;
    }

    /** Takes up stored downloads; one that was running when the app ended counts as paused. */
    public void restore(List<Progress> progressList) {
        for (Progress progress : progressList) {
            if (progress.tag == null || mTaskMap.containsKey(progress.tag)) {
                continue;
            }
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
            }
            mTaskMap.put(progress.tag, new DownloadTask(progress));
        }
    }

    public boolean hasTask(String tag) {
        return tag != null && mTaskMap.containsKey(tag);
    }

    public DownloadTask getTask(String tag) {
        return tag == null ? null : mTaskMap.get(tag);
    }

    public void removeTask(String tag) {
        mTaskMap.remove(tag);
    }
}
