/*
 * Location base activity. registerLocation starts DiffLocationService and can show a waiting
 * dialog, and unregisterLocation stops the service. Each LocationEvent, delivered by EventBus on
 * the main thread, hides that dialog once. It then passes the position to onResumeLocation, the
 * moving check to showLocationChange and the speed to onResumeSpeed, in that order.
 */
package com.ralbetro.serialportlibrary.ui;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.location.DiffLocationService;
import com.ralbetro.appupdatelibrary.location.LocationEvent;
import com.ralbetro.appupdatelibrary.location.SphericalUtil;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：各种定位类
 */

public abstract class BaseTitleMapActivity extends BaseTitleActivity {

    /**
     * Baseline position for the moving check. It is set by the first fix and replaced whenever a
     * fix moves past the threshold.
     */
    private volatile LatLng mLastLatLng;
    private boolean isNeedShowLocationDialog = false;
    /**
     * Makes hideWaitingDialog run once per registerLocation call rather than on every event.
     */
    private boolean isLocationDialogShow = false;

    protected void registerLocation() {
        registerLocation(true);
    }

    protected void registerLocation(boolean isNeedShowLocationDialog) {
        this.isNeedShowLocationDialog = isNeedShowLocationDialog;
        if (isNeedShowLocationDialog) {
            showWaitingDialog(getResStr(R.string.LocationIng), true);
            isLocationDialogShow = true;
        }
        DiffLocationService.startLocationService(this);
    }

    /**
     * Stops the service only; the dialog flags and the movement baseline are left as they are.
     */
    protected void unregisterLocation() {
        DiffLocationService.finishedLocationService(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLocation(LocationEvent locationEvent) {
        if (locationEvent == null) {
            return;
        }
        // The dialog is hidden even when the event carries no location.
        if (isNeedShowLocationDialog && isLocationDialogShow) {
            isLocationDialogShow = false;
            hideWaitingDialog();
        }
        Location location = locationEvent.getLocation();
        if (location == null) {
            return;
        }
        LatLng latLng = buildLatLng(location);
        onResumeLocation(latLng);
        checkLocationChange(latLng);
        onResumeSpeed(location.getSpeed());

    }

    /**
     * The first fix becomes the baseline. A distance above 0.5 reports moving and makes that fix
     * the new baseline. For example, a fix 0.8 away reports true, and so does a fix 0.8 past it.
     */
    private void checkLocationChange(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // On the first fix the position is compared with itself, giving a distance of 0, so it
        // reports not moving.
        if (mLastLatLng == null) {
            mLastLatLng = latLng;
        }
        double distance = SphericalUtil.computeDistanceBetween(latLng, mLastLatLng);
        if (distance > 0.5) {
            showLocationChange(true);
            mLastLatLng = latLng;
        } else {
            showLocationChange(false);
        }
    }


    private LatLng buildLatLng(Location location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    //定位数据
    protected void onResumeLocation(LatLng latLng) {

    }

    //速度
    protected void onResumeSpeed(float speed) {

    }

    protected void showLocationChange(boolean isMoving) {

    }

}
