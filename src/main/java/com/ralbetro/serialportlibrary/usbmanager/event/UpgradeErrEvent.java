/*
 * Reports an upgrade failure as a fixed value: the step it happened in, an int message value and a
 * byte error code. All three are set once in the constructor and read only through getters.
 */
package com.ralbetro.serialportlibrary.usbmanager.event;

import com.ralbetro.serialportlibrary.serialport.asynctask.UpgradeStep;

public class UpgradeErrEvent {

    private UpgradeStep upgradeStep;
    private int errMsg;
    private byte errCode;

    public UpgradeErrEvent(UpgradeStep upgradeStep, int errMsg, byte errCode) {
        this.upgradeStep = upgradeStep;
        this.errMsg = errMsg;
        this.errCode = errCode;
    }

    public UpgradeStep getUpgradeStep() {
        return upgradeStep;
    }

    public int getErrMsg() {
        return errMsg;
    }

    public byte getErrCode() {
        return errCode;
    }
}
