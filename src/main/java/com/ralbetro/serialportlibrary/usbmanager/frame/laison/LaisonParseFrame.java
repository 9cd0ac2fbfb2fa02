/*
 * Adds to the received data area the optional 2-byte signal tail split off by LaisonDefaultParse;
 * signalFrame stays null when the serial port type carries no signal.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison;

import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultParseFrame;

public class LaisonParseFrame extends DefaultParseFrame {
    private byte[] signalFrame = null;

    public LaisonParseFrame(byte[] receiveData) {
        super(receiveData);
    }

    public byte[] getSignalFrame() {
        return signalFrame;
    }

    public void setSignalFrame(byte[] signalFrame) {
        this.signalFrame = signalFrame;
    }
}
