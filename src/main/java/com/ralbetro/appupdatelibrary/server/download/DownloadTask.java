package com.ralbetro.appupdatelibrary.server.download;

import android.os.Handler;
import android.os.Looper;

import com.ralbetro.appupdatelibrary.okhttp.db.DownloadManager;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.okhttp.request.base.Request;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.ResponseBody;

/**
 * One file download into OkHttpDownload's folder. start queues it on the pool, pause stops it and
 * keeps what has arrived, and a later start goes on from there (a Range request). Listeners hear
 * of every change on the main thread.
 */
public class DownloadTask implements Runnable {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PriorityRunnable mRunnable;
    private volatile Call mCall;
    private boolean mRemoved;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getBaseUrl();
        progress.folder = OkHttpDownload.getInstance().getFolder();
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public synchronized DownloadTask save() {
        if (!mRemoved) {
            DownloadManager.getInstance().replace(progress);
        }
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    public synchronized void start() {
        int status = progress.status;
        if (status == Progress.WAITING || status == Progress.LOADING) {
            return;
        }
        if (status == Progress.FINISH) {
            File file = progress.filePath == null ? null : new File(progress.filePath);
            if (file != null && file.isFile()) {
                post(l -> l.onFinish(file, progress));
                return;
            }
            progress.currentSize = 0;
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        save();
        post(l -> l.onStart(progress));
        mRunnable = new PriorityRunnable(progress.priority, this);
        OkHttpDownload.getInstance().getThreadPool().execute(mRunnable);
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING) {
            OkHttpDownload.getInstance().getThreadPool().remove(mRunnable);
            progress.status = Progress.PAUSE;
            save();
            post(l -> l.onProgress(progress));
        } else if (progress.status == Progress.LOADING) {
            // the running download sees the status, stops, saves and reports
            progress.status = Progress.PAUSE;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }
    }

    public DownloadTask remove(boolean deleteFile) {
        pause();
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        synchronized (this) {
            mRemoved = true;
            DownloadManager.getInstance().delete(progress.tag);
        }
        OkHttpDownload.getInstance().removeTask(progress.tag);
        post(l -> l.onRemove(progress));
        mHandler.post(() -> {
            synchronized (listeners) {
                listeners.clear();
            }
        });
        return this;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
        }
        try {
            if (progress.fileName == null) {
                progress.fileName = fileNameOf(progress.url, progress.tag);
            }
            File folder = new File(progress.folder);
            folder.mkdirs();
            File file = new File(folder, progress.fileName);
            progress.filePath = file.getPath();
            long from = file.isFile() && file.length() == progress.currentSize ? progress.currentSize : 0;
            mCall = progress.request.getRawCall(from);
            try (okhttp3.Response response = mCall.execute()) {
                if (response.code() == 200) {
                    from = 0;
                } else if (response.code() != 206) {
                    throw new IOException("HTTP " + response.code() + " for " + progress.url);
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                progress.currentSize = from;
                progress.totalSize = length < 0 ? -1 : from + length;
                try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(from);
                    out.seek(from);
                    byte[] buffer = new byte[8192];
                    long lastPost = 0;
                    int n;
                    while (progress.status == Progress.LOADING && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        progress.fraction = progress.totalSize > 0 ? progress.currentSize / (float) progress.totalSize : 0;
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 100) {
                            lastPost = now;
                            post(l -> l.onProgress(progress));
                        }
                    }
                }
            }
            if (progress.status == Progress.PAUSE) {
                save();
                post(l -> l.onProgress(progress));
                return;
            }
            if (progress.totalSize > 0 && progress.currentSize < progress.totalSize) {
                throw new IOException("The download of " + progress.url + " ended early");
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            save();
            post(l -> l.onProgress(progress));
            post(l -> l.onFinish(file, progress));
        } catch (Exception e) {
            if (progress.status == Progress.PAUSE) {
                // the call was cancelled by pause
                save();
                post(l -> l.onProgress(progress));
                return;
            }
            progress.status = Progress.ERROR;
            progress.exception = e;
            save();
            post(l -> l.onProgress(progress));
            post(l -> l.onError(progress));
        } finally {
            mCall = null;
        }
    }

    private static String fileNameOf(String url, String tag) throws IOException {
        String path = url.replaceAll("[?#].*", "");
        String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8")
                .replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = "";
        }
        return name.isEmpty() ? "download_" + Integer.toHexString(tag.hashCode()) : name;
    }

    private interface Event {
        void to(DownloadListener listener);
    }

    private void post(Event event) {
        mHandler.post(() -> {
            ArrayList<DownloadListener> list;
            synchronized (listeners) {
                list = new ArrayList<>(listeners.values());
            }
            for (DownloadListener listener : list) {
                event.to(listener);
            }
        });
    }

    /** Runs the higher priority first, then in the order started. */
    private static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private final int priority;
        private final long sequence = SEQUENCE.incrementAndGet();
        private final Runnable runnable;

        PriorityRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable other) {
            return priority != other.priority ? Integer.compare(other.priority, priority)
                    : Long.compare(sequence, other.sequence);
        }
    }
}
