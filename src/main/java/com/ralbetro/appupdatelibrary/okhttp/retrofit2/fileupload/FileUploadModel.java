/*
 * Uploads a list of local files strictly one after another and gathers the server locations into a
 * "|"-joined string. upload resets the per-instance index and path buffer, then starts uploadFile
 * at index 0. Each success appends a location, reports the cumulative paths, advances the index,
 * and then either uploads the next file or calls endUpload after the last one. A failure calls
 * failedUpload and stops the chain, so later files are not sent and endUpload is not called.
 */
package com.ralbetro.appupdatelibrary.okhttp.retrofit2.fileupload;

import android.content.Context;

import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback;
import com.ralbetro.appupdatelibrary.okhttp.callback.OnFileUploadListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * File Upload Model
 */
public class FileUploadModel {

    /** 已上传到服务器的索引 */
    private int mUploadPosition = 0;
    /** 已上传到服务器图片路径 多张时以|分割 */
    private StringBuilder mPhotoPaths = new StringBuilder();

    public FileUploadModel() {

    }

    /**
     * Upload
     *
     * @description Upload
     * @param localPaths           local paths
     * @param fileUploadListener   File Upload Listener(文件上传侦听器)
     */
    public void upload(final Context context, ArrayList<String> localPaths,
            final OnFileUploadListener fileUploadListener) {
        // Both fields are reset so that reusing this instance starts again from the first path
        // with an empty result.
        mUploadPosition = 0;
        mPhotoPaths.delete(0, mPhotoPaths.length());
        // localPaths must hold at least one entry, because uploadFile reads the current index
        // without a size check.
        uploadFile(context, localPaths, fileUploadListener);
    }

    /**
     * Upload File
     *
     * @description Upload File
     * @param localPaths
     * @param fileUploadListener
     */
    private void uploadFile(final Context context, final ArrayList<String> localPaths,
            final OnFileUploadListener fileUploadListener) {
        // 创建 RequestBody，用于封装 构建RequestBody
        String filePath = localPaths.get(mUploadPosition);
        File file = new File(filePath);
        String fileName = file.getName();
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);

        FileUploadConnect.uploadFile(context, fileName, body, new HttpResponseCallback<String>() {
            @Override
            public void startRequest(Call<?> call) {
                if (fileUploadListener != null) {
                    // This fires once per file, because each upload in the chain triggers its own
                    // startRequest.
                    fileUploadListener.beginUpload();
                }
            }

            @Override
            public void finishRequest() {
            }

            @Override
            public void success(String result) {
                // Every location is stored with a trailing "|". For example, after two successes
                // the buffer holds "a|b|".
                mPhotoPaths.append(result + "|");
                if (fileUploadListener != null) {
                    String paths = mPhotoPaths.toString();
                    if (paths.endsWith("|")) {
                        // Stripping the final "|" gives the listener "a|b" while the buffer keeps
                        // its separator for the next append.
                        paths = paths.substring(0, paths.length() - 1);
                    }
                    fileUploadListener.successUpload(paths);
                }

                mUploadPosition++;
                // With three paths, the third success raises the index to 3, which equals the
                // size, so endUpload fires and the chain stops.
                if (mUploadPosition >= localPaths.size()) {
                    if (fileUploadListener != null) {
                        fileUploadListener.endUpload();
                    }
                    return;
                }
                uploadFile(context, localPaths, fileUploadListener);
            }

            @Override
            public void failed(int code, String msg) {
                if (fileUploadListener != null) {
                    // The index is not advanced and nothing is retried, so a failure ends this
                    // run.
                    fileUploadListener.failedUpload(code, msg);
                }
            }
        });
    }

}
