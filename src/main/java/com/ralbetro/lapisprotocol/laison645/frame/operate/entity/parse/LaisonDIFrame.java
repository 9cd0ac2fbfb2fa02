/*
 * Holds one DI data block from a meter reply. The meter address, DI string and data length go to
 * LaisonFrame, and the raw block bytes stay here. FrameParser.parseDIFrame builds one of these per
 * DI group, and equals, hashCode and toString all include the byte contents.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;

import java.util.Arrays;

/**
 *
 * DI 报文数据实体
 *
 */


public class LaisonDIFrame extends LaisonFrame {



    /**
     * 具体的报文数据
     */
    private byte[] areaData;




    /**
     * Used when the area has no DI header. It passes the DI string "Unknown" to the parent and
     * takes the length from the array, or 0 when the array is null.
     */
    public LaisonDIFrame(String meterAddress, byte[] areaData) {
        super(meterAddress, "Unknown");
        this.areaData = areaData;
        this.setCorrespondingDataLength(areaData == null ? 0 : areaData.length);
    }

    /**
     * The given length is stored as is and need not match areaData, which may be null when the
     * computed length is not positive.
     */
    public LaisonDIFrame(String meterAddress, String di, int correspondingDataLength, byte[] areaData) {
        super(meterAddress, di, correspondingDataLength);
        this.areaData = areaData;
    }


    public byte[] getAreaData() {
        return areaData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || !super.equals(o)) {
            return false;
        }
        return Arrays.equals(areaData, ((LaisonDIFrame) o).areaData);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Arrays.hashCode(areaData);
    }



    @Override
    public String toString() {
        return "LaisonDIFrame{" +
                "  meterAddress=" + getMeterAddress() +
                ", di=" + (getDi() == null ? "Null" : getDi()) +
                ", correspondingDataLength=" + getCorrespondingDataLength() +
                ", areaData=" + DataFormatProcessor.bytesToHexStringWithSpace(areaData) + '}';
    }


}
