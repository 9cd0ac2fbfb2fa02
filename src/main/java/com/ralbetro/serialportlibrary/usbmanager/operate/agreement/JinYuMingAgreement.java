/*
 * Collects received bytes as hex text and asks FrameProtocol to match a reply to the JinYuMing
 * frame that was sent. Once a reply matches, the buffered bytes are reported as a RECEIVE timer
 * event. Then either a frame event with code 2 is sent or, when the data area is empty, the
 * timeout path sends code 0. Both outcomes clear the buffer, and reset also clears it so partial
 * bytes do not carry into the next exchange.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.agreement;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.FrameProtocol;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.build.JinYuMingBuildFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.parse.JinYuMingParseFrame;

/**
 * 金玉铭协议
 */
public class JinYuMingAgreement extends Agreement {

    /**
     * Hex text of every byte received since the last clear; a partial frame stays here across
     * calls until a reply is matched.
     */
    private StringBuilder mReceiveBuffer;

    public JinYuMingAgreement() {
        initDefaultData();
    }

    private void initDefaultData() {
        if (mReceiveBuffer == null) {
            mReceiveBuffer = new StringBuilder();
        } else {
            mReceiveBuffer.delete(0, mReceiveBuffer.length());
        }
    }

    @Override
    public boolean parseFindFrame(DefaultFrame defaultFrame, byte[] data) {
        // The cast expects the sender to have built a JinYuMingBuildFrame; a null frame goes
        // straight to the code 0 event and clears the buffer.
        JinYuMingBuildFrame sendFrame = (JinYuMingBuildFrame) defaultFrame;
        if (sendFrame == null) {
            return parseTimeOut(null);
        }
        if (mReceiveBuffer != null) {
            mReceiveBuffer.append(DataFormatProcessor.bytesToHexString(data));
        }
        JinYuMingParseFrame receiveFrame = FrameProtocol.parseFrame(sendFrame, mReceiveBuffer);
        if (receiveFrame == null) {
            // No complete reply yet: the buffer is kept and the next chunk is appended to it.
            return false;
        }
        EventManager.sendTimerEvent(TimerEvent.DataType.RECEIVE, DataFormatProcessor.hexStringToBytes(mReceiveBuffer.toString()));
        byte[] all = receiveFrame.getOnlyDataArea();
        if (all == null || all.length < 1) {
            return parseTimeOut(sendFrame);
        }
        EventManager.sendFrameEvent(2, receiveFrame, receiveFrame.getAllData());
        initDefaultData();
        return true;
    }

    @Override
    public void reset() {
        initDefaultData();
    }

    private boolean parseTimeOut(JinYuMingBuildFrame sendFrame) {
        EventManager.sendFrameEvent(0, sendFrame);
        initDefaultData();
        return true;
    }
}
