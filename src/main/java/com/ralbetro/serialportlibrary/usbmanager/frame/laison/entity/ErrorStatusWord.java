/*
 * Decodes one status byte into five device error flags, bits 0 to 4, and renders each as localized
 * text through StringUtils.getResStr. Flash, clock, open-valve and close-valve errors read as
 * Correct for 0 and Error otherwise, while the event record error reads as No or Yes. toString
 * uses the text forms, so its output depends on the loaded string resources.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.Serializable;

// 错误状态字，获取设备异常状态
public class ErrorStatusWord implements Serializable {
    /**
     * Kept fixed so serialized instances still read back while the fields stay the same; changing
     * it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 201805171307L;

    // bit0	报警flash读写错误
    private int flashError;
    // bit1	报警RTCclock异常
    private int rtcError;
    // bit2	报警开阀门故障
    private int openValveError;
    // bit3	报警关阀门故障
    private int closeValveError;
    // bit4	报警事件记录错误
    private int eventRecordError;

    public int getFlashError() {
        return flashError;
    }

    public String getFlashErrorString() {
        return getResult(flashError);
    }

    public void setFlashError(int flashError) {
        this.flashError = flashError;
    }

    public int getRtcError() {
        return rtcError;
    }

    public String getRtcErrorString() {
        return getResult(rtcError);
    }

    public void setRtcError(int rtcError) {
        this.rtcError = rtcError;
    }

    public int getOpenValveError() {
        return openValveError;
    }

    public String getOpenValveErrorString() {
        return getResult(openValveError);
    }

    public void setOpenValveError(int openValveError) {
        this.openValveError = openValveError;
    }

    public int getCloseValveError() {
        return closeValveError;
    }

    public String getCloseValveErrorString() {
        return getResult(closeValveError);
    }

    public void setCloseValveError(int closeValveError) {
        this.closeValveError = closeValveError;
    }


    public int getEventRecordError() {
        return eventRecordError;
    }

    public String getEventRecordErrorString() {
        int strId;
        // Unlike the other four flags, this one maps to No or Yes rather than Correct or Error.
        if (this.eventRecordError == 0) {
            strId = R.string.No;
        } else {
            strId = R.string.Yes;
        }
        return StringUtils.getResStr(strId);
    }

    public void setEventRecordError(int eventRecordError) {
        this.eventRecordError = eventRecordError;
    }

    /**
     * Only bits 0 to 4 are read; bits 5 to 7 of the byte are ignored, and each call overwrites all
     * five fields.
     */
    public void parse(byte data) {
        setFlashError(CommonCompute.getBitValue_Byte(data, 0));
        setRtcError(CommonCompute.getBitValue_Byte(data, 1));
        setOpenValveError(CommonCompute.getBitValue_Byte(data, 2));
        setCloseValveError(CommonCompute.getBitValue_Byte(data, 3));
        setEventRecordError(CommonCompute.getBitValue_Byte(data, 4));
    }

    private String getResult(int status) {
        int strId;
        // Any nonzero value counts as an error, so a stored value of 1 or of 16 both give the
        // Error text.
        if (status == 0) {
            strId = R.string.Correct;
        } else {
            strId = R.string.Error;
        }
        return StringUtils.getResStr(strId);
    }

    @Override
    public String toString() {
        return "ErrorStatusWord{" +
                "flashError=" + getFlashErrorString() +
                ", rtcError=" + getRtcErrorString() +
                ", openValveError=" + getOpenValveErrorString() +
                ", closeValveError=" + getCloseValveErrorString() +
                ", eventRecordError=" + getEventRecordErrorString() +
                '}';
    }
}
