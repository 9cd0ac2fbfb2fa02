/*
 * The background step of a BaseTask: doInBackground reverse-geocodes the first LatLng passed in
 * and returns the first address line of the top match.
 */
package com.ralbetro.appupdatelibrary.location.pathalgorithm;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.async.BaseTask;
import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Turns a position into an address line through the system Geocoder; "" when none is found.
 */
public class LocationGeocoderTask extends BaseTask<LatLng, Void, String> {

    private final WeakReference<Context> mContext;

    public LocationGeocoderTask(Context context, OnAsyncTaskExecuteListener<String> listener) {
        super(listener);
        // Only the application context is kept, and only weakly, so the task never holds an
        // activity.
        this.mContext = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    protected String doInBackground(LatLng... latLngs) {
        Context context = mContext.get();
        // A missing context or position, or a device with no Geocoder backend, gives the empty
        // result without any lookup.
        if (context == null || latLngs == null || latLngs.length == 0 || latLngs[0] == null
                || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latLngs[0].latitude, latLngs[0].longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getAddressLine(0) == null) {
                return "";
            }
            return addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            return "";
        }
    }
}
