/*
 * Uploads one file as a multipart part named "file" through the shared Retrofit service and
 * reports the result to an HttpResponseCallback. The static block sets up the RetrofitHelper
 * singleton when the class loads, so getAPI returns a built service. uploadFile passes the Call to
 * startRequest before enqueueing it. On both the response path and the failure path, finishRequest
 * runs before success or failed. Success requires a body, a code of 0 and a non-blank file
 * location.
 */
package com.ralbetro.appupdatelibrary.okhttp.retrofit2.fileupload;

import android.content.Context;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback;
import com.ralbetro.appupdatelibrary.okhttp.constant.BaseNetModel;
import com.ralbetro.appupdatelibrary.okhttp.retrofit2.api.RetrofitAPI;
import com.ralbetro.appupdatelibrary.okhttp.retrofit2.helper.RetrofitHelper;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FileUploadConnect
 *
 * @description File Upload Connect(连接)
 * @useFor File Upload Connect(连接)
 */
public class FileUploadConnect extends BaseConnectEngine {

    static {
        // Runs once per class load. Because init builds the client and service, getServer returns
        // a usable service by the time uploadFile calls getAPI.
        RetrofitHelper.getHelper().init();
    }

    private static RetrofitAPI getAPI() {
        return RetrofitHelper.getHelper().getServer();
    }

    /**
     * Upload file
     *
     * @description Upload file
     * @param fileName  file name
     * @param body      file(文件)
     * @param callback  interface callback(接口回调)
     */
    public static void uploadFile(final Context context, String fileName, RequestBody body,
            final HttpResponseCallback<String> callback) {
        // buildUrl drops a leading slash and prepends the stored server address, so the full text
        // of the address plus "file/upload" is passed to fileUpload.
        String url = buildUrl("file/upload");
        // Colons in the name become underscores, so "a:b.jpg" is sent as "a_b.jpg".
        Call<BaseNetModel> call = getAPI().fileUpload(url,
                MultipartBody.Part.createFormData("file", StringUtils.replaceRegex(fileName, ":", "_"), body));
        callback.startRequest(call);
        call.enqueue(new Callback<BaseNetModel>() {
            @Override
            public void onResponse(Call<BaseNetModel> call, Response<BaseNetModel> response) {
                callback.finishRequest();
                BaseNetModel model = response.body();
                if (model == null) {
                    // A missing or unreadable body is reported as code 400 with the localized
                    // UploadFail text.
                    callback.failed(400, StringUtils.getResStr(R.string.UploadFail, context));
                    return;
                }
                int errorCode = model.getCode();
                if (errorCode != 0) {
                    // The server's errors text is preferred, and UploadFail is used when that text
                    // is blank.
                    String errorMsg = StringUtils.isBlank(model.getErrors()) ?
                            StringUtils.getResStr(R.string.UploadFail, context) : model.getErrors();
                    callback.failed(errorCode, errorMsg);
                    return;
                }
                String fileName = model.getFileLocation();
                if (StringUtils.isBlank(fileName)) {
                    // errorCode is necessarily 0 at this point, so a blank location is reported
                    // through failed with code 0.
                    String errorMsg = StringUtils.isBlank(model.getErrors()) ?
                            StringUtils.getResStr(R.string.UploadFail, context) : model.getErrors();
                    callback.failed(errorCode, errorMsg);
                    return;
                }
                callback.success(fileName);
            }

            @Override
            public void onFailure(Call<BaseNetModel> call, Throwable t) {
                callback.finishRequest();
                // Transport errors map to 400, and the message is whatever the Throwable carries.
                callback.failed(400, t.getMessage());
            }
        });
    }
}
