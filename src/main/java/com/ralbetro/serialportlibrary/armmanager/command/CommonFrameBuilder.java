/*
 * Static helpers that build read and write frames for one meter address and wrap them as
 * ExecuteCommand or ReadCommand objects around a DefaultFrame. Every DI path ends in
 * buildReadOrSetFrame, which fetches the meter's key and chooses either a plain DI read frame or a
 * set frame. Set frames take their payload from buildSetValueData, which encodes the value
 * according to the DI's type in LaisonDIConstants. List builders skip items they cannot use
 * instead of failing, so their results can be shorter than their input. Separate helpers build the
 * measure and calculate code read and grouped month freeze reads.
 */
package com.ralbetro.serialportlibrary.armmanager.command;

import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.operate.build.FrameBuilder;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.meterkey.MeterKeyManager;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ReadAndWriteBean;
import com.ralbetro.serialportlibrary.armmanager.entity.ReadCommand;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用的拼帧类
 */
public class CommonFrameBuilder {

    /**
     * 根据待设置的数据数据项的集合来构建帧命令的集合
     * @param meterAddress 电表地址，用于区分
     * @param readAndWriteBeans 需要操作的DI集合、具体数据
     * @param parameter 电表的精度参数构建参数，此参数可以为空，传入null，但是会导致帧的构建错误
     * @return 帧命令集合
     */
    public static List<ExecuteCommand> buildWriteCommands(String meterAddress,
                                                   List<ReadAndWriteBean> readAndWriteBeans,
                                                   DecimalParameter parameter) {
        // Write commands pass the caller's DecimalParameter through to the value encoder; the read
        // variant passes null.
        return buildReadOrWriteCommands(meterAddress, readAndWriteBeans, false, parameter);
    }

    /**
     * 根据待读取的数据数据项的集合来构建帧命令的集合
     * @param meterAddress 电表地址，用于区分
     * @param readAndWriteBeans 需要操作的DI集合
     * @return 帧命令集合
     */
    public static List<ExecuteCommand> buildReadCommands(String meterAddress,
                                                  List<ReadAndWriteBean> readAndWriteBeans) {
        return buildReadOrWriteCommands(meterAddress, readAndWriteBeans, true, null);
    }

    /**
     * 根据对应的参数来构建单一的帧命令
     * @param meterAddress 电表地址，用于区分
     * @param di DI项
     * @param writeValue 在写状态下写入的值
     * @param parameter 电表的精度参数构建参数，此参数可以为空，传入null，但是会导致帧的构建错误
     * @return 帧命令
     */
    public static ExecuteCommand buildWriteCommand(String meterAddress,
                                                   String di, String writeValue,
                                                   DecimalParameter parameter) {

        return buildReadOrWriteCommand(
                false, meterAddress, di, writeValue,parameter);
    }

    /**
     * 根据对应的参数来构建单一的帧命令
     * @param meterAddress 电表地址，用于区分
     * @param di DI项
     * @return 帧命令
     */
    public static ExecuteCommand buildReadCommand(String meterAddress, String di) {

        // Reads use an empty write value and no DecimalParameter; these only come into play when
        // LaisonDIConstants marks the DI as set-only.
        return buildReadOrWriteCommand(
                true, meterAddress, di, "", null);
    }

    /**
     * 传入指定的 DI 集合，返回对应的读取帧命令
     *
     * @param meterAddress 仪表地址
     * @param diList       需要读取的 DI 集合，例如电能：00000000
     * @return 返回对应的 DI 读取帧命令集合
     */
    public static List<ExecuteCommand> buildReadDICommands(
            String meterAddress, List<String> diList) {

        if (diList == null || diList.size() < 1)
            return null;

        List<ExecuteCommand> result = new ArrayList<>();
        // Items with an empty DI, or whose frame could not be built, are skipped without notice.
        for (String di : diList) {
            if (di.isEmpty())
                continue;

            byte[] frameBytes = buildReadFrame(meterAddress,di);
            if (frameBytes == null)
                continue;

            // 把帧数据保存
            buildExecuteFrames(result,meterAddress,di,frameBytes);

        }
        return result;
    }


    /**
     * 传入指定的 DI ，返回对应的读取帧
     *
     * @param meterAddress 仪表地址
     * @param di           需要读取的 DI ，例如电能：00000000
     * @return 返回对应的 DI 读取帧
     */
    public static byte[] buildReadFrame(String meterAddress, String di) {

        return buildReadOrSetFrame(true, meterAddress,
                di,null, "");
    }

    /**
     * 传入指定的 DI ，以及对应的写入数据，构建对应的数据帧
     *
     * @param meterAddress 仪表地址
     * @param di           需要操作的DI
     * @param parameter 电表的精度参数构建参数，此参数可以为空，传入null，但是会导致帧的构建错误
     * @param writeValue   需要写入的值
     * @return 返回对应的 DI 写入帧
     */
    public static byte[] buildWriteFrame(String meterAddress, String di,
                                         DecimalParameter parameter, String writeValue) {

        return buildReadOrSetFrame(
                false, meterAddress, di, parameter, writeValue);
    }

    /**
     * 输入待读取和待写入的数组列表，输出对应的帧命令
     *
     * @param meterAddress 仪表地址
     * @param readAndWriteBeans 操作的具体数据
     * @param isRead 是否是读取操作
     * @param parameter 精度参数，传入null，有可能会导致错误
     * @return 帧命令集合
     */
    private static List<ExecuteCommand> buildReadOrWriteCommands(String meterAddress,
                                                 List<ReadAndWriteBean> readAndWriteBeans,
                                                 boolean isRead,
                                                 DecimalParameter parameter) {

        if (readAndWriteBeans == null || readAndWriteBeans.size() < 1)
            return null;

        List<ExecuteCommand> result = new ArrayList<>();
        for (ReadAndWriteBean readAndWriteBean : readAndWriteBeans) {

            // 可视化类型为0的数据项不在此拼帧
            if (readAndWriteBean.getShowType() == 0)
                continue;

            String di = readAndWriteBean.getExecuteDI();
            String writeValue = readAndWriteBean.getWriteValue();

            if (di.isEmpty())
                continue;

            // The same DecimalParameter is used for every item in the list.
            byte[] frameBytes = buildReadOrSetFrame(
                    isRead, meterAddress,di,parameter, writeValue);
            if (frameBytes == null)
                continue;

            // 把帧数据保存
            buildExecuteFrames(result,meterAddress,di,frameBytes);

        }
        return result;
    }

    /**
     * 保存生成的帧数据
     * */
    private static void buildExecuteFrames(List<ExecuteCommand> executeCommands,
                                           String meterAddress,String di,byte[] frameBytes) {

        // Each command keeps the DI it was built for, with the DEFAULT build type.
        DefaultFrame defaultFrame = new DefaultFrame(meterAddress,frameBytes);
        executeCommands.add(new ExecuteCommand(ExecuteCommand.BuildType.DEFAULT,defaultFrame,di));
    }

    /**
     * 传入指定的 DI ，返回对应的读取或写入帧命令
     *
     * @param meterAddress 仪表地址
     * @param di           需要操作的 DI ，例如电能：00000000
     * @param writeValue   需要写入的值
     * @return 返回对应的 DI 帧命令
     */
    private static ExecuteCommand buildReadOrWriteCommand(
            boolean isRead, String meterAddress, String di, String writeValue,
            DecimalParameter parameter) {

        if (StringUtils.isBlank(meterAddress)) {
            return null;
        }

        // Only the two all-A default forms, of 12 or 13 characters, or an address made only of
        // digits pass; anything else, such as one containing hex letters, returns null.
        if (!meterAddress.equalsIgnoreCase("AAAAAAAAAAAA") &&
                !meterAddress.equalsIgnoreCase("AAAAAAAAAAAAA") &&
                !meterAddress.matches("\\d+")) {
            return null;
        }

        byte[] frameBytes = buildReadOrSetFrame(
                isRead, meterAddress, di, parameter, writeValue);

        DefaultFrame defaultFrame = new DefaultFrame(meterAddress,frameBytes);
        return new ExecuteCommand(ExecuteCommand.BuildType.DEFAULT,defaultFrame,di);
    }

    /**
     * 构建计量与计费读取的帧结构，用于确定计量、计费代码以及部分数据项是否需要进行拆分的作用
     * @param meterAddress 电表地址
     * @return 帧命令
     */
    public static ExecuteCommand buildMeasureAndCalculateFrame(String meterAddress) {

        // Reads DI 00000000 with a length of 2; the MEASURE_CALCULATE build type lets the receiver
        // tell this command apart from ordinary reads.
        byte[] frameBytes = FrameBuilder.buildDIFrame(
                meterAddress,new LaisonFrame("00000000", 2));

        DefaultFrame defaultFrame = new DefaultFrame(meterAddress,frameBytes);
        return new ExecuteCommand(ExecuteCommand.BuildType.MEASURE_CALCULATE,
                defaultFrame,"00000000");
    }

    public static List<ReadCommand> buildMonthFreezeFrames(String meterAddress,
                                                           int readType,
                                                           List<String> months) {

        if (CollectionUtils.isEmpty(months)) {
            return null;
        }

        int monthSize = months.size();

        int loopSize;
        String currentDI;

        // Read type 1 puts up to 12 months in each frame under DI prefix 0602, and read type 2 up
        // to 6 under 0607; any other type returns null.
        switch (readType) {
            case 1:
                loopSize = 12;
                currentDI = "0602";
                break;
            case 2:
                loopSize = 6;
                currentDI = "0607";
                break;
            default:
                loopSize = 0;
                currentDI = "";
                break;
        }

        if (loopSize == 0) {
            return null;
        }

        List<ReadCommand> readCommands = new ArrayList<>();
        // Frame count rounds up: 14 months with type 1 give 14 / 12 = 1, plus 1 for the remainder,
        // so 2 frames.
        int frameCount = monthSize / loopSize + (monthSize % loopSize != 0 ? 1 : 0);
        for (int i = 0; i < frameCount; i++) {

            // The DI joins the prefix with characters 2 to 5 of the first month in each group, so
            // every such month string needs at least six characters.
            String specificDI = currentDI + months.get(i * loopSize).substring(2,6);

            // Full groups use loopSize and the last group takes what is left, e.g. for 14 months
            // frame 1 covers 14 - 12 = 2 months.
            int count = (i+1) * loopSize > monthSize ? monthSize - i * loopSize : loopSize;

            byte[] frameBytes = FrameBuilder.buildDIFrame(
                    meterAddress, new LaisonFrame(meterAddress,
                            specificDI, count));
            ReadCommand readCommand = new ReadCommand(meterAddress, specificDI,
                    new DefaultFrame(meterAddress, frameBytes));
            readCommands.add(readCommand);
        }

        return readCommands;
    }

    /**
     * 传入指定的 DI ，以及对应的写入数据，构建对应的数据帧
     *
     * @param meterAddress 仪表地址
     * @param di           需要操作的DI
     * @param writeValue   需要写入的值
     * @return 返回对应的 DI 读取或写入帧
     */
    private static byte[] buildReadOrSetFrame(boolean isRead, String meterAddress, String di,
                                             DecimalParameter parameter ,String writeValue) {

        // The key is fetched on every call, including plain reads, where it is not used.
        String encryptKey = MeterKeyManager.getManager().GetMeterKeyString(meterAddress);

        // A DI that LaisonDIConstants marks as set-only always goes through the set branch, even
        // on a read request, and is then encoded from whatever writeValue was given.
        if (isRead && !LaisonDIConstants.checkOnlySetDI(di)) {
            return FrameBuilder.buildDIFrame(meterAddress, di);
        } else {
            byte[] valueBytes = buildSetValueData(di, writeValue, parameter);
            return FrameBuilder.buildSetParamFrame(meterAddress,
                    di, valueBytes, encryptKey);
        }
    }

    /***
     * 对传入的数值进行二进制编码
     * @param writeValue 需要进行二进制编码的数值
     * @param parameter  数据格式描述参数
     * @return 返回二进制编码
     */
    private static byte[] buildSetValueData(String di, String writeValue,
                                             DecimalParameter parameter) {
        Map<String, LaisonDIConstants.DIDetail> allDIFrames = LaisonDIConstants.AllDIFrames;
        // An unknown DI gives a null payload, which is handed to buildSetParamFrame as it is.
        if (!allDIFrames.containsKey(di)) {
            return null;
        }

        LaisonDIConstants.DIDetail diDetail = allDIFrames.get(di);

        if (diDetail == null) {
            return null;
        }

        // The payload size comes from the DI table entry, not from the length of writeValue.
        int diLength = diDetail.getDiLength();
        byte[] valueBytes = new byte[diLength];

        byte[] resultBytes = null;
        LaisonDIConstants.DIDetail.DIType type = diDetail.getDiType();
        switch (type) {
            case HEX_VOLUME:
            case HEX_CURRENCY:            // 都是二进制
            case HEX_BILLING_DATA:
                // Binary quantity, currency and billing types are scaled by HexDataUtils using the
                // DecimalParameter and whether the DI is volume-only.
                resultBytes = HexDataUtils.buildItem_HexData(
                        writeValue, diLength, parameter,
                        LaisonDIConstants.checkOnlyVolumeDI(di));
                break;
            case HEX_VALUE:
                // The value is stored low byte first across the field, e.g. 300 is stored as
                // 0x2C 0x01; bytes beyond the int width stay zero.
                int intValue = DataFormatProcessor.stringToInt(writeValue);
                for (int i = 0; i < diLength && i < 4; i++) {
                    valueBytes[i] = (byte) (intValue >> (8 * i));
                }
                resultBytes = valueBytes;
                break;
            case HEX_SET_NONE:
                // HEX_SET_NONE leaves the payload null.
                break;
            default:
                // Every other type treats writeValue as hex text and converts it directly to
                // bytes.
                resultBytes = DataFormatProcessor.hexStringToBytes(writeValue);
                break;
        }
        return resultBytes;
    }
}
