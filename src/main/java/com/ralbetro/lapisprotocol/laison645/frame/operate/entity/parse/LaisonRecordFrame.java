/*
 * Holds a record-format reply. The meter address and DI live in AbstractFrame; this class keeps
 * the record count byte as read from the frame and the list of fixed-length record arrays cut by
 * FrameParser.parseRecordFrame. toString prints each record as spaced hex.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 记录格式的报文
 */


public class LaisonRecordFrame extends AbstractFrame {

    /**
     * 记录内容个数
     */
    private byte recordCount;

    /**
     * 所有记录内容的集合, 元素为记录内容 byte array, 元素的个数为 recordCount 个
     */
    private List<byte[]> records;


    public LaisonRecordFrame(String meterAddress, String di, byte recordCount, List<byte[]> records) {
        super(meterAddress, di);
        this.recordCount = recordCount;
        this.records = records;
    }


    /**
     * The count is a signed byte, so a count above 127 reads as negative;
     * FrameParser.parseRecordFrame compares it as unsigned.
     */
    public byte getRecordCount() {
        return recordCount;
    }

    public List<byte[]> getRecords() {
        return records;
    }




    @Override
    public String toString() {
        return "LaisonRecordFrame{" +
                "  meterAddress=" + getMeterAddress() +
                ", di=" + getDi() +
                ", recordCount=" + recordCount +
                ", records=" + buildRecordList(records) +
                '}';
    }


    /**
     * Returns null rather than an empty list for a null or empty list, so toString shows
     * records=null in both cases.
     */
    private List<String> buildRecordList(List<byte[]> records) {
        if ((records == null) || (records.size() < 1)) {
            return null;
        }

        List<String> resultList = new ArrayList<>();

        for (byte[] data : records) {
            resultList.add(DataFormatProcessor.bytesToHexStringWithSpace(data));
        }

        return resultList;
    }
}
