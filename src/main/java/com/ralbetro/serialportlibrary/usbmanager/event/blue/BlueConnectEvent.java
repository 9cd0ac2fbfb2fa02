/*
 * Wraps one BlueBean so it can be passed on as a connection event; the bean is stored and returned
 * unchanged.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue;

import com.ralbetro.serialportlibrary.ui.blue.BlueBean;

public class BlueConnectEvent {

    private BlueBean blueBean;

    public BlueConnectEvent(BlueBean blueBean) {
        this.blueBean = blueBean;
    }

    public BlueBean getBlueBean() {
        return blueBean;
    }
}
