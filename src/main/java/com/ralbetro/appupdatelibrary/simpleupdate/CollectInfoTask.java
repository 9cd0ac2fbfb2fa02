package com.ralbetro.appupdatelibrary.simpleupdate;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the device's id, package, location and address to the update server, which registers
 * the device.
 */
public class CollectInfoTask extends AsyncTask<Void, Void, Integer> {

    private final Map<String, Object> mInfo = new HashMap<>();

    public CollectInfoTask(String imei, String packageName, LatLng latLng, String address) {
        mInfo.put("imei", imei);
        mInfo.put("packageName", packageName);
        if (latLng != null) {
            mInfo.put("latitude", latLng.latitude);
            mInfo.put("longitude", latLng.longitude);
        }
        mInfo.put("address", address);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(UpdateInitializer.getInstance().getCollectInfoUrl()).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(JsonUtils.object2Json(mInfo).getBytes(StandardCharsets.UTF_8));
            }
            return con.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
