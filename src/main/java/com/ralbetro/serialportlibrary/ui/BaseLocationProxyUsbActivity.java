/*
 * Feeds device location to subclasses. registerLocation starts DiffLocationService and can show a
 * waiting dialog, and fixes then arrive as LocationEvent messages on the main thread through the
 * event bus. The first event after registering closes that dialog. Each fix that carries a
 * location goes to onResumeLocation, is compared with a reference point so that showLocationChange
 * reports movement, and has its speed passed to onResumeSpeed. unregisterLocation stops the
 * service.
 */
package com.ralbetro.serialportlibrary.ui;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.location.DiffLocationService;
import com.ralbetro.appupdatelibrary.location.LocationEvent;
import com.ralbetro.appupdatelibrary.location.SphericalUtil;
import com.ralbetro.serialportlibrary.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Component Type ：基类封装
 */

public abstract class BaseLocationProxyUsbActivity extends BaseProxyUsbActivity {

    private boolean isNeedShowLocationDialog = false;

    /**
     * Guards the dialog so hideWaitingDialog runs only for the first event after a registration
     * that showed it.
     */
    private boolean isLocationDialogShow = false;

    /**
     * Reference point for movement checks; it only moves when a fix exceeds the threshold.
     */
    private volatile LatLng mLastLatLng;

    protected void registerLocation() {
        registerLocation(true);
    }

    protected void registerLocation(boolean isNeedDialog) {
        isNeedShowLocationDialog = isNeedDialog;
        if (isNeedDialog) {
            // The dialog is shown with its second argument true and is closed by the first
            // incoming event, even one without a location.
            isLocationDialogShow = true;
            showWaitingDialog(getResStr(Integer.valueOf(R.string.LocationIng)), true);
        }
        DiffLocationService.startLocationService(getApplicationContext());
    }

    protected void unregisterLocation() {
        DiffLocationService.finishedLocationService(getApplicationContext());
    }

    /**
     * onReceiveLocation: 接收位置信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLocation(final LocationEvent event) {
        if (event == null) {
            return;
        }
        if (isNeedShowLocationDialog && isLocationDialogShow) {
            isLocationDialogShow = false;
            hideWaitingDialog();
        }
        final Location location = event.getLocation();
        if (location == null) {
            return;
        }

        LatLng latLng = buildLatLng(location);
        onResumeLocation(latLng);
        checkLocationChange(latLng);
        // Android reports 0 when the fix has no speed, so subclasses receive 0 rather than a
        // missing value.
        float speed = location.getSpeed();
        onResumeSpeed(speed);
    }

    /**
     * onResumeLocation: 恢复位置信息
     */
    protected void onResumeLocation(LatLng latLng) {

    }

    private void checkLocationChange(LatLng newLatLng) {
        if (newLatLng == null) {
            return;
        }

        if (mLastLatLng == null) {
            // The first fix becomes the reference, so it compares with itself at distance 0 and
            // reports unchanged.
            mLastLatLng = newLatLng;
        }

        //Unit:M
        double distance = SphericalUtil.computeDistanceBetween(newLatLng, mLastLatLng);
        //Default 0.5M
        double changeDistance = getMaxLocationDistance() == 0 ? 0.5 : getMaxLocationDistance();
        // A threshold of 0 means 0.5 m. For example, a move of 0.8 m exceeds 0.5 m, reports
        // changed, and makes this fix the new reference.
        if (distance > changeDistance) {
            showLocationChange(true);
            // Because the reference moves only here, small steps add up. For example, two moves of
            // 0.3 m give 0.3 m (unchanged), then 0.6 m (changed, new reference).
            mLastLatLng = newLatLng;
        } else {
            showLocationChange(false);
        }
    }

    /**
     * getMaxLocationDistance: 获取最大位移距离(默认0.5M)
     */
    protected double getMaxLocationDistance() {
        // Returning 0 selects the 0.5 m default in checkLocationChange; override to set another
        // threshold in metres.
        return 0;
    }

    /**
     * showLocationChange: 定位是否变化
     */
    protected void showLocationChange(boolean isChanged) {

    }

    private LatLng buildLatLng(Location location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * onResumeSpeed: 恢复速度(单位m/s)
     */
    protected void onResumeSpeed(float speed) {


    }
}
