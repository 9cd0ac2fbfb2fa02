/*
 * Splash screen built on BaseSplashActivity. It asks for an update check but not for location,
 * shows the company logo, and opens MainActivity when the base class calls executeSkipBusiness.
 */
package com.ralbetro.aquasaasble.ui.activity.splash

import com.ralbetro.appupdatelibrary.compayinfo.BaseSplashActivity
import com.ralbetro.aquasaasble.R
import com.ralbetro.aquasaasble.ui.activity.main.MainActivity

class SplashActivity : BaseSplashActivity() {

    override fun needCheckUpdate(): Boolean {
        return true
    }

    override fun needLocation(): Boolean {
        return false
    }

    override fun initEvent() {
        super.initEvent()
        setLogoIcon(R.drawable.ic_company)
    }

    override fun executeSkipBusiness() {
        // 跳转主页
        openActivity(MainActivity::class.java)
    }

}
