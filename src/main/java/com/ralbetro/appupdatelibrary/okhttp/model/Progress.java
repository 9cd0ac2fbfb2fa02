package com.ralbetro.appupdatelibrary.okhttp.model;

import com.ralbetro.appupdatelibrary.okhttp.request.base.Request;

import java.io.Serializable;

/**
 * State of one download: where it goes, how far it is and what it carries (extra1). Kept by
 * DownloadManager so a download can be restored after a restart.
 */
public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** 0..1 */
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public volatile int status = NONE;
    public int priority;
    public Request<?, ? extends Request> request;
    public Serializable extra1;
    public transient Throwable exception;
}
