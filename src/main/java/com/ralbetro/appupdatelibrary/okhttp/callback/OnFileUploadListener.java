/*
 * Listener for a file upload, with begin and end hooks plus either a success message or an error
 * code with its message.
 */
package com.ralbetro.appupdatelibrary.okhttp.callback;

/**
 * <pre>
 *     desc  : 文件上传结果回调
 * </pre>
 */
public interface OnFileUploadListener {

    void beginUpload();

    void successUpload(String msg);

    void failedUpload(int error, String msg);

    void endUpload();

}
