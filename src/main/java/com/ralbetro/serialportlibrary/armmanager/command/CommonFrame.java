/*
 * Turns lists of data items into ready-to-send frames for one meter, and turns received bytes back
 * into per-item results, through a single shared instance configured with chained setters. Build
 * calls pass the items to buildLaisonFrameDIList, which orders and deduplicates them and then lets
 * FrameBuildLoop merge or split neighbours up to a per-frame size limit. Each resulting item
 * becomes a read frame or, for any type other than READ, a set frame carrying the stored key.
 * Parse calls hand each received buffer to a FrameParseLoop together with the stored address,
 * auto-check flag and wireless type. All settings live in the shared instance and are shared by
 * every caller, so set the execute type, wireless type and meter address before building or
 * parsing.
 */
package com.ralbetro.serialportlibrary.armmanager.command;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonContract;
import com.ralbetro.lapisprotocol.laison645.frame.operate.build.FrameBuilder;
import com.ralbetro.lapisprotocol.laison645.frame.operate.defaultframe.CommonUtils;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.meterkey.MeterKeyManager;
import com.ralbetro.serialportlibrary.armmanager.command.model.BuildModel;
import com.ralbetro.serialportlibrary.armmanager.command.model.ParseModel;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.FrameBuildLoop;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.FrameParseLoop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通用帧格式
 * 使用注意：
 *      传入帧数据组以及异常处理情况，拆分、合并、排序帧；
 */
public class CommonFrame {

    /**
     * Created lazily by getFrame with double-checked locking; volatile makes the finished object
     * visible across threads.
     */
    private static volatile CommonFrame mCommonFrame;
    private ExecuteType mExecuteType;   // 执行的操作类型 读 or 写
    private LaisonContract.WirelessType mWireless;    // 通讯模块类型

    private String mMeterAddress = "AAAAAAAAAAAA";  // 仪表地址
    /**
     * This flag is passed both to CommonUtils while building and to each FrameParseLoop while
     * parsing.
     */
    private boolean mAutoCheckMeasureAndCalculateCode = true;   // 默认是要自动检查的

    /**
     * Assigned only in setMeterAddress, so set frames built before that call receive a null key.
     */
    private byte[] encryptKey;  // 仪表地址对应的密钥
    private MeterKeyManager mKeyManager;   // 密钥管理类

    /**
     * Set in the constructor from the FrameBuilder config; setWirelessType recomputes it.
     */
    private int mEachFrameMaxSize;

    private CommonFrame() {
        mKeyManager = MeterKeyManager.getManager();

        // Fills mEachFrameMaxSize from the FrameBuilder configuration when the instance is
        // created.
        getEachFrameMaxSize();
    }

    /**
     * 对外暴露的方法，用于获取 CommonFrame 单例对象
     * */
    public static CommonFrame getFrame() {

        if (mCommonFrame == null) {

            synchronized (CommonFrame.class) {

                if (mCommonFrame == null) {

                    mCommonFrame = new CommonFrame();
                }
            }
        }

        return mCommonFrame;
    }

    /**
     * 设置准备执行的操作类型
     * @param executeType 操作类型——枚举 ExecuteType
     */
    public CommonFrame setExecuteType(ExecuteType executeType) {
        mExecuteType = executeType;
        return this;
    }

    /**
     * 设置本次执行的通讯模块类型
     * @param wireless 无线模块类型——枚举 WirelessType
     */
    public CommonFrame setWirelessType(LaisonContract.WirelessType wireless) {
        mWireless = wireless;
        // FrameBuilder must hold the new type before getEachFrameMaxSize runs, because that method
        // reads the type from FrameBuilder's configuration rather than from mWireless.
        FrameBuilder.setWirelessType(wireless);
        getEachFrameMaxSize();
        return this;
    }

    /**
     * 设置仪表地址，用于鉴别仪表的密钥
     * @param meterAddress 仪表地址
     */
    public CommonFrame setMeterAddress(String meterAddress) {
        // A null or empty address falls back to the default address, and the key is then looked up
        // for whichever address ends up stored.
        if(meterAddress == null || meterAddress.isEmpty())
            mMeterAddress = "AAAAAAAAAAAA";
        else
            mMeterAddress = meterAddress;

        // 设置了仪表地址
        // 根据地址匹配到相应的密钥
        encryptKey = mKeyManager.GetMeterKeyBytes(mMeterAddress);

        return this;
    }

    /**
     * 设置是否要自动检查计量和计费代码，从而对部分数据项进行拆分
     * @param autoCheckMeasureAndCalculateCode true    表示要检查
     *                                         false   表示不检查，有什么就是什么
     */
    public CommonFrame setAutoCheckMeasureAndCalculateCode(boolean autoCheckMeasureAndCalculateCode) {
        mAutoCheckMeasureAndCalculateCode = autoCheckMeasureAndCalculateCode;
        return this;
    }

    /**
     * 根据传入的参数数组，获取帧的通用数据模型集合
     * @param frames 帧对应的数据实体数组
     * */
    public List<BuildModel> buildExecuteFrameByModel(LaisonFrame... frames) {

        if (frames == null || frames.length < 1) {
            return null;
        }

        List<LaisonFrame> laisonFrames = new ArrayList<>();
        // Copies the varargs into a list so that both overloads share one building path.
        Collections.addAll(laisonFrames, frames);

        return buildExecuteFrameByModel(laisonFrames);
    }

    /**
     * 根据传入的参数列表，获取帧的通用数据模型集合
     * @param frames 帧对应的数据实体集合
     * */
    public List<BuildModel> buildExecuteFrameByModel(List<LaisonFrame> frames) {

        // 获取 DI 集合
        List<LaisonFrame> laisonFrames = buildLaisonFrameDIList(frames);
        // A null item list gives null, but an empty one yields an empty result list, unlike
        // buildExecuteFrame, which returns null in both cases.
        if (laisonFrames == null) return null;

        List<BuildModel> resultList = new ArrayList<>();
        for (int i = 0; i < laisonFrames.size(); i++) {

            LaisonFrame laisonFrame = laisonFrames.get(i);

            byte[] frameBytes;
            // Any execute type other than READ, including null before setExecuteType is called,
            // builds a set frame with the stored key.
            if (mExecuteType == ExecuteType.READ)
                frameBytes = FrameBuilder.buildDIFrame(mMeterAddress, laisonFrame);
            else
                frameBytes = FrameBuilder.buildSetParamFrame(mMeterAddress,laisonFrame,encryptKey);

            // 将数据保存至对象中
            resultList.add(new BuildModel(mMeterAddress,
                    mExecuteType,
                    laisonFrame.getDi(),
                    i,      // 当前是第几帧，注意从 0 开始计数
                    frameBytes));
        }

        return resultList;
    }

    /**
     * 根据传入的参数数组，获取帧列表
     * @param frames 帧对应的数据实体数组
     * */
    public List<byte[]> buildExecuteFrame(LaisonFrame... frames) {

        if (frames == null || frames.length < 1) {
            return null;
        }

        List<LaisonFrame> laisonFrames = new ArrayList<>();
        Collections.addAll(laisonFrames, frames);

        return buildExecuteFrame(laisonFrames);
    }

    /**
     * 根据传入的参数列表，获取帧集合
     * @param frames 帧对应的数据实体集合
     * */
    public List<byte[]> buildExecuteFrame(List<LaisonFrame> frames) {

        // 获取 DI 集合
        List<LaisonFrame> laisonFrames = buildLaisonFrameDIList(frames);
        // Here both null and empty item lists give null.
        if (laisonFrames == null || laisonFrames.size() < 1) return null;

        List<byte[]> resultList = new ArrayList<>();    // 数据结果集合
        for (LaisonFrame laisonFrame : laisonFrames) {

            byte[] executeFrame;
            if (mExecuteType == ExecuteType.READ)
                executeFrame = FrameBuilder.buildDIFrame(mMeterAddress, laisonFrame);
            else
                executeFrame = FrameBuilder.buildSetParamFrame(
                        mMeterAddress,laisonFrame,encryptKey);

            // Frames are added in merged-item order, so each frame's position matches its item's
            // position in the built DI list.
            resultList.add(executeFrame);
        }

        return resultList;
    }

    /**
     * 传入读取到的数据帧，返回解析后的数据
     * @param bytes 读取或设置的帧所返回的帧
     * @return 普通的解析数据
     */
    public List<ParseModel> parseExecuteFrameByModel(byte[] bytes) {

        List<LaisonDIFrame> diFrames = parseExecuteFrame(bytes);
        if (diFrames == null) return null;

        List<ParseModel> resultList = new ArrayList<>();
        for (int i = 0; i < diFrames.size(); i++) {

            LaisonDIFrame frame = diFrames.get(i);

            // Each model records its position in the parsed list, counting from 0.
            resultList.add(new ParseModel(i,frame));
        }

        return resultList;
    }

    /**
     * 传入读取或设置的帧多帧列表，返回解析后的数据
     * @param bytes 读取或设置的帧所返回的帧列表
     * @return 普通的解析数据
     */
    public List<List<ParseModel>> parseExecuteFrameByModel(List<byte[]> bytes) {

        if (bytes == null || bytes.size() < 1) return null;

        List<List<LaisonDIFrame>> diFrameList = parseExecuteFrame(bytes);
        if (diFrameList == null) return null;

        List<List<ParseModel>> resultList = new ArrayList<>();
        for (int i = 0; i < diFrameList.size(); i++) {

            List<LaisonDIFrame> laisonDIFrames = diFrameList.get(i);

            // A null entry is skipped rather than turned into an empty model list.
            if (laisonDIFrames == null) continue;

            List<ParseModel> models = new ArrayList<>();

            for (int i1 = 0; i1 < laisonDIFrames.size(); i1++) {

                models.add(new ParseModel(i1,laisonDIFrames.get(i1)));
            }

            resultList.add(models);
        }
        return resultList;
    }

    /**
     * 传入读取到的数据帧，返回解析后的数据
     * 此方法只适用于收发一帧的时候
     * @param bytes 读取到的数据帧
     * @return 解析后的数据列表
     */
    public List<LaisonDIFrame> parseExecuteFrame(byte[] bytes) {

        if (bytes == null || bytes.length < 1)
            return null;

        List<byte[]> byteList = new ArrayList<>();
        // Wraps the single buffer as a one-element list so the multi-buffer parser does the work;
        // only the first result list is returned.
        Collections.addAll(byteList, new byte[][]{bytes});

        List<List<LaisonDIFrame>> laisonDIFrameList = parseExecuteFrame(byteList);
        if (laisonDIFrameList == null || laisonDIFrameList.size() < 1) return null;

        return laisonDIFrameList.get(0);
    }

    /**
     * 传入读取到的多帧，返回解析后的数据
     * @param byteList 读取到的数据帧
     * @return 解析后的数据列表
     */
    public List<List<LaisonDIFrame>> parseExecuteFrame(List<byte[]> byteList) {

        if (byteList == null || byteList.size() < 1) return null;

        List<List<LaisonDIFrame>> resultList = new ArrayList<>();
        for (byte[] bytes : byteList) {

            // A new parser is made per buffer with the current address, auto-check flag and
            // wireless type, so changing these settings between calls changes how later buffers
            // are read.
            FrameParseLoop frameParseLoop = new FrameParseLoop(
                    mMeterAddress,mAutoCheckMeasureAndCalculateCode,mWireless,bytes);

            List<LaisonDIFrame> diFrames = frameParseLoop.parseReadFrame();

            // Buffers that fail to parse are dropped, so the result can be shorter than the input
            // and its indices need not match the input indices.
            if (diFrames == null) continue;

            resultList.add(diFrames);
        }
        return resultList;
    }

    /**
     * 执行操作类型枚举
     * */
    public enum ExecuteType {

        READ,
        SET
    }


    /**
     * 根据传入的数据项，筛选、合并后，构建读取的帧数组
     * */
    private List<LaisonFrame> buildLaisonFrameDIList(List<LaisonFrame> laisonFrames) {

        // 上下级、重复、排序
        List<LaisonFrame> newFrames =
                CommonUtils.upperCaseAndDuplicateAndSort(
                        mAutoCheckMeasureAndCalculateCode,
                        laisonFrames
                );

        if (newFrames == null) return null;

        // 拆分、合并DI，下标由循环体自行推进
        List<LaisonFrame> resultList = new ArrayList<>();
        // The index is not advanced by the loop header: items with data length -1 step forward by
        // one, and every other item lets FrameBuildLoop consume a run starting at i and report
        // where the next run begins.
        for (int i = 0; i < newFrames.size(); ) {

            LaisonFrame frame = newFrames.get(i);

            String newDI = "";
            int length = 0;
            byte[] writeData = null;
            // Items whose data length is -1 are passed over; newDI stays empty, so nothing is
            // added for them.
            if(frame.getCorrespondingDataLength() == -1) {
                i++;
            } else {
                // 帧拆分、合并的循环类
                FrameBuildLoop frameBuildLoop = new FrameBuildLoop(
                        frame.getDi(),
                        i,
                        mEachFrameMaxSize,
                        mExecuteType
                );

                // doLoop reads forward from index i in newFrames, bounded by mEachFrameMaxSize and
                // the execute type, and leaves the combined DI, length and any write data for the
                // getters below.
                frameBuildLoop.doLoop(newFrames);
                i = frameBuildLoop.getIndex();
                newDI = frameBuildLoop.getDi();
                length = frameBuildLoop.getLength();
                writeData = frameBuildLoop.getWriteData();
            }

            // 保存帧DI
            if (!newDI.isEmpty() && length >= 0) {

                // A null writeData marks a read item that carries only a length; otherwise the
                // merged item carries the data to write.
                if (writeData == null) {
                    // 读取操作的帧
                    resultList.add(new LaisonFrame(newDI, length));
                } else {
                    // 设置或写操作的帧
                    resultList.add(new LaisonFrame(newDI,writeData));
                }

            }
        }

        return resultList;
    }

    /**
     * 根据无线模块的类型获取每一帧最多能读取的数据大小
     * */
    private void getEachFrameMaxSize() {

        // Reads the wireless type from FrameBuilder's configuration: LIERDA gives 30, RF gives 40,
        // and every other type gives 34.
        switch (FrameBuilder.getLaisonConfig().getWirelessType()) {

            case LIERDA:
                mEachFrameMaxSize = 30;
                break;

            case RF:
                mEachFrameMaxSize = 40;
                break;

            default:
                mEachFrameMaxSize = 34;
                break;

        }
    }
}
