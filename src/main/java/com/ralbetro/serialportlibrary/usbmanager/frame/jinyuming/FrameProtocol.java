/*
 * Builds command frames for a meter protocol and checks the replies that come back. A send helper
 * picks a control code, and buildFrame turns the address into seven bytes through formatAddress.
 * It then lays out wake-up bytes, start byte, meter type, address, version, control code, length,
 * DI plus payload, checksum and end byte. The returned JinYuMingBuildFrame must be kept and passed
 * with the received hex text to parseFrame, which checks the reply against the sent type, address
 * and expected reply code before returning its data field. The remaining methods are stateless
 * helpers for dates and byte conversion.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.build.JinYuMingBuildFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.parse.JinYuMingParseFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.UsbLogger;

/**
 * All members are static constants and stateless static methods, so no state is shared between
 * calls.
 */
public class FrameProtocol {

    /**
     * The start byte 0x68 also marks where both the checksum range and the frame copy returned by
     * parseFrame begin; bytes before it in a reply are skipped.
     */
    public static final String FRAME_START_CODE = "68"; // 帧起始符
    public static final String FRAME_END_CODE = "16";   // 帧结束符

    /**
     * The chosen type becomes the byte right after the start byte, and parseFrame rejects any
     * reply whose byte there differs from the type that was sent.
     */
    public static final String METER_TYPE_COLD_WATER_METER = "10";          // 冷水表
    public static final String METER_TYPE_LIFE_HOT_WATER_METER = "11";      // 生活热水水表
    public static final String METER_TYPE_DRINKING_METER = "12";            // 饮用水水表
    public static final String METER_TYPE_MID_WATER_METER = "13";           // 中水
    public static final String METER_TYPE_QUANTITY_OF_HEAT_HOT_METER = "20";       // 热量表,热
    public static final String METER_TYPE_QUANTITY_OF_HEAT_COLD_METER = "21";       // 热量表,冷
    public static final String METER_TYPE_GAS_METER = "30";             // 燃气表
    public static final String METER_TYPE_ELECTRICAL_DEGREE_METER = "40";       //电量表
    public static final String METER_TYPE_DEFAULT_METER = "15";      // 默认表类型

    /**
     * Sent ahead of the start byte and outside the checksum; buildFrame refuses any wake-up value
     * that converts to fewer than two or more than four bytes, and this one is three.
     */
    public static final String AWAKEN_CODE = "FEFEFE"; // 唤醒码
    public static final String VENDOR_CODE = "06"; // 厂商代码，短地址时补在地址前

    /**
     * formatAddress matches these all-AA values case-insensitively: five or six AA bytes are
     * extended to the seven-byte form, which passes through with no prefix or check byte. The
     * 12-digit length of DEFAULT_ADDRESS6 is also the padding target for short addresses.
     */
    public static final String DEFAULT_ADDRESS1 = "AA";// 地址域
    public static final String DEFAULT_ADDRESS5 = "AAAAAAAAAA";// 地址域
    public static final String DEFAULT_ADDRESS6 = "AAAAAAAAAAAA";// 地址域
    public static final String DEFAULT_ADDRESS7 = "AAAAAAAAAAAAAA";// 地址域
    public static final String READ_ADDRESS = " 810A";//读表地址控制码
    public static final String READ_FACTORY_DATE = "813B";//读生产日期控制码
    public static final String READ_VERSION_CODE = "813F";//读模块软件版本号

    public static final String OPERATE_VALVE = "A017"; // 阀控码
    public static final String VERSION_CODE = "00"; // 版本号
    public static final String READ_ALL_PARAMS = "901E";// 读全部参数构码
    public static final String READ_ZERO_TIME_DATA = "D220";// 读整点数据
    public static final String READ_BEGINNING_OF_MONTH = "D221";// 读结算日数据
    public static final String WRITE_ADDRESS = "A018";// 写地址控制码
    public static final String WRITE_DATE = "A015";    // 写日期
    public static final String RECONVERT_STATE = "A020";// 写复位标志位控制码
    public static final String CLOSE_VALVE = "99";// 关阀
    public static final String OPEN_VALVE = "55";// 开阀

    /**
     * Codes, unit strings and decimal counts pair up by their hex suffix, e.g. code 2C goes with
     * UNIT_2C (m³) and UNIT_decimals_2C (2 places); volume codes 26 to 2C run from 8 down to 2
     * places, and flow codes 34 to 37 run from 3 down to 0.
     */
    public static final String UNIT_HEX_26 = "26";       //单位代码
    public static final String UNIT_HEX_27 = "27";       //单位代码
    public static final String UNIT_HEX_28 = "28";       //单位代码
    public static final String UNIT_HEX_29 = "29";       //单位代码
    public static final String UNIT_HEX_2A = "2A";       //单位代码
    public static final String UNIT_HEX_2B = "2B";       //单位代码
    public static final String UNIT_HEX_2C = "2C";       //单位代码
    public static final String UNIT_HEX_34 = "34";       //单位代码
    public static final String UNIT_HEX_35 = "35";       //单位代码
    public static final String UNIT_HEX_36 = "36";       //单位代码
    public static final String UNIT_HEX_37 = "37";       //单位代码
    public static final String UNIT_26 = "m\u00b3";       //单位
    public static final String UNIT_27 = "m\u00b3";       //单位
    public static final String UNIT_28 = "m\u00b3";       //单位
    public static final String UNIT_29 = "m\u00b3";       //单位
    public static final String UNIT_2A = "m\u00b3";       //单位
    public static final String UNIT_2B = "m\u00b3";       //单位
    public static final String UNIT_2C = "m\u00b3";       //单位
    public static final String UNIT_34 = "m\u00b3/h";     //单位
    public static final String UNIT_35 = "m\u00b3/h";     //单位
    public static final String UNIT_36 = "m\u00b3/h";     //单位
    public static final String UNIT_37 = "m\u00b3/h";     //单位
    public static final String UNIT_INTENSITY = "dBm";          //信号强度单位
    public static final String UNIT_SIGNAL_NOISE_RATIO = "dB";  //信噪比单位

    public static final int UNIT_decimals_37 = 0;//单位，小数点保留位数
    public static final int UNIT_decimals_36 = 1;       //单位，小数点保留位数
    public static final int UNIT_decimals_35 = 2;       //单位，小数点保留位数
    public static final int UNIT_decimals_34 = 3;       //单位，小数点保留位数
    public static final int UNIT_decimals_2C = 2;       //单位，小数点保留位数
    public static final int UNIT_decimals_2B = 3;       //单位，小数点保留位数
    public static final int UNIT_decimals_2A = 4;       //单位，小数点保留位数
    public static final int UNIT_decimals_29 = 5;       //单位，小数点保留位数
    public static final int UNIT_decimals_28 = 6;       //单位，小数点保留位数
    public static final int UNIT_decimals_27 = 7;       //单位，小数点保留位数
    public static final int UNIT_decimals_26 = 8;       //单位，小数点保留位数
    public static final int LENGTH_DATE = 7;        // 日期长度
    public static final int LENGTH_CURRENT_CUMULATIVE_FLOW = 5; // 正向累积流量数据长度
    public static final int LENGTH_REVERSE_CUMULATIVE_FLOW = 5; // 反向累积流量数据长度
    public static final int LENGTH_INSTANTANEOUS_VOLUME = 4;    // 瞬时流量数据长度
    public static final int LENGTH_STATUS_CODE = 4;    // 状态数据长度
    public static final int LENGTH_RESIDUE_BALANCE = 4;    // 剩余金额数据长度
    public static final int LENGTH_SIGNAL_INTENSITY = 1;    // 信号强度数据长度
    public static final int LENGTH_SIGNAL_NOISE_RATIO = 1;    // 信噪比数据长度
    public static final int LENGTH_PURCHASE_SERIAL_NUMBER = 1;  // 购入序号数据长度
    public static final int LENGTH_THERMAL_POWER = 5;   // 热功率数据长度

    /**
     * getReturnControlCode pairs each request code with the reply code parseFrame expects: 01 with
     * 81, 03 with 83, 15 with 95 and 04 with 84, i.e. the request with its top bit set.
     */
    public static final String CTR1_READ_DATA = "81";// 读数据应答控制码
    public static final String CTR0_READ_DATA = "01";// 读数据控制码
    public static final String CTR1_READ_ADDRESS = "83";// 读地址应答控制码
    public static final String CTR0_READ_ADDRESS = "03";// 读地址控制码
    public static final String CTR3_WRITE_ADDRESS = "15";// 写地址控制码
    public static final String CTR3_WRITE_DATA = "04";// 写数据控制码
    public static final String CTR2_READ_ADDRESS = "0C3";
    public static final String CTR2_READ_DATA = "0C1";
    public static final String CTR4_READ_ADDRESS = "95";// 写地址应答控制码
    public static final String CTR4_READ_DATA = "84";// 写数据应答控制码
    public static final String CTR5_WRITE_ADDRESS = "0D5";
    public static final String CTR5_WRITE_DATA = "0C4";


    /**
     * Every send helper fixes the type byte to the cold water meter (10) and differs only in
     * control code and payload, so parseFrame then demands type 10 back.
     */
    public static JinYuMingBuildFrame sendReadData(String meterAddress, String di, int needReturnLength) {
        return buildFrame(METER_TYPE_COLD_WATER_METER, CTR0_READ_DATA, meterAddress, di, needReturnLength, null);
    }

    /**
     * Same read request, but the payload bytes follow the DI inside the data field and are counted
     * in its length byte.
     */
    public static JinYuMingBuildFrame sendReadData(String meterAddress, String di, int needReturnLength, byte[] data) {
        return buildFrame(METER_TYPE_COLD_WATER_METER, CTR0_READ_DATA, meterAddress, di, needReturnLength, data);
    }

    /**
     * Uses control code 03, so the reply must carry 83.
     */
    public static JinYuMingBuildFrame sendReadAddress(String meterAddress, String di, int needReturnLength) {
        return buildFrame(METER_TYPE_COLD_WATER_METER, CTR0_READ_ADDRESS, meterAddress, di, needReturnLength, null);
    }

    /**
     * Uses control code 04, whose reply must carry 84.
     */
    public static JinYuMingBuildFrame sendWriteData(String meterAddress, String di, int needReturnLength, byte[] data) {
        return buildFrame(METER_TYPE_COLD_WATER_METER, CTR3_WRITE_DATA, meterAddress, di, needReturnLength, data);
    }

    /**
     * Uses control code 15, whose reply must carry 95.
     */
    public static JinYuMingBuildFrame sendWriteAddress(String meterAddress, String di, int needReturnLength, byte[] data) {
        return buildFrame(METER_TYPE_COLD_WATER_METER, CTR3_WRITE_ADDRESS, meterAddress, di, needReturnLength, data);
    }

    /**
     *
     * @param meterType                 表类型
     * @param controlCode               用于描述通讯功能，报文传送方向等
     * @param meterAddress              地址域，全地址为7个字节，不足时需要补AA。
     * @param diHexStr                  数据域标识符
     * @param needReturnLength          从机返回的数据长度
     * @param data                      数据域，可为null。
     * @return                          构建的帧，参数无效时返回 null
     */
    private static JinYuMingBuildFrame buildFrame(String meterType, String controlCode, String meterAddress, String diHexStr, int needReturnLength, byte[] data) {
        // The vendor code is passed as formatAddress's meterType argument, so it is what goes
        // before addresses of five bytes or fewer; a null result means the address could not
        // become seven bytes and no frame is built.
        meterAddress = formatAddress(meterAddress, VENDOR_CODE);
        UsbLogger.e("表计地址" + meterAddress);
        if (meterAddress == null) {
            return null;
        }
        byte[] address = DataFormatProcessor.hexStringToBytes(meterAddress);
        if (address == null || address.length < 1) {
            return null;
        }
        int addressLength = address.length;
        if (diHexStr == null) {
            return null;
        }
        byte[] di = DataFormatProcessor.hexStringToBytes(diHexStr);
        if (di == null){
            return null;
        }
        int diLength = di.length;
        byte[] awaken = DataFormatProcessor.hexStringToBytes(AWAKEN_CODE);
        if (awaken == null) {
            return null;
        }
        int awakenLength = awaken.length;
        if(awakenLength < 2 || awakenLength > 4) {
            return null;
        }

        int dataLength = data != null ? data.length : 0;
        int contentLength = diLength + dataLength;
        // Total size is the wake-up bytes plus start, type, address, version, control, length,
        // content, checksum and end; e.g. three wake-up bytes, seven address bytes and DI 901E
        // with no payload give 3+1+1+7+1+1+1+2+1+1 = 19 bytes.
        int totalDataLength = awakenLength + 1 + 1 + addressLength + 1 + 1 + 1 + contentLength + 1 + 1;

        byte[] buildForm = new byte[totalDataLength];
        int index = 0;
        System.arraycopy(awaken, 0, buildForm, index, awakenLength);
        index += awakenLength;
        buildForm[index] = hexStringToByte(FRAME_START_CODE);
        index++;
        buildForm[index] = hexStringToByte(meterType);
        index++;
        System.arraycopy(address, 0, buildForm, index, addressLength);
        index += addressLength;
        buildForm[index] = hexStringToByte(VERSION_CODE);
        index++;
        buildForm[index] = hexStringToByte(controlCode);
        index++;
        // Only the low 8 bits of the content length are kept, so a 300-byte content would be
        // written as 44 (0x2C).
        buildForm[index] = intToByte(contentLength);
        index++;
        // With a payload, the DI and payload are joined so one copy writes both; without one,
        // content stays unused and di, whose length already equals contentLength, is copied
        // directly.
        byte[] content = new byte[contentLength];
        if (data != null) {
            System.arraycopy(di, 0, content, 0, diLength);
            System.arraycopy(data, 0, content, di.length, data.length);
            di = content;
        }
        System.arraycopy(di, 0, buildForm, index, di.length);
        index += contentLength;
        // 校验范围：从起始符到数据域结束
        byte[] CS = new byte[addressLength + 2 + 1 + 1 + 1 + contentLength];
        System.arraycopy(buildForm, awakenLength, CS, 0, CS.length);
        buildForm[index] = calculateCS(CS);
        index++;
        // The end byte lands on the last slot, totalDataLength - 1, because every earlier field
        // advanced index by its exact size.
        buildForm[index] = hexStringToByte(FRAME_END_CODE);

        // The stored address is the formatted one that parseFrame later compares with the reply,
        // and buildForm holds the complete frame bytes.
        return new JinYuMingBuildFrame(meterAddress, diHexStr, data, needReturnLength, meterType, VERSION_CODE, controlCode, buildForm);
    }

    /**
     * Returns null on any mismatch or malformed input; receiverData is read as hex text holding
     * one reply, possibly preceded by wake-up bytes.
     */
    public static JinYuMingParseFrame parseFrame(JinYuMingBuildFrame buildFrame, StringBuilder receiverData) {
        try {
            if (buildFrame == null || buildFrame.getBuildCommand() == null || receiverData == null) {
                return null;
            }
            byte[] originalData = DataFormatProcessor.hexStringToBytes(receiverData.toString());
            if (originalData == null || originalData.length < 1) {
                return null;
            }
            int startIndex = 0;
            int endIndex = originalData.length;
            // 68
            startIndex = DataFormatProcessor.indexOfByte(originalData, endIndex, startIndex, FrameProtocol.hexStringToByte(FrameProtocol.FRAME_START_CODE));
            if (startIndex < 0) {
                return null;
            }
            int index = startIndex;
            // 表类型
            index++;
            byte meterType = originalData[index];
            if (FrameProtocol.hexStringToByte(buildFrame.getMeterType()) != meterType) {
                return null;
            }

            index++;
            //地址域低地址，先判断 是否是全 AA 的一般为用于读地址

            String address = buildFrame.getMeterAddress();
            // The byte count is half the length of the stored address text; when the sent address
            // is the seven-byte all-AA form, the reply's address bytes are skipped unchecked, so
            // any address is accepted.
            int addressLength = address.length() / 2;
            if (!address.equalsIgnoreCase(DEFAULT_ADDRESS7)) {
                byte[] addressBytes = new byte[addressLength];
                System.arraycopy(originalData, index, addressBytes, 0, addressLength);
                if (!address.equalsIgnoreCase(DataFormatProcessor.bytesToHexString(addressBytes))) {
                    return null;
                }
            }

            index += addressLength;

            //地址后一字节
            byte infoAreaMSB = originalData[index];
            index++;
            //控制域
            byte controlCode = originalData[index];
            UsbLogger.e("controlCode ："+controlCode);
            // The expected reply code is derived from the sent code, e.g. a read sent with 01 must
            // be answered with 81; an unmapped code yields AA.
            String returnControlCode = getReturnControlCode(buildFrame.getControlCode());
            UsbLogger.e("returnControlCode ："+returnControlCode);
            if (FrameProtocol.hexStringToByte(returnControlCode) != controlCode) {
                return null;
            }
            index++;

            //获取数据域长度
            int frameDataLength = FrameProtocol.byteToInt(originalData[index]);
            index += 1 + frameDataLength; //跳过长度字节及数据域
            //校验位
            byte CS = originalData[index];
            UsbLogger.e("csByte ："+CS);
            System.out.println(DataFormatProcessor.byteToHexString(CS));
            // Summing from the start byte to just before the checksum matches the range buildFrame
            // used; e.g. with the start at 3 and the checksum at 17, 14 bytes are summed.
            int csLength = index - startIndex;
            byte[] csData = new byte[csLength];
            System.arraycopy(originalData, startIndex, csData, 0, csLength);
            byte calculateCS = calculateCS(csData);
            UsbLogger.e("calculateCS ："+calculateCS);
            System.out.println(DataFormatProcessor.byteToHexString(calculateCS));
            if (CS != calculateCS) {
                return null;
            }
            //帧尾结束符
            index++;
            byte endCode = originalData[index];
            if (FrameProtocol.hexStringToByte(FRAME_END_CODE) != endCode) {
                return null;
            }

            //协议帧数据
            int protocolDataLength = index - startIndex + 1;
            byte[] originalByte = new byte[protocolDataLength];
            System.arraycopy(originalData, startIndex, originalByte, 0, protocolDataLength);

            //获取 帧数据 ，用于展示
            byte[] dataByte = new byte[frameDataLength];
            // index is on the end byte, so index - 1 is the checksum and the data field starts
            // frameDataLength bytes before it; with two data bytes and the end at 18, the copy
            // starts at 15. Any DI the reply carries in that field stays in the copy.
            System.arraycopy(originalData, index - 1 - frameDataLength, dataByte, 0, frameDataLength);

            return new JinYuMingParseFrame(buildFrame.getMeterAddress(), buildFrame.getBuildCommand(), buildFrame.getDiHexStr(), originalByte, dataByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fields are written least significant first, from second up to year, each as plain hex rather
     * than decimal digits, so 12 becomes 0c, not 12. A year such as 2024 is 7e8, padded to 07e8
     * and turned into two bytes, so a full date is seven bytes.
     */
    public static byte[] buildDate(int year, int month, int date, int hour, int minute, int second) {
        String yearString = buildHex(year);
        String monthString = buildHex(month);
        String dateString = buildHex(date);
        String hourString = buildHex(hour);
        String minuteString = buildHex(minute);
        String secondString = buildHex(second);
        String timeStr = secondString + minuteString + hourString + dateString + monthString + yearString;
        byte[] result = DataFormatProcessor.hexStringToBytes(timeStr);
        return result;
    }

    /**
     * Month comes before year, each in the same hex form that buildDate uses.
     */
    public static byte[] buildZeroDate(int year, int month) {
        String yearString = buildHex(year);
        String monthString = buildHex(month);
        String timeStr = monthString + yearString;
        byte[] result = DataFormatProcessor.hexStringToBytes(timeStr);
        return result;
    }
    /**
     * A single field, e.g. day 25 gives one byte 0x19.
     */
    public static byte[] buildBeginningMonthDate(int date) {
        String dateString = buildHex(date);
        byte[] result = DataFormatProcessor.hexStringToBytes(dateString);
        return result;
    }
    /**
     * Each call builds a fresh UnitValue and lets it decode data with its unit; calculateValue
     * below does the same through buildValue.
     */
    public static UnitValue calculateValueWithUnit(byte[] data){
        UnitValue unitValue = new UnitValue();
        unitValue.buildValueWithUnit(data);
        return unitValue;
    }

    public static UnitValue calculateValue(byte[] data){
        UnitValue unitValue = new UnitValue();
        unitValue.buildValue(data);
        return unitValue;
    }

    /**
     * Turns an address into seven bytes of hex text, or null. After filtering, all-AA input of
     * five, six or seven bytes comes back as seven AA bytes. Otherwise, text of at most ten hex
     * digits gets meterType in front, is padded with AA to at least six bytes and is rejected
     * above seven. A six-byte result gets a one-byte sum appended as its seventh byte. E.g. 123456
     * becomes 06123456, then 06123456AAAA, then six bytes plus the sum byte.
     */
    public static String formatAddress(String address, String meterType) {
        address = DataFormatProcessor.filterHexString(address);
        if (address == null || address.isEmpty()){
            return null;
        }
        if (address.equalsIgnoreCase(DEFAULT_ADDRESS5)) {
            address += "AAAA";
        }
        if (address.equalsIgnoreCase(DEFAULT_ADDRESS6)) {
            address += DEFAULT_ADDRESS1;
        }
        if (address.equalsIgnoreCase(DEFAULT_ADDRESS7)) {
            return address;
        }
        int tatalLength = address.length();
        // Odd digit counts are rejected before padding, since appending whole AA bytes cannot
        // repair half a byte.
        if (tatalLength % 2 != 0) {
            return null;
        }
        String shiftDataCode = "";
        // Ten digits is five bytes; such input takes the prefix, e.g. 0102030405 becomes
        // 060102030405, which needs no AA padding.
        if (tatalLength <= 10) {
            shiftDataCode += meterType;
        }
        shiftDataCode += address;
        StringBuilder shiftDataCodeBuilder = new StringBuilder(shiftDataCode);
        while (shiftDataCodeBuilder.length() < DEFAULT_ADDRESS6.length()){
            shiftDataCodeBuilder.append(DEFAULT_ADDRESS1);
        }
        shiftDataCode = shiftDataCodeBuilder.toString();
        if (shiftDataCode.length() > DEFAULT_ADDRESS7.length()){
            return null;
        }
        byte[] addressByte = DataFormatProcessor.hexStringToBytes(shiftDataCode,true);
        if (addressByte == null || addressByte.length < 1){
            return null;
        }
        byte[] addressData;
        byte[] getMeterAddress;
        if (addressByte.length < 7){ // 长度小于 7 ，需要求校验位
            byte checkBit = 0;
            // The sum is kept in a byte, so it wraps at 256; e.g. bytes 0x80 and 0x90 add to 0x10.
            for (byte b : addressByte){
                checkBit+=b;
            }
            checkBit = (byte) (checkBit%255);
            getMeterAddress = new byte[addressByte.length+1];
            System.arraycopy(addressByte, 0, getMeterAddress, 0, addressByte.length);
            getMeterAddress[getMeterAddress.length - 1] = checkBit;
        }else{
            getMeterAddress = new byte[addressByte.length];
            System.arraycopy(addressByte, 0, getMeterAddress, 0, addressByte.length);
        }
        addressData = getMeterAddress;
        // Only exactly seven bytes pass: either six-byte input plus its check byte, or seven-byte
        // input as given.
        if (addressData.length != 7){
            return null;
        }
        return DataFormatProcessor.bytesToHexStringWithSpace(addressData);
    }

    /**
     * Turns a number into hex text with an even digit count, e.g. 5 gives 05 and 300 gives 12c,
     * then 012c. Results of four or more digits go through a byte round trip with the false flag
     * before being returned.
     */
    private static String buildHex(int source) {
        String buildHexStr = Integer.toHexString(source);
        if (buildHexStr == null) {
            return "";
        }
        if (buildHexStr.length() % 2 != 0) {
            buildHexStr = "0" + buildHexStr;
        }
        if (buildHexStr.length() >= 4) {
            buildHexStr = DataFormatProcessor.bytesToHexString(DataFormatProcessor.hexStringToBytes(buildHexStr),false);
        }
        return buildHexStr;
    }
    /**
     * Sums the bytes in a byte accumulator, so the total wraps modulo 256 (b % 256 leaves a byte
     * unchanged), e.g. 0x68 and 0xA0 give 0x08; a null or empty array gives 0.
     */
    private static byte calculateCS(byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            return (byte) 0;
        }
        byte total = 0;
        for (byte b : bytes) {
            total += b % 256;
        }
        return  (byte) (total % 255);
    }

    /**
     * 根据下发的控制码获取应答控制码
     *
     * @param controlCode 下发的控制码
     * @return  不适用的控制码返回 AA
     */
    private static String getReturnControlCode(String controlCode) {
        String returnControlCode;
        // A switch on a String throws on a null code; in parseFrame that exception is caught and
        // ends in a null result.
        switch (controlCode) {
            case CTR0_READ_DATA:
                returnControlCode = CTR1_READ_DATA;
                break;
            case CTR0_READ_ADDRESS:
                returnControlCode = CTR1_READ_ADDRESS;
                break;
            case CTR3_WRITE_ADDRESS:
                returnControlCode = CTR4_READ_ADDRESS;
                break;
            case CTR3_WRITE_DATA:
                returnControlCode = CTR4_READ_DATA;
                break;
            default:
                returnControlCode = "AA";
                break;
        }
        return returnControlCode;
    }

    private static byte hexStringToByte(String hex) {
        return DataFormatProcessor.hexstringToByte(hex);
    }

    /**
     * A narrowing cast: 255 gives 0xFF, and 256 gives 0.
     */
    private static byte intToByte(int data) {
        return (byte) data;
    }

    /**
     * Reads the bytes big-endian as unsigned values, so {0x01, 0x02} gives 258. An empty array
     * gives 0, and beyond four bytes the earliest bytes are shifted out of the int.
     */
    public static int byteToInt2(byte[] data) {
        int intValue = 0;
        for (int i = 0; i < data.length; i++) {
            intValue <<= 8;
            intValue |= (data[i] & 0xff);
        }
        return intValue;
    }

    /**
     * Masking makes the value unsigned, so (byte) 0xFF gives 255 instead of -1.
     */
    public static int byteToInt(byte data) {
        return data & 0xFF;
    }

    /**
     * Produces decimal, not hex, text padded to at least two digits: 5 gives 05, and 0xFF gives
     * 255.
     */
    public static String byteToInt2(byte data) {
        String info = byteToInt(data) + "";
        if (info.length() <= 1){
            info = "0"+info;
        }
        return info;
    }


}
