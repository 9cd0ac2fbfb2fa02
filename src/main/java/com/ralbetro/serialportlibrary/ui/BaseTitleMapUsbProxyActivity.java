/*
 * Adds location tracking to the title/USB proxy activity. registerLocation starts the location
 * service and can show a waiting dialog; unregisterLocation stops it, and the isOpenLocation flag
 * keeps the two paired. Each LocationEvent is handled on the main thread. The handler closes the
 * dialog, turns the fix into a LatLng and passes it to onResumeLocation, then checks it against
 * the last baseline so showLocationChange can report movement, and finally passes the speed to
 * onResumeSpeed. Subclasses react by overriding the empty hooks.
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
 * Description: Use usb proxy mode to implement the base class
 */
public abstract class BaseTitleMapUsbProxyActivity extends BaseTitleProxyUsbActivity {

    /**
     * Remembers whether this registration asked for a dialog, so events never hide a dialog that
     * registerLocation did not open.
     */
    private boolean isNeedShowLocationDialog = false;
    /**
     * Last position that counted as a move; null until the first fix arrives after the activity is
     * created.
     */
    private volatile LatLng mLastLatLng = null;


    private boolean isLocationDialogShow = false;
    private boolean isOpenLocation = false;


    protected void registerLocation() {
        registerLocation(true);
    }

    protected void registerLocation(boolean isNeedShowWaitingDialog) {
        // Repeated calls while tracking is on return here, so the service is not started twice and
        // the dialog flags are not reset.
        if (isOpenLocation) {
            return;
        }
        isOpenLocation = true;
        isNeedShowLocationDialog = isNeedShowWaitingDialog;
        if (isNeedShowWaitingDialog) {
            showWaitingDialog(getResStr(R.string.LocationIng), true);
            isLocationDialogShow = true;
        }
        DiffLocationService.startLocationService(this);
    }

    protected void unregisterLocation() {
        if (isOpenLocation) {
            DiffLocationService.finishedLocationService(this);
            isOpenLocation = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLocation(LocationEvent diffLocationBean) {
        if (diffLocationBean == null) {
            return;
        }
        // Only the first event after registering with a dialog hides it. Even an event without a
        // Location closes the dialog.
        if (isNeedShowLocationDialog && isLocationDialogShow) {
            isLocationDialogShow = false;
            hideWaitingDialog();
        }
        Location location = diffLocationBean.getLocation();
        // A null Location skips every hook, including the speed hook.
        if (location == null) {
            return;
        }
        LatLng latLng = buildLatLng(location);
        onResumeLocation(latLng);
        checkLocationChange(latLng);

        // 行驶速度 单位: 米/秒
        onResumeSpeed(location.getSpeed());

    }



    private void checkLocationChange(LatLng mCurrentLatLng) {
        if (mCurrentLatLng == null) {
            return;
        }
        // A null reference means there is no fix yet; this fix becomes the baseline and measures
        // 0 m against itself. A fix that moved becomes the new baseline.
        if (mLastLatLng == null) {
            mLastLatLng = mCurrentLatLng;
        }
        LatLng currentLatLng = mCurrentLatLng;
        double moveDis = SphericalUtil.computeDistanceBetween(currentLatLng, mLastLatLng);
        // 判断移动距离大于0.5m 认为位置改变
        if (moveDis > 0.5) {
            showLocationChange(true);
            mLastLatLng = mCurrentLatLng;
        } else {
            showLocationChange(false);
        }
    }

    protected void showLocationChange(boolean isChange) {

    }

    private LatLng buildLatLng(Location location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    protected void onResumeLocation(LatLng latLng) {
    }

    protected void onResumeSpeed(float speed) {

    }
}
