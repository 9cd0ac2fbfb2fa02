/*
 * Stand-in for FastBle's BleScanCallback (com.clj.fastble.callback), a library no registry serves: what
 * BleManager.scan reports, on the main thread: whether the scan started, each device the first time it
 * is seen, and every device found once the scan ends or is cancelled.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
