/*
 * Fetches the update record for one app on a background thread and turns the HTTP reply into a
 * BaseBean with a uniform error code. onPreExecute and onPostExecute report the start and the
 * result to an OnCheckTaskListener on the main thread. With a non-blank file URL the task POSTs a
 * JSON body to that URL; otherwise it sends a GET to a path built from the update server address,
 * device id and package name. Any failure to connect, read or parse yields a bean with error code
 * 1000 that carries the exception message.
 */
package com.ralbetro.appupdatelibrary.simpleupdate;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.simpleupdate.utils.BaseBean;
import com.ralbetro.appupdatelibrary.utils.FileUtils;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class CheckUpdateTask extends AsyncTask<String, Void, BaseBean> {

    private OnCheckTaskListener onCheckTaskListener;

    /**
     * Null or blank selects the update-server GET path; any other value is used as the full POST
     * address.
     */
    private String mFileUrl;


    public interface OnCheckTaskListener {

        void start();

        void end(BaseBean baseBean);
    }

    public CheckUpdateTask(String fileUrl, OnCheckTaskListener listener) {
        mFileUrl = fileUrl;
        onCheckTaskListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (onCheckTaskListener != null) {
            onCheckTaskListener.start();
        }
    }

    @Override
    protected BaseBean doInBackground(String... params) {
        // Fewer than three parameters return null, which the manager treats as a failed check.
        if (params == null || params.length < 3) {
            return null;
        }

        return getAppInfoFromServer(params[0], params[1], params[2]);
    }


    private BaseBean getAppInfoFromServer(String imei, String packageName, String appName) {
        BaseBean baseBean = null;
        String errorMsg = null;
        String result = null;
        HttpURLConnection con = null;
        BufferedReader reader = null;


        // An id saved in this file by an earlier successful check replaces the id passed in.
        String local = FileUtils.getContentFromFile(".ralbetro.android.id.txt");
        if (StringUtils.isNotBlank(local)) {
            imei = local;
        }

        String url;
        boolean isLocal = StringUtils.isNotBlank(mFileUrl);
        if (isLocal) {
            url = mFileUrl;
        } else {
            // This yields server base + "/" + id + "/" + package, and an empty id is replaced by a
            // fixed placeholder.
            url = UpdateInitializer.getInstance().getUpdateServerFullUrl() + "/" +
                    (imei.isEmpty() ? "000000000000000" : imei) + "/" + packageName;
        }

        try {
            URL getUrl = new URL(url);
            con = (HttpURLConnection) getUrl.openConnection();

            String method = "GET";

            if (isLocal) {
                method = "POST";
            }

            con.setRequestMethod(method);
            con.setDoInput(true);
            con.setDoOutput(isLocal);
            // Reads and connects each time out after 3000 ms, and the exception ends in the
            // code-1000 result.
            con.setReadTimeout(3000);
            con.setConnectTimeout(3000);
            con.setUseCaches(false);

            if ("POST".equals(con.getRequestMethod())) {
                con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            }

            con.connect();

            if (isLocal) {
                // The POST body is a JSON object whose fileName is the app name and whose
                // filePackage is the package name.
                Map<String, String> params = new HashMap<>();
                params.put("fileName", appName);
                params.put("filePackage", packageName);

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                writer.write(JsonUtils.object2Json(params));
                writer.close();
            }

            // Any status other than 200 leaves result null, so the code-1000 result follows,
            // possibly with a null message.
            if (con.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));

                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                result = builder.toString();
            }
        } catch (Exception e) {
            errorMsg = e.getMessage();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (con != null) {
                    con.disconnect();
                }
            } catch (Exception ex) {
                // An error while closing overwrites any earlier exception message.
                errorMsg = ex.getMessage();
            }
        }

        if (StringUtils.isNotBlank(result)) {
            try {
                baseBean = new Gson().fromJson(result, BaseBean.class);
            } catch (Exception e) {
                errorMsg = e.getMessage();
            }

            if (baseBean != null) {
                int status = baseBean.getStatus();
                // A status of -1 leaves the parsed error fields untouched. Otherwise 200 with data
                // becomes 0 and any other status is copied, so 3 leads to the registration dialog.
                if (status != -1) {
                    baseBean.setErrorCode(status == 200 && baseBean.getData() != null ? 0 : status);
                    baseBean.setErrorMessage(baseBean.getMsg());
                }

                // The id is saved only after a successful check, and only when no file id existed,
                // so later checks reuse the same id.
                if (baseBean.getErrorCode() == 0 && StringUtils.isBlank(local)) {
                    FileUtils.saveContentToFile(imei, ".ralbetro.android.id.txt");
                }
                baseBean.setImei(imei);
            }
        }

        if (baseBean == null) {
            //没有访问到或解析返回错误，错误信息写入errorMessage
            baseBean = new BaseBean();
            baseBean.setImei(imei);
            baseBean.setErrorCode(1000);
            baseBean.setErrorMessage(errorMsg);
        }

        return baseBean;
    }

    @Override
    protected void onPostExecute(BaseBean baseBean) {
        if (onCheckTaskListener != null) {
            onCheckTaskListener.end(baseBean);
        }
    }

    public void cancelTask() {
        if (!isCancelled()) {
            // Only a running task is cancelled, with thread interruption, and AsyncTask then skips
            // onPostExecute; pending or finished tasks are left alone.
            if (getStatus() == Status.RUNNING) {
                cancel(true);
            }
        }
    }
}
