/*
 * Single callback that receives a Progress object so download progress can be shown.
 */
package com.ralbetro.appupdatelibrary.interfaces;

import com.ralbetro.appupdatelibrary.okhttp.model.Progress;

public interface OnShowDownloadProgressListener {
    void onShowProgress(Progress progress);
}
