/*
 * Request frame for one DI, adding the expected data length and optional write data to the meter
 * address and DI. Its equals and hashCode let the HashSet deduplication in CommonUtils merge
 * frames that match in DI, length, write data and address.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.FrameBuildUtils;

/**
 * 构建包命令抽象帧，包括DI、DataLength、WriteData
 */
public class LaisonFrame extends AbstractFrame{
    /**
     * Every constructor overwrites this -1 default. Those given no length ask FrameBuildUtils, and
     * those given write data use its length.
     */
    private int diCorrespondingLength = -1;//DI对应数据长度
    private byte[] writeData = null;//写入数据

    public LaisonFrame(String di) {
        super("",  di);
        diCorrespondingLength = FrameBuildUtils.calculateCorrespondingLength(di);
        writeData = null;
    }

    public LaisonFrame(String di, int diCorrespondingLength) {
        super("", di);
        this.diCorrespondingLength = diCorrespondingLength;
        this.writeData = null;
    }

    public LaisonFrame(String meterAddress, String di) {
        super(meterAddress, di);
        diCorrespondingLength = FrameBuildUtils.calculateCorrespondingLength(di);
        writeData = null;
    }

    public LaisonFrame(String meterAddress, String di, int diCorrespondingLength) {
        super(meterAddress, di);
        this.diCorrespondingLength = diCorrespondingLength;
        this.writeData = null;
    }

    public LaisonFrame(String meterAddress, String di, byte[] writeData) {
        super(meterAddress, di);
        // Length follows the write data, or is 0 when there is none, so no table lookup is made.
        diCorrespondingLength = writeData == null ? 0 : writeData.length;
        this.writeData = writeData;
    }

    public LaisonFrame(String di, byte[] writeData) {
        super("", di);
        diCorrespondingLength = writeData == null ? 0 : writeData.length;
        this.writeData = writeData;
    }

    public int getCorrespondingDataLength() {
        return diCorrespondingLength;
    }

    public void setCorrespondingDataLength(int mDiCorrespondingLength) {
        this.diCorrespondingLength = mDiCorrespondingLength;
    }

    public void setWriteData(byte[] mWriteData) {
        this.writeData = mWriteData;
    }

    public byte[] getWriteData() {
        return writeData;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof LaisonFrame) {
            LaisonFrame other = (LaisonFrame) obj;
            // DIs are compared after getDi uppercases them, so case alone never makes frames
            // unequal. Write data is compared as hex text ignoring case, and addresses are also
            // compared ignoring case.
            if (other.getDi().equals(getDi()) && other.getCorrespondingDataLength() == getCorrespondingDataLength()) {
                String compare1 = DataFormatProcessor.bytesToHexString(other.getWriteData());
                String compare2 = DataFormatProcessor.bytesToHexString(getWriteData());
                if (compare1.equalsIgnoreCase(compare2)
                        && other.getMeterAddress().equalsIgnoreCase(getMeterAddress())) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes only the uppercased DI, which equal frames always share. Frames with one DI but
        // different data share a bucket and are told apart by equals.
        return getDi().hashCode();
    }

    @Override
    public String toString() {
        // Write data is shown as spaced hex, and the text ends with a newline.
        return "LaisonFrame{" +
                "di=" + getDi() +
                " , diCorrespondingLength=" + diCorrespondingLength +
                " , writeData=" + DataFormatProcessor.bytesToHexStringWithSpace(writeData) + "}\n";
    }
}
