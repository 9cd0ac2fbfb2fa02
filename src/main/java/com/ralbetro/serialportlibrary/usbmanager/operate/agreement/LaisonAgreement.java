/*
 * Buffers received bytes for Laison 645 frames twice: as raw bytes in a fixed 1024-byte array and
 * as hex text. After every chunk the raw bytes are searched with LS645ProtocolBase. parseFindFrame
 * reports a found frame itself through EventManager. parseFindFrame2 returns the frame bytes to
 * its caller and can also search for upgrade frames. On serial port types 4 and 5 a found frame is
 * rebuilt with HexData.buildFrameWithSignal, and every successful match clears both buffers.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.agreement;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.HexData;

import java.util.Arrays;

/**
 * Laison协议
 */
public class LaisonAgreement extends Agreement {

    private static final int RECEIVE_BUFFER_LENGTH = 1024;
    private byte[] receiverBuffer = null;
    private StringBuffer stringBuffer;
    private int buffLen = 0;
    /**
     * Set once in the constructor from the manager's port type, so a later port type change needs
     * a new instance.
     */
    private boolean needParseSignal;

    public LaisonAgreement() {
        initReceiveBufferData();
        int portType = UsbSerialManager.getManager().getSerialPortType();
        needParseSignal = portType == 4 || portType == 5;
    }

    /**
     * Allocates a fresh array filled with 0x80 rather than zeros and empties the hex text; buffLen
     * 0 marks the array as holding nothing.
     */
    private void initReceiveBufferData() {
        buffLen = 0;
        receiverBuffer = new byte[RECEIVE_BUFFER_LENGTH];
        byte[] data = receiverBuffer;
        Arrays.fill(data, (byte) 0x80);
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
        } else {
            stringBuffer.delete(0, stringBuffer.length());
        }
    }

    @Override
    public boolean parseFindFrame(DefaultFrame sendFrame, byte[] data) {
        byte[] backData;
        stringBuffer.append(DataFormatProcessor.bytesToHexString(data));
        //本次接收的数据拼接到上次没找到完整帧的末尾，继续查找数据帧
        if ((buffLen + data.length) >= RECEIVE_BUFFER_LENGTH) {
            // Reached when the chunk would fill the 1024-byte array: earlier partial bytes are
            // dropped and the chunk is written from index 0. For example, buffLen 1000 plus a
            // 30-byte chunk gives 1030, so the array then holds only those 30 bytes. Each chunk
            // must be shorter than 1024 bytes to fit.
            buffLen = 0;
        }
        System.arraycopy(data, 0, receiverBuffer, buffLen, data.length);
        buffLen += data.length;
        // Only indexes 0 to buffLen are searched, so fill bytes and stale bytes past the end are
        // ignored.
        backData = LS645ProtocolBase.findFrame(receiverBuffer, 0, buffLen);
        if (backData == null || backData.length < 1) {
            return false;
        }
        if (needParseSignal) {
            backData = HexData.buildFrameWithSignal(receiverBuffer, backData);
            if (backData == null) {
                return false;
            }
        }
        // The hex text still holds every chunk since the last clear, including bytes dropped by
        // the wrap, and is reported whole.
        EventManager.sendTimerEvent(TimerEvent.DataType.RECEIVE, DataFormatProcessor.hexStringToBytes(stringBuffer.toString()));
        if (backData.length < 1) {
            return parseTimeOut(sendFrame);
        }
        EventManager.sendFrameEvent(2, sendFrame, backData);
        initReceiveBufferData();
        return true;
    }

    /**
     * Buffers like parseFindFrame, but a null frame or null data returns null without touching the
     * buffers, and a frame in upgrade state is searched with findUpgradeFrame. The found bytes are
     * returned instead of being sent as a frame event; null means no frame yet.
     */
    public byte[] parseFindFrame2(DefaultFrame sendFrame, byte[] data) {
        if (sendFrame == null || data == null) {
            return null;
        }
        byte[] backData;
        stringBuffer.append(DataFormatProcessor.bytesToHexString(data));
        //本次接收的数据拼接到上次没找到完整帧的末尾，继续查找数据帧
        if((buffLen + data.length) >= 1024){
            buffLen = 0;
        }
        System.arraycopy(data, 0, receiverBuffer, buffLen, data.length);
        buffLen += data.length;
        if (!sendFrame.isUpgradeState()) {
            backData = LS645ProtocolBase.findFrame(receiverBuffer, 0, buffLen);
        } else {
            backData = LS645ProtocolBase.findUpgradeFrame(receiverBuffer, 0, buffLen);
        }
        if (backData == null || backData.length < 1) {
            return null;
        }
        if (needParseSignal) {
            backData = HexData.buildFrameWithSignal(receiverBuffer, backData);
            if (backData == null) {
                return null;
            }
        }
        EventManager.sendTimerEvent(TimerEvent.DataType.RECEIVE, DataFormatProcessor.hexStringToBytes(stringBuffer.toString()));
        if (backData.length < 1) {
            return parseTimeOut2(sendFrame);
        }
        initReceiveBufferData();
        return backData;
    }

    @Override
    public void reset() {
        initReceiveBufferData();
    }

    private boolean parseTimeOut(DefaultFrame sendFrame) {
        EventManager.sendFrameEvent(0, sendFrame);
        initReceiveBufferData();
        return true;
    }

    private byte[] parseTimeOut2(DefaultFrame sendFrame) {
        EventManager.sendFrameEvent(0, sendFrame);
        initReceiveBufferData();
        return null;
    }
}
