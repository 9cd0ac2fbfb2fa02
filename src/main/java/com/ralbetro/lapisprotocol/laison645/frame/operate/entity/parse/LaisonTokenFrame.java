/*
 * Holds a token-format reply built by FrameParser.parseTokenFrame: the whole data area plus the
 * length, token type and error code bytes and the four set-value bytes cut from it. All values are
 * handed in through the single constructor and only read afterwards.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;

/**
 * 令牌及其他格式的报文
 */
public class LaisonTokenFrame extends AbstractFrame {


    /**
     * totalLength 的数据
     */
    private byte[] areaData;

    /**
     * The -1 and null defaults are always replaced, since the only constructor assigns every
     * field.
     */
    private byte dataLength = -1;

    private byte tokenType = -1;

    private byte errorCode = -1;

    private byte[] setValue = null;


    public LaisonTokenFrame(String meterAddress, String di,
                            byte[] areaData, byte dataLength, byte tokenType,
                            byte errorCode, byte[] setValue) {
        super(meterAddress, di);
        // areaData is the full data area, so the other fields repeat bytes that are also found
        // inside it.
        this.areaData = areaData;
        this.dataLength = dataLength;
        this.tokenType = tokenType;
        this.errorCode = errorCode;
        this.setValue = setValue;
    }

    public byte[] getAreaData() {
        return areaData;
    }

    public byte getDataLength() {
        return dataLength;
    }

    public byte getTokenType() {
        return tokenType;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public byte[] getSetValue() {
        return setValue;
    }


    @Override
    public String toString() {
        return "LaisonTokenFrame{" +
                "meterAddress=" + getMeterAddress() +
                ", di=" + getDi() +
                ", areaData=" + DataFormatProcessor.bytesToHexStringWithSpace(areaData) +
                ", dataLength=" + dataLength +
                ", tokenType=" + tokenType +
                ", errorCode=" + errorCode +
                ", setValue=" + DataFormatProcessor.bytesToHexStringWithSpace(setValue) +
                '}';
    }
}
