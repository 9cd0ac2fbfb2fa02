/*
 * Builds and takes apart byte frames for meter communication. Meter addresses are first normalised
 * with DataFormatProcessor.getRealAddress and must then be 12 characters long. buildLierdaFrame
 * prefixes a payload with 0x30 and the address's last three bytes, and buildRouteFrame makes a
 * seven-byte route frame. Received frames get two trailing signal-strength bytes from
 * buildFrameWithSignal or buildFrameWithDefaultSignal, and getFrameDataFromSignal splits those two
 * bytes back off. buildLierdaFrame, buildRouteFrame, buildFrameWithSignal and
 * getFrameDataFromSignal return null on input they cannot use, while both address parsers return
 * an empty string.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import android.text.TextUtils;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;

import java.util.Random;

public class HexData {
    public final static byte[] AMI_VERIFY_SAVE = new byte[]{0x0A, 0x02, 0x02, 0x06, 0x0A, 0x55};
    public final static byte[] AMI_EXECUTE_SUCCESS = new byte[]{0x0A, 0x02, 0x03, (byte) 0xA5, (byte) 0xAA, 0x55};

    /**
     * 在转发内容前加上0x30及表地址的后三个字节
     *
     * @param sourceMeterNumber 源表
     * @param copyResult        要转发的内容
     * @return
     */
    public static byte[] buildLierdaFrame(String sourceMeterNumber, byte[] copyResult) {
        byte[] result = null;
        sourceMeterNumber = DataFormatProcessor.getRealAddress(sourceMeterNumber);
        if (sourceMeterNumber != null && sourceMeterNumber.length() == 12 && copyResult != null) {
            try {
                // Characters 6 to 11 are read as three hex pairs; address 000012345678 gives leads
                // 30 34 56 78, then the payload follows, so the result is 4 + n bytes long.
                byte[] leads = new byte[]{(byte) 0x30, DataFormatProcessor.hexStringToByte(sourceMeterNumber.substring(6, 8)),
                        DataFormatProcessor.hexStringToByte(sourceMeterNumber.substring(8, 10)),
                        DataFormatProcessor.hexStringToByte(sourceMeterNumber.substring(10, 12))};
                result = new byte[4 + copyResult.length];
                System.arraycopy(leads, 0, result, 0, leads.length);
                System.arraycopy(copyResult, 0, result, leads.length, copyResult.length);
            } catch (Exception e) {
                // A conversion failure is printed and null is returned, because result is only
                // assigned after all three bytes have been converted.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 构建路由数据，内部使用，使用MeterNumber做路由
     *
     * @param isMeterCopy     是否按表地址末位做路由，否则使用内部路由0x25
     * @param targetMeterCode
     */
    public static byte[] buildRouteFrame(boolean isMeterCopy, String targetMeterCode) {
        byte[] result = null;
        byte inside = (byte) 0x25;// 内部路由
        targetMeterCode = DataFormatProcessor.getRealAddress(targetMeterCode);
        if (targetMeterCode != null && targetMeterCode.length() == 12) {
            // With isMeterCopy the route byte is whatever HexDataUtils.hexToByte makes of the
            // address's last single character; otherwise 0x25 stays.
            if (isMeterCopy) inside = HexDataUtils.hexToByte(targetMeterCode.substring(11, 12));
            // The check byte equals the sum of bytes 1 to 4, since 0x03 + 0x02 + 0x01 = 0x06,
            // wrapping on byte overflow; for 0x25 it is 0x2B.
            byte check = (byte) (inside + (byte) 0x06);
            result = new byte[7];
            result[0] = (byte) 0x0A;
            result[1] = (byte) 0x03;
            result[2] = (byte) 0x02;
            result[3] = (byte) 0x01;
            result[4] = inside;
            result[5] = check;
            result[6] = (byte) 0x55;
        }
        return result;
    }

    /**
     * 用于唤醒红外表头
     *
     * @return
     */
    public static byte[] buildInfraredAwareFrame() {
        // The result is always 250 zero bytes and takes no input.
        byte[] result = new byte[250];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) 0x00;
        return result;
    }

    /**
     * 给数据报文添加信号强度
     *
     * @param datas 接收到的数据，需包含sign及其后的2个信号强度字节
     * @param sign  报文，首字节需为0x68；信号强度任一字节为0x80时视为无效
     */
    public static byte[] buildFrameWithSignal(byte[] datas, byte[] sign) {
        byte frameFlag = 0x68;
        byte[] signature = null;
        if (datas == null || sign == null) return null;
        if (datas.length < sign.length + 2) return null;
        if (sign[0] != frameFlag) return null;
        // Only the first 0x68 in datas is located, and i moves to where sign's last byte would sit
        // if sign started there; the bytes in between are not compared.
        int i = queryByteIndexInBytes(sign[0], datas);
        i += sign.length - 1;
        // Two signal bytes must fit after that position, or null is returned.
        if (i + 2 >= datas.length) return null;
        // With sign 68 11 16 and datas 00 68 11 16 40 35, the 0x68 is at 1, i becomes 3, datas[3]
        // matches 0x16, and the signal bytes are 40 35.
        if (datas[i] == sign[sign.length - 1]) {
            byte sig1 = datas[i + 1];
            byte sig2 = datas[i + 2];
            if (sig1 == (byte) 0x80 || sig2 == (byte) 0x80) return null;
            signature = new byte[2];
            signature[0] = sig1;
            signature[1] = sig2;
        }
        if (signature == null) return null;
        // The result copies sign, not datas, and then adds the two signal bytes, giving 68 11 16
        // 40 35 in the example.
        byte[] result = new byte[signature.length + sign.length];
        System.arraycopy(sign, 0, result, 0, sign.length);
        System.arraycopy(signature, 0, result, sign.length, signature.length);
        return result;
    }

    /**
     * 设置默认信号强度
     * [0, 0]
     *
     * @return
     */
    public static byte[] buildFrameWithDefaultSignal(byte[] frameData) {
        byte[] result;
        int len = frameData.length;
        Random random = new Random();
        byte[] sign = new byte[]{0x00, 0x00};
        // The result is frameData followed by 00 00, so it is two bytes longer; a null frameData
        // throws NullPointerException when its length is read.
        result = new byte[len + sign.length];
        System.arraycopy(frameData, 0, result, 0, len);
        System.arraycopy(sign, 0, result, len, sign.length);
        return result;
    }

    /**
     * 从返回帧中解析表地址
     *
     * @param frameData 接收到的返回帧
     * @return meterAddress 表地址：12位16进制字符串
     */
    public static String buildLaisonMeterAddress(byte[] frameData) {
        // Eight bytes are the minimum: a 0x68 at index 0, six address bytes at 1 to 6 and another
        // 0x68 at 7.
        if (frameData == null || frameData.length < 8)
            return "";
        String meterAddress = "";
        if (frameData[0] != 0x68) return meterAddress;// 帧头为 68
        if (frameData[7] != 0x68) return meterAddress;// 表地址后为 68
        byte[] address = new byte[6];// 表地址
        // The address bytes are copied in frame order and handed to bytesToHexString unchanged.
        System.arraycopy(frameData, 1, address, 0, address.length);
        meterAddress = DataFormatProcessor.bytesToHexString(address, false);
        return meterAddress;
    }

    /**
     * 获取报文返回数据，去除末尾的2个信号强度字节，或只取这2个字节
     *
     * @param frameData
     * @return
     */
    public static byte[] getFrameDataFromSignal(byte[] frameData, boolean needRemoveSignal) {
        byte[] version = null;
        // Frames under two bytes give null; a frame of exactly two bytes gives an empty array when
        // the signal is removed.
        if (frameData == null || frameData.length < 2) return version;
        int len = frameData.length;
        if (needRemoveSignal) {
            // For 68 11 16 40 35, removal returns 68 11 16 and the other branch returns 40 35.
            int copyLen = len - 2;
            version = new byte[copyLen];
            System.arraycopy(frameData, 0, version, 0, copyLen);
        } else {
            version = new byte[2];
            version[0] = frameData[len - 2];
            version[1] = frameData[len - 1];
        }
        return version;
    }

    /***
     * 获取某字节在指定字节数组中的索引位
     *
     * @param b 在指定数组中，需要定位的字节
     * @param datas 需要寻找的字节数组
     * @return -1，未找到，否则为找到该字节，并返回其索引值
     * */
    private static int queryByteIndexInBytes(byte b, byte[] datas) {
        // A linear scan that returns the first match, or -1 for null, empty or no match.
        if (datas == null || datas.length < 1) return -1;
        for (int i = 0; i < datas.length; i++) {
            if (datas[i] == b) return i;
        }
        return -1;
    }

    /**
     * 解析基站发来的表地址
     * @param address
     * @return
     */
    public static String parseJinYuMingMeterAddress(String address) {
        // Null, empty or anything under 10 characters gives an empty string, and characters after
        // the tenth are dropped.
        if (TextUtils.isEmpty(address)) return "";
        if (address.length() < 10) return "";
        String test = address.substring(0, 10);
        StringBuilder builder = new StringBuilder();
        // The ten characters are read as five pairs in reverse pair order, so "1234567890" becomes
        // "9078563412".
        for (int i = test.length() - 1; i >= 0; i -= 2) {
            builder.append(test.substring(i - 1, i + 1));
        }
        return builder.toString();
    }
}
