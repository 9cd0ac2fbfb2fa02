/*
 * Drives a four-step firmware upgrade of a meter as a state machine: enter upgrade mode, wait for
 * the ready signal, send firmware blocks, then send a completion frame. The caller asks
 * buildSendFrame for the frame of the current step, sends it, and passes each reply to
 * onReceiveFrame, which checks it, moves mCurrentStep on and returns true when another frame
 * should be built. Firmware bytes are held in a SpiteData that cuts them into blocks and tracks
 * the offset. A Timer fails the upgrade if the ready reply does not come within five seconds, and
 * every failure sends an error event and calls clear, which puts the step back at the start.
 */
package com.ralbetro.serialportlibrary.ui.blue.update;

import android.util.Log;

import com.ralbetro.appupdatelibrary.mvp.base.basemvp.BaseModel;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.common.FilesProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.build.FrameBuilder;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.UpgradeFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.serialportlibrary.serialport.asynctask.UpgradeStep;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.SpiteData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpgradeParamModel extends BaseModel {

    /**
     * Block size used whenever a new SpiteData is built; being static, a value set while no data
     * is loaded also applies to later instances.
     */
    private static int MAX_ONCE_LENGTH = 128;

    private SpiteData mSpiteData = null;

    /**
     * Filled by initSteps in the same order that onReceiveFrame moves through the steps.
     */
    private List<UpgradeStep> m_AllSteps;

    /**
     * Volatile because the timeout task reads it on the Timer's own thread while replies advance
     * it elsewhere.
     */
    private volatile UpgradeStep mCurrentStep;
    //报文进行等待的超时时间
    private static final long WAITING_REPORT_TIME = 5 * 1000;
    //报文的等待超时定时器
    private Timer sExecutor;

    //构建构造函数
    public UpgradeParamModel() {
        initSteps();
        mCurrentStep = UpgradeStep.ENTER_UPGRADE_MODE;
        // mSpiteData stays null unless this read returns at least one byte; until then
        // getTotalData returns null and the presenter refuses to start.
        loadFirmwareFileData("", "");//初始化升级数据
    }

    //初始化所有可执行的指令操作
    private void initSteps() {
        m_AllSteps = new ArrayList<>();
        //发送请求升级码
        m_AllSteps.add(UpgradeStep.ENTER_UPGRADE_MODE);
        //等待升级准备
        m_AllSteps.add(UpgradeStep.WAITING_FOR_READY_SIGNAL);
        //开始升级
        m_AllSteps.add(UpgradeStep.SEND_FIRMWARE_BLOCK);
        //升级完成
        m_AllSteps.add(UpgradeStep.COMPLETE_UPGRADE);
    }

    /**
     * @Title setOnceBytes
     * @Description 设置每一次所进行发送的字节数
     */
    public void setOnceBytes(int value) {
        // Once data is loaded the size goes into the live splitter and MAX_ONCE_LENGTH is left
        // alone; before that it sets the size for the next load.
        if (mSpiteData != null) {
            mSpiteData.setOnceBytes(value);
        } else {
            MAX_ONCE_LENGTH = value;
        }
    }

    /**
     * @Title getOnceBytes
     * @Description 获取每一次所进行发送的字节数
     */
    public int getOnceBytes() {
        if (mSpiteData != null) {
            return mSpiteData.getOnceByes();
        } else {
            return MAX_ONCE_LENGTH;
        }
    }

    /**
     * @param filePath checkSum
     * @Description 加载升级文件
     */
    private void loadFirmwareFileData(String filePath, String checkSum) {
        // Empty or null results are ignored, so an earlier splitter, if any, is kept.
        byte[] firmwareData = FilesProcessor.readFileData_bytes(filePath, checkSum);
        if (firmwareData != null && firmwareData.length > 0) {
            mSpiteData = new SpiteData(firmwareData, MAX_ONCE_LENGTH);
        }
    }

    /**
     * @Title loadFirmwareFileData
     * @Description 加载升级数据
     */
    public void loadFirmwareFileData(byte[] datas) {
        // Each non-empty load replaces the splitter with a new one over these bytes; null or empty
        // input keeps the current one.
        if (datas != null && datas.length > 0) {
            mSpiteData = new SpiteData(datas, MAX_ONCE_LENGTH);
        }
    }

    // 设置表地址
    private String mMeterAddress;

    public void setMeterAddress(String meterAddress) {
        mMeterAddress = meterAddress;
    }

    /**
     * @return byte[]
     * @Title buildSendFrame
     * @Description 构建要发送的升级帧
     */
    public byte[] buildSendFrame() {

        byte[] sendFrame = null;
        // The waiting step builds no frame and returns null after arming the timeout, so sending
        // pauses until the 0x81 reply arrives.
        switch (mCurrentStep) {

            /**
             * 第一步：进入升级模式，应答FF, 请求
             */
            case ENTER_UPGRADE_MODE:
                //设置进入更新模式时候默认的数据长度
                int dataTotalLength = 0;
                // The enter-mode frame carries the total firmware length, or 0 when nothing is
                // loaded.
                if (getTotalData() != null) {
                    dataTotalLength = getTotalData().length;
                }
                sendFrame = FrameBuilder.buildEnterUpgradeMode(dataTotalLength);
                break;
            case WAITING_FOR_READY_SIGNAL:
                //执行方法等待固件是否接收
                startTimeoutForEnterUpgradeMode();
                break;
            case SEND_FIRMWARE_BLOCK:
                //开始准备发送固件代码
                if (mSpiteData == null) {
                    //internal error
                    receiveFrameFailed(UpgradeFrame.buildErrCode((byte) (0x0A + (byte) 0x18)));
                    break;
                }

                //发送拆分后的升级代码
                byte[] blockData = mSpiteData.getOutputData();
                // The splitter is advanced right after the block is built, so when the reply is
                // handled outputComplete already accounts for the block just sent.
                if (blockData == null) {
                    receiveFrameFailed(UpgradeFrame.buildErrCode((byte) (0x0A + (byte) 0x18)));
                } else {
                    // Content is a 4-byte offset, a 2-byte length and the block itself; a 128-byte
                    // block gives 4 + 2 + 128 = 134 content bytes.
                    byte[] addressBytes = DataFormatProcessor.intToBytes4(mSpiteData.getOffsetIndex());
                    byte[] blockDataLength = DataFormatProcessor.int16ToBytes(blockData.length, null, 0, true);
                    //偏移量是addressBytes,数据的长度是blockDataLength,数据的值是blockData
                    byte[] contentData = HexDataUtils.appendBytes(HexDataUtils.appendBytes(addressBytes, blockDataLength), blockData);
                    //创建好升级的数据帧开始进行发送
                    sendFrame = FrameBuilder.buildUpgradeFrame(mMeterAddress, (byte) 2, contentData);
                }

                //移动到下一块数据
                mSpiteData.next();
                break;
            // The completion frame uses function byte 3 and no data field, where block frames use
            // 2.
            case COMPLETE_UPGRADE:
                //校验帧没有数据域
                sendFrame = FrameBuilder.buildUpgradeFrame(mMeterAddress, (byte) 3, null);
                break;
            default:
                break;
        }
        // Progress is reported after every build, including the waiting step that returns null.
        reportTransmitDataProgress();
        return sendFrame;
    }

    public boolean onReceiveFrame(DefaultFrame frame, byte[] dataBytes) {

        if (dataBytes == null || dataBytes.length < 1) {
            receiveFrameFailed(UpgradeFrame.buildErrCode((byte) 36));
            return false;
        }
        UpgradeFrame upgradeFrame = FrameParser.parseUpgradeFrame(dataBytes);
        if (upgradeFrame == null) {
            receiveFrameFailed(UpgradeFrame.buildErrCode((byte) 33));
            return false;
        }

        // Both addresses pass through getRealAddress before comparing, and a reply from another
        // meter fails the whole upgrade rather than being skipped.
        if (!DataFormatProcessor.getRealAddress(upgradeFrame.getMeterAddress()).equals(DataFormatProcessor.getRealAddress(mMeterAddress))) {
            receiveFrameFailed(UpgradeFrame.buildErrCode((byte) (0x0A + (byte) 0x1B)));
            return false;
        }

        /**
         * 非等待准备步骤下，响应帧数据长度为1且不为0时表示失败
         */
        if (!canDoNextCommand(upgradeFrame)) {
            // A one-byte non-zero status is taken as the meter's own error report and forwarded
            // unchanged.
            receiveFrameFailed(upgradeFrame);
            return false;
        }

        byte commandCode = upgradeFrame.getCommandCode();
        switch (mCurrentStep) {
            case ENTER_UPGRADE_MODE:
                /**
                 * 第一步：进入升级模式，应答A0
                 */
                if (commandCode != (byte) 0xA0) {
                    receiveFrameFailed(upgradeFrame);
                    return false;
                }
                // Clears the splitter's state before any block is sent.
                mSpiteData.clear();
                //设置当前的步骤
                return setAndDoNextStep(UpgradeStep.WAITING_FOR_READY_SIGNAL);

            case WAITING_FOR_READY_SIGNAL:
                /**
                 * 第二步：等待准备完毕，应答81
                 */
                if (commandCode != (byte) 0x81) {
                    receiveFrameFailed(upgradeFrame);
                    return false;
                }
                //收到准备完毕的应答，停止等待计时器
                synchronized (this) {
                    // Checked again under the lock the timeout task uses, so a timeout that has
                    // already failed and reset the step is not followed by a late ready reply.
                    if (mCurrentStep != UpgradeStep.WAITING_FOR_READY_SIGNAL) {
                        return false;
                    }
                    clearTimer();
                }
                // The decoded value is only logged; block size still comes from MAX_ONCE_LENGTH or
                // setOnceBytes.
                long blockLength = DataFormatProcessor.bytesToInt32(upgradeFrame.getAreaData());
                Log.e("blockLength", "onReceiveFrame: " + blockLength);
                return setAndDoNextStep(UpgradeStep.SEND_FIRMWARE_BLOCK);
            case SEND_FIRMWARE_BLOCK:
                /**
                 * 发送第n块数据，应答A2
                 */
                if (commandCode != (byte) 0xA2) {
                    // 发送数据异常
                    receiveFrameFailed(upgradeFrame);
                    return false;
                }
                //如果传输完成进入完成
                if (mSpiteData.outputComplete()) {
                    // True once the last block has been acknowledged, since next() already ran
                    // when that block was built.
                    return setAndDoNextStep(UpgradeStep.COMPLETE_UPGRADE);
                }
                //继续发送下一块固件数据
                return setAndDoNextStep(UpgradeStep.SEND_FIRMWARE_BLOCK);

            case COMPLETE_UPGRADE:
                /**
                 * 校验，应答A3
                 */
                if (commandCode == (byte) 0xA3) {
                    // Success also returns false: clear resets to the first step, so the presenter
                    // sends nothing more.
                    clear();
                } else {
                    receiveFrameFailed(upgradeFrame);
                    return false;
                }
                return false;
            default:
                clear();
                return false;
        }
    }

    //设置下一步并继续执行
    private boolean setAndDoNextStep(UpgradeStep step) {
        // Only records the step; the presenter builds and sends the next frame when this returns
        // true.
        mCurrentStep = step;
        return true;
    }

    //非等待准备步骤下，AreaData为1个字节且不为0时不能继续
    private boolean canDoNextCommand(UpgradeFrame upgradeFrame) {
        if (mCurrentStep == UpgradeStep.WAITING_FOR_READY_SIGNAL) {
            return true;
        }
        // For example, area data {0x00} or any length other than one passes, while {0x05} fails;
        // the waiting step is exempt because its area data carries the block length.
        return upgradeFrame.getAreaDataLength() != 1 || upgradeFrame.getAreaData()[0] == 0;
    }

    /**
     * @Title reportTransmitDataProgress
     * @Description 上报传输进度
     */
    private void reportTransmitDataProgress() {
        EventManager.sendUpgradeProgress(mCurrentStep, mSpiteData);
    }

    /**
     * Synchronized with clearTimer and the task body so the Timer field and the step are seen
     * consistently across threads.
     */
    private synchronized void startTimeoutForEnterUpgradeMode() {
        if (sExecutor == null) {
            sExecutor = new Timer();
        }
        // Captured so the task can tell whether clearTimer has since dropped this Timer or another
        // has replaced it; stale tasks then do nothing.
        final Timer timer = sExecutor;
        sExecutor.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (UpgradeParamModel.this) {
                    if (sExecutor != timer || mCurrentStep != UpgradeStep.WAITING_FOR_READY_SIGNAL) {
                        return;
                    }
                    receiveFrameFailed(UpgradeFrame.buildErrCode((byte) (0x0A + (byte) 0x19)));
                }
            }
        }, WAITING_REPORT_TIME);
    }

    /**
     * @Title receiveFrameFailed
     * @Description 设置错误信息提醒
     */
    private void receiveFrameFailed(UpgradeFrame upgradeFrame) {
        // The error is reported with the step at which it happened, before clear moves the step
        // back to the first.
        EventManager.sendUpgradeErrMsg(mCurrentStep, upgradeFrame);
        clear();
    }

    /**
     * @Title clear
     * @Description 资源回收
     */
    public void clear() {
        // Stops a pending timeout first, so it cannot fire after the reset.
        clearTimer();
        if (mSpiteData != null) {
            mSpiteData.clear();
        }
        mCurrentStep = UpgradeStep.ENTER_UPGRADE_MODE;
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is nulled and the next wait creates a
     * fresh one.
     */
    private synchronized void clearTimer() {
        if (sExecutor != null) {
            sExecutor.cancel();
            sExecutor = null;
        }
    }

    /**
     * @Title getTotalData
     * @Description 获取全部升级数据
     */
    public byte[] getTotalData() {
        if (mSpiteData == null) {
            return null;
        } else {
            return mSpiteData.getInputData();
        }
    }

}
