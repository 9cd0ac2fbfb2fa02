/*
 * Ordered firmware upgrade stages, each carrying a number from 1 to 4.
 */
package com.ralbetro.serialportlibrary.serialport.asynctask;

public enum UpgradeStep {

    ENTER_UPGRADE_MODE(1),
    WAITING_FOR_READY_SIGNAL(2),
    SEND_FIRMWARE_BLOCK(3),
    COMPLETE_UPGRADE(4);

    int val;

    UpgradeStep(int val) {
        this.val = val;
    }
}
