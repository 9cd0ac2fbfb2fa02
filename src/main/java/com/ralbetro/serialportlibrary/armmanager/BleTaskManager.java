/*
 * Singleton that links a UI callback to AMRManager for one serial-port meter read at a time. It
 * tracks a running flag, the command currently sent and an execute status (4 is idle).
 * executeCommand checks the port and the running flag, may prepend a measure-and-calculate frame,
 * and hands the list to AMRManager. Replies come back through executeUpdateCommand, which parses
 * raw bytes and queues parsing, and through executeResumeCommand, which reports progress and
 * either resumes reading or signals that the meter's task is done. Parsed results are routed by
 * task type to MeterParameterUtils or the default EventBus, and errors, completion and close all
 * reset state through initDefault.
 */
package com.ralbetro.serialportlibrary.armmanager;

import android.util.Log;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.command.CommonFrameBuilder;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.LaisonFrameParser;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleParseBean;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.callback.BleTaskCallBack;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BleTaskManager {
    private static volatile BleTaskManager mManager;
    /**
     * Set from outside. Both reply handlers fail with ExecuteFailed while it is null, and
     * initDefault clears it.
     */
    private volatile ExecuteCommand mSendCommand;
    /**
     * True from the hand-off in executeCommand until initDefault. While it is true, executeCommand
     * refuses new lists.
     */
    private volatile boolean mStartRead;
    /**
     * Used without null checks, so setCallback must run before any method that reports errors,
     * progress or completion.
     */
    private BleTaskCallBack mCallback;
    // 4 = 空闲状态
    private volatile int mExecuteStatus = 4;

    public static BleTaskManager getManager() {
        if (mManager == null) {
            synchronized (BleTaskManager.class) {
                if (mManager == null) {
                    mManager = new BleTaskManager();
                }
            }
        }
        return mManager;
    }

    private BleTaskManager() {

    }

    public boolean isStartRead() {
        return mStartRead;
    }

    public void setStartRead(boolean mStartRead) {
        this.mStartRead = mStartRead;
    }

    public int getExecuteStatus() {
        return mExecuteStatus;
    }

    public void setExecuteStatus(int mExecuteStatus) {
        this.mExecuteStatus = mExecuteStatus;
    }

    public ExecuteCommand getSendCommand() {
        return mSendCommand;
    }

    public void setSendCommand(ExecuteCommand mSendCommand) {
        this.mSendCommand = mSendCommand;
    }

    /**
     * Returns this so the call can be chained after getManager().
     */
    public BleTaskManager setCallback(BleTaskCallBack callBack) {
        this.mCallback = callBack;
        return this;
    }

    /**
     * 执行命令
     *
     * @param commandList
     */
    public void executeCommand(List<ExecuteCommand> commandList) {
        if (commandList == null || commandList.size() < 1)
            return;
        AMRManager manager;
        if ((manager = buildAMRManager()) == null) {
            return;
        }
        if (isStartRead()) {
            mCallback.showMsg(R.string.PleaseWaitTaskComplete);
            return;
        }
        /**掉点表计问题**/
        if (ExecuteCommand.checkAddMeasureCode(commandList)) {
            DefaultFrame frame = commandList.get(0).getBuildCommand();
            MeterParameterUtils mSetting = MeterParameterUtils.getParameter();
            if (StringUtils.isNotBlank(mSetting.getMeterAddress())) {
                if (!DataFormatProcessor.getRealAddress(mSetting.getMeterAddress()).equals(DataFormatProcessor.getRealAddress(frame.getMeterAddress()))) {
                    ExecuteCommand measureCodeFrame = CommonFrameBuilder.buildMeasureAndCalculateFrame(frame.getMeterAddress());
                    commandList.add(0, measureCodeFrame);
                } else if (mSetting.getDecimalParameter() == null) {
                    ExecuteCommand measureCodeFrame = CommonFrameBuilder.buildMeasureAndCalculateFrame(frame.getMeterAddress());
                    commandList.add(0, measureCodeFrame);
                }
            } else {
                ExecuteCommand measureCodeFrame = CommonFrameBuilder.buildMeasureAndCalculateFrame(frame.getMeterAddress());
                commandList.add(0, measureCodeFrame);
            }
        }
        /**掉点表计问题 - 结束代码**/
        setStartRead(true);
        // The running flag is already set when the list is handed over, so a second executeCommand
        // made in the meantime is refused.
        manager.executeCommand(commandList);
    }

    public void executeUpdateCommand(DefaultFrame sendTagCommand, byte[] values, boolean isDiffVersionProtocol) {
        if (getSendCommand() == null) {
            onExecuteError(R.string.ExecuteFailed);
            return;
        }
        AMRManager manager;
        if ((manager = buildAMRManager()) == null) {
            return;
        }
        Log.e("blueSend", "executeUpdateCommand: " + DataFormatProcessor.bytesToHexStringWithSpace(values));
        // Parses with the port type taken from UsbSerialManager, then queues parsing on AMRManager
        // paired with the current send command. This replaces the reference to any earlier parse
        // task.
        LaisonResultFrame resultFrame = FrameParser.parseFrame(values, UsbSerialManager.getManager().isLierdaPort());
        manager.parseCommand(getSendCommand(), resultFrame);
    }


    public void executeResumeCommand(ParseCommand resultCommand) {
        ExecuteCommand sendCommand = getSendCommand();
        if (sendCommand == null) {
            onExecuteError(R.string.ExecuteFailed);
            return;
        }
        AMRManager manager;
        if ((manager = buildAMRManager()) == null) {
            return;
        }
        // Computes percent done in integer math. For example, index 1 of 3 commands gives (1 + 1)
        // * 100 / 3 = 66. The count must be non-zero.
        mCallback.showCommandExecuteProgress(((sendCommand.getCurrentMeterCommandIndex() + 1) * 100) / sendCommand.getCurrentMeterCommandCount());
        mCallback.showCommandParseResult(sendCommand, resultCommand);
        // After the last command, the meter's task is reported complete. Otherwise the build task
        // is woken to send the next command.
        if (manager.isMeterTaskReadComplete(sendCommand)) {
            manager.updateMeterComplete();
        } else {
            manager.resumeRead();
        }
    }

    public void executeTaskComplete() {
        // State is reset before the callback runs, so a new executeCommand started from
        // showCommandTaskComplete is not refused as busy.
        initDefault();
        mCallback.showCommandTaskComplete();

    }

    private AMRManager buildAMRManager() {
        // Returns null only after an error has already been reported through the callback, so
        // callers just return.
        if (!usbConnect())
            return null;
        AMRManager manager;
        if ((manager = AMRManager.getManager()) == null) {
            onExecuteError(R.string.ExecuteFailed);
            return null;
        }
        return manager;
    }

    private boolean usbConnect() {
        if (!UsbSerialManager.getManager().usbPortConnect()) {
            onExecuteError(R.string.PleaseSerailPortDevice);
            return false;
        }
        return true;
    }


    public void onExecuteError(int stringRes) {
        // Resets state first, then shows the message and ends the task on the UI side.
        initDefault();
        mCallback.showMsg(stringRes);
        mCallback.showCommandTaskComplete();
    }


    private void initDefault() {
        setStartRead(false);
        setSendCommand(null);
        setExecuteStatus(4);
    }

    public void close() {
        // Clears session state and the singleton reference. AMRManager is not closed here.
        initDefault();
        mManager = null;
    }


    public void parseFrameAndOperateCommand(ParseCommand parseCommand) {
        if (parseCommand == null) return;
        // Task types without a case are ignored.
        switch (parseCommand.getTaskType()) {
            case MEASURE_CALCULATE:
                parseAndSaveMeasureAndCalculateCode(parseCommand);
                break;
            case DAY_FREEZE:
                parseAndSaveAndUploadDayFreeze(parseCommand);
                break;
            case TOKEN:
                parseAndSaveToken(parseCommand);
                break;
            case METER_CLOCK:
                parseAndSaveMeterClock(parseCommand);
                break;
            case METER_USED:
                parseMeterUsed(parseCommand);
                break;
            case METER_STATUS:
                parseMeterStatus(parseCommand);
                break;
        }
    }

    private void parseAndSaveMeasureAndCalculateCode(ParseCommand parseCommand) {
        LaisonDIFrame operatePsDIFrame = FrameParser.parseSingleDIFrame(parseCommand.getResultFrame());
        // Only a reply with DI 00000000 is used. Its first two data bytes are stored as the code
        // for that meter address, and shorter data is ignored.
        if (operatePsDIFrame == null || !operatePsDIFrame.getDi().equals("00000000"))
            return;
        byte[] code = operatePsDIFrame.getAreaData();
        if (code.length < 2) return;
        MeterParameterUtils mSetting = MeterParameterUtils.getParameter();
        mSetting.setMeterCode(operatePsDIFrame.getMeterAddress(), code[0], code[1]);
    }


    private void parseAndSaveAndUploadDayFreeze(ParseCommand parseCommand) {
        BleParseBean bleParseBean = new BleParseBean(parseCommand);
        EventBus.getDefault().post(bleParseBean);
    }

    private void parseAndSaveToken(ParseCommand parseCommand) {
        BleParseBean bleParseBean = new BleParseBean(parseCommand);
        EventBus.getDefault().post(bleParseBean);
    }

    private void parseAndSaveMeterClock(ParseCommand parseCommand) {
        Object time = LaisonFrameParser.parseOnlyReadFrame(parseCommand, false);
        // A null parse result stores an empty clock string, and the bean is posted either way.
        String currentTime = time == null ? "" : String.valueOf(time);
        MeterParameterUtils.getParameter().setMeterClock(currentTime);
        BleParseBean bleParseBean = new BleParseBean(parseCommand);
        EventBus.getDefault().post(bleParseBean);
    }

    private void parseMeterUsed(ParseCommand parseCommand) {
        BleParseBean bleParseBean = new BleParseBean(parseCommand);
        EventBus.getDefault().post(bleParseBean);
    }

    private void parseMeterStatus(ParseCommand parseCommand) {
        BleParseBean bleParseBean = new BleParseBean(parseCommand);
        EventBus.getDefault().post(bleParseBean);
    }

}
