/*
 * Builds, locates and decodes meter frames laid out as 0x68, six address bytes, 0x68, a length
 * byte, two control bytes, a data area, a byte-sum checksum and 0x16. Request builders prepare a
 * data area that ends in its own CRC16, through appendCRC or, for encrypted set commands,
 * encryptSetParameterData. They hand it to buildFrame, which adds address, control bytes,
 * checksum, tail and a 4-byte wake-up head. On receive, findFrame pulls a checksummed frame out of
 * a byte stream, and parseFrame checks it again along with the data-area CRC. The parse helpers
 * then decode day-freeze and set-token replies.
 */
package com.ralbetro.lapisprotocol.laison645.processor;

import android.util.Log;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.common.STAProcessor;
import com.ralbetro.lapisprotocol.laison645.constdefine.STSDIDefine;
import com.ralbetro.lapisprotocol.laison645.objdefine.DIIndex;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.lapisprotocol.laison645.objdefine.HourBillingRecord;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645DataControlCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645Frame;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645RealDataInfo;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645TransmitControlCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.SetTokenResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Groups the frame layout constants with the helpers that build, locate and decode frames; there
 * are no instance fields, and the only shared data is the static arrays below.
 */
public class LS645ProtocolBase {
    /**
     * 获取表地址的最小字节数
     */
    public static final int Const_MeterAddressByteLen = 6;
    /**
     * 获取地址的16进制字符数
     */
    public static final int Const_MeterAddressChars = Const_MeterAddressByteLen * 2;
    /**
     * 获取帧头的字符
     */
    public static final byte Const_FrameHead = 0x68;
    /**
     * Closing byte of every 645 frame; findFrame and checkIsValidFrame both require it immediately
     * after the one-byte checksum, and every builder writes it as the last byte before any head
     * bytes are prepended.
     */
    public static final byte Const_FrameTail = 0x16;
    /**
     * First byte of an upgrade frame, which, unlike the 645 frame, has a single head byte followed
     * by six address bytes, a command byte, a two-byte length, the data, a checksum and the tail.
     */
    public static final byte Const_UpgradeFrameHead = (byte) 0x60;

    /**
     * Block size for encryptSetParameterData: data is zero-padded to a multiple of 8 and encrypted
     * 8 bytes at a time, and the valve builder also requires its key to decode to exactly this
     * many bytes.
     */
    public static final int Const_SetDataKeyBytes = 8;

    /**
     * 下装令牌长度
     */
    public final static int Const_TokenLength = 20;
    /**
     * 最小帧长
     */
    public final static int Const_MinFrameLen = 15;
    /**
     * 不包含数据区的最短帧长度
     */
    public final static int Const_MinFrameLenWithoutData = 13;
    /**
     * 最小升级帧长
     */
    public final static int Const_MinUpgradeFrameLen = 12;
    /**
     * Prefix that formatMeterAddress puts in front of a 10- or 11-character address so it reaches
     * the 12 hex characters of a 6-byte address.
     */
    private final static String Const_MeterAddressHead = "01";
    public static final String DefaultSetDataKey = "YOUR_SET_DATA_KEY";
    /**
     * Six 0xAA bytes used as the broadcast address; getMeterAddressBytes returns this same shared
     * array when an address is empty or cannot be converted, and the time-sync frame always copies
     * it in.
     */
    public static final byte[] constBroadcastAddrBytes = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA};
    /**
     * Hex text of the broadcast address; the 4-byte header helper compares the meter address
     * against it, ignoring case, to choose the all-0xFF header.
     */
    public static final String const_BroadCastAddress = "AAAAAAAAAAAA";

    /**
     * Offsets inside a bare frame, without the wake-up head: head at 0, address at 1 to 6, second
     * head at 7, length at 8, transmit control at 9, data control at 10 and data area from 11. The
     * length byte counts the two control bytes plus the data area, so a frame is always 13 +
     * (length - 2) bytes.
     */
    public static final int Const_ByteIndex_Head1 = 0;
    public static final int Const_ByteIndex_Address = 1;
    public static final int Const_ByteIndex_Head2 = 7;
    public static final int Const_ByteIndex_DataLen = 8;
    public static final int Const_ByteIndex_TransControl = 9;
    public static final int Const_ByteIndex_DataControl = 10;
    public static final int Const_ByteIndex_DataArea = 11;

    /**
     * Upgrade command codes sent to the meter; the matching reply codes below are the sent code
     * with 0xA0 added, e.g. 2 becomes 0xA2.
     */
    public static final byte Const_UPGRADE_SEND_ENTER = 0;
    public static final byte Const_UPGRADE_SEND_BLOCK = 2;
    public static final byte Const_UPGRADE_SEND_COMPLETE = 3;

    public static final byte Const_Upgrade_RECIEVE_ENTER = (byte) 0xA0;
    public static final byte Const_Upgrade_RECEIVE_BLOCK = (byte) 0xA2;
    public static final byte Const_Upgrade_RECEIVE_COMPLETE = (byte) 0xA3;
    public static final byte Const_Upgrade_RECEIVE_REAY = (byte) 0x81;

    public static final byte UPGRADE_SUCCESS = 0;
    public static final byte UPGRADE_NOT_SUPPORT_COMMAND = 1;
    public static final byte UPGRADE_NO_HANDLE_TASK = 2;
    public static final byte UPGRADE_OVER_BLOCK_ADDRESS = 3;
    public static final byte UPGRADE_OVER_BLOCK_LENGTH = 4;
    public static final byte UPGRADE_OVER_FILE_LENGTH = 5;
    public static final byte UPGRADE_NOT_COMPLETED = 6;

    /**
     * 固定帧头
     */
    public static byte[] FrameHeadBytes = {0x00, 0x00, (byte) 0xFE, (byte) 0xFE};

    /**
     * 内部规定的帧头定义
     */
    private static final int Const_LierdaHeadBytes = 4;
    /**
     * Four-byte header placed in front of broadcast frames in place of the header derived from a
     * meter address.
     */
    private static byte[] const_Head_BroadcastID = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    /**
     * Data identifier for the set-token command, converted to bytes with hexStringToBytes' true
     * flag when the token data area is built.
     */
    private static final String Const_DI_SetToken = "06000000";

    /**
     * KWh 显示模式的换算系数
     */
    private static final double Const_Sign_K = 1000.0;

    /**
     * Sizes for the time-sync frame: 7 content bytes; a data area of 1 + 4 + 1 + 7 = 13 bytes plus
     * a 2-byte CRC, giving 15; a length byte of 15 + 2 = 17 for the two control bytes; and a bare
     * frame of 13 + 15 = 28 bytes.
     */
    public static final byte constDataLen_synchronizingTime = 7;
    public static final byte constLength_synchronizingTime = 17;
    public static final int constFrameLen_synchronizingTime = 28;
    /**
     * Day-of-week codes for the time-sync content: each day is a single bit, from 0x01 for Sunday
     * doubling up to 0x40 for Saturday.
     */
    public static final String constWeekVal_synchronizingTime_Sun = "01";
    public static final String constWeekVal_synchronizingTime_Mon = "02";
    public static final String constWeekVal_synchronizingTime_Tue = "04";
    public static final String constWeekVal_synchronizingTime_Wed = "08";
    public static final String constWeekVal_synchronizingTime_Thu = "10";
    public static final String constWeekVal_synchronizingTime_Fri = "20";
    public static final String constWeekVal_synchronizingTime_Sat = "40";

    /**
     * Scans bytes from startIndex for the first complete frame and returns a copy of it, or null
     * when none is found. A candidate needs 0x68 at its start and at +7, the tail where its length
     * byte places it, and a matching checksum. Example: length byte 0x12 (18) gives 16 data bytes
     * and totalLen 29, with the checksum at +27 over the 27 bytes before it and the tail at +28.
     */
    public static byte[] findFrame(byte[] bytes, int startIndex, int bytesLength) {
        byte[] frameBytes = null;
        // Input too short for even the 15-byte minimum frame is rejected before any scanning.
        if (bytes == null || startIndex + Const_MinFrameLen > bytes.length || bytesLength < Const_MinFrameLen) {
            return frameBytes;
        }

        try {
            short dataLen = 0;
            // Starts one before startIndex because the loop increments first. After a rejected
            // candidate, the next search begins one byte past it, so a 0x68 inside a rejected
            // candidate can still start a later match.
            int cIndex = startIndex - 1;
            byte crc = 0;
            int totalLen = 0;
            while (true) {
                cIndex++;
                // indexOfByte is given bytesLength as the valid length and returns a negative
                // value once no further head byte exists, which ends the scan with null.
                cIndex = DataFormatProcessor.indexOfByte(bytes, bytesLength, cIndex, Const_FrameHead);
                if (cIndex < 0) {
                    return frameBytes;
                }

                // For a head byte close to the array end, reading +7 or +8 throws; the catch below
                // turns that into a null result.
                if (bytes[cIndex + Const_ByteIndex_Head2] == Const_FrameHead) {
                    // The length byte is read unsigned; subtracting 2 removes the two control
                    // bytes it also counts, and 13 adds the fixed bytes.
                    dataLen = (short) ((bytes[cIndex + Const_ByteIndex_DataLen] & 0xFF) - 2);
                    totalLen = 13 + dataLen;
                    // A candidate that would run past the array ends the whole search with null
                    // rather than moving on to later head bytes.
                    if (cIndex + totalLen > bytes.length) {
                        return frameBytes;
                    }

                    if (bytes[cIndex + totalLen - 1] != Const_FrameTail) {
                        continue;
                    }

                    // The checksum is the byte sum of every byte from the first head up to, but
                    // not including, the checksum byte itself.
                    crc = CommonCompute.calculateBytesSum(bytes, cIndex, totalLen - 2);
                    if (bytes[cIndex + totalLen - 2] == crc) {
                        frameBytes = new byte[totalLen];
                        System.arraycopy(bytes, cIndex, frameBytes, 0, totalLen);
                        return frameBytes;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            return frameBytes;
        }
    }

    /**
     * 查找数据中帧的位置
     *
     * @param bytes       数据块
     * @param startIndex  开始查找的位置
     * @param bytesLength 数据块的有效长度
     * @return 找到的帧
     */
    public static byte[] findUpgradeFrame(byte[] bytes, int startIndex, int bytesLength) {
        byte[] frameBytes = null;
        // At least 12 bytes are needed: head 1, address 6, command 1, length 2, checksum 1 and
        // tail 1 with an empty data area.
        if (bytes == null || startIndex + Const_MinUpgradeFrameLen > bytes.length || bytesLength < Const_MinUpgradeFrameLen) {
            return frameBytes;
        }

        int cIndex;
        byte[] addressBytes;
        byte cmdCode;
        byte[] dataLens;
        int dataLen;
        byte[] data;
        byte crc;
        int totalLen;
        try {
            // Uses the same scanning scheme as findFrame: increment first, then look for the next
            // 0x60 byte within bytesLength.
            cIndex = startIndex - 1;
            while (true) {
                cIndex++;
                cIndex = DataFormatProcessor.indexOfByte(bytes, bytesLength, cIndex, Const_UpgradeFrameHead);
                if (cIndex < 0) {
                    return frameBytes;
                }
                addressBytes = new byte[Const_MeterAddressByteLen];
                System.arraycopy(bytes, cIndex + 1, addressBytes, 0, Const_MeterAddressByteLen);
                cmdCode = bytes[cIndex + 1 + Const_MeterAddressByteLen];

                dataLens = new byte[2];
                // The two-byte data length follows the command byte; bytesToInt16 decides its byte
                // order.
                System.arraycopy(bytes, cIndex + 2 + Const_MeterAddressByteLen, dataLens, 0, 2);
                dataLen = 0;
                // A failure while converting the length or copying a data block that runs past the
                // array skips only this candidate. Index failures outside this inner try end the
                // whole search through the outer catch.
                try {
                    dataLen = DataFormatProcessor.bytesToInt16(dataLens);
                    if (dataLen > 0) {
                        data = new byte[dataLen];
                        System.arraycopy(bytes, cIndex + 4 + Const_MeterAddressByteLen, data, 0, dataLen);
                    }
                } catch (Exception e) {
                    continue;
                }

                // The checksum sits right after the data and the tail right after the checksum.
                // Example: dataLen 3 puts the checksum at +13 and the tail at +14, so totalLen is
                // 15.
                crc = bytes[cIndex + 4 + Const_MeterAddressByteLen + dataLen];
                if (bytes[cIndex + dataLen + 5 + Const_MeterAddressByteLen] != Const_FrameTail) {
                    continue;
                }

                //帧头1 + 地址6 + 命令1 + 长度2 + 数据 + 校验1 + 帧尾1
                totalLen = 10 + dataLen + 2;

                // Sum of the first totalLen - 2 bytes, i.e. the head through the end of the data,
                // compared with the stored checksum byte.
                byte checkCode = CommonCompute.calculateBytesSum(bytes, cIndex, totalLen - 2);

                if (crc != checkCode) {
                    continue;
                }

                frameBytes = new byte[totalLen];
                System.arraycopy(bytes, cIndex, frameBytes, 0, totalLen);
                return frameBytes;
            }
        } catch (Exception e) {
            return frameBytes;
        }
    }

    /**
     * Turns one complete bare frame into an LS645Frame. The frame must start at the 0x68 head,
     * with no wake-up bytes before it. The address becomes hex text, both control bytes are
     * decoded, and the data area is copied after its trailing CRC16 is verified. Returns null if
     * the frame check or the data CRC fails.
     */
    public static LS645Frame parseFrame(byte[] bytes) {
        // The whole array must be exactly one frame, because checkIsValidFrame compares the length
        // byte with the length passed here.
        if (!checkIsValidFrame(bytes, 0, bytes.length)) {
            return null;
        }

        LS645Frame frameInfo = new LS645Frame();
        frameInfo.setFrameBytes(bytes);

        //地址
        byte[] addressBytes = new byte[Const_MeterAddressByteLen];
        System.arraycopy(bytes, Const_ByteIndex_Address, addressBytes, 0, Const_MeterAddressByteLen);
        String meterAddress = DataFormatProcessor.bytesToHexString(addressBytes, false);
        frameInfo.setMeterAddress(meterAddress);

        // The raw transmit control byte is stored alongside its parsed form.
        frameInfo.getControlCode().parse(bytes[Const_ByteIndex_TransControl]);
        frameInfo.setControlByte(bytes[Const_ByteIndex_TransControl]);
        frameInfo.getDataControl().parse(bytes[Const_ByteIndex_DataControl]);

        // Length byte minus the two control bytes. A length byte of 2 gives an empty area, and the
        // frame is returned without a data area.
        int dataAreaLength = (bytes[Const_ByteIndex_DataLen] & 0xFF) - 2;
        byte[] dataArea = new byte[dataAreaLength];
        if (dataAreaLength > 0) {
            System.arraycopy(bytes, Const_ByteIndex_DataArea, dataArea, 0, dataAreaLength);
            // The data area ends in its own CRC16; areas shorter than 3 bytes never pass this
            // check, so such frames give null.
            if (!checkCRC(dataArea)) {
                return null;
            }
            frameInfo.setDataArea(dataArea);
        }

        return frameInfo;
    }

    /**
     * 检查是否是有效的645帧
     *
     * @param frameBytes   帧内容
     * @param startIndex   起始位置
     * @param bytesLength 有效长度
     * @return 是否有效
     */
    public static boolean checkIsValidFrame(byte[] frameBytes, int startIndex, int bytesLength) {
        //帧最小的长度是确定的,不包含数据区的长度为13
        if (startIndex < 0 || bytesLength < 1 || (startIndex + Const_MinFrameLen) > bytesLength) {
            return false;
        }

        // After startIndex has been checked as non-negative and startIndex + 15 as not beyond
        // bytesLength, both head bytes, at offsets 0 and 7, must be 0x68.
        if (frameBytes[startIndex + Const_ByteIndex_Head1] != Const_FrameHead
                || frameBytes[startIndex + Const_ByteIndex_Head2] != Const_FrameHead) {
            return false;
        }

        // bytesLength is taken as the frame's exact length, so the last byte of that span must be
        // the tail.
        if (frameBytes[startIndex + bytesLength - 1] != Const_FrameTail) {
            return false;
        }

        // Unsigned length byte; the frame must be exactly that value minus 2, plus 13 fixed bytes
        // long. Example: a 29-byte frame needs a length byte of 18.
        int dataLen = frameBytes[startIndex + Const_ByteIndex_DataLen] & 0xFF;
        if ((dataLen - 2 + 13) != bytesLength) {
            return false;
        }

        // The checksum byte must equal the byte sum of every frame byte before it.
        byte crc = CommonCompute.calculateBytesSum(frameBytes, startIndex, bytesLength - 2);
        return frameBytes[startIndex + bytesLength - 2] == crc;
    }

    /**
     * 构造安装站读取基本指令
     *
     * @param meterAddress 表号
     * @param dis          待读取的数据DI
     */
    public static byte[] buildFrame_ReadBaseData(String meterAddress, LinkedHashMap<String, Integer> dis) {
        // Addresses that formatMeterAddress cannot bring to 12 characters, i.e. those under 10
        // characters, end the build with null.
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区,不能处理已经加密的数据
        byte[] readDataBytes = LS645RealDataInfo.buildBaseData(dis);
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        // Two zero bytes are appended before the CRC, so the CRC covers them too; every read
        // builder below repeats this same step.
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        return buildFrame(frame);
    }

    /**
     * 构造安装站读取指令
     *
     * @param meterAddress  表号
     * @param readDataBytes 待读取的数据体(已经加密过的)
     */
    public static byte[] buildFrame_ReadData(String meterAddress, byte[] readDataBytes) {
        // Unlike buildFrame_ReadBaseData, the given body is used as is, with only a CRC16
        // appended; a body under 3 bytes makes appendCRC return null and the build fails.
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区
        readDataBytes = appendCRC(readDataBytes);
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        frame.setDataArea(readDataBytes);
        return buildFrame(frame);
    }

    /**
     * 创建关阀指令
     *
     * @param meterAddress 表地址
     * @param keyString    秘钥
     * @return 帧字节内容
     */
    public static byte[] buildFrame_CloseValve(String meterAddress, String keyString) {
        // Passes false to the shared valve builder, which then selects data identifier 08000001.
        return bulidFrame_ControlValve(false, meterAddress, keyString);
    }

    /**
     * 创建开阀指令
     *
     * @param meterAddress 表地址
     * @param keyString    秘钥
     * @return 帧字节内容
     */
    public static byte[] buildFrame_OpenValve(String meterAddress, String keyString) {
        // Passes true to the shared valve builder, which then selects data identifier 08000000.
        return bulidFrame_ControlValve(true, meterAddress, keyString);
    }

    /**
     * Builds the broadcast time-sync frame by hand: 0xAA address, length byte 17, default transmit
     * control, data control with operate mode 1, the 15-byte data area, checksum and tail. It then
     * adds the wake-up head and the all-0xFF 4-byte header, for 4 + 4 + 28 = 36 bytes.
     */
    public static byte[] buildFrame_synchronizingTime(int year, int month, int day, int hour, int minute, int second, int dayOfWeek) {
        byte[] dataArea = buildDataArea_SynchronizingTime(year, month, day, hour, minute, second, dayOfWeek);
        if (dataArea == null || dataArea.length < 1) {
            return null;
        }

        byte[] frameBytes = new byte[constFrameLen_synchronizingTime];
        frameBytes[Const_ByteIndex_Head1] = Const_FrameHead;
        System.arraycopy(constBroadcastAddrBytes, 0, frameBytes, Const_ByteIndex_Address, constBroadcastAddrBytes.length);
        frameBytes[Const_ByteIndex_Head2] = Const_FrameHead;
        frameBytes[Const_ByteIndex_DataLen] = constLength_synchronizingTime;
        LS645TransmitControlCode controlCode = new LS645TransmitControlCode();
        frameBytes[Const_ByteIndex_TransControl] = controlCode.build();
        LS645DataControlCode dataControlCode = new LS645DataControlCode();
        dataControlCode.setOperateMode(1);
        frameBytes[Const_ByteIndex_DataControl] = dataControlCode.build();
        System.arraycopy(dataArea, 0, frameBytes, Const_ByteIndex_DataArea, dataArea.length);
        //计算校验和
        int index = constFrameLen_synchronizingTime - 2;
        frameBytes[index] = CommonCompute.calculateBytesSum(frameBytes, 0, index);
        frameBytes[index + 1] = Const_FrameTail;

        // The wake-up bytes go on first, so the 4-byte header ends up in front of them.
        frameBytes = appendWakeupHead(frameBytes);
        return appendLierdaHead(frameBytes, const_BroadCastAddress);
    }

    /**
     * 构造数据区
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @param hour  时
     */
    public static byte[] buildDataArea_SynchronizingTime(int year, int month, int day, int hour, int minute, int second, int dayOfWeek) {
        // Writes each field as two decimal digits into one string, in the order second, minute,
        // hour, week code, day, month and two-digit year. The 14 characters become the 7 content
        // bytes. Each field must fit in two digits, or the string grows and the 7-byte layout no
        // longer holds.
        StringBuilder sb = new StringBuilder();
        String temp;
        if (second < 10) {
            temp = "0" + second;
        } else {
            temp = second + "";
        }
        sb.append(temp);

        if (minute < 10) {
            temp = "0" + minute;
        } else {
            temp = minute + "";
        }
        sb.append(temp);

        if (hour < 10) {
            temp = "0" + hour;
        } else {
            temp = hour + "";
        }
        sb.append(temp);

        temp = getWeekValString(dayOfWeek);
        sb.append(temp);

        if (day < 10) {
            temp = "0" + day;
        } else {
            temp = day + "";
        }
        sb.append(temp);

        // month is taken as zero-based and incremented, so 0 becomes "01";
        // buildDataArea_ReadFreeze_Day, by contrast, writes its month unchanged.
        month++;
        if (month < 10) {
            temp = "0" + month;
        } else {
            temp = month + "";
        }
        sb.append(temp);

        // Drops the first two digits, so a four-digit year leaves only its last two.
        sb.append(Integer.toString(year).substring(2));
        byte[] contentBytes = DataFormatProcessor.hexStringToBytes(sb.toString(), false);
        if (contentBytes == null || contentBytes.length < 1) {
            return null;
        }

        // Layout: byte 0 is 1, bytes 1 to 4 are the time-sync data identifier, byte 5 is the
        // content length 7, and bytes 6 to 12 are the content. appendCRC then makes it 15 bytes.
        byte[] dataArea = new byte[13];
        //开始填充数据
        int index = 0;
        dataArea[index] = 1;
        System.arraycopy(STSDIDefine.constDIBytes_SynchronizingTime, 0, dataArea, ++index, 4);
        index += 4;

        //数据长度
        dataArea[index] = constDataLen_synchronizingTime;
        System.arraycopy(contentBytes, 0, dataArea, ++index, contentBytes.length);

        return appendCRC(dataArea);
    }

    /**
     * 以规则包的方式构造对时帧
     */
    public static byte[] buildPackage_synchronizingTime(int year, int month, int day, int hour, int minute, int second, int dayOfWeek) {
        // Packs the same time-sync data area without address, head, checksum or tail: a length
        // byte, transmit control, data control with operate mode 1, then the 15-byte data area, 18
        // bytes in all.
        byte[] dataAreaBytes = buildDataArea_SynchronizingTime(year, month, day, hour, minute, second, dayOfWeek);
        if (dataAreaBytes == null || dataAreaBytes.length < 1) {
            return null;
        }

        byte[] packageBytes = new byte[dataAreaBytes.length + 3];
        //长度
        packageBytes[0] = (byte) (packageBytes.length - 1);

        int index = 0;
        packageBytes[++index] = new LS645TransmitControlCode().build();

        LS645DataControlCode dataControlCode = new LS645DataControlCode();
        dataControlCode.setOperateMode(1);
        packageBytes[++index] = dataControlCode.build();

        System.arraycopy(dataAreaBytes, 0, packageBytes, ++index, dataAreaBytes.length);
        return packageBytes;
    }

    /**
     * @param isCloseOrOpen 是否是开阀
     * @param meterAddress  表地址
     * @param keyString     已加密表达式的16进制格式秘钥
     * @return 帧字节内容
     */
    private static byte[] bulidFrame_ControlValve(boolean isCloseOrOpen, String meterAddress, String keyString) {
        // Builds an encrypted set frame with encryption mode 2 in transmit control and operate
        // mode 1 in data control. The data area is encrypted with an 8-byte key given as hex text.
        // The address is not length-checked: one under 10 characters formats to empty, which
        // buildFrame resolves to the broadcast address.
        meterAddress = formatMeterAddress(meterAddress);
        byte[] dataAreaBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        frame.getControlCode().setEncryptMode((byte) 2);
        LS645DataControlCode dataControlCode = frame.getDataControl();
        dataControlCode.setOperateMode(1);
        frame.setDataControl(dataControlCode);
        //数据区
        byte[] key = DataFormatProcessor.hexStringToBytes(keyString, true);
        // A key that does not decode to exactly 8 bytes ends the build with null before anything
        // is encrypted.
        if (key == null || key.length != 8) {
            return null;
        }
        //通道号
        byte[] dataItem = isCloseOrOpen ? DIStringToBytes("08000000") : DIStringToBytes("08000001");
        if (dataItem == null) {
            return null;
        }
        int index = 0;
        // The plain body is 6 bytes: 1, the four identifier bytes and a Pn byte of 0.
        // encryptSetParameterData pads it to 8 and returns 10 bytes, 8 encrypted plus the CRC16.
        byte[] temp = new byte[dataItem.length + 2];
        temp[index] = 1;
        System.arraycopy(dataItem, 0, temp, ++index, 4);
        index += 4;
        //Pn
        temp[index] = 0;

        dataAreaBytes = encryptSetParameterData(temp, key);
        frame.setDataArea(dataAreaBytes);

        return buildFrame(frame);
    }

    /**
     * Converts an 8-character data identifier to bytes with hexStringToBytes' true flag; an
     * identifier of any other length gives null.
     */
    public static byte[] DIStringToBytes(String DI) {
        if (DI.length() != 8) {
            return null;
        }

        return DataFormatProcessor.hexStringToBytes(DI, true);
    }

    /**
     * 加密要设置的数据
     *
     * @param decodeData 要加密的数据
     * @param key        秘钥
     * @return 已加密的数据
     */
    public static byte[] encryptSetParameterData(byte[] decodeData, byte[] key) {
        // Zero-pads the input to a multiple of 8 and computes a CRC16 with seed 0xFFFF over the
        // padded plain bytes. It then encrypts each 8-byte block with STAProcessor.Encrypt under
        // key and writes the CRC after the cipher text. Example: 6 input bytes pad to 8, giving 8
        // + 2 = 10 output bytes. If any block fails to encrypt, the result is null.
        byte[] temp;
        int datalen = decodeData.length;
        if (datalen % 8 > 0) {
            datalen = (datalen / 8 + 1) * 8;
            temp = new byte[datalen];
            System.arraycopy(decodeData, 0, temp, 0, decodeData.length);
            decodeData = temp;
        }

        //计算数据区的CRC
        int crc = CommonCompute.calculateCRC16(decodeData, 0, decodeData.length, 0xFFFF);

        temp = new byte[datalen + 2];
        int index = 0;
        byte[] decryptBytes = new byte[8];
        byte[] encryptBytes = new byte[8];
        // The same two 8-byte buffers are reused for every block; each encrypted block is copied
        // into temp before the next block overwrites decryptBytes.
        while (index < datalen) {
            System.arraycopy(decodeData, index, decryptBytes, 0, Const_SetDataKeyBytes);
            encryptBytes = STAProcessor.Encrypt(key, decryptBytes, encryptBytes);
            if (encryptBytes == null) {
                return null;
            }
            System.arraycopy(encryptBytes, 0, temp, index, Const_SetDataKeyBytes);
            index += Const_SetDataKeyBytes;
        }

        // Writes the CRC into the last two bytes of temp, in the order given by the false flag,
        // and returns that array.
        return DataFormatProcessor.int16ToBytes(crc, temp, temp.length - 2, false);
    }

    /**
     * 在原字节流的后面追加CRC
     *
     * @param decodeBytes 原字节流
     * @return 追加CRC2字节后的字节流
     */
    public static byte[] appendCRC(byte[] decodeBytes) {
        // Inputs shorter than 3 bytes give null. Otherwise the result is a new array, two bytes
        // longer, whose last two bytes hold the CRC16 (seed 0xFFFF) of all input bytes, in the
        // order given by int16ToBytes' false flag.
        if (decodeBytes == null || decodeBytes.length < 3) {
            return null;
        }

        int crc = CommonCompute.calculateCRC16(decodeBytes, 0, decodeBytes.length, 0xFFFF);
        byte[] crcBytes = DataFormatProcessor.int16ToBytes(crc, null, 0, false);

        byte[] resultBytes = new byte[decodeBytes.length + 2];
        System.arraycopy(decodeBytes, 0, resultBytes, 0, decodeBytes.length);
        System.arraycopy(crcBytes, 0, resultBytes, resultBytes.length - 2, 2);

        return resultBytes;
    }

    /**
     * 在帧的前面追加唤醒头
     */
    public static byte[] appendWakeupHead(byte[] frameBytes) {
        // Returns a new array of the wake-up bytes followed by the frame, leaving the input
        // unchanged. These 4 bytes lie outside the checksummed frame. findFrame skips them by
        // searching for 0x68, but parseFrame needs them removed first.
        byte[] temp = new byte[FrameHeadBytes.length + frameBytes.length];
        System.arraycopy(FrameHeadBytes, 0, temp, 0, FrameHeadBytes.length);
        System.arraycopy(frameBytes, 0, temp, FrameHeadBytes.length, frameBytes.length);
        return temp;
    }

    /**
     * 在帧的前面追加4字节的内部帧头(广播时为0xFF,否则由表地址生成)
     */
    private static byte[] appendLierdaHead(byte[] frameBytes, String meterAddress) {
        // Frames shorter than the 13 fixed bytes, and a null or empty address, give null.
        if (frameBytes == null || frameBytes.length < 13 || meterAddress == null || meterAddress.isEmpty()) {
            return null;
        }

        byte[] temp;
        if (meterAddress.equalsIgnoreCase(const_BroadCastAddress)) {
            temp = const_Head_BroadcastID;
        } else {
            //为单表处理的话,取表地址的后6位
            String replaceStr = "30" + meterAddress.substring(6, 12);
            byte[] replaceBytes = DataFormatProcessor.hexStringToBytes(replaceStr, false);
            if (replaceBytes == null || replaceBytes.length < 1) {
                return null;
            }
            temp = replaceBytes;
        }

        // Sized with FrameHeadBytes.length, which equals the 4-byte header length, so the header
        // fills bytes 0 to 3 and the frame follows.
        byte[] resultFrameBytes = new byte[frameBytes.length + FrameHeadBytes.length];
        System.arraycopy(temp, 0, resultFrameBytes, 0, 4);
        System.arraycopy(frameBytes, 0, resultFrameBytes, Const_LierdaHeadBytes, frameBytes.length);
        return resultFrameBytes;
    }

    /**
     * 格式化表地址
     */
    public static String formatMeterAddress(String meterAddress) {
        // Normalises to 12 hex characters: under 10 becomes empty, exactly 10 gets the "01"
        // prefix, 11 keeps its first 10 plus the prefix, and 12 or more is cut to 12. Example:
        // "1234567890" becomes "011234567890". Null or empty input returns an empty string, which
        // callers' length checks reject.
        if (meterAddress == null || meterAddress.isEmpty()) {
            return "";
        }

        int len = meterAddress.length();
        if (len < 10) {
            meterAddress = "";
        } else if (len == 10) {
            meterAddress = Const_MeterAddressHead + meterAddress;
        } else if (len == 11) {
            meterAddress = Const_MeterAddressHead + meterAddress.substring(0, 10);
        } else {
            if (len != Const_MeterAddressChars) {
                meterAddress = meterAddress.substring(0, Const_MeterAddressChars);
            }
        }
        return meterAddress;
    }

    /**
     * 转换表地址为字节数组，如果传入的String为空,则表号会转为广播地址
     */
    public static byte[] getMeterAddressBytes(String meterAddress) {
        // meterAddress must not be null. Empty input maps to the broadcast address, returned as
        // the shared static array, so callers must not write into the result.
        if (meterAddress.length() < 1) {
            return constBroadcastAddrBytes;
        } else {
            // Short addresses go through formatMeterAddress, possibly ending empty, and longer
            // ones are cut to 12 characters. If the converted bytes number fewer than 6, the
            // broadcast address is used instead.
            if (meterAddress.length() < Const_MeterAddressChars) {
                meterAddress = formatMeterAddress(meterAddress);
            } else {
                meterAddress = meterAddress.substring(0, Const_MeterAddressChars);
            }
            byte[] meterAddressBytes = DataFormatProcessor.hexStringToBytes(meterAddress, true);
            if (meterAddressBytes == null || meterAddressBytes.length < Const_MeterAddressByteLen) {
                return constBroadcastAddrBytes;
            } else {
                return meterAddressBytes;
            }
        }
    }

    /**
     * 组装数据帧
     *
     * @param frameInfo 帧信息
     * @return 帧是内容
     */
    public static byte[] buildFrame(LS645Frame frameInfo) {
        // Lays out head, 6 address bytes, head, length byte (data length + 2), both control bytes,
        // data area, byte-sum checksum and tail, then prepends the wake-up head. Example: a
        // 16-byte data area gives a 29-byte frame with length byte 18, returned as 33 bytes. A
        // null or empty data area gives 13 bytes with length byte 2.
        if (frameInfo == null) {
            return null;
        }

        byte[] meterAddressBytes;
        int dataLen = 0;
        if (frameInfo.getDataArea() != null && frameInfo.getDataAreaLength() > 0) {
            dataLen = frameInfo.getDataAreaLength();
        }

        int frameLen = 13 + dataLen;
        byte[] frameBytes = new byte[frameLen];

        // The address string is resolved here; an empty or unconvertible one falls back to the
        // broadcast address instead of failing the build.
        meterAddressBytes = getMeterAddressBytes(frameInfo.getMeterAddress());

        frameBytes[Const_ByteIndex_Head1] = Const_FrameHead;
        System.arraycopy(meterAddressBytes, 0, frameBytes, Const_ByteIndex_Address, Const_MeterAddressByteLen);
        frameBytes[Const_ByteIndex_Head2] = Const_FrameHead;
        //后面各区的字节内容填充
        frameBytes[Const_ByteIndex_Head2 + 1] = (byte) (dataLen + 2);
        // A null control object leaves its byte at 0.
        if (frameInfo.getControlCode() != null) {
            frameBytes[Const_ByteIndex_TransControl] = frameInfo.getControlCode().build();
        }

        if (frameInfo.getDataControl() != null) {
            frameBytes[Const_ByteIndex_DataControl] = frameInfo.getDataControl().build();
        }

        if (dataLen > 0) {
            System.arraycopy(frameInfo.getDataArea(), 0, frameBytes, Const_ByteIndex_DataArea, frameInfo.getDataAreaLength());
        }

        //计算校验和
        int index = frameLen - 2;
        frameBytes[index] = CommonCompute.calculateBytesSum(frameBytes, 0, index);
        frameBytes[index + 1] = Const_FrameTail;
        frameBytes = appendWakeupHead(frameBytes);
        return frameBytes;
    }

    /**
     * 校验字节数据内容的CRC
     *
     * @param bytes 字节数据
     * @return 是否匹配
     */
    private static boolean checkCRC(byte[] bytes) {
        // Recomputes the CRC16 with seed 0xFFFF over all but the last two bytes and accepts the
        // stored pair in either byte order. It therefore matches areas built by appendCRC as well
        // as the reverse order. Fewer than 3 bytes never match.
        if (bytes == null || bytes.length < 3) {
            return false;
        }
        boolean isMatch = false;
        //最后两个字节是数据区的CRC
        int bytesLen = bytes.length;
        int crc = CommonCompute.calculateCRC16(bytes, 0, bytesLen - 2, 0xFFFF);
        byte[] crcBytes = DataFormatProcessor.int16ToBytes(crc, null, 0, true);
        if (crcBytes != null && crcBytes.length >= 2) {
            if ((crcBytes[0] == bytes[bytesLen - 2] && crcBytes[1] == bytes[bytesLen - 1])
                    || (crcBytes[1] == bytes[bytesLen - 2] && crcBytes[0] == bytes[bytesLen - 1])) {
                isMatch = true;
            }

        }
        return isMatch;
    }

    /**
     * 构造安装站读取当前总用量
     *
     * @param meterAddress 表号
     */
    public static byte[] buildFrame_ReadTotalUse(String meterAddress) {

        // Same steps as buildFrame_ReadBaseData, but with the fixed body from buildReadTotalUse
        // instead of a caller's identifier map.
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        byte[] readDataBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区,不能处理已经加密的数据
        readDataBytes = LS645RealDataInfo.buildReadTotalUse();
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        return buildFrame(frame);
    }


    /**
     * Read request whose fixed body comes from buildReadMeterBaseParameter; two zero bytes and a
     * CRC16 follow, and an address under 10 characters gives null.
     */
    public static byte[] buildFrame_ReadMeterBasicParameters(String meterAddress) {
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        byte[] readDataBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区,不能处理已经加密的数据
        readDataBytes = LS645RealDataInfo.buildReadMeterBaseParameter();
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        return buildFrame(frame);
    }

    /**
     * Read request whose fixed body comes from buildReadControlAndCalculateCode, extended with two
     * zero bytes and a CRC16 as in the other read builders.
     */
    public static byte[] buildFrame_ReadControlCodeParameters(String meterAddress) {
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        byte[] readDataBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区,不能处理已经加密的数据
        readDataBytes = LS645RealDataInfo.buildReadControlAndCalculateCode();
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        return buildFrame(frame);
    }

    /**
     * Read request whose fixed body comes from buildReadAlarmValue; a null or empty body, or one
     * that makes appendCRC fail, gives null.
     */
    public static byte[] buildFrame_ReadAlarmValue(String meterAddress) {
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        byte[] readDataBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区,不能处理已经加密的数据
        readDataBytes = LS645RealDataInfo.buildReadAlarmValue();
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        return buildFrame(frame);
    }

    /**
     * Read request whose fixed body comes from buildBasicStateParameters, with two zero bytes and
     * a CRC16 appended before buildFrame.
     */
    public static byte[] buildFrame_ReadBasicStateParameters(String meterAddress) {
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        byte[] readDataBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区,不能处理已经加密的数据
        readDataBytes = LS645RealDataInfo.buildBasicStateParameters();
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        return buildFrame(frame);
    }


    /**
     * Read request whose fixed body comes from buildReadEventData, with two zero bytes and a CRC16
     * appended before buildFrame.
     */
    public static byte[] buildFrame_ReadEventParameters(String meterAddress) {
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        byte[] readDataBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);

        readDataBytes = LS645RealDataInfo.buildReadEventData();

        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        byte[] frameBytes = buildFrame(frame);
        return frameBytes;
    }

    /**
     * Read request whose fixed body comes from buildReadMeterClickTime, with two zero bytes and a
     * CRC16 appended before buildFrame.
     */
    public static byte[] buildFrame_ReadMeterClickTime(String meterAddress) {
        meterAddress = formatMeterAddress(meterAddress);
        if (meterAddress.length() != Const_MeterAddressChars) {
            return null;
        }

        byte[] readDataBytes;
        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        //数据区,不能处理已经加密的数据
        readDataBytes = LS645RealDataInfo.buildReadMeterClickTime();
        if (readDataBytes == null || readDataBytes.length < 1) {
            return null;
        }
        byte[] temp = new byte[readDataBytes.length + 2];
        System.arraycopy(readDataBytes, 0, temp, 0, readDataBytes.length);

        readDataBytes = temp;
        temp = appendCRC(readDataBytes);
        if (temp == null || temp.length < 1) {
            return null;
        }
        readDataBytes = temp;
        frame.setDataArea(readDataBytes);

        return buildFrame(frame);
    }

    /**
     * Size of the freeze record after the 6-byte header of the reply data area: a 4-byte total
     * followed by 24 one-byte hourly values.
     */
    private static final int const_FreezeDataLength = 28;
    /**
     * Fixed scale for the overload without a DecimalParameter: raw counts are multiplied by 0.1.
     */
    private static final double DecimalPlaces_FreezeData_Water = 1 / 10.0;

    /**
     * Builds "04" + two-digit year + two-digit month + two-digit day and converts it with the true
     * flag to the 4 identifier bytes. The layout is then 1, those 4 bytes and a following-frame
     * count of 1, plus a CRC16, for 8 bytes in all. Month is written as given, not incremented.
     */
    private static byte[] buildDataArea_ReadFreeze_Day(int year, int month, int day) {
        StringBuilder sbMeterAddressBytes = new StringBuilder();
        sbMeterAddressBytes.append("04");
        sbMeterAddressBytes.append(Integer.toString(year).substring(2));
        String temp;
        if (month < 10) {
            temp = "0" + month;
        } else {
            temp = month + "";
        }
        sbMeterAddressBytes.append(temp);
        if (day < 10) {
            temp = "0" + day;
        } else {
            temp = day + "";
        }
        sbMeterAddressBytes.append(temp);

        byte[] contentBytes = DataFormatProcessor.hexStringToBytes(sbMeterAddressBytes.toString(), true);

        if (contentBytes == null || contentBytes.length < 1) {
            return null;
        }

        byte[] dataArea = new byte[6];
        //开始填充数据
        int index = 0;
        dataArea[index] = 1;
        System.arraycopy(contentBytes, 0, dataArea, ++index, 4);
        index += 4;
        //后续帧数
        dataArea[index] = 1;
        return appendCRC(dataArea);
    }

    /**
     * Builds the frame directly with data control operate mode 0. That gives 13 + 8 = 21 bytes
     * with length byte 10, plus the wake-up head for 25. A null or empty address gives null; other
     * addresses go through getMeterAddressBytes.
     */
    public static byte[] buildFrame_ReadFreeze_Day(String meterAddress, int year, int month, int day) {
        if (meterAddress == null || meterAddress.isEmpty()) {
            return null;
        }

        byte[] dataArea = buildDataArea_ReadFreeze_Day(year, month, day);
        if (dataArea == null || dataArea.length < 1) {
            return null;
        }

        int headLen = 11;
        int tailLen = 2;
        // 11 leading bytes (head, address, head, length, two control bytes), plus checksum and
        // tail, plus the data area.
        int bytesCount = headLen + tailLen + dataArea.length;
        byte[] frameBytes = new byte[bytesCount];
        frameBytes[0] = Const_FrameHead;
        //地址
        byte[] addressBytes = getMeterAddressBytes(meterAddress);
        if (addressBytes == null) {
            return null;
        }
        System.arraycopy(addressBytes, 0, frameBytes, 1, Const_MeterAddressByteLen);
        frameBytes[7] = Const_FrameHead;
        //数据长度
        frameBytes[8] = (byte) (dataArea.length + 2);
        //传输方向
        LS645TransmitControlCode transmitControlCode = new LS645TransmitControlCode();
        frameBytes[9] = transmitControlCode.build();
        LS645DataControlCode dataControlCode = new LS645DataControlCode();
        dataControlCode.setOperateMode(0);
        frameBytes[10] = dataControlCode.build();
        System.arraycopy(dataArea, 0, frameBytes, 11, dataArea.length);
        //校验和
        int index = frameBytes.length - 2;
        frameBytes[index] = CommonCompute.calculateBytesSum(frameBytes, 0, index);
        frameBytes[frameBytes.length - 1] = Const_FrameTail;
        return appendWakeupHead(frameBytes);
    }

    /**
     * 校验冻结数据
     *
     * @param dataArea 数据块
     * @param start    开始位置
     * @param len      长度
     * @return 是否存在非0xFF的字节
     */
    private static boolean checkFreezeDataValid(byte[] dataArea, int start, int len) {
        // Returns true as soon as one byte in the span is not 0xFF; a span of only 0xFF bytes, or
        // an array too short to hold it, counts as no record.
        boolean res = false;
        if (dataArea != null && dataArea.length >= (start + len)) {
            for (int i = start; i < start + len; i++) {
                if (((int) dataArea[i] & 0x000000FF) != 0xFF) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Needs at least 34 bytes. values[0] is the 4-byte total at offset 6 times 0.1, with one
     * decimal. values[1..24] are the hourly bytes at offsets 10 to 33 times 0.1, with two
     * decimals. Example: hourly byte 7 gives 0.7. An all-0xFF record gives null.
     */
    public static String[] parseDataArea_ReadFreeze_Day(byte[] dataArea) {
        Log.e("Read", "" + (dataArea == null ? "null" : String.valueOf(dataArea.length)));

        if (dataArea == null || dataArea.length < (6 + const_FreezeDataLength)) {
            return null;
        }

        boolean t = checkFreezeDataValid(dataArea, 6, const_FreezeDataLength);
        Log.e("Read", "" + t);
        if (!t) {
            return null;
        }

        String[] values = new String[25];

        // bytes4ToLong, with the true flag, reads the four total bytes starting at offset 6.
        long total = DataFormatProcessor.bytes4ToLong(dataArea, 6, true);
        values[0] = DataFormatProcessor.doubleToString(total * DecimalPlaces_FreezeData_Water, 1);

        int index = 6 + 4;
        for (int i = 1; i <= 24; i++) {
            // Each hourly byte is read unsigned, so raw values run 0 to 255 before scaling.
            int value = ((int) dataArea[index++] & 0x000000FF);
            values[i] = DataFormatProcessor.doubleToString(value * DecimalPlaces_FreezeData_Water, 2);
        }

        return values;
    }

    /**
     * Same layout as the overload above, but scaled by the DecimalParameter's calculate rate and
     * decimal places. An all-0xFF record yields 25 zero strings instead of null.
     */
    public static String[] parseDataArea_ReadFreeze_Day(DecimalParameter decimalParameter, byte[] dataArea) {
        if (dataArea == null || dataArea.length < (6 + const_FreezeDataLength)) {
            return null;
        }

        String[] values = new String[25];

        boolean t = checkFreezeDataValid(dataArea, 6, const_FreezeDataLength);
        if (!t) {
            //结冻数据无效,全部判定为0
            values[0] = DataFormatProcessor.doubleToString(0, decimalParameter.getCalculateDecimalPlaces());
            for (int i = 1; i < 25; i++) {
                values[i] = DataFormatProcessor.doubleToString(0, decimalParameter.getCalculateDecimalPlaces());
            }
            return values;
        }

        long total = DataFormatProcessor.bytes4ToLong(dataArea, 6, true);
        values[0] = DataFormatProcessor.doubleToString(total * decimalParameter.getCalculateDecimalRate(), decimalParameter.getCalculateDecimalPlaces());

        int index = 6 + 4;
        for (int i = 1; i <= 24; i++) {
            int value = ((int) dataArea[index++] & 0x000000FF);
            values[i] = DataFormatProcessor.doubleToString(value * decimalParameter.getCalculateDecimalRate(), decimalParameter.getCalculateDecimalPlaces());
        }

        return values;
    }

    /**
     * Builds an HourBillingRecord from the same layout. The billing date comes from data area
     * bytes 1 to 4 and the total is scaled by the calculate rate. The 24 hourly values are joined
     * with ';' at two decimals each, leaving a trailing ';'. An all-0xFF record gives null.
     */
    public static HourBillingRecord parseDataArea_ReadFreeze_Day(byte[] dataArea, String meterAddress, DecimalParameter decimalParameter) {
        if (dataArea == null || dataArea.length < (6 + const_FreezeDataLength)) {
            return null;
        }

        boolean t = checkFreezeDataValid(dataArea, 6, const_FreezeDataLength);
        if (!t) {
            return null;
        }

        // Hex text of the four bytes at offsets 1 to 4, using the false flag; the first two
        // characters are dropped and the remaining six are prefixed with "20" to form the billing
        // date.
        String timeStamp = DataFormatProcessor.bytesToHexString(dataArea, 1, 4, false);
        timeStamp = timeStamp.substring(2, 8);

        HourBillingRecord hourBillingRecord = new HourBillingRecord();
        hourBillingRecord.setMeterNumber(meterAddress);
        hourBillingRecord.setBillingDate("20" + timeStamp);

        long total = DataFormatProcessor.bytes4ToLong(dataArea, 6, true);
        hourBillingRecord.setTotalUsed(total * decimalParameter.getCalculateDecimalRate());

        int index = 6 + 4;
        String dataString = "";
        for (int i = 1; i <= 24; i++) {
            int value = ((int) dataArea[index++] & 0x000000FF);
            dataString += DataFormatProcessor.doubleToString(value * decimalParameter.getCalculateDecimalRate(), 2) + ";";
        }
        hourBillingRecord.setHourBillingData(dataString); // 定义每小时信息记录

        return hourBillingRecord;
    }

    /**
     * 构造设置令牌帧
     *
     * @param meterAddress 表号
     */
    public static byte[] buildFrame_SetToken(String meterAddress, String token) {
        // The token must be exactly 20 hex characters, i.e. 10 bytes. The data area holds 1, the
        // identifier bytes, length 10, the token, two zero bytes and then a CRC16: 1 + 4 + 1 + 10
        // + 2 + 2 = 20 bytes. Data control uses operate mode 3, and the unformatted address is
        // resolved by buildFrame.
        if (token.length() != Const_TokenLength) {
            return null;
        }

        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterAddress);
        LS645DataControlCode dataControlCode = frame.getDataControl();
        dataControlCode.setOperateMode(3);
        frame.setDataControl(dataControlCode);

        // Allocated with the two trailing zero bytes already included; appendCRC adds two more
        // after them.
        byte[] dataAreaBytes = new byte[1 + 4 + 1 + Const_TokenLength / 2 + 2];

        //扩展
        dataAreaBytes[0] = 1;
        byte[] dataItemBytes = DataFormatProcessor.hexStringToBytes(Const_DI_SetToken, true);
        if (dataItemBytes == null || dataItemBytes.length < 1) {
            return null;
        }
        System.arraycopy(dataItemBytes, 0, dataAreaBytes, 1, dataItemBytes.length);
        //长度
        dataAreaBytes[5] = 10;
        byte[] tempBytes = DataFormatProcessor.hexStringToBytes(token, true);
        if (tempBytes == null || tempBytes.length < 1) {
            return null;
        }
        System.arraycopy(tempBytes, 0, dataAreaBytes, 6, tempBytes.length);
        tempBytes = appendCRC(dataAreaBytes);
        if (tempBytes == null || tempBytes.length < 1) {
            return null;
        }

        frame.setDataArea(tempBytes);
        return buildFrame(frame);
    }

    /**
     * Reads the token type at offset 6 and the error code at offset 7. Only when the error code is
     * 1 is a value decoded from the 4 bytes at offsets 8 to 11, which is why at least 12 bytes are
     * required.
     */
    public static SetTokenResult parseData_SetTokenResult(byte[] dataArea, DecimalParameter decimalParameter) {
        if (dataArea == null || dataArea.length < 12) {
            return null;
        }

        SetTokenResult result = new SetTokenResult();
        int index = 6;

        byte tokenType = dataArea[index];
        result.setSetTokenType(tokenType);

        ++index;
        byte errorCode = dataArea[index];
        result.setSetTokenErrorCode(errorCode);

        if(errorCode == 1) {
            double value = 0;
            // Types 0 to 3, 43 and 44 are read unsigned and types 4 to 7 as sign-magnitude; any
            // other type leaves the value at 0.
            switch (tokenType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 43:
                case 44:
                    value = parseItem_4BytesToDouble(dataArea, index + 1, decimalParameter, false);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    // 带符号的值
                    value = parseItem_4BytesToDouble(dataArea, index + 1, decimalParameter, true);
                    break;
            }
            result.setValueInToken(value);
        }

        return result;
    }

    /**
     * 解析数据域中的某4个字节的数据为浮点类型
     */
    private static double parseItem_4BytesToDouble(byte[] dataArea, int index, DecimalParameter decimalParameter, boolean hasSign) {
        // Works on a copy, so clearing the sign bit leaves the caller's array unchanged. With
        // hasSign, bit 7 of the last byte is the sign and the rest is the magnitude. Example:
        // bytes 10 27 00 00 give 0x2710 = 10000, which a rate of 0.001 scales to 10.0.
        byte[] itemDataBytes = new byte[4];
        System.arraycopy(dataArea, index, itemDataBytes, 0, 4);
        boolean signed = false;
        if (hasSign) {
            boolean sign = CommonCompute.getBitValue_Boolean(itemDataBytes[3], 7);
            if (sign) {
                itemDataBytes[3] = CommonCompute.setBitValue_Boolean(itemDataBytes[3], 7, false);
                signed = true;
            }
        }

        double value = parseItem_BytesToInt(itemDataBytes, 4);
        // Calculate mode 0 uses the calculate rate and any other mode the total rate; with mode 1
        // and the K display flag the value is also multiplied by 1000.
        if (decimalParameter.getCalculateMode() == 0) {
            value *= decimalParameter.getCalculateDecimalRate();
        } else {
            value *= decimalParameter.getTotalDecimalRate();
        }

        //KWh 显示模式的处理
        if (decimalParameter.isDisplaySign_K() && decimalParameter.getCalculateMode() == 1) {
            value *= Const_Sign_K;
        }
        if(hasSign && signed) {
            value *= -1;
        }
        return value;
    }

    /**
     * 按小端模式解析多字节的值
     */
    private static long parseItem_BytesToInt(byte[] dataBytes, int dataLength) {
        // Little-endian: byte i is weighted by 256 to the power i. Example: bytes 34 12 give 0x34
        // + 0x12 * 256 = 52 + 4608 = 4660.
        long values = 0;

        for (int i = 0; i < dataLength; i++) {
            long n = (long) Math.pow(256, i);
            values += ((int) dataBytes[i] & 0x000000FF) * n;
        }

        return values;
    }

    /**
     * 构造抄读历史记录
     */
    public byte[] BuildFrame_ReadEvent(String meterNumber, int protocolType, int supportEncrypt, int frameNumber, byte[] readDataBody) {
        // Data area: 8 bytes with 1 at index 0, the low 8 bits of frameNumber at index 5 and zeros
        // elsewhere, then a CRC16 for 10 bytes. Unlike the other builders, this is an instance
        // method.
        byte[] frameNumberBytes = new byte[8];
        frameNumberBytes[0] = 0x01;
        frameNumberBytes[5] = (byte) frameNumber;
        frameNumberBytes = appendCRC(frameNumberBytes);

        LS645Frame frame = new LS645Frame();
        frame.setMeterAddress(meterNumber);
        frame.setProtocolType(protocolType);
        frame.setDataArea(frameNumberBytes);
        frame.setFrameBytes(readDataBody);

        return buildFrame(frame);
    }

    /**
     * 获取帧中的数据标识
     *
     * @param frameInfo 帧信息
     * @param diList    数据标识列表
     */
    public static Boolean GetDIListInFrame(LS645Frame frameInfo, List<String> diList) {
        // Dispatches on operate mode, the response flag and sender type. Mode 0 requests go to the
        // read-frame parser; mode 0 responses from sender type 1 go to the read-response parser;
        // mode 1 requests from sender type 0 or 1 go to the set-frame parser. Any other
        // combination returns false.
        LS645TransmitControlCode transmitControlCode = frameInfo.getControlCode();
        byte senderType = transmitControlCode.getSenderType();
        boolean isSlaveFrame = transmitControlCode.isResponse();
        LS645DataControlCode dataControlCode = frameInfo.getDataControl();
        int operateMode = dataControlCode.getOperateMode();
        if (operateMode == 0 && !isSlaveFrame) {
            return GetDIListInReadFrame(frameInfo, diList);
        } else if (senderType == 1
                && operateMode == 0
                && isSlaveFrame) {
            return GetDIListInReadResponseFrame(frameInfo, diList);
        } else if (senderType == 0
                && operateMode == 1
                && !isSlaveFrame) {
            return GetDIListInSetFrame(frameInfo, diList);
        } else if (senderType == 1 && operateMode == 1
                && !isSlaveFrame) {
            return GetDIListInSetFrame(frameInfo, diList);
        }
        return false;
    }

    /**
     * Walks the data area from index 1: read a 4-byte identifier as hex, then step over those 4
     * bytes and one more, then over the identifier's data length. Each identifier is added to
     * DIList before its length is checked, so a false return leaves the unknown identifier in the
     * list.
     */
    private static boolean GetDIListInReadFrame(LS645Frame frame, List<String> DIList) {
        LS645DataControlCode dataControlCode = frame.getDataControl();

        // 无异常应答帧
        if (dataControlCode.isHasError()) {
            return false;
        }

        byte[] dataArea = frame.getDataArea();

        // 数据已加密，需要解密
        if (frame.getControlCode().getEncryptMode() != 0) {
            dataArea = DataDecrypt(dataArea, DefaultSetDataKey);
        }

        String DI;
        int dataLength;

        for (int i = 1; i < dataArea.length; i += dataLength) {
            DI = DataFormatProcessor.bytesToHexString(dataArea, i, 4, false);
            i += 5;

            DIList.add(DI);
            dataLength = LS645ProtocolBase.GetDIDataLength(DI);

            //判断是否能获取此DI的数据内容长度
            if (dataLength < 1) {
                return false;
            }
        }

        return true;
    }

    private static boolean GetDIListInReadResponseFrame(LS645Frame frameInfo, List<String> diList) {
        return false;
    }

    private static boolean GetDIListInSetFrame(LS645Frame frameInfo, List<String> diList) {
        return false;
    }

    private static byte[] DataDecrypt(byte[] dataArea, String setDataKey) {
        return null;
    }

    /**
     * Looks the identifier up through DIDefineProcessor; an empty or unknown identifier gives 0,
     * which GetDIListInReadFrame treats as a failure.
     */
    public static int GetDIDataLength(String DI) {
        if (DI.isEmpty())
            return 0;

        DIIndex diIndex = DIDefineProcessor.GetDIIndexByDI(DI);
        if (diIndex == null) {
            return 0;
        }

        return diIndex.getDataLength();
    }

    /**
     * Maps 1 to 7 to the Sunday-to-Saturday bit codes; any other value falls back to the Sunday
     * code.
     */
    public static String getWeekValString(int dayOfWeek) {
        switch (dayOfWeek) {
            case 1:
                return constWeekVal_synchronizingTime_Sun;
            case 2:
                return constWeekVal_synchronizingTime_Mon;
            case 3:
                return constWeekVal_synchronizingTime_Tue;
            case 4:
                return constWeekVal_synchronizingTime_Wed;
            case 5:
                return constWeekVal_synchronizingTime_Thu;
            case 6:
                return constWeekVal_synchronizingTime_Fri;
            case 7:
                return constWeekVal_synchronizingTime_Sat;
            default:
                return constWeekVal_synchronizingTime_Sun;
        }
    }
}
