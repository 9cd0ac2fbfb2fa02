/*
 * Shows the last stored readings of a Bluetooth water meter and lets the user read it live or send
 * it a token. On start it starts BleService through startBleWatchService, then loads the stored
 * record for the last saved Bluetooth address. EventBus connection events either reload the record
 * (a different meter) or only refresh the connection display (the same meter). Commands go out
 * through BleService as frames from LaisonFrameBuilder; parsed replies come back through
 * showParseFrameInfo, which stores a METER_USED result and redraws. mBleMeter is the shared state
 * that the checks, command builders and UI methods all read, and setReadResultUI writes readings
 * back into it.
 */
package com.ralbetro.aquasaasble.ui.activity.main

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.clj.fastble.BleManager
import com.ralbetro.appupdatelibrary.ActivityStackManager
import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback
import com.ralbetro.appupdatelibrary.status.StatusBarUtils
import com.ralbetro.appupdatelibrary.utils.DateUtils
import com.ralbetro.appupdatelibrary.utils.DisplayUtil
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader
import com.ralbetro.appupdatelibrary.utils.StringUtils
import com.ralbetro.appupdatelibrary.widget.AutoScaleTextView
import com.ralbetro.appupdatelibrary.widget.TopBottomTextLayout
import com.ralbetro.aquasaasble.R
import com.ralbetro.aquasaasble.consumdb.entity.BleMeter
import com.ralbetro.aquasaasble.consumdb.repository.BleMeterRepository
import com.ralbetro.aquasaasble.consumnet.Retrofit2Connect
import com.ralbetro.aquasaasble.consumnet.entity.response.ReadFreezeData
import com.ralbetro.aquasaasble.global.GlobalDataUtils
import com.ralbetro.aquasaasble.service.BleService
import com.ralbetro.aquasaasble.ui.activity.BaseFrameParseActivity
import com.ralbetro.aquasaasble.ui.dialog.TokenReadDialog
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.LaisonFrameBuilder
import com.ralbetro.serialportlibrary.ui.blue.BleSearchActivity2
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent
import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleStateBean
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterBasicInfo
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class MainActivity : BaseFrameParseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }
    /**
     * Meter record currently shown. It is null until findLastReadRecord finds a stored record, and
     * checkConnectState treats null or a blank bleMac as no meter selected.
     */
    var mBleMeter: BleMeter? = null
    var mRepository: BleMeterRepository? = null
    override fun initData() {
        mRepository = BleMeterRepository()
    }

    override fun initEvents() {
        // Pushed here and popped in onDestroy. EventBus registration is required for the two
        // @Subscribe handlers below to receive events.
        ActivityStackManager.getInstance().pushActivity(this)
        registerEventBus()
        setNeedOnKeyDown(true)
        StatusBarUtils.immersive(this)
        ImageUrlLoader.loadImage(this, findViewById<ImageView>(R.id.iv_ble_connect), R.drawable.ic_ble_disconnect)
        ImageUrlLoader.loadImage(this, findViewById<ImageView>(R.id.iv_total_flag), R.drawable.ic_total_flag)
        findViewById<LinearLayout>(R.id.ll_ble_click).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                BleSearchActivity2.open(this@MainActivity)
            }

        })
        // Placeholder shown until setReadResultUI has a read time.
        findViewById<TextView>(R.id.tv_last_read_time).text = "${getResStr(R.string.UpdateTime)}: -"
        BleService.startBleWatchService(this)
    }

    override fun justLoadOnce() {
        // 获取最后的蓝牙连接数地址
        findLastReadRecord(SimpleDBUtils.getBlueAddress())
    }

    /**
     * Kept so the confirm handler can dismiss the popup it belongs to.
     */
    private var xDialog: BasePopupView? = null
    /**
     * Created once and reused, so later clicks reopen the same dialog.
     */
    private var mTokenReadDialog: TokenReadDialog? = null
    /**
     * Last entered token, passed back into the dialog so it opens prefilled.
     */
    private var mToken: String? = null
    /**
     * Without a known meter the user is sent to the search screen and no dialog opens.
     */
    fun onExecuteToken(view: View) {
        if (!checkConnectState()) {
            return
        }
        if (mTokenReadDialog == null) {
            mTokenReadDialog = TokenReadDialog(this)
        }
        mTokenReadDialog?.setToken(mToken)
        xDialog = XPopup.Builder(this)
            .maxWidth((DisplayUtil.getWidth(this) - resources.getDimension(R.dimen.dp30)).toInt())
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .asCustom(mTokenReadDialog?.setConfirmClickListener(object : TokenReadDialog.OnConfirmClick {
                override fun onConfirmClick(token: String?) {
                    mToken = token
                    // A null token returns silently and leaves the dialog open.
                    if (mToken == null || !checkConnectState()) {
                        return
                    }
                    if (StringUtils.isBlank(mToken)) {
                        showToast(R.string.PleaseInputToken)
                        return
                    }
                    // The token must be exactly 20 characters; for example, 19 characters shows
                    // the length toast and keeps the dialog open for correction.
                    if (mToken!!.length != 20) {
                        showToast(R.string.TokenInputLengthNotMatch)
                        return
                    }
                    xDialog?.dismiss()
                    // The frame is addressed by the meter's bleName. mBleMeter is non-null here
                    // because checkConnectState passed just above.
                    BleService.startBleSendService(context,
                        LaisonFrameBuilder.buildTokenCommand(mBleMeter?.bleName, token))
                }
            }))
        xDialog?.show()
    }

    /**
     * Sends a METER_USED request; the parsed reply returns through showParseFrameInfo with the
     * same task type.
     */
    fun onReadMeterData(view: View) {
        if (!checkConnectState()) {
            return
        }
        BleService.startBleSendService(this,
            LaisonFrameBuilder.buildDIFrame(
                ExecuteCommand.BuildType.METER_USED,
                mBleMeter?.bleName,
                LaisonFrame("00000000", 26)))
    }

    /**
     * A null meterBasicInfo means the reply could not be parsed, so only a failure toast is shown.
     */
    override fun showParseFrameInfo(taskType: ExecuteCommand.BuildType?, meterBasicInfo: MeterBasicInfo?) {
        if (isFinishing) {
            return
        }
        if (meterBasicInfo == null) {
            showToast(R.string.ParseFrameFail)
            return
        }
        if (taskType == ExecuteCommand.BuildType.METER_USED) {
            // Saves the record on the IO dispatcher first, then switches to Main for the UI. The
            // read time is DateUtils.now() because these values were just read from the meter.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    mRepository?.add(BleMeter.buildByUsed(mBleMeter, meterBasicInfo))
                    withContext(Dispatchers.Main) {
                        setReadResultUI(meterBasicInfo, DateUtils.now())
                    }
                }
            }
        } else if (taskType == ExecuteCommand.BuildType.DAY_FREEZE) {
        }
    }

    /**
     * Opens the search screen as a side effect whenever it returns false.
     */
    private fun checkConnectState(): Boolean {
        if (mBleMeter == null || StringUtils.isBlank(mBleMeter?.bleMac)) {
            BleSearchActivity2.open(this)
            return false
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveBlueUUID(bleEvent: BlueConnectEvent) {
        if (isFinishing) {
            return
        }
        // Any difference in address or name counts as a new meter: cached parameters and global
        // data are cleared, and the record for the new address is loaded.
        var blueBean = bleEvent.blueBean
        if (mBleMeter?.bleMac != blueBean.bleAddress || mBleMeter?.bleName != blueBean.bleName) {
            // 如果是相同的蓝牙表号，就不需要进行重新读
            MeterParameterUtils.getParameter()?.clear()
            GlobalDataUtils.instance.clear()
            findLastReadRecord(blueBean.bleAddress)
        } else {
            // Same meter: only the name, icon and layout are refreshed, using the existing
            // readings.
            setBlueConnectUI()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveBlueState(bleBean: BleStateBean) {
        if (isFinishing) {
            return
        }
        // 蓝牙状态为 4 或 1 时重新加载最后一次读表记录
        val bleStatus = bleBean.bleStatus
        if (bleStatus == 4 || bleStatus == 1) {
            // Reloads by the current meter's MAC; if mBleMeter is null, the lookup receives a null
            // address.
            findLastReadRecord(mBleMeter?.bleMac)
        }
    }

    /** 查看蓝牙最后一次的读表记录  */
    private fun findLastReadRecord(macAddress: String?) {
        if (isFinishing) {
            return
        }
        showWaitingDialog(R.string.InitResource);
        GlobalScope.launch(Dispatchers.Main) {
            mBleMeter = withContext(Dispatchers.IO) {
                mRepository?.findOneMeterReadRecord(ExecuteCommand.BuildType.METER_USED.typeValue, macAddress);
            }
            if (null != mBleMeter) {
                // Captured so the freeze data is keyed by the bleName of the record that started
                // this request.
                val meter = mBleMeter
                Retrofit2Connect.listFreezeDate(mBleMeter?.bleName, object : HttpResponseCallback<List<String>> {
                    override fun success(freezeList: List<String>) {
                        hideWaitingDialog();
                        // The list is stored together with the meter name it belongs to.
                        GlobalDataUtils.instance.dayFreezeList = (
                            ReadFreezeData(meter!!.bleName, freezeList)
                        )
                        setReadResultUI(BleMeter.buildByHistory(mBleMeter), mBleMeter?.readTime)
                    }

                    override fun failed(errorCode: Int, msg: String?) {
                        hideWaitingDialog();
                        setReadResultUI(BleMeter.buildByHistory(mBleMeter), mBleMeter?.readTime)
                    }

                    override fun startRequest(call: Call<*>?) {
                    }

                    override fun finishRequest() {
                    }

                });
            } else {
                hideWaitingDialog()
            }
        }
    }

    /**
     * Blank fields show as empty text. A blank readTime shows "-"; otherwise
     * DateUtils.formatDiffDate formats it.
     */
    fun setReadResultUI(meterBasicInfo: MeterBasicInfo?, readTime: String?) {
        if (isFinishing || meterBasicInfo == null) {
            return
        }
        findViewById<TopBottomTextLayout>(R.id.tb_total_purchase).setTopTextInfo(
            if (StringUtils.isBlank(meterBasicInfo.totalPurchase)) ""
            else meterBasicInfo.totalPurchase
        )
        findViewById<TopBottomTextLayout>(R.id.tb_total_used).setTopTextInfo(
            if (StringUtils.isBlank(meterBasicInfo.totalUsed)) ""
            else meterBasicInfo.totalUsed
        )
        findViewById<TopBottomTextLayout>(R.id.tb_total_surplus).setTopTextInfo(
            if (StringUtils.isBlank(meterBasicInfo.totalResidue)) ""
            else meterBasicInfo.totalResidue
        )
        findViewById<AutoScaleTextView>(R.id.tv_month_used).text =
            if (StringUtils.isBlank(meterBasicInfo.monthUsage)) ""
            else meterBasicInfo.monthUsage
        val readTimeStr: String? = if (StringUtils.isBlank(readTime)) "-" else DateUtils.formatDiffDate(readTime)
        findViewById<TextView>(R.id.tv_last_read_time).text = "${getResStr(R.string.UpdateTime)}: ${readTimeStr}"
        // The readings are copied into mBleMeter because setBlueConnectUI picks the layout from
        // curMonthUsed.
        mBleMeter?.totalPurchase = meterBasicInfo.totalPurchase
        mBleMeter?.totalUsed = meterBasicInfo.totalUsed
        mBleMeter?.totalSurplus = meterBasicInfo.totalResidue
        mBleMeter?.curMonthUsed = meterBasicInfo.monthUsage
        setBlueConnectUI();
    }

    private fun setBlueConnectUI() {
        if (isFinishing) {
            return
        }
        val bleName = mBleMeter?.bleName
        // Connection state is queried live from BleManager with the meter's MAC, not taken from
        // the last event.
        val isConnected = BleManager.getInstance().isConnected(mBleMeter?.bleMac);
        findViewById<TextView>(R.id.tv_meter_number).text =
            if (StringUtils.isBlank(bleName)) "" else bleName
        ImageUrlLoader.loadImage(this, findViewById<ImageView>(R.id.iv_ble_connect),
            if (isConnected) R.drawable.ic_ble_connect else R.drawable.ic_ble_disconnect)
        // The layout depends only on the month usage. A record with totals but a blank monthUsage
        // still shows the no-data layout.
        val isHadData = StringUtils.isNotBlank(mBleMeter?.curMonthUsed);
        findViewById<LinearLayout>(R.id.fl_no_data_layout).setVisibility(
            if (isHadData) View.GONE else View.VISIBLE
        );
        findViewById<LinearLayout>(R.id.ll_had_data_layout).setVisibility(
            if (isHadData) View.VISIBLE else View.GONE
        );
    }

    override fun onDestroy() {
        // Stops the service and unregisters before super.onDestroy, so no events reach the
        // handlers of a destroyed activity.
        BleService.stop(this)
        unregisterEventBus()
        ActivityStackManager.getInstance().popActivity(this)
        super.onDestroy()
    }
}
