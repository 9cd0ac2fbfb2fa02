/*
 * Reports upgrade progress in one of two shapes: an UpgradeStep with a SpiteData progress source,
 * or a command byte with current and total counts. The two constructors fill separate fields, so
 * each getter only makes sense for the shape that was used. Both step getters turn their input
 * into a string resource id for display.
 */
package com.ralbetro.serialportlibrary.usbmanager.event;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.asynctask.UpgradeStep;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.SpiteData;

public class UpgradeProgressEvent {

    private UpgradeStep upgradeStep;
    private byte commandCode;
    private int currentProgress;
    private int totalSize;
    private SpiteData spiteData;


    public UpgradeProgressEvent(UpgradeStep upgradeStep, SpiteData spiteData) {
        this.upgradeStep = upgradeStep;
        this.spiteData = spiteData;
    }

    public UpgradeProgressEvent(byte commandCode, int currentProgress, int totalSize) {
        this.commandCode = commandCode;
        this.currentProgress = currentProgress;
        this.totalSize = totalSize;
    }

    /**
     * Returns 0 when the event was built from a command byte, since no SpiteData is set then.
     */
    public double getUpgradeProgressVal() {
        if(spiteData!=null){
           return spiteData.getProgress();
        }
        return 0;
    }

    public String getUpgradeProgressStr() {
        return spiteData.getUpgradeProgressStr();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public UpgradeStep getUpgradeStep() {
        return upgradeStep;
    }

    public int getUpgradeStepValue() {
        // A null step, as the command-byte constructor leaves it, maps to the Empty text.
        if (upgradeStep == null) {
            return R.string.Empty;
        }
        switch (upgradeStep) {
            //进入升级模式
            case ENTER_UPGRADE_MODE:
                return R.string.EnterUpgradeMode;
            //发送升级帧
            case SEND_FIRMWARE_BLOCK:
                return R.string.SendUpgradeFrame;
            //等待表准备好
            case WAITING_FOR_READY_SIGNAL:
                return R.string.WaitintMeterReay;
            //所有固件发送完成
            case COMPLETE_UPGRADE:
                return R.string.CompleteUpgrade;
            default:
                return R.string.Empty;
        }
    }

    /**
     * The cases are signed bytes: -94 is 0xA2, -127 is 0x81 and -93 is 0xA3. A code left at 0 by
     * the step constructor maps to EnterUpgradeMode.
     */
    public int getUpgradeStepValue2() {
        switch (commandCode) {
            //进入升级模式
            case 0x00:
                return R.string.EnterUpgradeMode;
            //发送升级帧
            case -94:
                return R.string.SendUpgradeFrame;
            //等待表准备好
            case -127:
                return R.string.WaitintMeterReay;
            //所有固件发送完成
            case -93:
                return R.string.CompleteUpgrade;

            default:
                return R.string.Empty;
        }
    }
}
