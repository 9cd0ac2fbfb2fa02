/*
 * Base activity that runs meter command tasks over a USB or BLE serial link and passes each step
 * to subclasses through overridable hooks. Commands go to the presenter, which drives AMRManager.
 * Task steps come back as CommandEvent messages, which onReceiveCommand handles on the main
 * thread: it sends a frame, hands a parsed result back to the presenter, or ends the task. Replies
 * arrive in receiveFrame, are parsed, and are paired with mSendCommand. mSendCommand ties a reply
 * to its request, and mStartRead blocks a new task while one runs.
 */
package com.ralbetro.serialportlibrary.ui.frame;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.AMRManager;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.message.CommandEvent;
import com.ralbetro.serialportlibrary.ui.BaseCommonTitleProxyUsbActivity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：电表操作接口Activity <br>
 */
@SuppressWarnings("all")
public abstract class BaseCommonFrameUsbActivity extends BaseCommonTitleProxyUsbActivity implements IBaseTaskAView {
    /**
     * READ_COMMAND is 1 and WRITE_COMMAND is 2. mExecuteType starts as READ_COMMAND and subclasses
     * may change it.
     */
    protected final static int READ_COMMAND = 0X01;//直读
    protected final static int WRITE_COMMAND = READ_COMMAND + 0X01;//无需处理返回数据

    /**
     * volatile, so a write on one thread is seen by the next read on any other. The presenter sets
     * it true when a task starts and false when it ends.
     */
    private volatile boolean mStartRead = false;
    /**
     * Cleared to null when a task completes or the link drops. A reply or result handled while it
     * is null makes the presenter report ExecuteFailed.
     */
    private volatile ExecuteCommand mSendCommand;//当前发送的指令
    protected int mExecuteType = READ_COMMAND;

    private IBaseTaskAPresenter mIBaseTaskAPresenter;

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    public void showMsg(int resId) {
        showToast(resId);
    }

    /**
     * Every error also ends the task, clearing the current command and the running flag so a new
     * task can start.
     */
    @Override
    public void showExecuteError(int resId) {
        showToast(resId);
        updateTaskComplete();
    }

    @Override
    public void setStartRead(boolean isStartRread) {
        mStartRead = isStartRread;
    }

    @Override
    public boolean startRead() {
        return mStartRead;
    }

    private void setSendCommand(ExecuteCommand sendCommand) {
        mSendCommand = sendCommand;
    }

    private ExecuteCommand getSendCommand() {
        return mSendCommand;
    }

    /**
     * description 直读处理 <br>
     */
    protected void showStartDICommand(ExecuteCommand sendCommand) {

    }

    @Override
    protected void setDependPresenter() {
        super.setDependPresenter();
        // The presenter exists only after this runs, so executeOperateCommand depends on
        // setDependPresenter having been called first.
        mIBaseTaskAPresenter = new BaseTaskAPresenterImpl(this);
    }

    /**
     * Wraps one command in a new mutable list; a null command gives an empty list, which the
     * presenter ignores. The list must be mutable because the presenter may insert a calibration
     * command at its front.
     */
    protected void executeOperateCommand(ExecuteCommand executeCommand) {
        hideInput();
        List<ExecuteCommand> commands = new ArrayList<>();
        if (executeCommand != null) {
            commands.add(executeCommand);
        }
        executeOperateCommand(commands);
    }

    protected void executeOperateCommand(List<ExecuteCommand> executeCommands) {
        mIBaseTaskAPresenter.executeCommand(executeCommands);
    }

    /**
     * Message types are 1 build failed, 2 build started, 3 build complete, 4 a frame to send, 5 a
     * parsed result and 6 task complete. Any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCommand(CommandEvent event) {
        if (event == null) return;
        switch (event.getMsgType()) {
            case 1:
                hideWaitingDialog();
                showExecuteError(R.string.BuildCommandFailed);
                break;
            case 2:
                showCommandStartBuild();
                break;
            case 3:
                showCommandBuildComplete();
                break;
            case 4:
                sendOneCommand(event.getSendCommand());
                break;
            case 5:
                updateOneCommand(event.getParseCommand());
                break;
            case 6:
                updateTaskComplete();
                break;
            default:
                break;
        }
    }

    protected void showCommandStartBuild() {
        // Stores the subclass's meter address when building starts.
        SimpleDBUtils.setMeterAddress(getMeterAddress());
    }

    protected void showCommandBuildComplete() {

    }

    /**
     * Stores the command before writing it, so the reply that arrives later in receiveFrame can be
     * paired with it.
     */
    private void sendOneCommand(ExecuteCommand sendCommand) {
        if (sendCommand == null) {
            showExecuteError(R.string.ExecuteFailed);
            return;
        }

        setSendCommand(sendCommand);
        boolean sendSuccess = false;
        // A BLE port gets only the inner DefaultFrame, while other ports get the full built
        // command. A false return from either path ends the task with ExecuteFailed.
        if (UsbSerialManager.getManager().isBlePort()) {
            sendSuccess = sendBleCommand(sendCommand.getBuildCommand().getDefaultFrame());
        } else {
            sendSuccess = sendCommand(sendCommand.getBuildCommand());
        }
        if (!sendSuccess) {
            showExecuteError(R.string.ExecuteFailed);
            return;
        }
        showStartDICommand(getSendCommand());
    }

    @Override
    public void showCommandExecuteProgress(int progress) {

    }

    @Override
    protected void receiveFrame(DefaultFrame justReceiveFrame, byte[] frameByte) {
        int portType = UsbSerialManager.getManager().getSerialPortType();
        // Port types 4 and 5 pass true as FrameParser's second argument; all others pass false.
        receiveParseFrame(justReceiveFrame, FrameParser.parseFrame(frameByte, portType == 4 || portType == 5));
    }

    private void receiveParseFrame(DefaultFrame baseFrame, LaisonResultFrame resultFrame) {
        mIBaseTaskAPresenter.executeUpdateCommand(getSendCommand(), resultFrame);
    }

    private void updateOneCommand(ParseCommand parseCommand) {
        mIBaseTaskAPresenter.executeResumeCommand(getSendCommand(), parseCommand);
    }

    private void updateTaskComplete() {
        setSendCommand(null);//上一帧读取完成，才要发送下一帧
        mIBaseTaskAPresenter.executeTaskComplete();
    }

    /**
     * On disconnect, all AMRManager threads are stopped and the state is reset here without the
     * presenter; subclasses then get showCommandTaskComplete.
     */
    @Override
    protected void showUsbDisconnect() {
        AMRManager amrManager = AMRManager.getManager();
        if (amrManager != null) {
            amrManager.finishedAllThread();
        }
        hideWaitingDialog();
        setSendCommand(null);//上一帧读取完成，才要发送下一帧
        setStartRead(false);
        showCommandTaskComplete();
    }

    @Override
    public void showCommandParseResult(final ParseCommand parseCommand) {

    }

    @Override
    public void showCommandTaskComplete() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so the check runs on every
        // resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
