/*
 * Started and stopped through the static helpers. In onCreate the service registers itself with
 * LocationManager for the GPS and network providers, each only if the device has it, and onDestroy
 * removes it again. Each fix arrives on the main looper and is posted to the default EventBus as a
 * LocationEvent. Subscribers therefore get fixes from both providers mixed together. Without
 * either location permission the service keeps running but requests nothing.
 */
package com.ralbetro.appupdatelibrary.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens for position fixes from the GPS and network providers while it runs and posts each as a
 * LocationEvent.
 */
public class DiffLocationService extends Service implements LocationListener {

    /**
     * Minimum time between updates for each provider; the distance threshold is 0 metres, so only
     * time limits how often fixes come.
     */
    private static final long MIN_TIME_MS = 3000;

    private LocationManager mLocationManager;

    public static void startLocationService(Context context) {
        context.startService(new Intent(context, DiffLocationService.class));
    }

    /**
     * Stops the updates; nothing happens when the service is not running.
     */
    public static void finishedLocationService(Context context) {
        context.stopService(new Intent(context, DiffLocationService.class));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // && binds tighter than ||, so the service gives up when there is no manager or when
        // neither fine nor coarse permission is granted; either one of the two is enough.
        if (mLocationManager == null || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers the device lacks are skipped, because requesting updates from an unknown
            // provider throws.
            if (mLocationManager.getAllProviders().contains(provider)) {
                // Delivered on the main looper, so onLocationChanged runs on the main thread.
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this, Looper.getMainLooper());
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationManager != null) {
            // Also reached when onCreate registered nothing.
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        EventBus.getDefault().post(new LocationEvent(location));
    }

    /**
     * Only fixes are used; status and provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
