package com.ralbetro.appupdatelibrary.simpleupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbetro.appupdatelibrary.simpleupdate.utils.AppOperateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts an AppOperateEvent for each package installed (1), removed (2) or replaced (3).
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        int type;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            type = 1;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            type = 2;
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            type = 3;
        } else {
            return;
        }
        EventBus.getDefault().post(new AppOperateEvent(intent.getData().getSchemeSpecificPart(), type));
    }
}
