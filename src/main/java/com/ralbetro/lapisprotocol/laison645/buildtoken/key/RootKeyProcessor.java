/*
 * Derives an 8-byte meter key. The meter number is normalized by length (a header is added or the
 * number is cut), Const_MeterKeyHead is prefixed, the hex is decoded, and the resulting block is
 * DES-encrypted under the 8-byte root key with a shared DesProcessor. Any invalid length or
 * non-hex character gives null.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.key;

public class RootKeyProcessor {

    public static DesProcessor des = new DesProcessor();
    public byte[] buildMeterKey(String meterNumber, byte[] rootKey) {

        if (rootKey == null || rootKey.length != 8)
            return null;

        int meterLen = meterNumber.length();

        // Lengths between these bounds that match no branch below pass through unchanged.
        if (meterLen < Constant.Const_MeterNumberLength_10
                || meterLen > Constant.Const_MeterNumberLength_13)
            return null;

        String meterHex = meterNumber;

        if (meterLen == Constant.Const_MeterNumberLength_10)
            meterHex = Constant.Const_meterNumHeader + meterNumber;

        if (meterLen == Constant.Const_MeterNumberLength_11)
            meterHex = Constant.Const_meterNumHeader + meterNumber.substring(0, 10);
        
        if (meterLen == Constant.Const_MeterNumberLength_13)
            meterHex = meterHex.substring(0, Constant.Const_STDmeterNumLength);

        meterHex = Constant.Const_MeterKeyHead + meterHex;

        byte[] meter = hexStringToBytes(meterHex);

        if (meter == null)
            return null;
        // encrypt returns null when the decoded block is shorter than 8 bytes.
        return des.encrypt(rootKey, meter, null);
    }

    /**
     * 返回一个bytes，内部的数采取大端模式
     *
     * @param HexString
     * @return 字节数组，格式错误时返回null
     */
    public byte[] hexStringToBytes(String HexString) {
        return hexStringToBytes(HexString, true);
    }

    public byte[] hexStringToBytes(String HexString, boolean bigEnd) {
        return hexStringToBytes(HexString, null, bigEnd);
    }

    public byte[] hexStringToBytes(String HexString, byte[] bytesOut) {
        return hexStringToBytes(HexString, bytesOut, true);
    }

    /**
     * Hex的字符串进行处理，转换为字节数组结果
     * Ex:  输入     12 34 56 78   输出 { 0x12,0x34,0x56,0x78}  大端模式
     *                                          {0x78,0x56,0x34,0x12}   小端模式
     *
     * @param HexString ,要输入的HEX字符串
     * @param bytesOut  ,未使用，结果总是新建的字节数组
     * @return ，输出的字节数组
     */
    public byte[] hexStringToBytes(String HexString, byte[] bytesOut, boolean bigEnd) {
        //移除空格
        String strNoSpace = HexString.trim().replace(" ", "");
        int lengthWithotSpace = strNoSpace.length();

        // Empty or odd-length strings return null once spaces are removed, e.g. 12 34 becomes 1234
        // and decodes to {0x12,0x34}.
        if (strNoSpace == null || lengthWithotSpace < 2 || lengthWithotSpace % 2 == 1)
            return null;

        int iByteNumber = lengthWithotSpace / 2;
        int idx = 0;
        byte[] temp = new byte[iByteNumber];
        String subHexString = "";
        String hexHigh = "", hexLow = "";
        int intHigh = 0, intLow = 0;

        for (int i = 0; i < iByteNumber; i++) {
            idx = i * 2;
            subHexString = strNoSpace.substring(idx, idx + 2);
            //高位字符
            hexHigh = subHexString.substring(0, 1);
            //低位字符
            hexLow = subHexString.substring(1);
            //查表获取高位原始值
            intHigh = Constant.Const_HEXStringElements.indexOf(hexHigh);
            //获取原始低位的值
            intLow = Constant.Const_HEXStringElements.indexOf(hexLow);
            // 任一字符不合法则失败
            if (intHigh < 0 || intLow < 0)
                return null;

            // The cast keeps the low 8 bits, so FF becomes -1.
            temp[i] = (byte) (Integer.valueOf(subHexString, 16).intValue());
        }

        if (!bigEnd)
            reverseBytes(temp, iByteNumber);

        return temp;
    }

    public boolean reverseBytes(byte[] src, int len) {
        if (len < 2)
            return true;

        if (len == 2) {
            byte tmp = src[0];
            src[0] = src[1];
            src[1] = tmp;
            return true;
        }

        // For odd len, the middle element swaps with itself, e.g. len 5 gives iMid 3.
        int iMid = (len + 1) >> 1;
        byte tmp = 0;

        for (int i = 0; i < iMid; i++) {
            tmp = src[i];
            src[i] = src[len - i - 1];
            src[len - i - 1] = tmp;
        }

        return true;
    }

    public static String hexString2String(String HexString) {
        int len = HexString.length();
        String result = "";

        for (int i = 0; i < len / 2; i++) {
            // Each pair becomes one char from 0 to 255, e.g. 4142 gives AB; a trailing odd
            // character is dropped.
            result += (char) (Integer.valueOf(HexString.substring(i * 2, i * 2 + 2), 16).byteValue() & 0xFF);
        }

        return result;
    }
}
