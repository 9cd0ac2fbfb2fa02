/*
 * Turns numbers into meter byte fields. The double overloads scale a value by the multiplier a
 * Rate selects and pack it into four bytes. The String overload parses user text, divides it by a
 * DecimalParameter rate and writes it at the width of the caller's buffer. No state is kept
 * between calls.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.build;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值构建
 */
public class ValueBuilder {

    /**
     * 构建多倍率数值
     * @param value 数值
     * @return 多倍率表32位数值
     */
    public static byte[] buildValue(double value){
        // A null rate falls back to RATE1 in getRatePlace, so this overload multiplies by ten.
        return buildValue(value, null);
    }

    /**
     * 构建多倍率数值
     * @param value 数值
     * @param rate 倍率
     * @return 多倍率表32位数值
     */
    public static byte[] buildValue(double value, Rate rate){
        // Dividing by the rate place scales up: RATE2 divides by 0.01, so 1.23 becomes 123.
        // Rounding to three decimals HALF_UP before intValue truncates absorbs the binary error of
        // the double-based BigDecimals: 0.3 / 0.1 is exactly 2.99999999999999972..., which becomes
        // 3.000 and so 3, not 2.
        return HexDataUtils.intToBytes_4(new BigDecimal(value).divide(new BigDecimal(getRatePlace(rate)), 3, RoundingMode.HALF_UP).intValue());
    }

    private static double getRatePlace(Rate rate){
        if(null == rate){
            rate = Rate.RATE1;
        }

        double ratePlace = 1.0;
        switch (rate){
            case RATE0:
                ratePlace = 1.0;
                break;
            case RATE1:
                ratePlace = 0.1;
                break;
            case RATE2:
                ratePlace = 0.01;
                break;
            case RATE3:
                ratePlace = 0.001;
                break;
        }

        return ratePlace;
    }

    /**
     * 多倍率枚举
     */
    public enum Rate {
        RATE0, RATE1, RATE2, RATE3
    }

    /**
     * 根据解析精度等参数构建相应字节数组
     *
     * @param inputText
     *            用户输入文本
     * @param originBytes
     *            缓冲区
     * @param decimalParameter
     *            精度参数
     * @return 构建的字节数组，输入为空或精度参数为空时返回null
     */
    public static byte[] buildValue(String inputText, byte[] originBytes,
                                    DecimalParameter decimalParameter) {
        if (inputText.isEmpty() || decimalParameter == null) {
            return null;
        }

        byte[] bytes = BuildItem_Hex_Volume(inputText, originBytes,
                decimalParameter);
        return bytes;
    }

    /***
     * 将字符串数据转换成对应的字节流
     *
     * @param strItemValue
     *            字段值
     * @param destBytes
     *            存放字节数据的缓冲区 -- 此处应该为一轮次项目完整字节数据
     * @param decimalParameter
     *            精度参数
     * @return 字节流
     */
    private static byte[] BuildItem_Hex_Volume(String strItemValue,
                                  byte[] destBytes, DecimalParameter decimalParameter) {
        double nIDec;
        nIDec = Double.parseDouble(strItemValue);
        nIDec = nIDec / decimalParameter.getCalculateDecimalRate();

        // Adding 0.01 before the truncating cast lifts a quotient that lands just below a whole
        // number, such as 122.9999999, to 123. The whole buffer length becomes the field width
        // from offset 0, so a 2-byte buffer gives a 16-bit field.
        return BuildItem_IntToBytes((long) (nIDec + 0.01), destBytes, 0, destBytes.length);
    }

    /***
     * 将整数转换为字节流
     *
     * @param nValue
     *            需要转化的整数
     * @param destBytes
     *            存放字节数据的缓冲区
     * @param nDestBytesOffset
     *            缓冲区偏移（从那里开始接着存储）
     * @param nDataLen
     *            转换后的字符流长度
     * @return 字节流
     */
    private  static byte[] BuildItem_IntToBytes(long nValue, byte[] destBytes, int nDestBytesOffset,
                                  int nDataLen) {
        // A negative offset, a width below one, or a null or too-short buffer returns null, so an
        // empty buffer always yields null.
        if (nDestBytesOffset < 0 || nDataLen < 1 || (null == destBytes || destBytes.length < nDestBytesOffset + nDataLen)) {
            return null;
        }

        byte[] tempBytes = null;
        switch (nDataLen) {
            case 1:
                // Width 1 writes the low byte into the caller's buffer and returns that same
                // array.
                tempBytes = destBytes;
                tempBytes[nDestBytesOffset] = (byte) nValue;
                break;
            case 2:
                tempBytes = DataFormatProcessor.int16ToBytes(nValue, destBytes, nDestBytesOffset, false);
                break;
            case 3:
                tempBytes = DataFormatProcessor.int24ToBytes(nValue, destBytes, nDestBytesOffset, false);
                break;
            case 4:
                // Width 4 ignores destBytes and the offset and returns intToBytes_4's array;
                // narrowing to int drops bits above 32.
                tempBytes = HexDataUtils.intToBytes_4((int)nValue);
                break;
            // Widths above 4 leave tempBytes null.
            default:
                break;
        }

        return tempBytes;
    }

}
