/*
 * Base screen for running serial meter-reading tasks: subclasses call executeOperateCommand and
 * the presenter starts the batch on AMRManager, while CommandEvent posts drive the steps on the
 * main thread. A type 4 event writes a command to the USB serial port and remembers it in
 * mSendCommand. The reply or timeout is parsed into a LaisonResultFrame and handed back to the
 * presenter with that command, and a type 5 event's parsed result goes back so the presenter can
 * resume or finish. Completion, errors and USB disconnect all clear mSendCommand and reset the
 * started flag, so a new task can begin.
 */
package com.ralbetro.serialportlibrary.ui.task;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.armmanager.AMRManager;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.message.CommandEvent;
import com.ralbetro.serialportlibrary.ui.BaseTitleMapUsbProxyActivity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseBatchTitleProxyUsbActivity extends BaseTitleMapUsbProxyActivity implements IBaseTaskAView {

    /** 执行读取命令 */
    protected final static int READ_COMMAND = 1;
    /** 执行写入命令 */
    protected final static int WRITE_COMMAND = 2;

    /**
     * Created in setDependPresenter; every dispatch, reply and completion path goes through it, so
     * none of them may run before that hook.
     */
    private IBaseTaskAPresenter mIBaseTaskAPresenter;

    /** 是否开始读取，读取过程中或任务没有完成不允许手工点击开始查询 */
    private volatile boolean mStartRead = false;
    /**
     * The command awaiting a reply: set just before it is written to the port, read when the
     * reply, timeout or parsed result arrives, and nulled on completion, error and disconnect.
     */
    private volatile ExecuteCommand mSendCommand;

    /** 定义执行具体动作接口，默认是读取数据 */
    protected int mExecuteType = READ_COMMAND;

    @Override
    public void showMsg(int msgId) {
        showToast(Integer.valueOf(msgId));
    }

    @Override
    public void showExecuteError(int msgId) {
        showToast(Integer.valueOf(msgId));
        // An error also ends the task: the message id, boxed as an Integer, becomes the completion
        // result, so showCommandTaskComplete receives that id instead of null.
        updateTaskComplete(msgId);
    }

    @Override
    public void setStartRead(boolean isStart) {
        mStartRead = isStart;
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

    @Override
    protected void setDependPresenter() {
        super.setDependPresenter();
        // Built after super, with this activity as its view, so the presenter exists before any
        // command is dispatched.
        mIBaseTaskAPresenter = new BaseTaskAPresenterImpl(this);
    }

    /**
     * UI线程派发执行命令
     *
     * @param sendCommand
     */
    protected void executeOperateCommand(ExecuteCommand sendCommand) {
        // 隐藏输入法
        hideInput();
        // 开始执行
        List<ExecuteCommand> sendList = new ArrayList<>();
        // A null command leaves the list empty, and the presenter returns without doing anything
        // for an empty list.
        if (sendCommand != null) {
            sendList.add(sendCommand);
        }
        executeOperateCommand(sendList);
    }

    /**
     * 批量读取
     *
     * @param sendList
     */
    protected void executeOperateCommand(List<ExecuteCommand> sendList) {
        // 开始执行
        mIBaseTaskAPresenter.executeCommand(sendList);
    }

    /**
     * Runs on the main thread whichever thread posted the event; message types not listed here are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCommand(CommandEvent event) {
        if (event == null)
            return;
        switch (event.getMsgType()) {
            case 2: // 命令开始构建
                showCommandStartBuild();
                break;
            case 3: // 命令创建完成
                showCommandBuildComplete();
                break;
            case 1: // 命令创建失败
                hideWaitingDialog();
                showExecuteError(R.string.BuildCommandFailed);
                break;
            case 4: // 命令执行
                sendOneCommand(event.getSendCommand());
                break;
            case 5: // 单条命令执行成功
                updateOneCommand(event.getParseCommand());
                break;
            case 6: // 任务完毕
                // A normal finish passes null as the completion result, unlike the error path,
                // which passes a message id.
                updateTaskComplete(null);
                break;
        }
    }

    /**
     * 命令开始构建
     */
    protected void showCommandStartBuild() {
        // Reads the stored meter address and writes the same value straight back; subclasses may
        // override this hook.
        String address = SimpleDBUtils.getMeterAddress();
        SimpleDBUtils.setMeterAddress(address);
    }


    /**
     * 提示命令结束
     */
    protected void showCommandBuildComplete() {
    }

    @Override
    public void showCommandExecuteProgress(int value) {
    }

    /**
     * 当前正在获取第 n 块表数据
     *
     * @param sendCommand
     */
    protected void showStartDICommand(ExecuteCommand sendCommand) {

    }

    /**
     * 发送命令
     *
     * @param sendCommand
     */
    private void sendOneCommand(ExecuteCommand sendCommand) {
        // A missing command is handled like a failed write and ends the whole task, not just this
        // step.
        if (sendCommand == null) {
            showExecuteError(R.string.ExecuteFailed);
            return;
        }
        setSendCommand(sendCommand);
        // 非蓝牙端口时发送命令，蓝牙端口视为执行失败
        boolean result = false;
        if(!UsbSerialManager.getManager().isBlePort()){
            result = sendCommand(sendCommand.getBuildCommand());
        }
        if (!result) {
            showExecuteError(R.string.ExecuteFailed);
            return;
        }
        // Only reached after a successful write; the hook receives the command just stored.
        showStartDICommand(getSendCommand());
    }


    /**
     * 单条命令的结果
     *
     * @param parseResult 结果
     */
    private void updateOneCommand(ParseCommand parseResult) {
        // 执行重置
        mIBaseTaskAPresenter.executeResumeCommand(getSendCommand(), parseResult);
    }

    /**
     * 更新任务完毕
     *
     * @param parseResult
     */
    private void updateTaskComplete(Object parseResult) {
        // 清理命令数据
        setSendCommand(null);
        // 执行完成
        mIBaseTaskAPresenter.executeTaskComplete(parseResult);
    }

    @Override
    public void receiveTimeout(DefaultFrame sendFrame) {
        // A timeout reaches the parser with null data, while receiveData turns a null reply into a
        // zero-length array, so the two cases stay distinct.
        receiveFrame(sendFrame, null);
    }

    @Override
    public void receiveData(DefaultFrame sendFrame, byte[] receiveData) {
        if (receiveData == null) {
            receiveData = new byte[0];
        }
        receiveFrame(sendFrame, receiveData);
    }

    /**
     * 如何执行命令，获取结果帧后进行解析
     *
     * @param sendFrame
     * @param receiveData
     */
    private void receiveFrame(DefaultFrame sendFrame, byte[] receiveData) {
        // 执行更新
        int deviceType = UsbSerialManager.getManager().getSerialPortType();
        // Serial port types 4 and 5 are parsed with has17address true; any other type, such as 3,
        // with false.
        boolean has17address = deviceType == 4 || deviceType == 5;
        LaisonResultFrame resultFrame = FrameParser.parseFrame(receiveData, has17address);
        // The parsed frame is paired with the remembered command; if mSendCommand was already
        // cleared, the presenter reports ExecuteFailed.
        mIBaseTaskAPresenter.executeUpdateCommand(getSendCommand(), resultFrame);
    }

    @Override
    protected void showUsbDisconnect() {
        hideWaitingDialog();
        // Ends the task here without the presenter: threads stop, the current command and started
        // flag are cleared, and the disconnect message id is passed as the completion result.
        AMRManager amrManager = AMRManager.getManager();
        if (amrManager != null) {
            amrManager.finishedAllThread();
        }
        setSendCommand(null);
        // 设置为未完成状态
        setStartRead(false);
        // 标识任务完毕
        showCommandTaskComplete(R.string.SerialPortDeviceDisconnected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // Checked first because EventBus throws when the same subscriber is registered twice,
            // and onResume runs on every return to the screen.
            EventBus.getDefault().register(this);
        }
    }
}
