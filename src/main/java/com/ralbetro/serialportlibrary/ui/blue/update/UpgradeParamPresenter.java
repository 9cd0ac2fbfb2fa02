/*
 * Connects the upgrade screen to UpgradeParamModel: it searches for .bin files, loads the chosen
 * one into the model and runs the send-and-reply loop. executeUpgrade checks the Bluetooth link,
 * the activity, the meter address and the loaded data, then sends the frame the model builds for
 * its current step. onReceiveFrame passes each reply to the model and calls executeUpgrade again
 * when the model reports a next step. A failed check resets the model, so the next attempt starts
 * again from entering upgrade mode.
 */
package com.ralbetro.serialportlibrary.ui.blue.update;

import com.clj.fastble.BleManager;
import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.BasePresenter;
import com.ralbetro.appupdatelibrary.utils.FileUtils;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.asynctask.FileSearchTask;
import com.ralbetro.serialportlibrary.serialport.asynctask.LoadFileTask;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.File;
import java.util.List;

public class UpgradeParamPresenter extends BasePresenter<UpgradeParamContract.View, UpgradeParamModel>
        implements UpgradeParamContract.Presenter {

    @Override
    public void loadFileFromDevice() {
        // Searches LAISON_PATH for files ending in .bin, showing a busy dialog until the list is
        // handed to the view.
        new FileSearchTask(new OnAsyncTaskExecuteListener<List<File>>() {
            @Override
            public void startLoading() {
                getView().showUiDialog(R.string.InProcess);
            }

            @Override
            public void loadDataFinished(List<File> result) {
                getView().hideUiDialog();
                getView().showSelectFile(result);
            }
        }).execute(FileUtils.LAISON_PATH, ".bin");
    }

    @Override
    public void setSelectFile(File file) {
        // A null selection is ignored and the model keeps whatever data it already has.
        if (file == null) {
            return;
        }

        new LoadFileTask(new OnAsyncTaskExecuteListener<byte[]>() {
            @Override
            public void startLoading() {
                getView().showUiDialog(R.string.InProcess);
            }

            @Override
            public void loadDataFinished(byte[] dataBytes) {
                // An empty or null result leaves the model's earlier firmware in place, since the
                // model ignores such input.
                getView().hideUiDialog();
                //设置文件中的数组
                getModel().loadFirmwareFileData(dataBytes);
            }
        }).execute(file);
    }

    /**
     * @Title clearTaskParam
     * @Description 清空所有参数
     */
    @Override
    public void clearTaskParam() {
        getModel().clear();
    }

    /**
     * @Title setOnceBytes
     * @Description 设置每次发送的字节数
     */
    @Override
    public void setOnceBytes(int value) {
        getModel().setOnceBytes(value);
    }

    /**
     * @return int
     * @Title getSetBytes
     * @Description 获取设置的字节数
     */
    @Override
    public int getSetBytes() {
        return getModel().getOnceBytes();
    }

    @Override
    public boolean executeUpgrade() {
        //1. 如果蓝牙不在连接状态
        if (!BleManager.getInstance().isConnected(SimpleDBUtils.getBlueAddress())) {
            // Resetting here keeps a half-run upgrade from resuming mid-sequence once the link
            // returns.
            getModel().clear();
            getView().showMsg(R.string.PleaseConnectBlue);
            return false;
        }

        //2. 升级检测
        UpgradeParamActivity paramActivity = getView().getFrameActivity();
        // A finishing activity can no longer send, so the run is dropped quietly without a
        // message.
        if (paramActivity == null || paramActivity.isFinishing()) {
            getModel().clear();
            return false;
        }
        //3. 获取表地址
        String meterAddress = paramActivity.getMeterAddress();
        if (StringUtils.isBlank(meterAddress)) {
            getModel().clear();
            getView().showMsg(R.string.PleaseConnectBlue);
            return false;
        }

        // Checked on every pass, not just the first, so data cleared during a run stops the loop.
        if (getModel().getTotalData() == null || getModel().getTotalData().length < 1) {
            getModel().clear();
            getView().showMsg(R.string.UpgradeDataIsEmpty);
            return false;
        }
        //4. 设置升级地址
        getModel().setMeterAddress(meterAddress);
        //5. 构建发送帧
        byte[] sendFrame = getModel().buildSendFrame();
        // A null frame is expected at the ready-wait step; the loop then resumes from
        // onReceiveFrame, not from here.
        if (sendFrame == null || sendFrame.length < 1) {
            return false;
        }
        //6. 发送数据
        return paramActivity.sendBleCommand(sendFrame, true);
    }

    @Override
    public void onReceiveFrame(DefaultFrame defaultFrame, byte[] dataBytes) {
        //如果应答帧处理成功，继续下一步升级
        if (getModel().onReceiveFrame(defaultFrame, dataBytes)) {
            // Re-runs every check before sending the next frame, so each block send needs the link
            // to still be up.
            executeUpgrade();
        }
    }

}
