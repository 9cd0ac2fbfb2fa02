/*
 * Pairs a DefaultFrame with the received bytes; both are stored and returned as given.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

public class BlueFrameEvent {

    private DefaultFrame defaultFrame;
    //接收数据
    private byte[] receiveFrame;

    public BlueFrameEvent(DefaultFrame defaultFrame, byte[] receiveFrame) {
        this.defaultFrame = defaultFrame;
        this.receiveFrame = receiveFrame;
    }

    public DefaultFrame getDefaultFrame() {
        return defaultFrame;
    }

    public byte[] getReceiveFrame() {
        return receiveFrame;
    }

    /**
     * Prints the frame through its own toString and the received bytes as hex separated by spaces
     * from DataFormatProcessor, so binary data stays readable in logs.
     */
    @Override
    public String toString() {
        return "BlueFrameEvent{" +
                "defaultFrame=" + defaultFrame +
                ", receiveFrame=" + DataFormatProcessor.bytesToHexStringWithSpace(receiveFrame) +
                '}';
    }
}
