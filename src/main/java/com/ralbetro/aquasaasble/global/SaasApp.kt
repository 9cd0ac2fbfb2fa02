/*
 * Application class that, on process start, sets up the update checker with the server's
 * getNewestFile address, starts the USB serial manager and hands itself to DBManager. It then ties
 * the serial port to MainActivity: the port opens when MainActivity is created. When MainActivity
 * is destroyed, the port closes and the meter parameters and global freeze data are cleared, so no
 * other activity touches them.
 */
package com.ralbetro.aquasaasble.global

import android.app.Activity
import android.os.Bundle
import com.ralbetro.appupdatelibrary.UpdateInitializer
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateManager
import com.ralbetro.aquasaasble.consumdb.helper.DBManager
import com.ralbetro.aquasaasble.consumnet.constants.Retrofit2Const
import com.ralbetro.aquasaasble.ui.activity.main.MainActivity
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils
import com.ralbetro.serialportlibrary.ui.UsbSerialApp
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager

class SaasApp : UsbSerialApp() {

    val APP_NAME = "AquaBlue"

    override fun onCreate() {
        super.onCreate()

        // 初始化检查更新库
        UpdateInitializer.getInstance().init(this)
        CheckUpdateManager.getUpdateManager()
            .setAppType(CheckUpdateManager.APP_TYPE_END_USER)
            .setFileUrl(Retrofit2Const.getServerAddress() + "getNewestFile")
            .setAppName(APP_NAME)

        UsbSerialManager.getManager().init(this)

        // This must run before anything reads DBManager.db, because the database builder takes its
        // context from the Application stored here.
        DBManager.saveApplication(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            UsbSerialManager.getManager().openSerialPort(6)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity) {
            UsbSerialManager.getManager().close()
            MeterParameterUtils.getParameter().clear()
            GlobalDataUtils.instance.clear()
        }

    }
}
