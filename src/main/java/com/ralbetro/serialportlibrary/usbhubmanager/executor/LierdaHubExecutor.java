/*
 * Runs three stages over a USB serial device: DTR is pulsed and a route frame is sent, then a save
 * command, then the meter frame itself. mCurrentSendCommandType records the stage last written,
 * and receiveData uses it to choose the parser. A success reply for one stage starts the next.
 * Each stage write arms a 12 s timer; on timeout the whole sequence restarts from the DTR pulses
 * until the hub's maximum timeout count, and then failure events are posted. Background steps run
 * on the inherited executor, so the stage, buffer and counter fields are touched from several
 * threads.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.executor;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.common.UIFunc;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubEvent;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubSender;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.LaisonAgreement;
import com.ralbetro.serialportlibrary.usbmanager.utils.HexData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

public class LierdaHubExecutor extends UsbHubExecutor<LaisonAgreement> {
    /**
     * 默认超时时间
     */
    public static final int DEFAULT_TIMEOUT_LENGTH = 12 * 1000;
    /**
     * 设置频率后每条命令之间截频率的时间
     */
    private static final int CUT_FREQUENCY_TIME = 80;

    @Retention(RetentionPolicy.SOURCE)
    @interface SendType {
    }

    /**
     * 切换频率命令类型
     */
    private static final int SWITCH_ROUTE_DATA_TYPE = 0;
    /**
     * 保存频率命令类型
     */
    private static final int SAVE_ROUTE_STATE_TYPE = 1;
    /**
     * 发送表计命令类型
     */
    private static final int SEND_METER_COMMAND_TYPE = 2;

    private Timer mTimer;
    /**
     * 设置路由数据
     */
    private byte[] mSwitchRouteData,
    /**
     * 发送表计命令
     */
    mSendMeterCommand;
    /**
     * 当前正在发送的命令类型
     */
    private int mCurrentSendCommandType = SWITCH_ROUTE_DATA_TYPE;
    /**
     * DTR step counter: odd values set DTR high and even values set it low; reaching 4 sends the
     * route frame.
     */
    private int mOpenTimes = 1;

    /**
     * Set once the save stage succeeds; a final timeout before that also posts the ConnectedAgain
     * message.
     */
    private boolean isVerSuccess = false;

    public LierdaHubExecutor() {
        super(new LaisonAgreement());
    }

    @Override
    public boolean sendCommand(DefaultFrame defaultFrame) {
        initBaseReadData();

        if (defaultFrame == null) {
            callbackFailMsg(R.string.BuildCommandFailed);
            return false;
        }

        setDefaultFrame(defaultFrame);

        String address = defaultFrame.getMeterAddress();
        // Port type 4 selects the 485 variant of the route frame.
        boolean isSend485 = defaultFrame.getPortType() == 4;
        byte[] switchRouteFrame = HexData.buildRouteFrame(isSend485, address);

        if (switchRouteFrame == null) {
            callbackFailMsg(R.string.BuildCommandFailed);
            return false;
        }

        byte[] meterCommandFrame = HexData.buildLierdaFrame(address, defaultFrame.getDefaultFrame());

        if (meterCommandFrame == null) {
            callbackFailMsg(R.string.BuildCommandFailed);
            return false;
        }

        // Both frames are built and stored before the connection check, so a disconnected call
        // fails without any write.
        mSwitchRouteData = switchRouteFrame;
        mSendMeterCommand = meterCommandFrame;

        if (!usbConnect()) {
            UsbHubSender.sendEvent(UsbHubEvent.SERIAL_CURRENT_USB_NOT_CONNECT, R.string.LierdaSerialNotConnect);
            return false;
        }

        //执行开关开合
        executeSwitchRouteCommand();

        return true;
    }

    private void executeSwitchRouteCommand() {
        mOpenTimes = 1;

        getExecutor().execute(() -> {
            // Steps 1, 2 and 3 set DTR high, low, high. After step 3 the counter becomes 4, the
            // route frame is sent and the loop ends.
            for (; mOpenTimes <= 3; ) {
                if (mOpenTimes % 2 == 0) {
                    //关
                    getSerialDevice().setDTR(false);

                    UIFunc.sleep(CUT_FREQUENCY_TIME);
                } else {
                    //开
                    getSerialDevice().setDTR(true);

                    UIFunc.sleep(CUT_FREQUENCY_TIME);
                }

                mOpenTimes++;

                if (mOpenTimes == 4) {
                    executeSendCommandOperate(mSwitchRouteData, SWITCH_ROUTE_DATA_TYPE, "设置频率");
                }
            }
        });
    }

    private void executeSaveRouteCommand() {
        executeSendCommandOperate(HexData.AMI_VERIFY_SAVE, SAVE_ROUTE_STATE_TYPE, "保存频率");
    }

    private void executeReadMeterCommand() {
        getExecutor().execute(() -> {
            try {
                // DTR is set low and held for 80 ms before the meter frame is written.
                getSerialDevice().setDTR(false);
                UIFunc.sleep(CUT_FREQUENCY_TIME);

                executeSendCommandOperate(mSendMeterCommand, SEND_METER_COMMAND_TYPE, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void receiveData(UsbSerialDevice serialDevice, byte[] receiveData) {
        if (serialDevice == getSerialDevice()) {
            // The stage comes from the most recent write, so each reply is parsed by the stage
            // that was sent last.
            switch (mCurrentSendCommandType) {
                case SWITCH_ROUTE_DATA_TYPE:
                    parseSwitchRouteData(receiveData);
                    break;
                case SAVE_ROUTE_STATE_TYPE:
                    parseSaveRouteData(receiveData);
                    break;
                case SEND_METER_COMMAND_TYPE:
                    parseMeterCommandData(receiveData);
                    break;
                default:
                    stopParseResult();
                    break;
            }
        }
    }

    private void parseSwitchRouteData(byte[] data) {
        if (parseRouteData(data)) {
            executeSaveRouteCommand();
        }
    }

    private void parseSaveRouteData(byte[] data) {
        if (parseRouteData(data)) {
            isVerSuccess = true;

            executeReadMeterCommand();
        }
    }

    private void parseMeterCommandData(byte[] data) {
        if (getAgreement().parseFindFrame(defaultFrame(), data)) {
            // A found meter reply ends the exchange: resetDefaultParams clears state, cancels the
            // timer and posts frame event 3.
            resetDefaultParams();
        }
    }

    private void executeSendCommandOperate(byte[] data, @SendType int type, String msg) {
        // The buffer is emptied first, so the success marker must appear in replies to this stage,
        // not to the one before.
        clearCacheBuffer();

        openTimer(DEFAULT_TIMEOUT_LENGTH);

        mCurrentSendCommandType = type;

        EventManager.sendTimerEvent(msg, TimerEvent.DataType.SEND, data);

        getHubManager().executeWriteData(getSerialDevice(), data);
    }

    private boolean parseRouteData(byte[] receiveData) {
        initCacheBuffer();
        // Replies can arrive in chunks, so their hex text builds up and the success marker is
        // searched in the whole text. For example, two chunks that together hold the marker bytes
        // match on the second call.
        mCacheBuffer.append(DataFormatProcessor.bytesToHexString(receiveData));

        if (mCacheBuffer.toString().contains(DataFormatProcessor.bytesToHexString(HexData.AMI_EXECUTE_SUCCESS))) {
            // Cancelling here keeps this stage's 12 s task from firing after the next stage has
            // started.
            closeTimer();

            EventManager.sendTimerEvent(TimerEvent.DataType.RECEIVE, DataFormatProcessor.hexStringToBytes(mCacheBuffer.toString()));

            return true;
        }

        return false;
    }

    @Override
    public void clear() {
        resetDefaultParams();

        // The executor is shut down after the reset; shutdownNow also tries to stop any DTR or
        // meter-command task still running.
        if (getExecutor() != null) {
            getExecutor().shutdown();
            getExecutor().shutdownNow();
        }
    }

    private void stopParseResult() {
        closeTimer();

        // Frame event 3 is posted on every reset, both after a found meter reply and from clear.
        EventManager.sendFrameEvent(3);
    }

    /**
     * Volatile because receive callbacks and executor tasks read and replace it. deleteCacheBuffer
     * sets it to null, and parseRouteData recreates it on the next reply.
     */
    private volatile StringBuffer mCacheBuffer;

    private void initCacheBuffer() {
        if (mCacheBuffer == null) {
            mCacheBuffer = new StringBuffer();
        }
    }

    private void clearCacheBuffer() {
        if (mCacheBuffer != null) {
            mCacheBuffer.delete(0, mCacheBuffer.length());
        }
    }

    private void deleteCacheBuffer() {
        if (mCacheBuffer != null) {
            clearCacheBuffer();
            mCacheBuffer = null;
        }
    }

    private void initBaseReadData() {
        mRetryTime = 1;
        setDefaultFrame(null);
        mSendMeterCommand = null;
        mSwitchRouteData = null;

        isVerSuccess = false;
    }

    private void resetDefaultParams() {
        initBaseReadData();

        getAgreement().reset();

        deleteCacheBuffer();

        stopParseResult();
    }

    private void callbackFailMsg(int resId) {
        EventManager.sendFrameEvent(1, resId);
    }

    private void openTimer(long delayTime) {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A timeout in any stage restarts from the DTR pulses, not only the stage that
                // failed. With a maximum of 3, the sequence runs three times before the failure
                // events are posted.
                if (mRetryTime < getHubManager().getMaxTimeoutTimes()) {
                    executeSwitchRouteCommand();

                    mRetryTime++;
                } else {
                    if (!isVerSuccess) {
                        EventManager.sendFrameEvent(1, R.string.ConnectedAgain);
                    }
                    EventManager.sendFrameEvent(0, defaultFrame());
                }
            }
        };

        mTimer.schedule(timerTask, delayTime);
    }

    private void closeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
