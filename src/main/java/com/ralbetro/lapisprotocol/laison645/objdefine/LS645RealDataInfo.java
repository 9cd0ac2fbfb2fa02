/*
 * Builds request bodies for reading meter data items and decodes the matching reply bodies into
 * the fields of one LS645RealDataInfo object. A request is a count byte followed by one five-byte
 * entry per item: four bytes of data identifier and one length byte. Most replies repeat that
 * header exactly and then carry the data of all entries back to back, in request order. Their
 * parsers check every header byte before reading data at fixed offsets. Money and volume values
 * are scaled by a DecimalParameter built from the measure and calculate control bytes, and
 * parseAlarmValue reuses the control codes stored by an earlier parse or setter, so one of those
 * must run first on the same object.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each parse method overwrites only the fields its reply carries, so one instance can collect
 * values from several reads, and fields a reply lacks keep their earlier values.
 */
public class LS645RealDataInfo {

    /**
     * Every data identifier is four bytes on the wire; builders reject a converted address of any
     * other length, and parsers read exactly this many bytes before each length byte.
     */
    public static final int constLength_DI = 4;

    /**
     * The addresses step by their data lengths: 00000000 plus 1 gives 00000001, plus 1 gives
     * 00000002, plus 5 gives 00000007, plus 5 gives 0000000C. One entry whose length is the sum of
     * several fields therefore covers them all, and the parsers split that block in address order.
     * Parsers compare these strings with String.equals, so their letter case must match what the
     * hex helper returns.
     */
    public static final String constAddress_MeasureCtrlCode = "00000000";
    public static final int constDataLen_MeasureCtrlCode = 1;
    public static final String constAddress_CalculateCtrlCode = "00000001";
    public static final int constDataLen_CalculateCtrlCode = 1;
    public static final String constAddress_TotalUsed = "00000002";
    public static final int constDataLen_TotalUsed = 5;
    public static final String constAddress_TotalPurchase = "00000007";
    public static final int constDataLen_TotalPurchase = 5;
    public static final String constAddress_ResidualAmount = "0000000C";
    public static final int constDataLen_ResidualAmount = 4;
    public static final String constAddress_CumulativeUse = "00000010";
    public static final int constDataLen_CumulativeUse = 4;
    /**
     * The MaxBuy group steps the same way: 00000201 plus 4 is 00000205, plus 4 is 00000209.
     * buildReadRealData reads all three with one 12-byte entry, and buildReadAlarmValue reads
     * alarm and overdraft with one 8-byte entry.
     */
    private static final String constAddress_MaxBuy = "00000201";
    private static final int constDataLen_MaxBuy = 4;
    private static final String constAddress_AlarmValue = "00000205";
    private static final int constDataLen_AlarmValue = 4;
    private static final String constAddress_OverdraftValue = "00000209";
    private static final int constDataLen_OverdraftValue = 4;

    /**
     * The status block runs upward from 00000807: error word, operating status, then the three
     * one-byte counters at 00000809 to 0000080b, two voltage bytes at 0000080c and the three-byte
     * make date at 0000080e. parseMoreEventParameter relies on this order to find the voltage
     * bytes.
     */
    public static final String constAddress_BatteryVoltage = "0000080c";
    public static final int constDataLen_BatteryVoltage = 2;
    public static final String constAddress_ValveOverTimes = "0000080b";
    public static final int constDataLen_ValveOverTimes = 1;
    public static final String constAddress_LowerVoltageTimes = "0000080a";
    public static final int constDataLen_LowerVoltageTimes = 1;
    public static final String constAddress_MagneticDisturbanceTimes = "00000809";
    public static final int constDataLen_MagneticDisturbanceTimes = 1;
    public static final String constAddress_OperatingStatus = "00000808";
    public static final int constDataLen_OperatingStatus = 1;
    public static final String constAddress_ErroneousWord = "00000807";
    public static final int constDataLen_ErroneousWord = 1;
    public static final String constAddress_EventStatus = "00000904";
    public static final int constDataLen_EventStatus = 4;

    /**
     * getMeterClockFormatTime formats the stored clock text only when it is 14 characters long,
     * and reads it as seven two-character pairs.
     */
    public static final String constAddress_MeterClockTIME = "00000700";
    public static final int constDataLen_MeterClockTIME = 7;

    /**
     * 0000080c plus the two voltage bytes gives 0000080e, so the make date directly follows the
     * battery voltage; parseMoreEventParameter counts its three bytes in the expected length.
     */
    public static final String constAddress_MakeDate = "0000080e";
    public static final int constDataLen_MakeDate = 3;

    //数据
    /**
     * 测量控制字
     */
    private MeasureCode measureCtrlCode;
    /**
     * 计算控制字
     */
    private CalculateCode calculateCtrlCode;
    /**
     * 累计用量
     */
    private double totalUsed;
    /**
     * 累计购买
     */
    private double totalPurchase;
    /**
     * 剩余金额
     */
    private double residueValue;
    /**
     * 最大购买
     */
    private double maxBuy;
    /**
     * 报警金额
     */
    private double alarmValue;
    /**
     * 透支金额
     */
    private double overdraftValue;
    /**
     * 阀门状态（状态字节 bit0）
     */
    private boolean valveStatus;
    /**
     * 阀门状态位值（状态字节 bit0）
     */
    private int valveStatusInt;
    /**
     * 远程表电池电压
     */
    private double batteryVoltage;

    // 表错误字内容
    /**
     * 集成运放故障  true:故障  false:正常
     */
    private boolean flashError;
    /**
     * 读写日历故障  true:故障  false:正常
     */
    private boolean rwRTCError;
    /**
     * 开阀故障  true:故障  false:正常
     */
    private boolean openValueError;
    /**
     * 关阀故障  true:故障  false:正常
     */
    private boolean closeValueError;
    /**
     * 开阀故障位值（错误字 bit2）
     */
    private int openValueErrorInt;
    /**
     * 关阀故障位值（错误字 bit3）
     */
    private int closeValueErrorInt;


    /**
     * 事件记录标志存储区状态 true:满  false:未满
     */
    private boolean eventRecordState;
    /**
     * 错误字码
     */
    private String errorWordHexStr;

    // 事件内容
    /**
     * 事件状态码
     */
    private String errorStateHexStr;
    /**
     * 开盖事件,            0=正常, 1=开盖
     */
    private int uncap;
    /**
     * 复位事件,            0=正常, 1=复位
     */
    private int restoration;
    /**
     * 强磁干扰及恒定磁场事件, 0=正常, 1=强磁干扰及恒定磁场
     */
    private int magneticInterference;
    /**
     * 电机到达开阀位置事件,  0=正常, 1=电机到达开阀位置
     */
    private int valveIsOpen;
    /**
     * 电机到达关阀位置事件,  0=正常, 1=电机到达关阀位置
     */
    private int valveIsClose;
    /**
     * 保留字节
     */
    private int reserved;
    /**
     * 过流事件,             bit6 0=正常, 1=过流
     */
    private int overCurrent;
    /**
     * 逆流事件,             bit7 0=正常, 1=逆流
     */
    private int adverseCurrent;
    /**
     * 低电压事件,           bit8 0=正常, 1=低电压
     */
    private int batteryLow;
    /**
     * 水表与DCU通信异常,    bit9 0=正常, 1=水表与DCU通信异常
     */
    private int wireless;

    /**
     * 水表时钟
     */
    private String meterClockTime;
    /**
     * 水表时钟原始字符串，取值时格式化输出
     */
    private String meterClockFormatTime;
    /**
     * 远程模块读到水表的信号强度
     */
    private int meterReceiveSignal;
    /**
     * 远程模块与DCU的信号强度
     */
    private int dcuReceiveSignal;

    /**
     * Leaves every field at its Java default (numbers 0, flags false, references null), so
     * measureCtrlCode and calculateCtrlCode stay null until a parser or setter fills them.
     */
    public LS645RealDataInfo() {

    }

    /**
     * 构建读水表的基础指令
     * <p>
     * 备注：
     * 1、key:数据标识
     * 2、value:读取字节个数
     *
     * @param baseData 基础数据
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildBaseData(LinkedHashMap<String, Integer> baseData) {
        // A null or empty map gives null rather than a bare count byte. So does any key that does
        // not convert to exactly four bytes, even after earlier entries were already written into
        // the buffer.
        if (baseData == null || baseData.size() < 1)
            return null;

        // One count byte plus five bytes per entry: with two entries the buffer is 1 + 2 * 5 = 11
        // bytes. The count is cast to a byte, so it reads back correctly only below 256 entries.
        int valueCount = baseData.size();
        int dataLength = 1 + valueCount * 5;
        byte[] aimBytes = new byte[dataLength];
        int aimPos = 0;
        aimBytes[aimPos] = (byte) valueCount;

        String key;
        int value;
        byte[] baseBytes;
        // LinkedHashMap keeps insertion order, which fixes the order of entries in the request and
        // so the order in which the reply data arrives.
        for (Map.Entry<String, Integer> entry : baseData.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            baseBytes = DataFormatProcessor.hexStringToBytes(key, true);
            if (baseBytes == null || baseBytes.length != 4)
                return null;

            // The pre-increment steps past the count byte or the previous length byte. For the
            // first entry the identifier fills indexes 1 to 4 and its length lands at 5; the
            // second entry uses 6 to 9 and 10.
            System.arraycopy(baseBytes, 0, aimBytes, ++aimPos, 4);

            // The cast keeps only the low eight bits of the requested length, so 256 would be
            // written as 0.
            aimBytes[aimPos += 4] = (byte) value;
        }

        return aimBytes;
    }


    /**
     * 构建读水表实时数据指令
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildReadRealData() {
        byte[] baseBytes;

        // Two fixed entries in the buildBaseData layout, 1 + 2 * 5 = 11 bytes. The first is
        // 00000000 with length 1 + 1 + 5 + 5 = 12, for both control bytes and both totals. The
        // second is 00000201 with length 4 + 4 + 4 = 12, for max buy, alarm and overdraft.
        // parseRealData decodes the reply.
        int commandLen = 11;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x02;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_MeasureCtrlCode, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        // The sum is a compile-time constant of 12, so Java stores it into the byte slot without
        // an explicit cast.
        command[commandPos += constLength_DI] = constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_MaxBuy, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_MaxBuy + constDataLen_AlarmValue + constDataLen_OverdraftValue;

        return command;
    }

    /**
     * 构建读取累计用量指令
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildReadTotalUse() {
        byte[] baseBytes;

        // A single entry makes six bytes in all: count 1, identifier 00000000 and length 12.
        // parseTotalUse and getMeterDecimalParameter read the reply.
        int commandLen = 6;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x01;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_MeasureCtrlCode, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase;

        return command;
    }

    /**
     * 构建读取计量和计算控制字指令
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildReadControlAndCalculateCode() {
        byte[] baseBytes;

        // The two control bytes are asked for as two separate one-byte entries, 00000000 and
        // 00000001, not as one two-byte entry. getDecimalParameter expects exactly this two-entry
        // header in the reply.
        int commandLen = 11;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x02;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_MeasureCtrlCode, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_MeasureCtrlCode;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_CalculateCtrlCode, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_CalculateCtrlCode;

        return command;
    }

    /**
     * 构建读取报警金额数据标识:00000205
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildReadAlarmValue() {
        byte[] baseBytes;

        // One entry starting at 00000205 with length 4 + 4 = 8 spans alarm and overdraft, because
        // overdraft sits at 00000209. parseAlarmValue reads the reply.
        int commandLen = 6;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x01;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_AlarmValue, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_AlarmValue + constDataLen_OverdraftValue;

        return command;
    }

    /**
     * 构建读取水表时钟数据标识:00000700
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildReadMeterClickTime() {
        byte[] baseBytes;

        // Six bytes: count 1, identifier 00000700 and length 7. parseReadMeterClockTime decodes
        // the reply.
        int commandLen = 6;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x01;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_MeterClockTIME, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_MeterClockTIME;

        return command;
    }


    /**
     * 构建读取 基本状态参数 数据标识:0000080C
     * 读取设备状态和电池信息:00000808\0000080C
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildBasicStateParameters() {
        byte[] baseBytes;

        // Operating status 00000808 with length 1 goes before battery voltage 0000080c with length
        // 2. parseBasicStateParameters checks the headers in this order and reads the status byte
        // before the two voltage bytes.
        int commandLen = 11;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x02;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_OperatingStatus, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_OperatingStatus;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_BatteryVoltage, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_BatteryVoltage;

        return command;
    }

    /**
     * 构建读水表电池电压及累计数据指令 数据标识:0000080C、00000000
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildReadMeterBaseParameter() {
        byte[] baseBytes;

        // The battery voltage entry comes first and the 12-byte block at 00000000 second. A reply
        // to this request therefore carries the two voltage bytes before the control bytes and
        // totals.
        int commandLen = 11;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x02;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_BatteryVoltage, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_BatteryVoltage;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_MeasureCtrlCode, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase;

        return command;
    }

    /**
     * 构建读取事件数据标识:00000904、00000807
     *
     * @return byte[] 返回构建的指令
     */
    public static byte[] buildReadEventData() {
        byte[] baseBytes;

        // Error word 00000807 with length 1 goes before event status 00000904 with length 4. This
        // is the order parseEventParameters checks.
        int commandLen = 11;
        int commandPos = 0;
        byte[] command = new byte[commandLen];

        command[commandPos] = 0x02;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_ErroneousWord, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_ErroneousWord;

        baseBytes = DataFormatProcessor.hexStringToBytes(constAddress_EventStatus, true);
        if (baseBytes == null || baseBytes.length != constLength_DI)
            return null;

        System.arraycopy(baseBytes, 0, command, ++commandPos, constLength_DI);

        command[commandPos += constLength_DI] = constDataLen_EventStatus;

        return command;
    }

    /**
     * 解析实时数据
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseRealData(byte[] base) {
        // Thirty-five bytes is the full reply to buildReadRealData: an 11-byte header echoing the
        // request, then 1 + 1 + 5 + 5 + 4 + 4 + 4 = 24 data bytes starting at index 11. All header
        // checks come before the first field is written, so a false return leaves the object
        // unchanged.
        if (base == null || base.length < 35)
            return false;

        int basePos = 0;

        if (base[basePos] != 2)
            return false;

        String hexStr;

        // Indexes 1 to 4 must hold identifier 00000000 and index 5 its summed length 12. The
        // second identifier 00000201 sits at 6 to 9, with its length 12 at 10.
        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MeasureCtrlCode))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase)
            return false;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MaxBuy))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_MaxBuy + constDataLen_AlarmValue + constDataLen_OverdraftValue)
            return false;

        // The measure control byte is at index 11 and the calculate control byte at 12. Both are
        // kept in fields, so a later parseAlarmValue can scale with them.
        measureCtrlCode = new MeasureCode();
        measureCtrlCode.parse(base[++basePos]);

        calculateCtrlCode = new CalculateCode();
        calculateCtrlCode.parse(base[++basePos]);

        // Every money and volume field in this reply is scaled with this parameter, so both
        // control bytes must be decoded before any value below.
        DecimalParameter decimalParam = new DecimalParameter(measureCtrlCode.getMeasureMode(),
                calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());
        byte[] aimBytes;

        aimBytes = new byte[constDataLen_TotalUsed];
        // Total used comes from indexes 13 to 17 and total purchase from 18 to 22. Each copy
        // offset adds the previous field's length to basePos in the same expression.
        System.arraycopy(base, ++basePos, aimBytes, 0, constDataLen_TotalUsed);
        totalUsed = parseItem_Hex_BillData(decimalParam, aimBytes);

        aimBytes = new byte[constDataLen_TotalPurchase];
        System.arraycopy(base, basePos += constDataLen_TotalUsed, aimBytes, 0, constDataLen_TotalPurchase);
        totalPurchase = parseItem_Hex_BillData(decimalParam, aimBytes);
        // The residue is derived rather than read: purchase 150.5 and used 20.25 give 130.25. It
        // goes negative when use exceeds purchase.
        residueValue = totalPurchase - totalUsed;

        aimBytes = new byte[constDataLen_MaxBuy];
        // Max buy, alarm and overdraft follow at 23 to 26, 27 to 30 and 31 to 34. Index 34 is the
        // last byte of the 35-byte minimum.
        System.arraycopy(base, basePos += constDataLen_TotalPurchase, aimBytes, 0, constDataLen_MaxBuy);
        maxBuy = parseItem_Hex_BillData(decimalParam, aimBytes);

        aimBytes = new byte[constDataLen_AlarmValue];
        System.arraycopy(base, basePos += constDataLen_MaxBuy, aimBytes, 0, constDataLen_AlarmValue);
        alarmValue = parseItem_Hex_BillData(decimalParam, aimBytes);

        aimBytes = new byte[constDataLen_OverdraftValue];
        System.arraycopy(base, basePos += constDataLen_AlarmValue, aimBytes, 0, constDataLen_OverdraftValue);
        overdraftValue = parseItem_Hex_BillData(decimalParam, aimBytes);

        return true;
    }

    /**
     * 解析累计用量和累计购买
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseTotalUse(byte[] base) {
        // Eighteen bytes is a one-entry reply: count 1, identifier 00000000 at 1 to 4 and length
        // 12 at 5. Then come the control bytes at 6 and 7, total used at 8 to 12 and total
        // purchase at 13 to 17.
        if (base == null || base.length < 18)
            return false;

        int basePos = 0;

        if (base[basePos] != 1)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MeasureCtrlCode))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase)
            return false;


        // The control codes are stored on the object here as well, so this call can satisfy
        // parseAlarmValue's need for them.
        measureCtrlCode = new MeasureCode();
        measureCtrlCode.parse(base[++basePos]);

        calculateCtrlCode = new CalculateCode();
        calculateCtrlCode.parse(base[++basePos]);

        DecimalParameter decimalParam = new DecimalParameter(measureCtrlCode.getMeasureMode(),
                calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());
        byte[] aimBytes;

        aimBytes = new byte[constDataLen_TotalUsed];
        System.arraycopy(base, ++basePos, aimBytes, 0, constDataLen_TotalUsed);
        totalUsed = parseItem_Hex_BillData(decimalParam, aimBytes);

        aimBytes = new byte[constDataLen_TotalPurchase];
        System.arraycopy(base, basePos += constDataLen_TotalUsed, aimBytes, 0, constDataLen_TotalPurchase);
        totalPurchase = parseItem_Hex_BillData(decimalParam, aimBytes);
        residueValue = totalPurchase - totalUsed;

        return true;
    }

    /**
     * 提取水表参数信息，获取DecimalParameter
     *
     * @param base 返回数据
     * @return DecimalParameter
     */
    public static DecimalParameter getMeterDecimalParameter(byte[] base) {
        // Reads the same reply as parseTotalUse but uses only bytes 0 to 7, building the scaling
        // parameters without touching any instance. The 18-byte minimum still requires the totals
        // to be present. It returns null wherever parseTotalUse would return false.
        if (base == null || base.length < 18)
            return null;

        int basePos = 0;

        if (base[basePos] != 1)
            return null;

        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MeasureCtrlCode))
            return null;

        if (base[basePos += constLength_DI] != constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase)
            return null;

        MeasureCode measureCtrlCode = new MeasureCode();
        measureCtrlCode.parse(base[++basePos]);

        CalculateCode calculateCtrlCode = new CalculateCode();
        calculateCtrlCode.parse(base[++basePos]);

        DecimalParameter decimalParam = new DecimalParameter(measureCtrlCode.getMeasureMode(),
                calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());

        return decimalParam;
    }


    /**
     * 提取计量和计算控制字，获取DecimalParameter
     *
     * @param base 返回数据
     * @return DecimalParameter
     */
    public static DecimalParameter getDecimalParameter(byte[] base) {
        // Thirteen bytes is the reply to buildReadControlAndCalculateCode. It holds count 2,
        // 00000000 with length 1 at 1 to 5, 00000001 with length 1 at 6 to 10, then the measure
        // byte at 11 and the calculate byte at 12. Both headers come before both data bytes.
        if (base == null || base.length < 13)
            return null;

        int basePos = 0;

        if (base[basePos] != 2)
            return null;

        String hexStr;


        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MeasureCtrlCode))
            return null;

        if (base[basePos += constLength_DI] != constDataLen_MeasureCtrlCode)
            return null;


        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_CalculateCtrlCode))
            return null;

        if (base[basePos += constLength_DI] != constDataLen_CalculateCtrlCode)
            return null;

        // The decoded codes stay local to this static method. A caller that later needs
        // parseAlarmValue must still set the control codes on the instance.
        MeasureCode measureCtrlCode = new MeasureCode();
        measureCtrlCode.parse(base[++basePos]);

        CalculateCode calculateCtrlCode = new CalculateCode();
        calculateCtrlCode.parse(base[++basePos]);

        DecimalParameter decimalParam = new DecimalParameter(measureCtrlCode.getMeasureMode(),
                calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());

        return decimalParam;
    }

    /**
     * 解析报警金额、透支金额
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseAlarmValue(byte[] base) {
        // Fourteen bytes: count 1, identifier 00000205 at 1 to 4, length 8 at 5, alarm at 6 to 9
        // and overdraft at 10 to 13.
        if (base == null || base.length < 14)
            return false;

        //测试专用--start
        DataFormatProcessor.bytesToHexString(base, true);
        //测试专用--end

        int basePos = 0;

        if (base[basePos] != 1)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_AlarmValue))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_AlarmValue + constDataLen_OverdraftValue)
            return false;


        // This reply has no control bytes, so scaling reuses measureCtrlCode and calculateCtrlCode
        // from an earlier parse or setter. If they are still null, this line throws a
        // NullPointerException after the header checks, before any field is written.
        DecimalParameter decimalParam = new DecimalParameter(measureCtrlCode.getMeasureMode(),
                calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());
        byte[] aimBytes;

        aimBytes = new byte[constDataLen_AlarmValue];
        System.arraycopy(base, ++basePos, aimBytes, 0, constDataLen_AlarmValue);
        alarmValue = parseItem_Hex_BillData(decimalParam, aimBytes);

        aimBytes = new byte[constDataLen_OverdraftValue];
        System.arraycopy(base, basePos += constDataLen_AlarmValue, aimBytes, 0, constDataLen_OverdraftValue);
        overdraftValue = parseItem_Hex_BillData(decimalParam, aimBytes);

        return true;
    }

    /**
     * 解析基本状态参数
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseBasicStateParameters(byte[] base) {
        // Fourteen bytes: count 2, 00000808 with length 1 and 0000080c with length 2. Then come
        // the status byte at 11 and the voltage bytes at 12 and 13.
        if (base == null || base.length < 14)
            return false;

        //测试专用--start
        DataFormatProcessor.bytesToHexString(base, true);
        //测试专用--end

        int basePos = 0;

        if (base[basePos] != 2)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_OperatingStatus))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_OperatingStatus)
            return false;


        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_BatteryVoltage))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_BatteryVoltage)
            return false;

        // Only bit 0 of this status byte is used, for the valve state.
        setValveState(base[++basePos]);

        byte[] temp2 = new byte[2];
        System.arraycopy(base, ++basePos, temp2, 0, 2);
        // The voltage is 5 times the raw two-byte integer, divided by 1023.0. A raw value of 614
        // gives 3070 / 1023 ≈ 3.001. The product is formed in int and the division in double, so
        // the fraction is kept.
        batteryVoltage = (5 * DataFormatProcessor.bytesToInt(temp2));
        batteryVoltage = batteryVoltage / 1023.0;
        return true;
    }

    /**
     * 解析事件参数
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseEventParameters(byte[] base) {
        // Sixteen bytes: count 2, error word identifier 00000807 with length 1 and event status
        // 00000904 with length 4. Then come the error word at 11 and the four event bytes at 12 to
        // 15.
        if (base == null || base.length < 16)
            return false;

        int basePos = 0;

        if (base[basePos] != 2)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_ErroneousWord))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_ErroneousWord)
            return false;


        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_EventStatus))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_EventStatus)
            return false;

        // The error word fills the fault fields and their hex text, and the next four bytes fill
        // the ten event fields.
        setErrorWordEvent(base[++basePos]);

        byte[] aimBytes = new byte[constDataLen_EventStatus];
        System.arraycopy(base, ++basePos, aimBytes, 0, constDataLen_EventStatus);
        setEventStateEvent(aimBytes);

        return true;
    }


    /**
     * 解析错误字码
     *
     * @param errorWord 错误字码
     */
    private void setErrorWordEvent(byte errorWord) {
        // The whole byte is kept as hex text before bits 0 to 4 are split out, so bits 5 to 7
        // survive only in that text.
        this.setErrorWordHexStr(DataFormatProcessor.byteToHexString(errorWord));
        // A set bit is a fault, or, for bit 4, a full event store.
        this.setFlashError(CommonCompute.getBitValue_Boolean(errorWord, 0));

        this.setRwRTCError(CommonCompute.getBitValue_Boolean(errorWord, 1));

        // Bits 2 and 3 are stored twice, as a boolean and as an integer, for callers that want
        // either form.
        this.setOpenValueError(CommonCompute.getBitValue_Boolean(errorWord, 2));
        this.setOpenValueErrorInt(CommonCompute.getBitValue_Byte(errorWord, 2));

        this.setCloseValueError(CommonCompute.getBitValue_Boolean(errorWord, 3));
        this.setCloseValueErrorInt(CommonCompute.getBitValue_Byte(errorWord, 3));

        this.setEventRecordState(CommonCompute.getBitValue_Boolean(errorWord, 4));
    }

    /**
     * 解析事件内容
     *
     * @param eventData 事件数据
     */
    private void setEventStateEvent(byte[] eventData) {
        // Any length other than four returns without writing, leaving earlier event values in
        // place. Both callers here pass a newly copied four-byte array.
        if (eventData == null || eventData.length != 4)
            return;

        // The hex text is the only place where the higher bits of the block stay visible.
        this.setErrorStateHexStr(DataFormatProcessor.bytesToHexString(eventData));

        // Bits 0–9 of the 4-byte block are read. Higher bits are not read.
        this.setUncap(CommonCompute.getBitValue_Byte(eventData, 0));
        this.setRestoration(CommonCompute.getBitValue_Byte(eventData, 1));
        this.setMagneticInterference(CommonCompute.getBitValue_Byte(eventData, 2));
        this.setValveIsOpen(CommonCompute.getBitValue_Byte(eventData, 3));
        this.setValveIsClose(CommonCompute.getBitValue_Byte(eventData, 4));
        this.setReserved(CommonCompute.getBitValue_Byte(eventData, 5));
        this.setOverCurrent(CommonCompute.getBitValue_Byte(eventData, 6));
        this.setAdverseCurrent(CommonCompute.getBitValue_Byte(eventData, 7));
        this.setBatteryLow(CommonCompute.getBitValue_Byte(eventData, 8));
        this.setWireless(CommonCompute.getBitValue_Byte(eventData, 9));
    }

    /**
     * 解析水表时钟返回内容
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseReadMeterClockTime(byte[] base) {
        // Thirteen bytes: count 1, identifier 00000700 at 1 to 4, length 7 at 5, and clock data at
        // 6 to 12.
        if (base == null || base.length < 13)
            return false;

        int basePos = 0;

        if (base[basePos] != 1)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MeterClockTIME))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_MeterClockTIME)
            return false;

        byte[] aimBytes = new byte[constDataLen_MeterClockTIME];
        System.arraycopy(base, ++basePos, aimBytes, 0, constDataLen_MeterClockTIME);
        String meterTime = DataFormatProcessor.bytesToHexString(aimBytes, true);

        // Both fields get the same raw text. The readable form is built only when
        // getMeterClockFormatTime is called.
        this.setMeterClockTime(meterTime);
        this.setMeterClockFormatTime(meterTime);

        return true;
    }

    /**
     * 实时信号参数;
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseReadSignalParameter(byte[] base) {
        // This reply has no count or identifier header. It must be exactly two bytes, meter-side
        // signal first and DCU-side signal second; any other length returns false without writing.
        if (base == null || base.length != 2)
            return false;

        boolean parseResult = true;
        for (int i = 0, i_max = base.length; i < i_max; i++) {
            if (!parseResult)
                break;

            switch (i) {
                case 0:
                    // Each byte is stored as the value of its hex text, so 0x55 becomes 85. The
                    // getters return it negated.
                    this.setMeterReceiveSignal(LS645RealDataInfo.hexStrByteToInteger(base, i));
                    break;
                case 1:
                    this.setDcuReceiveSignal(LS645RealDataInfo.hexStrByteToInteger(base, i));
                    break;
                default:
                    parseResult = false;
                    break;
            }
        }

        return parseResult;
    }

    /**
     * 解析运行状态参数
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseReadRunStateParameters(byte[] base) {
        // Seventeen bytes: count 2 and event status 00000904 with length 4. Then comes 00000807
        // with length 2, which covers error word and operating status because 00000808 follows
        // 00000807. Data: event bytes at 11 to 14, error word at 15, status at 16.
        if (base == null || base.length < 17)
            return false;

        int basePos = 0;

        if (base[basePos] != 2)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_EventStatus))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_EventStatus)
            return false;


        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_ErroneousWord))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_ErroneousWord + constDataLen_OperatingStatus)
            return false;

        byte[] aimBytes = new byte[constDataLen_EventStatus];
        System.arraycopy(base, ++basePos, aimBytes, 0, constDataLen_EventStatus);
        setEventStateEvent(aimBytes);

        // basePos is 11 after the event copy, so adding 4 lands on the error word at 15, and the
        // next pre-increment lands on the status byte at 16.
        setErrorWordEvent(base[basePos += constDataLen_EventStatus]);

        setValveState(base[++basePos]);

        return true;
    }


    /**
     * 读水表电池、水表时钟
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseReadMeterBatteryAndTime(byte[] base) {
        // Twenty bytes: count 2, 0000080c with length 2 and 00000700 with length 7. Then come the
        // voltage at 11 and 12 and the clock at 13 to 19.
        if (base == null || base.length < 20)
            return false;

        int basePos = 0;


        if (base[basePos] != 2)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_BatteryVoltage))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_BatteryVoltage)
            return false;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MeterClockTIME))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_MeterClockTIME)
            return false;

        byte[] temp2 = new byte[2];
        System.arraycopy(base, ++basePos, temp2, 0, 2);

        // Same formula as parseBasicStateParameters: 5 times the raw value over 1023.0.
        batteryVoltage = (5 * DataFormatProcessor.bytesToInt(temp2));
        batteryVoltage = batteryVoltage / 1023.0;

        byte[] aimBytes = new byte[constDataLen_MeterClockTIME];
        // basePos is 11, so adding the two voltage bytes moves it to 13, the first clock byte.
        System.arraycopy(base, basePos += constDataLen_BatteryVoltage, aimBytes, 0, constDataLen_MeterClockTIME);
        String meterTime = DataFormatProcessor.bytesToHexString(aimBytes, true);

        this.setMeterClockTime(meterTime);
        this.setMeterClockFormatTime(meterTime);
        return true;
    }

    /**
     * 读水表参数
     *
     * @param base 返回的数据体
     * @return boolean 解析是否成功
     */
    public boolean parseMoreEventParameter(byte[] base) {
        // Thirty-three bytes: count 2, 00000000 with length 12 at 1 to 5, and 00000807 with length
        // 1 + 1 + 1 + 1 + 1 + 2 + 3 = 10 at 6 to 10. Then come 12 bytes of control codes and
        // totals at 11 to 22, followed by the 10-byte status block at 23 to 32.
        if (base == null || base.length < 33)
            return false;

        int basePos = 0;

        if (base[basePos] != 2)
            return false;


        String hexStr;

        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_MeasureCtrlCode))
            return false;

        if (base[basePos += constLength_DI] != constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase)
            return false;


        hexStr = DataFormatProcessor.bytesToHexString(base, ++basePos, constLength_DI, false);
        if (!hexStr.equals(constAddress_ErroneousWord))
            return false;

        // 错误字、运行状态、三个次数计数、电池电压、生产日期
        if (base[basePos += constLength_DI] != constDataLen_ErroneousWord + constDataLen_OperatingStatus + constDataLen_MagneticDisturbanceTimes
                + constDataLen_LowerVoltageTimes + constDataLen_ValveOverTimes + constDataLen_BatteryVoltage + constDataLen_MakeDate)
            return false;


        // The control codes are stored on the object as in parseRealData, so parseAlarmValue may
        // follow this call.
        measureCtrlCode = new MeasureCode();
        measureCtrlCode.parse(base[++basePos]);

        calculateCtrlCode = new CalculateCode();
        calculateCtrlCode.parse(base[basePos += 1]);

        DecimalParameter decimalParam = new DecimalParameter(measureCtrlCode.getMeasureMode(),
                calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());
        byte[] aimBytes;

        aimBytes = new byte[constDataLen_TotalUsed];
        System.arraycopy(base, ++basePos, aimBytes, 0, constDataLen_TotalUsed);
        totalUsed = parseItem_Hex_BillData(decimalParam, aimBytes);

        aimBytes = new byte[constDataLen_TotalPurchase];
        System.arraycopy(base, basePos += constDataLen_TotalUsed, aimBytes, 0, constDataLen_TotalPurchase);
        totalPurchase = parseItem_Hex_BillData(decimalParam, aimBytes);
        residueValue = totalPurchase - totalUsed;

        // basePos is 18 after total purchase, so adding 5 reaches the error word at 23, and adding
        // 1 more reaches the operating status at 24.
        setErrorWordEvent(base[basePos += constDataLen_TotalPurchase]);
        setValveState(base[basePos += constDataLen_ErroneousWord]);

        aimBytes = new byte[2];
        // Adding 1 + 1 + 1 + 1 moves from 24, past the status byte and the three one-byte counters
        // at 25 to 27, to the voltage bytes at 28 and 29. The counters are skipped.
        System.arraycopy(base, basePos += constDataLen_OperatingStatus + constDataLen_ValveOverTimes + constDataLen_LowerVoltageTimes + constDataLen_MagneticDisturbanceTimes, aimBytes, 0, 2);
        // Same voltage formula, 5 times raw over 1023.0, written here through an int intermediate.
        int batVolInt1 = DataFormatProcessor.bytesToInt(aimBytes);
        int length = batVolInt1 * 5;
        batteryVoltage = length;
        batteryVoltage = batteryVoltage / 1023.0;

        aimBytes = new byte[3];
        System.arraycopy(base, basePos += constDataLen_BatteryVoltage, aimBytes, 0, 3);

        return true;
    }


    ///////////////////////////////
    //  处理阀门状态
    ///////////////////////////////

    /**
     * 处理阀门状态数据
     *
     * @param status 阀门状态数据
     */
    private void setValveState(byte status) {
        // Only bit 0 is read and stored in both forms. The other seven bits of the status byte are
        // ignored.
        this.setValveStatus(CommonCompute.getBitValue_Boolean(status, 0));
        this.setValveStatusInt(CommonCompute.getBitValue_Byte(status, 0));
    }

    /**
     * 解析16进制数据字段
     *
     * @param decimalParam decimalParam
     * @param item         itemData
     * @return double
     */
    private double parseItem_Hex_BillData(DecimalParameter decimalParam, byte[] item) {
        // Null or empty input gives 0.0, and so does a raw value of zero, so a missing field and a
        // real zero look the same to callers.
        if (decimalParam == null || item == null || item.length < 1)
            return 0.00;

        long value = parseItem_BytesToInt(item);
        if (value < 1l)
            return 0.00d;

        double scale;
        // Mode 0 multiplies by the calculate decimal rate and any other mode by the total decimal
        // rate. For a raw 10000 and a rate of 0.01, the result is 100.0.
        if (decimalParam.getCalculateMode() == 0)
            scale = (double) value * decimalParam.getCalculateDecimalRate();
        else
            scale = (double) value * decimalParam.getTotalDecimalRate();


        // The factor of 1000 applies only when the K sign is set and the mode is exactly 1; in
        // that case 100.0 becomes 100000.0.
        if (decimalParam.isDisplaySign_K() && decimalParam.getCalculateMode() == 1)
            scale *= 1000;

        return scale;
    }

    /**
     * 字节数据解析（低字节在前）
     *
     * @param base 字节数据
     * @return long
     */
    private long parseItem_BytesToInt(byte[] base) {
        // Bytes are read little-endian: byte i is weighted by 256 to the power i, so {0x39, 0x30,
        // 0x00} gives 57 + 48 * 256 = 12345. Masking with 0xff keeps bytes above 0x7F positive.
        // The five-byte totals stay below 256^5, well inside a long.
        if (base == null || base.length < 1)
            return 0;

        long value = 0;
        long scale = 0;
        for (int i = 0, i_max = base.length; i < i_max; i++) {
            scale = (long) Math.pow((double) 256, (double) i);
            value += ((base[i] & 0xff) * scale);
        }

        return value;
    }

    /**
     * 获取返回结果中指定位置的字节，并转换成整数
     *
     * @param base 返回结果中的数据
     * @param pos  字节位置
     * @return 整数值，失败返回-1
     */
    public static int hexStrByteToInteger(byte[] base, int pos) {
        // Returns -1 for a null array or a position outside 0 to length - 1. Otherwise the byte's
        // hex text is parsed in base 16, so 0x55 gives 85.
        if (base == null || pos > base.length - 1 || pos < 0)
            return -1;

        String valueStr = DataFormatProcessor.byteToHexString(base[pos]);
        int value = Integer.parseInt(valueStr, 16); //将16进制字符串转换为整型

        return value;
    }


    /**
     * 字节数组转2进制字符串，各字节以逗号分隔
     *
     * @param base base
     * @return String
     */
    private static String convert2HexStr(byte[] base) {
        // Each byte becomes eight binary digits, zero-padded on the left and joined by commas in
        // array order; {0x03, 0x00} gives "00000011,00000000". A null or empty array returns null.
        if (base == null || base.length < 1)
            return null;

        int dataLen = 8;
        StringBuilder sb = new StringBuilder();
        String sbBin = null;
        for (byte baseTemp : base) {
            // Masking with 0xff makes a negative Java byte such as -1 print as 11111111 instead of
            // a signed value.
            sbBin = Long.toString(baseTemp & 0xff, 2);
            if (sbBin == null || sbBin.length() < 1)
                break;

            while (sbBin.length() < dataLen) {
                sbBin = "0" + sbBin;

            }

            sb.append(sbBin).append(",");
        }

        String bitHexExStr = sb.toString().substring(0, sb.length() - 1);

        return bitHexExStr;
    }

    /**
     * 字节数组转2进制字符串做反序处理后的字符串
     *
     * @param base 字节数组
     * @return String
     */
    private static String convertReverseHexStr(byte[] base) {

        // Reversing the whole string flips both the byte order and the bit order inside each byte,
        // while the commas stay between groups: "00000011,00000000" becomes "00000000,11000000".
        String bit2HexStr = convert2HexStr(base);
        if (bit2HexStr == null)
            return null;

        String bit2HexReverseStr = new StringBuffer(bit2HexStr).reverse().toString();

        return bit2HexReverseStr;
    }


    /**
     * 获取对应的Bit值，0,1,2,3...
     *
     * @param base  byte[]
     * @param index index
     * @return -1:返回失败；整数：成功
     */
    public static int getIndexBit(byte[] base, int index) {
        // After the commas are removed, index 0 is bit 0 of the last array byte and index 8 is bit
        // 0 of the byte before it. For {0x03, 0x00}, indexes 8 and 9 are 1 and all others are 0.
        // Valid indexes run from 0 to 8 times the byte count minus 1; anything else returns -1.
        String bit2HexReverseStr = convertReverseHexStr(base);
        if (bit2HexReverseStr == null || bit2HexReverseStr.length() < 1)
            return -1;

        bit2HexReverseStr = bit2HexReverseStr.replace(",", "");

        if (index < 0 || index > bit2HexReverseStr.length() - 1)
            return -1;

        return Integer.parseInt(bit2HexReverseStr.substring(index, index + 1));
    }


    public double getOverdraftValue() {
        return overdraftValue;
    }

    /**
     * Uses Double.toString directly, while the totals and residue pass 4 to
     * DataFormatProcessor.doubleToString.
     */
    public String getOverdraftValueString() {
        return Double.toString(overdraftValue);
    }

    public void setOverdraftValue(double overdraftValue) {
        this.overdraftValue = overdraftValue;
    }

    /**
     * Null until a parse that reads the control bytes, or the setter, fills it.
     */
    public MeasureCode getMeasureCtrlCode() {
        return measureCtrlCode;
    }

    /**
     * Setting this and calculateCtrlCode is the other way to give parseAlarmValue the codes it
     * scales with.
     */
    public void setMeasureCtrlCode(MeasureCode measureCtrlCode) {
        this.measureCtrlCode = measureCtrlCode;
    }

    public CalculateCode getCalculateCtrlCode() {
        return calculateCtrlCode;
    }

    public void setCalculateCtrlCode(CalculateCode calculateCtrlCode) {
        this.calculateCtrlCode = calculateCtrlCode;
    }

    public double getTotalUsed() {
        return totalUsed;
    }

    /**
     * Passes 4 to DataFormatProcessor.doubleToString, as the purchase and residue strings do.
     */
    public String getTotalUsedString() {

        return DataFormatProcessor.doubleToString(totalUsed, 4);
    }

    public void setTotalUsed(double totalUsed) {
        this.totalUsed = totalUsed;
    }

    public double getTotalPurchase() {
        return totalPurchase;
    }

    public String getTotalPurchaseString() {

        return DataFormatProcessor.doubleToString(totalPurchase, 4);
    }

    public void setTotalPurchase(double totalPurchase) {
        this.totalPurchase = totalPurchase;
    }

    public double getResidueValue() {
        return residueValue;
    }

    public String getResidueValueString() {

        return DataFormatProcessor.doubleToString(residueValue, 4);
    }

    public void setResidueValue(double residueValue) {
        this.residueValue = residueValue;
    }

    public double getAlarmValue() {
        return alarmValue;
    }

    public String getAlarmValueString() {
        return Double.toString(alarmValue);
    }

    public void setAlarmValue(double alarmValue) {
        this.alarmValue = alarmValue;
    }

    public double getMaxBuy() {
        return maxBuy;
    }

    public String getMaxBuyString() {
        return Double.toString(maxBuy);
    }

    public void setMaxBuy(double maxBuy) {
        this.maxBuy = maxBuy;
    }

    /**
     * Reflects bit 0 of the last status byte parsed by any of the three parsers that read it.
     */
    public boolean isValveStatus() {
        return valveStatus;
    }

    public void setValveStatus(boolean valveStatus) {
        this.valveStatus = valveStatus;
    }

    public int getValveStatusInt() {
        return valveStatusInt;
    }

    public void setValveStatusInt(int valveStatusInt) {
        this.valveStatusInt = valveStatusInt;
    }

    public double getBatteryVoltage() {
        return batteryVoltage;
    }

    public String getBatteryVoltageString() {

        // The battery string passes 2 to the formatter where the totals pass 4.
        return DataFormatProcessor.doubleToString(batteryVoltage, 2);
    }

    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public boolean isFlashError() {
        return flashError;
    }

    public void setFlashError(boolean flashError) {
        this.flashError = flashError;
    }

    public boolean isRwRTCError() {
        return rwRTCError;
    }

    public void setRwRTCError(boolean rwRTCError) {
        this.rwRTCError = rwRTCError;
    }

    public boolean isOpenValueError() {
        return openValueError;
    }

    public void setOpenValueError(boolean openValueError) {
        this.openValueError = openValueError;
    }

    public boolean isCloseValueError() {
        return closeValueError;
    }

    public void setCloseValueError(boolean closeValueError) {
        this.closeValueError = closeValueError;
    }

    public int getOpenValueErrorInt() {
        return openValueErrorInt;
    }

    public void setOpenValueErrorInt(int openValueErrorInt) {
        this.openValueErrorInt = openValueErrorInt;
    }

    public int getCloseValueErrorInt() {
        return closeValueErrorInt;
    }

    public void setCloseValueErrorInt(int closeValueErrorInt) {
        this.closeValueErrorInt = closeValueErrorInt;
    }

    public boolean isEventRecordState() {
        return eventRecordState;
    }

    public void setEventRecordState(boolean eventRecordState) {
        this.eventRecordState = eventRecordState;
    }

    public String getErrorWordHexStr() {
        return errorWordHexStr;
    }

    public void setErrorWordHexStr(String errorWordHexStr) {
        this.errorWordHexStr = errorWordHexStr;
    }

    public String getErrorStateHexStr() {
        return errorStateHexStr;
    }

    public void setErrorStateHexStr(String errorStateHexStr) {
        this.errorStateHexStr = errorStateHexStr;
    }

    /**
     * Returns the stored bit as an int rather than a boolean, as the other event getters below do.
     */
    public int isUncap() {
        return uncap;
    }

    public void setUncap(int uncap) {
        this.uncap = uncap;
    }

    public int isRestoration() {
        return restoration;
    }

    public void setRestoration(int restoration) {
        this.restoration = restoration;
    }

    public int isMagneticInterference() {
        return magneticInterference;
    }

    public void setMagneticInterference(int magneticInterference) {
        this.magneticInterference = magneticInterference;
    }

    public int isValveIsOpen() {
        return valveIsOpen;
    }

    public void setValveIsOpen(int valveIsOpen) {
        this.valveIsOpen = valveIsOpen;
    }

    public int isValveIsClose() {
        return valveIsClose;
    }

    public void setValveIsClose(int valveIsClose) {
        this.valveIsClose = valveIsClose;
    }

    public int isReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int isOverCurrent() {
        return overCurrent;
    }

    public void setOverCurrent(int overCurrent) {
        this.overCurrent = overCurrent;
    }

    public int isAdverseCurrent() {
        return adverseCurrent;
    }

    public void setAdverseCurrent(int adverseCurrent) {
        this.adverseCurrent = adverseCurrent;
    }

    public int isBatteryLow() {
        return batteryLow;
    }

    public void setBatteryLow(int batteryLow) {
        this.batteryLow = batteryLow;
    }

    public int isWireless() {
        return wireless;
    }

    public void setWireless(int wireless) {
        this.wireless = wireless;
    }

    public String getMeterClockTime() {
        return meterClockTime;
    }

    public void setMeterClockTime(String meterClockTime) {
        this.meterClockTime = meterClockTime;
    }

    /**
     * Returns an empty string unless the raw text has exactly 14 characters. Reading it as pairs
     * p0 to p6, the output is p5/p4/20p6 p2:p1:p0, followed by a weekday name chosen by p3.
     */
    public String getMeterClockFormatTime() {
        if (meterClockFormatTime == null || meterClockFormatTime.length() != 14)
            return "";

        StringBuilder temp = new StringBuilder();
        temp.append(meterClockFormatTime.substring(10, 12));
        temp.append("/");
        temp.append(meterClockFormatTime.substring(8, 10));
        temp.append("/");
        temp.append("20" + meterClockFormatTime.substring(12, 14));
        temp.append(" ");
        temp.append(meterClockFormatTime.substring(4, 6));
        temp.append(":");
        temp.append(meterClockFormatTime.substring(2, 4));
        temp.append(":");
        temp.append(meterClockFormatTime.substring(0, 2));
        temp.append(" ");

        // p3 is a one-bit code, 01 for Sunday, doubling each day up to 40 for Saturday. Any other
        // code appends no name and leaves the trailing space.
        String temp2 = meterClockFormatTime.substring(6, 8);
        switch (temp2) {
            case "01":
                temp.append("Sunday");
                break;
            case "02":
                temp.append("Monday");
                break;
            case "04":
                temp.append("Tuesday");
                break;
            case "08":
                temp.append("Wednesday");
                break;
            case "10":
                temp.append("Thursday");
                break;
            case "20":
                temp.append("Friday");
                break;
            case "40":
                temp.append("Saturday");
                break;
        }

        return temp.toString();
    }

    public void setMeterClockFormatTime(String meterClockFormatTime) {
        this.meterClockFormatTime = meterClockFormatTime;
    }

    /**
     * Returns the stored value negated, so a stored 85 reads back as -85.
     */
    public int getMeterReceiveSignal() {
        return -meterReceiveSignal;
    }

    public void setMeterReceiveSignal(int meterReceiveSignal) {
        this.meterReceiveSignal = meterReceiveSignal;
    }

    /**
     * Negated the same way as the meter-side signal.
     */
    public int getDcuReceiveSignal() {
        return -dcuReceiveSignal;
    }

    public void setDcuReceiveSignal(int dcuReceiveSignal) {
        this.dcuReceiveSignal = dcuReceiveSignal;
    }

    @Override
    public String toString() {
        // Prints fields directly, so the clock appears in raw form and the signals without the
        // negation the getters apply. The integer copies of the valve and fault bits and both hex
        // strings are left out.
        return "LS645RealDataInfo{" +
                "measureCtrlCode=" + measureCtrlCode +
                ", calculateCtrlCode=" + calculateCtrlCode +
                ", totalUsed=" + totalUsed +
                ", totalPurchase=" + totalPurchase +
                ", residueValue=" + residueValue +
                ", maxBuy=" + maxBuy +
                ", alarmValue=" + alarmValue +
                ", overdraftValue=" + overdraftValue +
                ", valveStatus=" + valveStatus +
                ", batteryVoltage=" + batteryVoltage +
                ", flashError=" + flashError +
                ", rwRTCError=" + rwRTCError +
                ", openValueError=" + openValueError +
                ", closeValueError=" + closeValueError +
                ", eventRecordState=" + eventRecordState +
                ", uncap=" + uncap +
                ", restoration=" + restoration +
                ", magneticInterference=" + magneticInterference +
                ", valveIsOpen=" + valveIsOpen +
                ", valveIsClose=" + valveIsClose +
                ", reserved=" + reserved +
                ", overCurrent=" + overCurrent +
                ", adverseCurrent=" + adverseCurrent +
                ", batteryLow=" + batteryLow +
                ", wireless=" + wireless +
                ", meterClockTime='" + meterClockTime + '\'' +
                ", meterClockFormatTime='" + meterClockFormatTime + '\'' +
                ", meterReceiveSignal=" + meterReceiveSignal +
                ", dcuReceiveSignal=" + dcuReceiveSignal +
                '}';
    }

    public static String getConstAddress_MeasureCtrlCode() {
        return constAddress_MeasureCtrlCode;
    }
}
