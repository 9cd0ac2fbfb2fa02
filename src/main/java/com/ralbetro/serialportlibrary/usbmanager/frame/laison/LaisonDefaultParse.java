/*
 * Turns a raw buffer received for a DefaultFrame request into a LaisonParseFrame that holds only
 * the data area of an LS645 frame. parse first splits off a 2-byte signal tail when the serial
 * port type calls for one, then parseReturnData decodes the rest with LS645ProtocolBase, checks
 * that the meter address matches, and checks the control codes according to the frame type
 * currently set on UsbSerialManager. Most failures send an EventManager frame event with code 1
 * and a message; some checks return null with no event.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645DataControlCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645Frame;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645TransmitControlCode;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultParse;

public class LaisonDefaultParse extends DefaultParse<LaisonParseFrame> {
    /**
     * Fixed by the constructor; a later change of serial port type on UsbSerialManager is not seen
     * by an instance that already exists.
     */
    private boolean hasSignal;

    public LaisonDefaultParse() {
        int serialPortType = UsbSerialManager.getManager().getSerialPortType();
        // 串口类型4、5的接收数据末尾附带2字节信号数据
        this.hasSignal = serialPortType == 4 || serialPortType == 5;
    }

    @Override
    public LaisonParseFrame parse(DefaultFrame defaultFrame, byte[] receiveBuffer) {
        // Empty, missing or too short input returns null without sending a frame event.
        if (defaultFrame == null || receiveBuffer == null || receiveBuffer.length < (this.hasSignal ? 2 : 1)) {
            return null;
        }
        byte[] signalFrame = null;
        if (this.hasSignal) {
            // Example: a 20-byte buffer becomes an 18-byte frame (bytes 0 to 17) plus a signal
            // array of bytes 18 and 19; a buffer of exactly 2 bytes leaves an empty frame, which
            // parseReturnData turns into null.
            byte[] receiveFrame = new byte[receiveBuffer.length - 2];
            System.arraycopy(receiveBuffer, 0, receiveFrame, 0, receiveFrame.length);
            signalFrame = new byte[2];
            System.arraycopy(receiveBuffer, receiveBuffer.length - 2, signalFrame, 0, 2);
            receiveBuffer = receiveFrame;
        }
        // Read on every call, unlike the serial port type, so the checks follow the current frame
        // type.
        int laisonFrameType = UsbSerialManager.getManager().getLaisonFrameType();
        byte[] returnData = parseReturnData(defaultFrame.getMeterAddress(), laisonFrameType, receiveBuffer);
        // A LaisonParseFrame is built even when returnData is null, so callers must check the data
        // it carries and not only whether the frame is null.
        LaisonParseFrame laisonParseFrame = new LaisonParseFrame(returnData);
        laisonParseFrame.setSignalFrame(signalFrame);
        return laisonParseFrame;
    }


    /**
     * 解析返回的645协议，主要是除去帧头、帧尾、校验位和地址等。只返回数据域信息
     *
     * @param meterAddress meterAddress
     * @param frameType    帧类型
     * @param frameBytes   接收的帧
     * @return 数据域
     */
    private byte[] parseReturnData(String meterAddress, int frameType, byte[] frameBytes) {
        // Reached with an empty array only when the signal split left nothing; it returns null
        // with no event.
        if (frameBytes == null || frameBytes.length < 1) {
            return null;
        }
        byte[] returnData;
        try {
            LS645Frame ls645Frame = LS645ProtocolBase.parseFrame(frameBytes);
            if (ls645Frame == null) {
                EventManager.sendFrameEvent(1, R.string.ParseFrameFail);
                return null;
            }

            // The expected address goes through DataFormatProcessor.getRealAddress before
            // comparison, so it must be converted to the same form that LS645Frame.getMeterAddress
            // returns.
            if (!DataFormatProcessor.getRealAddress(meterAddress).equals(ls645Frame.getMeterAddress())) {
                EventManager.sendFrameEvent(1, R.string.ParseFrameFail);
                return null;
            }

            // 帧类型4直接返回数据域，不校验控制码
            if (frameType == 4) {
                return ls645Frame.getDataArea();
            }

            LS645TransmitControlCode controlCode = ls645Frame.getControlCode();
            if (null == controlCode) {
                EventManager.sendFrameEvent(1, R.string.ParseFrameFail);
                return null;
            }
            // For frame type 3 a sender type other than 1 is dropped with no event, unlike the
            // parse and address failures above.
            if (frameType == 3 && controlCode.getSenderType() != 1) {
                return null;
            }
            LS645DataControlCode ls645DataControlCode = ls645Frame.getDataControl();
            // A frame without a data control code is also dropped with no event.
            if (null == ls645DataControlCode) {
                return null;
            }

            // Frame types 1, 2 and 3 each check the operate mode and error flag in their own way;
            // any other value, such as 0 or 5, skips these checks and returns the data area.
            switch (frameType) {
                case 1:
                    if (ls645DataControlCode.getOperateMode() != 0 || ls645DataControlCode.isHasError()) {
                        EventManager.sendFrameEvent(1, R.string.ReadRealDataFail);
                        return null;
                    }
                    break;
                case 2:
                    // For type 2, an error flag fails only with operate mode 0 (Readcurdatafalse)
                    // or 1 (OperationFail); with any other mode the data area is returned even
                    // when the error flag is set.
                    boolean hasError = ls645DataControlCode.isHasError();
                    int operateMode = ls645DataControlCode.getOperateMode();
                    if (operateMode == 0) {
                        if (hasError) {
                            EventManager.sendFrameEvent(1, R.string.Readcurdatafalse);
                            return null;
                        }
                    } else if (operateMode == 1 && hasError) {
                        EventManager.sendFrameEvent(1, R.string.OperationFail);
                        return null;
                    }
                    break;
                case 3:
                    if (!checkIsCorrectResponse(ls645DataControlCode)) {
                        return null;
                    }
                    break;
                default:
                    break;
            }
            returnData = ls645Frame.getDataArea();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return returnData;
    }

    /**
     * 判断返回控制码是否为响应正确帧
     *
     * @param ls645DataControlCode 控制码
     * @return true --- 为正确回复帧
     */
    private boolean checkIsCorrectResponse(LS645DataControlCode ls645DataControlCode) {
        // An error flag sends the RcvFrameHasError event; a frame with no error but an operate
        // mode other than 3 returns false with no event.
        if (ls645DataControlCode.isHasError()) {
            EventManager.sendFrameEvent(1, R.string.RcvFrameHasError);
            return false;
        }
        return ls645DataControlCode.getOperateMode() == 3;
    }
}
