/*
 * Turns a raw LS645 meter reply into typed results in two stages. parseFrame checks the whole
 * frame and splits it into a LaisonResultFrame. The other parsers then read that frame's data area
 * in one of its layouts: several DI groups, a single record DI, or a token reply.
 * parseFreezeAreaData chains parseRecordFrame and picks the single record. queryDIFrameByDI and
 * verificationFrame work on the DI results, and parseUpgradeFrame handles upgrade frames
 * separately through UpgradeFrame. The parsers report malformed or unsupported input by returning
 * null.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.parse;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonRecordFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonTokenFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.FrameBuildUtils;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 将 LS645 返回数据解析成具体物理意义数据
 *
 */

public class FrameParser {


    /**
     * 解析原始报文数据
     * @param totalData 报文的所有数据
     * @param isDataExistSignalData 是否包含表状态数据
     * @return 解析结果
     */
    public static LaisonResultFrame parseFrame(byte[] totalData, boolean isDataExistSignalData) {

        // The whole body is guarded, so any index or length error inside ends as null after the
        // stack trace is printed.
        try {
            // 11 bytes is the fixed header: start byte, 6 address bytes, second start byte, length
            // byte and two control-code bytes.
            if (totalData == null || totalData.length < 11) {
                return null;
            }

            LaisonResultFrame result = new LaisonResultFrame();

            // The untouched input is kept as totalAreaData even when signal bytes are split off
            // below.
            result.setTotalAreaData(totalData);

            if (isDataExistSignalData) {

                // HexDataUtils.parseRealData with false yields the signal bytes and with true the
                // frame without them. Only the latter is validated and parsed from here on.
                byte[] signalData = HexDataUtils.parseRealData(totalData, false);
                result.setSignalData(signalData);

                totalData = HexDataUtils.parseRealData(totalData, true);
            }

            // LS645ProtocolBase.checkIsValidFrame runs over the whole frame before any field is
            // read.
            if (!LS645ProtocolBase.checkIsValidFrame(totalData, 0, totalData.length)) {
                return null;
            }

            //fins 起始
            if (totalData[0] != 0x68) return null;

            //meter address
            byte[] addressData = new byte[6];
            System.arraycopy(totalData, 1, addressData, 0, 6);

            //finf 起始
            if (totalData[7] != 0x68) return null;


            //data length
            int areaLength = HexDataUtils.byteToInt(totalData[8]);

            //transmit control code
            byte transmitControlCode = totalData[9];

            //data control code
            byte dataControlCode = totalData[10];

            // The length byte counts the two control-code bytes plus two more bytes beyond the
            // copied area. A length byte of 10 therefore copies 6 bytes starting at index 11. A
            // length below 4 makes a negative size, which throws and ends as null.
            final int REAL_AREA_LENGTH = areaLength - 1 - 1 - 2;

            byte[] realDataArea = new byte[REAL_AREA_LENGTH];
            System.arraycopy(totalData, 11, realDataArea, 0, REAL_AREA_LENGTH);

            result.setMeterAddress(DataFormatProcessor.bytesToHexString(addressData, false));
            result.setTransmitControlCode(transmitControlCode);
            result.setDataControlCode(dataControlCode);
            result.setRealAreaData(realDataArea);

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 传入一个由多个 DI 数据域组成的实体数据的时候, 返回其第一个 DI 对应的报文数据实体
     * @param laisonResultFrame 原始报文解析数据结果
     * @return LaisonDIFrame 实体数据
     */
    public static LaisonDIFrame parseSingleDIFrame(LaisonResultFrame laisonResultFrame) {

        // Only the first DI group is returned; later groups are parsed and discarded.
        List<LaisonDIFrame> frames = parseDIFrame(laisonResultFrame);

        if (frames != null && frames.size() >= 1) {
            return frames.get(0);
        }

        return null;
    }




    /**
     * 解析 DI 报文格式, 每个 DI 数据域对应其中一个 LaisonDIFrame 实体结果, 传入报文实体
     * 包含多个 DI 。则生成多个 LaisonDIFrame 数据实体.
     * @param laisonResultFrame 原始报文解析数据结果
     * @return LaisonDIFrame 实体数据
     */
    public static List<LaisonDIFrame> parseDIFrame(LaisonResultFrame laisonResultFrame) {

        if (laisonResultFrame == null) {
            return null;
        }

        final byte[] REAL_AREA_DATA = laisonResultFrame.getRealAreaData();

        if ((REAL_AREA_DATA == null) || (REAL_AREA_DATA.length < 1)) {
            return null;
        }

        List<LaisonDIFrame> result = new ArrayList<>();

        // A single-byte area has no DI header and becomes one frame holding that byte.
        if (REAL_AREA_DATA.length == 1) {
            //只有一个字节的数据
            final LaisonDIFrame DIFrame = new LaisonDIFrame(laisonResultFrame.getMeterAddress(), REAL_AREA_DATA);
            result.add(DIFrame);
            return result;
        }

        // Lengths 2 to 5 cannot hold a count plus one DI header, so they are rejected.
        if (REAL_AREA_DATA.length < 6) { //个数占1 byte, DI 占4 byte, 格式占1 byte
            return null;
        }

        // Layout: byte 0 is the unsigned group count n, then n headers of 4 DI bytes and 1 format
        // byte each, then the data of every group back to back.
        final int nCount = HexDataUtils.byteToInt(REAL_AREA_DATA[0]);
        if (nCount < 1) {
            return null;
        }

        int headOffset = 1; //SUM(dI)
        // Data starts after all headers: with n = 2 the first group's data begins at index 11.
        int resultOffset = headOffset + nCount * 5; //SUM( dI + r )

        byte[] realData;
        for (int i = 0; i < nCount; i++) {


            try {
                byte[] DI = new byte[4];
                System.arraycopy(REAL_AREA_DATA, i * 5 + 1, DI, 0, 4);

                // Header i occupies indexes 5i+1 to 5i+5, the last being the format byte. The
                // length derived from it advances resultOffset, so the next group's data follows
                // directly.
                int tmp = getDiffRealDataLengthByDI(REAL_AREA_DATA[i * 5 + 1 + 4], DI);
                if (tmp > 0) {
                    realData = new byte[tmp];
                    System.arraycopy(REAL_AREA_DATA, resultOffset, realData, 0, tmp);
                    resultOffset += tmp;
                } else {
                    // A non-positive length gives a frame with null data and leaves resultOffset
                    // unchanged.
                    realData = null;
                }

                final LaisonDIFrame DIFrame = new LaisonDIFrame(laisonResultFrame.getMeterAddress(), DataFormatProcessor.bytesToHexString(DI, false),
                        tmp, realData);

                result.add(DIFrame);


            } catch (Exception e) {
                e.printStackTrace();
                // A short area makes arraycopy throw, and the whole list is dropped rather than
                // returned partially.
                return null;
            }


        }

        return result;
    }


    /**
     * 根据原始DI码以及其格式类型得出其返回的对应数据域长度
     * @param r DI 对应的数据格式类型
     * @param DI DI 编码
     * @return 返回数据域的长度
     */
    private static int getDiffRealDataLengthByDI(byte r, byte[] DI) {

        // The format byte, read as unsigned, is the default length, and DI[3] and DI[2] select
        // overrides. Example: format 3 with DI[3] 0x06 and DI[2] 0x07 gives 12, while any DI with
        // DI[3] 0x04 gives 28 whatever the format.
        int result = HexDataUtils.byteToInt(r);

        if (DI[3] == 0x04) {
            //96 系列数据
            result = 7 * 4;
        } else if (DI[3] == 0x06) {
            if (DI[2] == 0x02) {
                //变量数据
                result = result * 2;
            } else if (DI[2] == 0x07) {
                //冻结数据
                result =  result * 4;
            }
        }

        return result;
    }

    /**
     * 解析 LaisonResultFrame 的数据成为 LaisonRecordFrame, 只有记录 DI 报文的格式才可以
     * @param laisonResultFrame 串口的通过解析的报文实体.
     * @return 结果数据
     */
    public static LaisonRecordFrame parseRecordFrame(LaisonResultFrame laisonResultFrame) {

        if (laisonResultFrame == null) {
            return null;
        }

        final byte[] REAL_AREA_DATA = laisonResultFrame.getRealAreaData();

        if (REAL_AREA_DATA == null) {
            return null;
        }

        final int REAL_AREA_DATA_LENGTH = REAL_AREA_DATA.length;

        if (REAL_AREA_DATA_LENGTH < 6) { //(1 + 4 + 1)
            return null;
        }

        //实际数据

        //数据格式编码
        final byte FORMAT_A = REAL_AREA_DATA[0];

        //DI 数据
        final byte[] DI = new byte[4];
        // Record layout: byte 0 is the format, bytes 1 to 4 the DI, byte 5 the record count, and
        // records start at index 6.
        System.arraycopy(REAL_AREA_DATA, 1, DI, 0, 4);

        //记录个数
        final byte RECORD_COUNT = REAL_AREA_DATA[1 + 4];

        //格式验证
        {
            final int REAL_RECORD_LENGTH = REAL_AREA_DATA_LENGTH - 1 - 4 - 1;

            // The record size comes from the DI through
            // FrameBuildUtils.parseRecordLengthFromDiType. A size of 0 means unknown and also
            // guards the division below.
            final int RECORD_LENGTH = FrameBuildUtils.parseRecordLengthFromDiType(DI);
            if (RECORD_LENGTH == 0) {
                return null;
            }

            final boolean IS_VALID = (REAL_RECORD_LENGTH % RECORD_LENGTH == 0);
            final int REAL_RECORD_COUNT = (REAL_RECORD_LENGTH / RECORD_LENGTH);

            // The payload must split into whole records, and their number must equal the unsigned
            // count byte. Example: a 26-byte area with 10-byte records leaves 20 bytes, which is
            // two records, so the count byte must be 2.
            if (!IS_VALID || (REAL_RECORD_COUNT == 0) || (REAL_RECORD_COUNT != HexDataUtils.byteToInt(RECORD_COUNT))) {
                return null;
            }

            List<byte[]> records = new ArrayList<>();

            for (int i = 0; i < REAL_RECORD_COUNT; i++) {
                try {
                    final byte[] RECORD = new byte[RECORD_LENGTH];

                    System.arraycopy(REAL_AREA_DATA, 1 + 4 + 1 + i * RECORD_LENGTH, RECORD, 0, RECORD.length);

                    records.add(RECORD);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            }

            // The count byte stored is the one from the frame, which has just been checked against
            // the number of records cut.
            final LaisonRecordFrame RESULT = new LaisonRecordFrame(laisonResultFrame.getMeterAddress(),
                    DataFormatProcessor.bytesToHexString(DI, false), RECORD_COUNT, records);

            return RESULT;
        }
    }

    /**
     * 解析 LaisonResultFrame 的数据成为 LaisonTokenFrame, 只有令牌报文格式的数据才可以
     * @param laisonResultFrame 串口的通过解析的报文实体.
     * @return 结果数据
     */
    public static LaisonTokenFrame parseTokenFrame(LaisonResultFrame laisonResultFrame) {
        if (laisonResultFrame == null) return null;
        final byte[] REAL_AREA_DATA = laisonResultFrame.getRealAreaData();

        if (REAL_AREA_DATA == null) return null;

        final int REAL_AREA_DATA_LENGTH = REAL_AREA_DATA.length;

        // Token layout: byte 0 is the format, 1 to 4 the DI, 5 the data length, 6 the token type,
        // 7 the error code, and 8 to 11 the set value. Later bytes are kept only inside the whole
        // area passed along.
        if (REAL_AREA_DATA_LENGTH < 12) { //(1 + 4 + 1 + 1 + 1 + 4)
            return null;
        }

        //实际数据

        //数据格式编码
        final byte FORMAT_A = REAL_AREA_DATA[0];

        //DI 数据
        final byte[] DI = new byte[4];
        System.arraycopy(REAL_AREA_DATA, 1, DI, 0, 4);

        //数据长度
        final byte D_LENGTH = REAL_AREA_DATA[1 + 4];

        //令牌类型
        final byte KEY_TYPE = REAL_AREA_DATA[1 + 4 + 1];

        //错误码
        final byte ERROR_CODE = REAL_AREA_DATA[1 + 4 + 1 + 1];

        //设定值
        final byte[] SET_VALUE = new byte[4];
        System.arraycopy(REAL_AREA_DATA, 1 + 4 + 1 + 1 + 1, SET_VALUE, 0, SET_VALUE.length);

        return new LaisonTokenFrame(laisonResultFrame.getMeterAddress(), DataFormatProcessor.bytesToHexString(DI, false),
                REAL_AREA_DATA, D_LENGTH, KEY_TYPE,ERROR_CODE,SET_VALUE);
    }
    

    

    /**
     * 解析历史传送格式的数据, 目前未实现, 总是返回 null
     * @param laisonResultFrame 串口的通过解析的报文实体.
     * @return 结果数据
     */
    public static LaisonRecordFrame parseHistoryFrame(LaisonResultFrame laisonResultFrame) {
        //TODO 未实现的解析
        return null;
    }




    /**
     * 解析冻结数据的报文数据, 只包含在 DI 是冻结记录的时候, 只包含一个记录的情况下
     * @param laisonResultFrame 原始串口结果类型
     * @return 冻结数据的真实数据
     */
    public static byte[] parseFreezeAreaData(LaisonResultFrame laisonResultFrame) {
        if (laisonResultFrame == null) {
            return null;
        }

        // A null from a failed parseRecordFrame passes through to the overload, which returns
        // null.
        return parseFreezeAreaData(parseRecordFrame(laisonResultFrame));
    }

    /**
     * 解析冻结数据的报文数据, 只包含在 DI 是冻结记录的时候, 只包含一个记录的情况下
     * @param laisonRecordFrame LaisonRecordFrame 原始报文实体
     * @return 冻结数据的真实数据
     */
    public static byte[] parseFreezeAreaData(LaisonRecordFrame laisonRecordFrame) {
        if (laisonRecordFrame == null) {
            return null;
        }

        final byte RECORD_COUNT = laisonRecordFrame.getRecordCount();

        // Only a frame with exactly one record qualifies. The returned array is the record itself
        // from the list, not a copy.
        if (RECORD_COUNT != 1) {
            return null;
        }

        final List<byte[]> RECORDS = laisonRecordFrame.getRecords();

        if (RECORDS == null || (RECORDS.size() < 1) || (RECORD_COUNT != RECORDS.size())) {
            return null;
        }

        return RECORDS.get(0);
    }
    /**
     * 解析通讯升级类型命令数据，原始报文
     */
    public static UpgradeFrame parseUpgradeFrame(byte[] totalData){

        // A null or short array makes parse return false, so the result is null rather than a
        // partly filled frame.
        UpgradeFrame frame = new UpgradeFrame();

        if(!frame.parse(totalData)){
            return null;
        }

        return frame;
    }








    /**
     * 验证报文按的合法性主要检验
     * (1) 具体实体数据是否为空
     * (2) 数据的长度是否合法 (不做数据内容验证)
     * @param laisonDIFrame laisonDIFrame 实体
     * @param ruleLength 验证的合法长度
     * @return 验证结果
     */
    public static boolean verificationFrame(LaisonDIFrame laisonDIFrame, int ruleLength) {
        return (laisonDIFrame != null) && (laisonDIFrame.getAreaData() != null) && (laisonDIFrame.getAreaData().length == ruleLength);
    }


    /**
     * 报文数据属于单个DI数据域时, 通过传入 DI 的值,
     * 将在整个数据域的报文数据实体结果集中按照 DI 查询出
     * 该 DI 数据域的数据实体
     * @param diString DI 的值
     * @param laisonDIFrames laisonDIFrame 集合
     * @return 结果数据
     */
    public static LaisonDIFrame queryDIFrameByDI(String diString, List<LaisonDIFrame> laisonDIFrames) {

        LaisonDIFrame result = null;

        // Returns the first frame whose DI matches ignoring case, or null when none matches or the
        // list is null or empty. diString must be non-null whenever the list has elements, since
        // equalsIgnoreCase is called on it.
        if ((laisonDIFrames != null)
                && (laisonDIFrames.size() >= 1) ) {
            for (LaisonDIFrame element : laisonDIFrames) {
                if (diString.equalsIgnoreCase(element.getDi())) {
                    result = element;
                    break;
                }
            }
        }

        return result;
    }





}
