/*
 * Stand-in for FastBle's BleWriteCallback (com.clj.fastble.callback), a library no registry serves: the
 * outcome of BleManager.write, on the main thread: one success per packet written (its 1-based number,
 * the packet count and the packet's bytes), or the failure that stopped the write.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
