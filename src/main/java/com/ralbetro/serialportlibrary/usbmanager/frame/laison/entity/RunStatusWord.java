/*
 * Decodes a one-byte run status word. parse takes bit 0 into valveStatus and bit 1 into
 * infraredStatus, and the other bits are not read. The string getters turn each value into a
 * localized label through StringUtils.getResStr and the library's string resources.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.Serializable;

/**
 * 运行状态字
 */
public class RunStatusWord implements Serializable {
    private static final long serialVersionUID = 201805171311L;

    private int infraredStatus;

    private int valveStatus;

    public int getValveStatus() {
        return valveStatus;
    }

    /***
     * 阀门状态 立即关阀状态或者是欠费关阀状态都是关
     * 获取阀门状态
     * @return
     *   0 阀门状态：关阀 。1 阀门状态：开阀。
     */
    public String getValveStatusString() {
        // Only 0 yields the Close label. Any other value, including one set directly through the
        // setter, yields Open.
        return StringUtils.getResStr(valveStatus == 0 ? R.string.Close : R.string.Open);
    }

    public void setValveStatus(int valveStatus) {
        this.valveStatus = valveStatus;
    }

    public int getInfraredStatus() {
        return infraredStatus;
    }

    /**
     * 红外状态
     */
    public String getInfraredStatusString() {
        // The same rule applies here: 0 gives Off, and any other value gives On.
        return StringUtils.getResStr(infraredStatus == 0 ? R.string.Off : R.string.On);
    }

    public void setInfraredStatus(int infraredStatus) {
        this.infraredStatus = infraredStatus;
    }

    /**
     * Overwrites both fields on every call, with bit positions as numbered by
     * CommonCompute.getBitValue_Byte.
     */
    public void parse(byte data) {
        setValveStatus(CommonCompute.getBitValue_Byte(data, 0));
        setInfraredStatus(CommonCompute.getBitValue_Byte(data, 1));
    }

    @Override
    public String toString() {
        // Prints the localized labels rather than the raw ints.
        return "RunStatusWord{" +
                "valveStatus=" + getValveStatusString() +
                ", infraredStatus=" + getInfraredStatusString() +
                '}';
    }
}
