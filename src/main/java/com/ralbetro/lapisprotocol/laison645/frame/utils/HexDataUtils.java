/*
 * Converts between meter frame bytes and readable values, and holds no fields, so calls share no
 * state. Bill amounts go both ways through a DecimalParameter built from a measure-type byte and a
 * calculate-type byte. parseItem_Hex_BillData reads a little-endian unsigned integer and
 * multiplies it by a rate chosen from that parameter. buildItem_HexData divides by the same rate,
 * rounds, and writes the result lowest byte first through longToInvertedByteArray.
 * parseReadValueByDI looks a DI up in LaisonDIConstants.AllDIFrames and formats the bytes by the
 * DI's type as ASCII, hex text, an integer, a scaled bill value, a date or time built from the hex
 * text, or a scaled battery, temperature or ratio figure.
 */
package com.ralbetro.lapisprotocol.laison645.frame.utils;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.objdefine.CalculateCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;
import com.ralbetro.lapisprotocol.laison645.utils.LanguageUtils;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;

public class HexDataUtils {

    /**
     * The third argument is a length, not an end index: toIndex bytes are copied starting at
     * fromIndex. For example, a 6-byte source with fromIndex 2 and toIndex 3 returns bytes 2 to 4.
     * Null comes back for a null source or when fromIndex + toIndex is past the end.
     */
    public static byte[] arrayCopy(byte[] src, int fromIndex, int toIndex) {
        byte[] data = null;
        if (null == src || fromIndex + toIndex > src.length) {
            return null;
        }
        data = new byte[toIndex];
        System.arraycopy(src, fromIndex, data, 0, toIndex);
        return data;
    }

    public static byte[] appendBytes(byte[] first, byte[] second) {
        // If either array is null or empty, the result is null, not the other array.
        if (null == first || null == second || first.length < 1 || second.length < 1) {
            return null;
        }

        int firstLength = first.length;
        int secondLength = second.length;
        byte[] bytes = new byte[firstLength + secondLength];
        System.arraycopy(first, 0, bytes, 0, firstLength);
        System.arraycopy(second, 0, bytes, firstLength, secondLength);
        return bytes;
    }

    public static int byteToInt(byte b) {
        return bytesToInt(new byte[]{b});
    }

    public static int bytesToInt(byte bytes[]) {
        return DataFormatProcessor.bytesToInt(bytes);
    }

    /**
     * Only the signed byte range -128..127 is accepted, so 200 throws even though it fits in an
     * unsigned byte.
     */
    public static byte intToByte(int value) {
        if (value > 127 || value < -128) {
            throw new IllegalArgumentException("Imported values do not meet the criteria!");
        }
        return (byte) (value & 0xFF);
    }

    /**
     * 整型转换为4字节的byte数组
     *
     * @param i 整型数字
     * @return byte数组
     */
    public static byte[] intToBytes_4(int i) {
        // Lowest byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        byte[] targets = new byte[4];
        targets[0] = (byte) (i & 0xFF);
        targets[1] = (byte) (i >> 8 & 0xFF);
        targets[2] = (byte) (i >> 16 & 0xFF);
        targets[3] = (byte) (i >> 24 & 0xFF);
        return targets;
    }

    /**
     * 整型转换为2字节的byte数组
     *
     * @param i 整型数字
     * @return byte数组
     */
    public static byte[] intBytes_2(int i) {
        return DataFormatProcessor.int16ToBytes(i, null, 0, false);
    }

    public static byte[] parseRealData(byte[] responseBytes, boolean removeVerify) {
        // With removeVerify the last two bytes are dropped, and an input of exactly two bytes
        // gives an empty array. Without it, only those last two bytes are returned. Inputs shorter
        // than two bytes give null.
        if (null == responseBytes || responseBytes.length < 2) {
            return null;
        }

        byte[] data;

        if (removeVerify) {
            data = new byte[responseBytes.length - 2];
            System.arraycopy(responseBytes, 0, data, 0, data.length);
        } else {
            data = new byte[2];
            System.arraycopy(responseBytes, responseBytes.length - 2, data, 0, 2);
        }
        return data;
    }

    /**
     * Reads the bytes as an unsigned little-endian number, with byte i weighted by 256^i. For
     * example, {0x34, 0x12} gives 0x34 + 0x12*256 = 4660. Null or empty input gives 0.
     */
    public static long framesToInt(byte bytes[]) {
        long combine = 0L;
        if (bytes == null || bytes.length < 1) {
            return 0;
        }
        for (int i = 0; i < bytes.length; i++) {
            combine += (bytes[i] & 0xFF) * (long) Math.pow(0x100, i);
        }
        return combine;
    }

    public static String getMeterAddressBytes(byte[] responseBytes) {
        // Inputs under six bytes return the fixed twelve-character fallback instead of being
        // converted.
        if (responseBytes == null || responseBytes.length < 6) {
            return "AAAAAAAAAAAA";
        }
        String meterAddress = DataFormatProcessor.bytesToHexString(responseBytes, false);
        return meterAddress;
    }

    public static double parseItem_Hex_BillData(byte byteMeasureType, byte byteCalculateType, byte[] dataBytes, boolean isTotalValue) {
        // Builds the scaling parameter from the two type bytes, then delegates to the
        // DecimalParameter overload.
        DecimalParameter dp = getDecimalParameter(byteMeasureType, byteCalculateType);
        return parseItem_Hex_BillData(dp,dataBytes,isTotalValue);
    }

    public static DecimalParameter getDecimalParameter(String hexMeasureType, String hexCalculateType){
        // Each hex string is parsed base 16 and narrowed to one byte before decoding.
        return getDecimalParameter(hexToByte(hexMeasureType),hexToByte(hexCalculateType));
    }

    public static DecimalParameter getDecimalParameter(byte byteMeasureType, byte byteCalculateType){
        // The measure byte supplies the mode and pulse decimal places. The calculate byte supplies
        // the calculate and price decimal places and the K-sign flag, passed to the constructor in
        // that order.
        MeasureCode code = new MeasureCode();
        code.parse(byteMeasureType);
        CalculateCode caCode = new CalculateCode();
        caCode.parse(byteCalculateType);
        DecimalParameter dp = new DecimalParameter(code.getMeasureMode(),
                code.getPulseDecimalPlaces(),
                caCode.getCalculateDecimalPlaces(),
                caCode.getPriceDecimalPlaces(),
                caCode.isDisplayKSign());
        return dp;
    }


    /**
     * Same unsigned little-endian accumulation as framesToInt; null or empty input gives 0.
     */
    private static long parseItem_BytesToInt(byte[] dataBytes) {
        long combine = 0;
        if (dataBytes == null || dataBytes.length < 1) {
            return combine;
        }

        for (int i = 0; i < dataBytes.length; i++) {
            //4字节组合成int值时，直接移位操作容易出现负数现象，所以改用指数-次幂的方式，避免负数出现
            combine += (dataBytes[i] & 0xFF) * (long) Math.pow(0x100, i);
        }
        return combine;
    }

    public static byte hexToByte(String hex) {
        // The parsed int is narrowed to its low 8 bits, so "FF" gives -1 and "1FF" (511) also
        // gives -1. Non-hex text throws NumberFormatException.
        byte sByte = (byte) Integer.parseInt(hex, 16);
        return sByte;
    }

    public static byte[] buildItem_HexData(String dataString, int meterPlace, DecimalParameter dp, boolean isTotalValue) {
        // A null or empty string counts as 0. Other text goes through Double.valueOf, which throws
        // on non-numeric input.
        double dataValue = 0;
        if (null != dataString && !dataString.isEmpty()) {
            dataValue = Double.valueOf(dataString);
        }
        return buildItem_HexData(dataValue, meterPlace, dp, isTotalValue);
    }

    public static byte[] buildItem_HexData(double dataValue, int meterPlace, DecimalParameter dp, boolean isTotalValue) {
        // Inverse of parseItem_Hex_BillData: the value is scaled down to a raw long, then written
        // as meterPlace bytes, lowest byte first.
        long temp = rebuildValue(dataValue, dp, isTotalValue);
        byte[] dataBytes = longToInvertedByteArray(temp, meterPlace);
        return dataBytes;
    }

    public static Object parseReadValueByDI(String DI, byte[] dataBytes, DecimalParameter dp, Boolean... dateSplit) {
        Map<String, LaisonDIConstants.DIDetail> dataList = LaisonDIConstants.AllDIFrames;
        if (null == dataBytes || dataList == null || dataList.size() < 1) {
            return null;
        }

        // With no flag passed, date and time values are split with separators; otherwise the first
        // flag decides.
        boolean isDateSplit = (dateSplit == null || dateSplit.length <= 0) || dateSplit[0];
        LaisonDIConstants.DIDetail tmpDI = dataList.get(DI);
        String sOrginalBytes = DataFormatProcessor.bytesToHexString(dataBytes,false);
        // Falls back to the raw hex string when a type cannot be formatted
        Object result = sOrginalBytes;
        // For a DI not in the table, the reply's hex text is parsed by hexToByte. A zero byte
        // gives the success message and anything else the failure message, in Chinese or English
        // as LanguageUtils reports.
        if (tmpDI == null) {
            byte errorByte = HexDataUtils.hexToByte(sOrginalBytes);

            if (errorByte == (byte) 0x00)
                result = LanguageUtils.isChineseSetting() ? "设置参数成功！" : "Parameter set successfully!";
            else
                result = LanguageUtils.isChineseSetting() ? "设置参数失败！" : "Setting parameters failed!";
            return result;
        }

        String formatString;

        // Types with no case below, and date types whose hex text is too short, keep the raw hex
        // string assigned above.
        switch (tmpDI.getDiType()) {
            case ASCII_STR:
            case ASCII_STR_IP:
            case ASCII_STR_PORT:
                result = bytesToAscii(dataBytes);
                break;
            case HEX_STR_LOWFIRST:
                result = DataFormatProcessor.bytesToHexString(dataBytes);
                break;
            case HEX_VALUE:
                result = DataFormatProcessor.bytesToInt(dataBytes);
                break;
            case HEX_VALUE_BIT2:
                result = DataFormatProcessor.bytesToInt16(dataBytes);
                break;
            case HEX_VOLUME:
            case HEX_CURRENCY:
            case HEX_BILLING_DATA:
                // Whether the value counts as a total comes from
                // LaisonDIConstants.checkOnlyVolumeDI. The scaled number is returned as text.
                result = parseItem_Hex_BillStrData(dp, dataBytes, LaisonDIConstants.checkOnlyVolumeDI(DI));
                break;
            // Hex text "1230" becomes "12:30", or "1230" unsplit.
            case HEX_mmHH:

                if (isDateSplit) {
                    formatString = sOrginalBytes.substring(0, 2) +
                            ":" +
                            sOrginalBytes.substring(2, 4);
                } else
                    formatString = sOrginalBytes.substring(0, 2) +
                            sOrginalBytes.substring(2, 4);
                result = formatString;
                break;
            case HEX_ddMMyy:
                // Hex text "240315" becomes "2024/03/15", or "20240315" unsplit.
                if (sOrginalBytes.length() >= 6) {
                    if (isDateSplit) {
                        formatString = "20" +
                                sOrginalBytes.substring(0, 2) +
                                "/" +
                                sOrginalBytes.substring(2, 4) +
                                "/" +
                                sOrginalBytes.substring(4);
                    } else
                        formatString = "20" +
                                sOrginalBytes.substring(0, 2) +
                                sOrginalBytes.substring(2, 4) +
                                sOrginalBytes.substring(4);
                    result = formatString;
                }
                break;
            case HEX_mmHHddMMyy:
                // Hex text "2403151230" becomes "2024/03/15 12:30".
                if (sOrginalBytes.length() >= 10) {
                    if (isDateSplit) {
                        formatString = "20" +
                                sOrginalBytes.substring(0, 2) +
                                "/" +
                                sOrginalBytes.substring(2, 4) +
                                "/" +
                                sOrginalBytes.substring(4, 6) +
                                " " +
                                sOrginalBytes.substring(6, 8) +
                                ":" +
                                sOrginalBytes.substring(8);
                    } else
                        formatString = "20" +
                                sOrginalBytes.substring(0, 2) +
                                sOrginalBytes.substring(2, 4) +
                                sOrginalBytes.substring(4, 6) +
                                sOrginalBytes.substring(6, 8) +
                                sOrginalBytes.substring(8);
                    result = formatString;
                }
                break;
            case HEX_BATTERY:
                // The result is the string 5 * raw / 1023 to two places. For example, raw 1023
                // gives "5.00" and raw 512 gives 2560/1023 = 2.5024, so "2.50".
                double battery = 5 * bytesToInt(dataBytes);
                result = getPointDouble(battery / 1023, 2);
                break;
            case HEX_VALUE_TEMPERAURE:
                // Raw 2534 gives "25.34".
                double temperature = bytesToInt(dataBytes);
                result = getPointDouble(temperature / 100, 2);
                break;
            case HEX_VALUE_TARNS:
                // Raw 1500 gives "1.500".
                double trans = bytesToInt(dataBytes);
                result = getPointDouble(trans / 1000, 3);
                break;
            case SIGNED_HEX_BILLING_DATA:
                result = DataFormatProcessor.bytesToSignedHex(dataBytes);
                break;
            case HEX_ssmmHH:

                // Hex text "123045" becomes "12:30:45".
                if (isDateSplit) {
                    formatString = sOrginalBytes.substring(0, 2) +
                            ":" +
                            sOrginalBytes.substring(2, 4) +
                            ":" +
                            sOrginalBytes.substring(4, 6);
                } else
                    formatString = sOrginalBytes.substring(0, 2) +
                            sOrginalBytes.substring(2, 4) +
                            sOrginalBytes.substring(4, 6);
                result = formatString;
                break;
            case HEX_ssmmHHWWddMMyy:
                // Hex text "24031505123045" becomes "2024/03/15 12:30:45" split, or
                // "20240315123045" unsplit.
                if (sOrginalBytes.length() >= 14) {
                    // Characters 6..8 hold the week day and are skipped
                    if (isDateSplit) {
                        formatString = "20" +
                                sOrginalBytes.substring(0, 2) +
                                "/" +
                                sOrginalBytes.substring(2, 4) +
                                "/" +
                                sOrginalBytes.substring(4, 6) +
                                " " +
                                sOrginalBytes.substring(8, 10) +
                                ":" +
                                sOrginalBytes.substring(10, 12) +
                                ":" +
                                sOrginalBytes.substring(12);
                    } else
                        formatString = "20" +
                                sOrginalBytes.substring(0, 2) +
                                sOrginalBytes.substring(2, 4) +
                                sOrginalBytes.substring(4, 6) +
                                sOrginalBytes.substring(8, 10) +
                                sOrginalBytes.substring(10, 12) +
                                sOrginalBytes.substring(12);
                    result = formatString;
                }
                break;
            default:
                break;
        }
        return result;
    }

    public static String bytesToAscii(byte[] bytes) {
        // Converts the whole array.
        return bytesToAscii(bytes, 0, bytes.length);
    }

    public static String bytesToAscii(byte[] bytes, int offset, int dateLen) {
        String ascii = null;

        // Null comes back for null or empty input, a negative offset, a non-positive length, or a
        // range running past the array end.
        if ((bytes == null) || (bytes.length == 0) || (offset < 0) || (dateLen <= 0)) {
            return null;
        }

        if ((offset >= bytes.length) || (bytes.length - offset < dateLen)) {
            return null;
        }

        byte[] convertBytes = new byte[dateLen];
        System.arraycopy(bytes, offset, convertBytes, 0, dateLen);
        try {
            // ISO-8859-1 maps each byte to exactly one char, so no byte is rejected. Every Java
            // platform must support this charset.
            ascii = new String(convertBytes, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
        }

        return ascii;
    }

    public static String parseItem_Hex_BillStrData(DecimalParameter dp, byte[] dataBytes, boolean isTotalValue) {
        double value = parseItem_Hex_BillData(dp, dataBytes,isTotalValue);
        // With a null dp the value above is 0 and one decimal place is used, giving "0.0".
        int point = (null == dp ? 1 : dp.getMeterPlaces());
        String rtn = getPointDouble(value, point);

        return rtn;
    }

    public static String getPointDouble(double value, int point) {
        // A point below 1 skips formatting, so 2.0 becomes "2.0". Otherwise the pattern is "0."
        // plus point zeros, so point 3 turns 1.2 into "1.200". DecimalFormat uses the default
        // locale's symbols, so the separator may differ from a dot.
        if (point < 1) {
            return String.valueOf(value);
        }
        StringBuilder format = new StringBuilder();
        format.append("0.");
        for (int i = 0; i < point; i++) {
            format.append("0");
        }
        DecimalFormat df1 = new DecimalFormat(format.toString());
        df1.setRoundingMode(RoundingMode.HALF_UP);
        return df1.format(value);
    }

    public static byte[] longToByteArray(long l, int... meterWith) {
        // The width defaults to 4 bytes and the most significant byte comes first. Bytes beyond
        // the eighth from the right are zero, and a width under 8 drops the high bytes. For
        // example, 0x0102 with width 3 gives {0x00, 0x01, 0x02}.
        int width = (meterWith == null || meterWith.length == 0) ? 4 : meterWith[0];
        byte[] bytes = new byte[width];

        // Most significant byte first
        for (int offset = 0; offset < width; offset++) {
            if (offset < 8) {
                long mask = 0xFF;
                bytes[width - 1 - offset] = (byte) ((l >> offset * 8) & mask);
            } else {
                bytes[width - 1 - offset] = 0;
            }
        }
        return bytes;
    }

    public static byte[] integerToByteArray(Integer i, Integer... meterWith) {
        // Same layout as longToByteArray, but for an int, so positions beyond the fourth from the
        // right are zero.
        int width = (meterWith == null || meterWith.length == 0) ? 4 : meterWith[0];
        byte[] bytes = new byte[width];
        // Most significant byte first
        for (int offset = 0; offset < width; offset++) {
            if (offset < 4) {
                int mask = 0xFF;
                bytes[width - 1 - offset] = (byte) ((i >> offset * 8) & mask);
            } else {
                bytes[width - 1 - offset] = 0x00;
            }

        }
        return bytes;
    }

    private static byte[] longToInvertedByteArray(long l, int... meterWith) {
        // Reverses the big-endian array into lowest-byte-first order, so 0x0102 with width 3
        // becomes {0x02, 0x01, 0x00}.
        byte[] bytes = longToByteArray(l, meterWith);
        int j = bytes.length;
        byte[] bytesInvert = new byte[j];

        for (int i = 0; i < bytes.length; i++) {
            bytesInvert[j - 1 - i] = bytes[i];
        }
        return bytesInvert;
    }

    private static long rebuildValue(double dataValue, DecimalParameter dp, boolean isTotalValue) {
        // In calculate mode 0 the calculate rate is always used. In any other mode a non-total
        // value uses the total rate and a total value uses the calculate rate, mirroring
        // parseItem_Hex_BillData.
        double temp1 = (dp.getCalculateMode() == 0) ?
                dp.getCalculateDecimalRate() : (!isTotalValue ?
                dp.getTotalDecimalRate() : dp.getCalculateDecimalRate());
        double rtnValue = (dataValue / temp1);
        if (dp.isDisplaySign_K() && dp.getCalculateMode() == 1 && !isTotalValue) {
            rtnValue = rtnValue / 1000;
        }
        // Rounding absorbs floating error: 12.34 / 0.01 is 1233.9999999999998, which rounds to
        // 1234.
        long temp = Math.round(rtnValue);

        return temp;
    }

    public static double parseItem_Hex_BillData(DecimalParameter dp, byte[] dataBytes, boolean isTotalValue) {
        double value = 0;
        // With a null dp or no bytes the result is 0.
        if (null == dp || dataBytes == null || dataBytes.length < 1) {
            return value;
        }

        long temp = parseItem_BytesToInt(dataBytes);
        // A raw value of 0 returns 0 without any scaling.
        if (temp < 1) {
            return 0L;
        }
        double temp1 = (dp.getCalculateMode() == 0) ?
                dp.getCalculateDecimalRate() : (!isTotalValue ?
                dp.getTotalDecimalRate() : dp.getCalculateDecimalRate());
        // For example, raw bytes {0xD2, 0x04} = 1234 times rate 0.01 give about 12.34. In mode 1
        // with the K sign and a non-total value, this becomes about 12340.
        value = temp * temp1;
        if (dp.isDisplaySign_K() && dp.getCalculateMode() == 1 && !isTotalValue) {
            value = value * 1000;
        }
        return value;
    }

    public static String reversalStrings(String[] strs) {
        // Joins the elements in reverse order, so {"12", "34", "56"} gives "563412". Null or empty
        // input gives "".
        if (strs == null || strs.length < 1) {
            return "";
        }
        StringBuilder tmp = new StringBuilder();
        for (int i = strs.length - 1; i >= 0; i--) {
            tmp.append(strs[i]);
        }
        return tmp.toString();
    }

    public static byte[] decodeHex(String data) {
        // Null or empty text gives null rather than an empty array.
        if (null == data || data.isEmpty()) {
            return null;
        }
        return decodeHex(data.toCharArray());
    }

    public static byte[] decodeHex(char[] data) {
        // Two characters make one byte, high nibble first, so "1aFF" gives {0x1A, 0xFF}. An odd
        // length throws before anything is decoded.
        int len = data.length;

        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];

        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) {
        // Character.digit accepts upper- and lower-case hex. The index is used only in the error
        // message.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

    /**
     * @return 返回字符串的16进制
     */
    public static String asciiToHexBytes(String ascii, int frameSize) {
        // frameSize is passed unchanged to DataFormatProcessor. A null or empty byte result gives
        // "".
        byte[] asciiBytes = DataFormatProcessor.ASCIIStringToBytes(ascii, frameSize);
        if (null == asciiBytes || asciiBytes.length < 1) {
            return "";
        }
        String result = DataFormatProcessor.bytesToHexString(asciiBytes);
        return result;
    }

    public static String asciiToHexBytes(String ascii) {
        // Same as the frameSize overload but without a frame size; a null or empty result gives
        // "".
        byte[] asciiBytes = DataFormatProcessor.ASCIIStringToBytes(ascii);
        if (null == asciiBytes || asciiBytes.length < 1) {
            return "";
        }
        String result = DataFormatProcessor.bytesToHexString(asciiBytes);
        return result;
    }

    public static boolean isNoDataFrame(byte[] dataFrame) {
        // A null or empty frame, or one where every byte is 0xFF, counts as having no data; any
        // other byte gives false.
        if (dataFrame == null || dataFrame.length < 1) {
            return true;
        }

        byte[] tmp = new byte[dataFrame.length];
        Arrays.fill(tmp, (byte) 0xFF);

        return (Arrays.equals(dataFrame, tmp));
    }
}
