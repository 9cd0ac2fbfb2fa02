/*
 * Fetches the app details for one project name from the update server on a background thread and
 * hands the parsed result to a listener. onPreExecute tells the listener a query is starting, on
 * the UI thread. doInBackground then builds a GET URL from the base URL held by UpdateInitializer
 * plus params[0], reads the whole body as UTF-8 and parses it into an AppInfoForOld. onPostExecute
 * passes that object back on the UI thread, or null if the request failed or the server reported
 * an error.
 */
package com.ralbetro.appupdatelibrary;

import android.os.AsyncTask;

import com.ralbetro.appupdatelibrary.interfaces.QueryAppInfoListener;
import com.ralbetro.appupdatelibrary.laisonjsonparse.JsonResultParseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QueryAppInfoTask extends AsyncTask<String, Void, AppInfoForOld> {
    private QueryAppInfoListener<AppInfoForOld> listener;
    public QueryAppInfoTask(QueryAppInfoListener<AppInfoForOld> mListener){
        this.listener = mListener;
    }

    @Override
    protected void onPreExecute() {
        listener.startQuery();
    }

    @Override
    protected AppInfoForOld doInBackground(String... params) {
        // The base URL is read when the task runs, so a custom server must be stored through
        // UpdateInitializer before execute is called.
        String targetUrlStr = UpdateInitializer.getInstance().getUpdateServerBaseUrl() + "/?function=queryappdetailsbyprojectname&projectName=";
        // At least one argument is required: execute() with no parameters throws here.
        targetUrlStr += params[0];
        StringBuilder rspBuff = new StringBuilder();
        HttpURLConnection conn = null;
        URL url;
        BufferedReader reader = null;
        String rspStr = null;
        try {
            url = new URL(targetUrlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Both timeouts are 3 * 1000 = 3000 ms.
            conn.setReadTimeout(3 * 1000);
            conn.setConnectTimeout(3 * 1000);
            conn.setUseCaches(false);
            conn.connect();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            // Lines are joined with no separator, which the JSON parser below tolerates.
            while ((line = reader.readLine()) != null) {
                rspBuff.append(line);
            }
            rspStr = rspBuff.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
           e.printStackTrace();
        } finally {
            // The reader is closed before the connection is dropped; this runs whether or not
            // reading succeeded.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // rspStr stays null whenever any exception was caught above.
        if(rspStr == null){
            return null;
        }
        JsonResultParseUtils.ParseResultBean rst = JsonResultParseUtils.getResult(rspStr, AppInfoForOld.class, JsonResultParseUtils.ResultType.OBJECT);
        // A non-zero error code also yields null, so the listener gets the same result for a
        // network failure and a server-side error.
        if(rst.getErrorCode() != 0){
            return null;
        }
        AppInfoForOld retVal = (AppInfoForOld)rst.getParseResult();
        return retVal;
    }

    @Override
    protected void onPostExecute(AppInfoForOld rst) {
        listener.queryInfo(rst);
    }
}
