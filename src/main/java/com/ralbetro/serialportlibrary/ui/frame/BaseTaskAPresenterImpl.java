/*
 * Presenter that turns command lists into AMRManager tasks and feeds replies and results back to
 * the view. executeCommand starts a task, and executeUpdateCommand gives a reply frame to
 * AMRManager for parsing. executeResumeCommand shows or stores the parsed result, then continues
 * or ends the meter's task. executeTaskComplete clears the running flag. Each entry point first
 * checks that the serial port is connected and an AMRManager exists, and reports an error to the
 * view otherwise. The view's startRead flag stops a second task from starting while one runs.
 */
package com.ralbetro.serialportlibrary.ui.frame;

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

@SuppressWarnings({"all", "ResultOfMethodCallIgnored"})
public class BaseTaskAPresenterImpl implements IBaseTaskAPresenter {

    private IBaseTaskAView mIBaseTaskAView;

    public BaseTaskAPresenterImpl(IBaseTaskAView IBaseTaskAView) {
        mIBaseTaskAView = IBaseTaskAView;
    }

    @Override
    public void executeCommand(List<ExecuteCommand> executeCommands) {
        // A null or empty list is dropped without any message.
        if (mIBaseTaskAView == null || executeCommands == null || executeCommands.size() < 1) return;

        AMRManager amrManager = buildAMRManager();
        if (amrManager == null) return;

        // While a task runs, a new list is rejected with a wait message rather than queued.
        if (mIBaseTaskAView.startRead()) {
            mIBaseTaskAView.showMsg(R.string.PleaseWaitTaskComplete);
            return;
        }

        // A calibration command is inserted first in two cases: when the first frame's meter
        // address differs from the saved one, or when the address matches but no decimal parameter
        // has been saved yet. The insert changes the caller's list, so that list must accept add
        // at index 0.
        if (ExecuteCommand.checkAddMeasureCode(executeCommands)) {//判断是否有测校
            DefaultFrame sendFrame = executeCommands.get(0).getBuildCommand();
            MeterParameterUtils parameterUtils = MeterParameterUtils.getParameter();
            // A null first frame falls back to the fixed address string, both for the comparison
            // and for the built command.
            String meterAddress = sendFrame != null ? sendFrame.getMeterAddress() : "AAAAAAAAAAAA";
            if (parameterUtils.getMeterAddress().equals(meterAddress)) {//地址相同
                if (parameterUtils.getDecimalParameter() == null) {//未保存测校结果
                    executeCommands.add(0, CommonFrameBuilder.buildMeasureAndCalculateFrame(meterAddress));//先发送测校指令
                }
            } else {//地址不同，先发送测校指令
                executeCommands.add(0, CommonFrameBuilder.buildMeasureAndCalculateFrame(meterAddress));//先发送测校指令
            }
        }
        // Set before the manager starts, so a second executeCommand issued in the meantime is
        // rejected.
        mIBaseTaskAView.setStartRead(true);
        amrManager.executeCommand(executeCommands);
    }

    @Override
    public void executeUpdateCommand(ExecuteCommand sendCommand, LaisonResultFrame resultFrame) {
        if (mIBaseTaskAView == null) return;

        // A reply with no outstanding command is reported through showExecuteError. In
        // BaseCommonFrameUsbActivity that also ends the task.
        if (sendCommand == null) {
            mIBaseTaskAView.showExecuteError(R.string.ExecuteFailed);
            return;
        }

        AMRManager amrManager = buildAMRManager();
        if (amrManager == null) return;

        amrManager.parseCommand(sendCommand, resultFrame);
    }

    @Override
    public void executeResumeCommand(ExecuteCommand sendCommand, ParseCommand parseCommand) {
        if (mIBaseTaskAView == null) return;

        if (sendCommand == null) {
            mIBaseTaskAView.showExecuteError(R.string.ExecuteFailed);
            return;
        }

        AMRManager amrManager = buildAMRManager();
        if (amrManager == null) return;
        // Calibration results are saved but not shown. All other results, including a null one, go
        // to both view callbacks.
        if (parseCommand != null) {
            ExecuteCommand.BuildType taskType = parseCommand.getTaskType();
            if (taskType != null && taskType == ExecuteCommand.BuildType.MEASURE_CALCULATE) {
                parseAndSaveMeasureAndCalculateCode(parseCommand);
            } else {
                mIBaseTaskAView.showCommandParseResult(parseCommand);
                mIBaseTaskAView.showCommandParseResult(sendCommand, parseCommand);
            }
        } else {
            mIBaseTaskAView.showCommandParseResult(parseCommand);
            mIBaseTaskAView.showCommandParseResult(sendCommand, parseCommand);
        }

        // The index is zero-based: index 2 of 5 commands gives 3*100/5 = 60, and the last index
        // gives 100. Integer division rounds down, so index 0 of 3 gives 33. The count must be
        // non-zero.
        int progress = (sendCommand.getCurrentMeterCommandIndex() + 1) * 100 / sendCommand.getCurrentMeterCommandCount();
        mIBaseTaskAView.showCommandExecuteProgress(progress);

        // Either ends this meter's task or has the manager send the next frame over the same
        // connection.
        if (amrManager.isMeterTaskReadComplete(sendCommand)) {//整个表的任务读取完成
            amrManager.updateMeterComplete();
        } else {//当前读取任务未完成，需要发送下一帧，不用关闭连接，直接读取就行
            amrManager.resumeRead();
        }
    }

    // Uses only a single-DI frame whose DI is "00000000" and whose data has at least two bytes,
    // saving the codes under the frame's meter address. Any other frame is ignored without a
    // message.
    private void parseAndSaveMeasureAndCalculateCode(ParseCommand parseCommand) {
        if (parseCommand == null || parseCommand.getResultFrame() == null) return;

        LaisonDIFrame diFrame = FrameParser.parseSingleDIFrame(parseCommand.getResultFrame());
        if (diFrame == null) return;

        if (diFrame.getDi().equals("00000000")) {//标识为测校DI
            byte[] areaData = diFrame.getAreaData();
            if (areaData.length >= 2) {
                String address = diFrame.getMeterAddress();//地址
                byte addTableCode = areaData[0];//表校正码
                byte addTerminalCode = areaData[1];//终端校正码
                MeterParameterUtils.getParameter().setMeterCode(address, addTableCode, addTerminalCode);
            }
        }
    }

    @Override
    public void executeTaskComplete() {
        if (mIBaseTaskAView == null) return;

        // The flag is cleared before the callback, so a subclass reacting to
        // showCommandTaskComplete can start a new task at once.
        mIBaseTaskAView.setStartRead(false);
        mIBaseTaskAView.showCommandTaskComplete();
    }
    
    // Returns null, after telling the view, when the port is disconnected or no manager exists.
    // Callers then stop without any further message.
    private AMRManager buildAMRManager() {
        if (!usbConnect()) return null;

        AMRManager amrManager = AMRManager.getManager();
        if (amrManager == null) {//断开了
            mIBaseTaskAView.showExecuteError(R.string.ExecuteFailed);
            return null;
        }
        return amrManager;
    }

    // Shows PleaseSerailPortDevice and returns false when the port is not connected. With no view
    // it returns false without a message.
    private boolean usbConnect() {
        boolean connect = true;
        if (mIBaseTaskAView == null) return false;
        if (!UsbSerialManager.getManager().usbPortConnect()) {
            mIBaseTaskAView.showExecuteError(R.string.PleaseSerailPortDevice);
            return false;
        }
        return connect;
    }

}
