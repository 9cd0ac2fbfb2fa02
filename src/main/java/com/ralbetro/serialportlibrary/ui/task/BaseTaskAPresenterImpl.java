/*
 * Runs a command batch for an IBaseTaskAView on the AMRManager singleton. A batch may gain a
 * prepended measure/calculate command before it starts; each received frame is handed to
 * AMRManager for parsing, and each parsed result is consumed, turned into progress, and followed
 * by either resuming or marking the meter complete. Every step except completion first checks the
 * USB port through buildAMRManager, which reports failures to the view.
 */
package com.ralbetro.serialportlibrary.ui.task;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.AMRManager;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.command.CommonFrameBuilder;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.util.List;

/**
 * 任务执行的 Presenter 实现
 */
public class BaseTaskAPresenterImpl implements IBaseTaskAPresenter {

    /** 界面接口 */
    private IBaseTaskAView mIBaseTaskAView;

    /**
     * The view is kept for the presenter's lifetime; every public method returns without effect
     * when it is null.
     */
    public BaseTaskAPresenterImpl(IBaseTaskAView iBaseTaskAView) {
        mIBaseTaskAView = iBaseTaskAView;
    }

    @Override
    public void executeCommand(List<ExecuteCommand> sendList) {
        if (mIBaseTaskAView == null || sendList == null || sendList.size() < 1)
            return;
        AMRManager amrManager = buildAMRManager();
        if (amrManager == null)
            return;
        // A task already running makes this call only show a wait message; the flag is cleared by
        // executeTaskComplete or by the view itself.
        if (!mIBaseTaskAView.startRead()) {
            // 采集单表命令需要自动添加一条测定命令
            if (ExecuteCommand.checkAddMeasureCode(sendList)) {
                // 判断是否要添加测定/校表1
                String address = "AAAAAAAAAAAA";
                // The first command's frame supplies the meter address; when that frame is null
                // the fixed fallback address is used both in the comparison and in the built
                // command.
                DefaultFrame defaultFrame = sendList.get(0).getBuildCommand();
                MeterParameterUtils parameter = MeterParameterUtils.getParameter();
                // 资产编号为单表的情况
                if (parameter.getMeterAddress().equals(defaultFrame != null ? defaultFrame.getMeterAddress() : address)) {
                    // 小数参数为空，需要添加测定1
                    if (parameter.getDecimalParameter() == null) {
                        // Same meter as the stored parameters: the measure command is prepended
                        // only when no decimal parameter is stored yet.
                        sendList.add(0, CommonFrameBuilder.buildMeasureAndCalculateFrame(defaultFrame != null ?
                                defaultFrame.getMeterAddress() : address));
                    }
                } else {
                    // Different meter: the measure command is always prepended, at index 0 of the
                    // caller's list so it runs first, which requires a modifiable list.
                    sendList.add(0, CommonFrameBuilder.buildMeasureAndCalculateFrame(defaultFrame != null ?
                            defaultFrame.getMeterAddress() : address));
                }
            }
            // 开始读取
            mIBaseTaskAView.setStartRead(true);
            // The flag is set before the call so a second executeCommand arriving during the batch
            // is refused.
            amrManager.executeCommand(sendList);
        } else {
            mIBaseTaskAView.showMsg(R.string.PleaseWaitTaskComplete);
        }
    }

    @Override
    public void executeUpdateCommand(ExecuteCommand sendCommand, LaisonResultFrame parseFrame) {
        if (mIBaseTaskAView == null)
            return;
        // Without a remembered command the reply cannot be paired; in the activity shown, this
        // error also ends the task.
        if (sendCommand == null) {
            mIBaseTaskAView.showExecuteError(R.string.ExecuteFailed);
            return;
        }
        AMRManager amrManager = buildAMRManager();
        if (amrManager == null)
            return;
        amrManager.parseCommand(sendCommand, parseFrame);
    }

    @Override
    public void executeResumeCommand(ExecuteCommand sendCommand, ParseCommand parseResult) {
        if (mIBaseTaskAView == null)
            return;
        if (sendCommand == null) {
            mIBaseTaskAView.showExecuteError(R.string.ExecuteFailed);
            return;
        }
        AMRManager amrManager = buildAMRManager();
        if (amrManager == null)
            return;

        if (parseResult != null) {
            ExecuteCommand.BuildType type = parseResult.getTaskType();
            // 判断是添加的测定/校表命令时进行单独处理
            if (type != null && type == ExecuteCommand.BuildType.MEASURE_CALCULATE) {
                // Results of the inserted measure command are stored as meter parameters and never
                // shown to the view; every other result, including null, is passed on.
                parseAndSaveMeasureAndCalculateCode(parseResult);
            } else {
                mIBaseTaskAView.showCommandParseResult(sendCommand,parseResult);
            }
        } else {
            mIBaseTaskAView.showCommandParseResult(sendCommand,parseResult);
        }


        // 更新当前进度
        int result = ((sendCommand.getCurrentMeterCommandIndex() + 1) * 100) / sendCommand.getCurrentMeterCommandCount();
        // Progress is (index + 1) * 100 / count in integer arithmetic: index 2 of 5 gives 60,
        // index 0 of 3 gives 33, and the last index gives 100.
        mIBaseTaskAView.showCommandExecuteProgress(result);

        // 判断是否是采集结束
        boolean isComplete = amrManager.isMeterTaskReadComplete(sendCommand);
        // AMRManager decides from the command whether this meter's commands are all done; if so it
        // is told the meter is complete, otherwise it reads on.
        if (isComplete) {
            amrManager.updateMeterComplete();
        } else {
            amrManager.resumeRead();
        }
    }

    /**
     * 单独解析测定/校表1命令的结果，并保存表的参数
     * 该条命令仅仅返回字节信息，需要格式化
     * @param parseResult
     */
    private void parseAndSaveMeasureAndCalculateCode(ParseCommand parseResult) {
        if (parseResult == null || parseResult.getResultFrame() == null)
            return;

        LaisonDIFrame parseFrame = FrameParser.parseSingleDIFrame(parseResult.getResultFrame());
        // Only a frame whose DI equals the literal checked here is used, and only when its data
        // area holds at least two bytes; those first two bytes are stored against the frame's
        // meter address, and anything else is dropped silently.
        if (parseFrame != null && parseFrame.getDi().equals("00000000")) {
            byte[] frameData = parseFrame.getAreaData();
            if (frameData.length >= 2) {
                MeterParameterUtils.getParameter().setMeterCode(parseFrame.getMeterAddress(),frameData[0],
                        frameData[1]);
            }
        }

    }

    @Override
    public void executeTaskComplete(Object result) {
        if (mIBaseTaskAView == null)
            return;
        // 清理当前的状态
        mIBaseTaskAView.setStartRead(false);
        // The flag is cleared before the view is notified, so a completion handler that starts a
        // new batch is not refused.
        mIBaseTaskAView.showCommandTaskComplete(result);
    }

    /**
     * 创建采集管理类
     *
     * @return 采集管理类
     */
    private AMRManager buildAMRManager() {
        // 判断USB是否连接
        if (!usbConnect())
            return null;
        // 初始化全局的管理类
        AMRManager amrManager = AMRManager.getManager();
        // Both null returns, for a lost USB connection or a missing manager, have already reported
        // the error to the view, so callers simply return.
        if (amrManager == null) {
            mIBaseTaskAView.showExecuteError(R.string.ExecuteFailed);
            return null;
        }
        return amrManager;
    }

    private boolean usbConnect() {
        if (mIBaseTaskAView == null)
            return false;
        // Without a view this fails silently; otherwise a disconnected port shows
        // PleaseSerailPortDevice, which in the activity shown also ends the task.
        if (!UsbSerialManager.getManager().usbPortConnect()) {
            mIBaseTaskAView.showExecuteError(R.string.PleaseSerailPortDevice);
            return false;
        }
        return true;
    }
}
