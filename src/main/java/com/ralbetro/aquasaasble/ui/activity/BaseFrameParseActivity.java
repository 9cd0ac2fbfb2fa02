/*
 * Turns Bluetooth meter events received over EventBus into UI feedback and follow-up work for
 * subclass activities. Status events show or hide the waiting dialog. A parsed-frame event is
 * decoded into basic meter info and routed by its task type: recharge results are shown as a toast
 * and may lead to a token upload, daily freeze records are posted to the server and saved into the
 * shared meter parameters once the server accepts them, and meter-usage frames update the stored
 * meter codes. Every other frame ends at showParseFrameInfo, which subclasses override to display
 * the result.
 */
package com.ralbetro.aquasaasble.ui.activity;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.ralbetro.appupdatelibrary.mvp.base.BaseActivity;
import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.DateUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.aquasaasble.R;
import com.ralbetro.aquasaasble.consumnet.Retrofit2Connect;
import com.ralbetro.aquasaasble.consumnet.entity.require.FreezeData;
import com.ralbetro.aquasaasble.consumnet.entity.require.FreezeInfo;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.command.LapisParseCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.LaisonFrameParser;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleParseBean;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterBasicInfo;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterDailyDataRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class BaseFrameParseActivity extends BaseActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMeterFrame(BleParseBean bleParseBean) {
        // Any status outside the five handled values is ignored, so the dialog keeps whatever
        // state it had.
        int status = bleParseBean.getBleStatus();

        //1 搜索中，2 连接中，3 执行中，4 执行结束，289 解析到数据帧
        if (status == 1) {
            showWaitingDialog(getResStr(R.string.Searching), true);
        } else if(status == 2){
            showWaitingDialog(getResStr(R.string.Connecting), true);
        }else if(status == 3){
            showWaitingDialog(getResStr(R.string.InProcess), true);
        }else if(status == 4){
            hideWaitingDialog();
        }
        //解析到一帧数据
        else if (status==289){
            ParseCommand parseCommand = bleParseBean.getParseCommand();
            // A parsed-frame event without a command only shows a toast; the waiting dialog is not
            // hidden here.
            if(parseCommand==null){
                showToast(R.string.ParseFrameFail);
                return;
            }

            // Parsed once before branching and may be null: the recharge branch reports failure on
            // null, the meter-code update is skipped, and showParseFrameInfo can receive null.
            MeterBasicInfo meterBasicInfo= LaisonFrameParser.parseMeterBasicInfo(parseCommand);
            ExecuteCommand.BuildType buildType=parseCommand.getTaskType();
            //如果是充值
            if(buildType==ExecuteCommand.BuildType.TOKEN){
                if(meterBasicInfo==null){
                    showToast(R.string.RechargeFail);
                    return;
                }
                int rechargeState=meterBasicInfo.getRechargeState();
                //显示充值结果
                showToast(LapisParseCommand.buildRechargeState(rechargeState));
                // Only recharge states 1 and 3 lead to an upload; any other state ends after the
                // toast.
                if (rechargeState== 1
                        ||rechargeState== 3) {
                    uploadToken(bleParseBean,rechargeState);
                }
                return;
            }

            //如果是日冻结
            if(buildType==ExecuteCommand.BuildType.DAY_FREEZE){
                // Record dates are derived using the meter clock held in the shared
                // MeterParameterUtils parameters, so that clock must already be set before a
                // freeze frame arrives.
                List<MeterDailyDataRecord> records = LaisonFrameParser.parseDayFreeze(MeterParameterUtils.getParameter().getMeterClock(), parseCommand);
                uploadDayFreeze(parseCommand.getMeterAddress(), records);
                return;
            }

            //更新表参数
            if(buildType==ExecuteCommand.BuildType.METER_USED && meterBasicInfo != null) {
                // A missing measure or calculate code is stored as an empty string rather than
                // null.
                MeterParameterUtils.getParameter().setMeterCode(parseCommand.getMeterAddress(),
                        meterBasicInfo.getMeasureCode() == null ? "" : meterBasicInfo.getMeasureCode().getHexCode(),
                        meterBasicInfo.getCalculateCode() == null ? "" : meterBasicInfo.getCalculateCode().getHexCode());
            }
            // Reached for every task type except TOKEN and DAY_FREEZE, including METER_USED frames
            // whose info failed to parse.
            showParseFrameInfo(buildType,meterBasicInfo);
        }
    }

    private void uploadDayFreeze(String meterAddress, List<MeterDailyDataRecord> records) {
        // When there are no records, no request is sent and the stored daily records stay
        // unchanged.
        if(CollectionUtils.isNotEmpty(records)){
            List<FreezeInfo> infos = new ArrayList<>();
            for (MeterDailyDataRecord record : records) {
                // Each record becomes one entry pairing its volume with its freeze date formatted
                // as yyyy-MM-dd.
                FreezeInfo freezeInfo = new FreezeInfo(record.getFreezeVolume(), DateUtils.formatDiffDate(record.getFreezeDate(), "yyyy-MM-dd"));
                infos.add(freezeInfo);
            }
            Retrofit2Connect.uploadFreeze(new FreezeData(meterAddress,infos), new HttpResponseCallback<String>() {
                @Override
                public void startRequest(Call<?> call) {

                }

                // Records are stored locally only after the server accepts them; on failure they
                // are just logged and not retried.
                @Override
                public void success(String result) {
                    //记录日冻结数据
                    MeterParameterUtils.getParameter().setDailyRecords(records);
                }

                @Override
                public void failed(int code, String msg) {
                    Log.e("failed", "failed: " + code+","+msg );
                }

                @Override
                public void finishRequest() {

                }
            });
        }
    }

    protected boolean isBleConnect(String meterAddress) {
        // A blank address returns false without asking BleManager.
        if (StringUtils.isBlank(meterAddress)) return false;
        return BleManager.getInstance().isConnected(meterAddress);
    }

    private void uploadToken(BleParseBean bleParseBean, int rechargeState) {

    }

    /**
     * Does nothing by default; subclasses override it to show a parsed frame.
     */
    protected void showParseFrameInfo(ExecuteCommand.BuildType buildType, MeterBasicInfo meterBasicInfo){}

}
