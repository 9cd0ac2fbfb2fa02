/*
 * Reads a meter in three steps, each one started by the acknowledgement of the step before.
 * sendCommand builds a route frame from the meter address and stores it with the meter command.
 * executeSwitchRouteCommand pulses DTR on a single-thread executor and sends the route frame.
 * receiveData then dispatches on mCurrentSendCommandType: a route acknowledgement triggers the
 * save command, and the save acknowledgement triggers the meter command. Meter bytes collect in
 * receiverBuffer until LS645ProtocolBase finds a frame, and 200 ms later the result goes out as
 * frame event 2. A 10 s Timer restarts the whole sequence on timeout, up to the manager's limit.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.executor;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.common.UIFunc;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.LaisonAgreement;
import com.ralbetro.serialportlibrary.usbmanager.utils.HexData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Describe：读表协议
 **/

public class LierdaExecutor extends UsbExecutor<LaisonAgreement> {

    private DefaultFrame mDefaultFrame;
    private byte[] mSwitchRouteData;
    private byte[] mSendMeterCommand;
    /**
     * Tells receiveData which reply to expect: route switch, route save or meter data.
     * executeSendCommandOperate sets it just before each write.
     */
    private int mCurrentSendCommandType = SWITCH_ROUTE_DATA_TYPE;
    /**
     * Chosen once in the constructor from the serial port type (4 counts as dynamic) and passed on
     * to HexData.buildRouteFrame.
     */
    private boolean isDynamicRoute;
    private Timer mTimer;
    private Timer mWaitSignalTimer;
    /**
     * Holds the hex text of route replies, which can arrive split across several reads. It is
     * emptied before each write and dropped on reset.
     */
    private volatile StringBuffer mCacheBuffer;

    public static final int DEFAULT_TIMEOUT_LENGTH = 10000;
    private ExecutorService sExecutorService;
    private int mOpenTimes = 1;
    /**
     * Set once the save step is acknowledged. While it is still false, a final timeout also
     * reports ConnectedAgain.
     */
    private boolean isVerSuccess = false;

    private void setDefaultFrame(DefaultFrame mDefaultFrame) {
        this.mDefaultFrame = mDefaultFrame;
    }

    private void setCurrentSendCommandType(int mCurrentSendCommandType) {
        this.mCurrentSendCommandType = mCurrentSendCommandType;
    }

    private void setSwitchRouteData(byte[] mSwitchRouteData) {
        this.mSwitchRouteData = mSwitchRouteData;
    }

    @Override
    public DefaultFrame defaultFrame() {
        return mDefaultFrame;
    }

    private int getCurrentSendCommandType() {
        return mCurrentSendCommandType;
    }

    private byte[] getSwitchRouteData() {
        return mSwitchRouteData;
    }

    public LierdaExecutor() {
        super(new LaisonAgreement());
        initReceiveBufferData();
        isDynamicRoute = getUsbManager().getSerialPortType() == 4;
    }

    @Override
    public boolean sendCommand(DefaultFrame frame) {
        initBaseReadData();
        if (!usbConnect()) {
            return false;
        }
        if (frame == null) {
            callbackFailMsg(R.string.BuildCommandFailed);
            return false;
        }

        // The route frame is built before anything is stored, so on failure the fields cleared by
        // initBaseReadData stay null and BuildCommandFailed is reported.
        byte[] switchRouteData = HexData.buildRouteFrame(isDynamicRoute, frame.getMeterAddress());
        if (switchRouteData == null) {
            callbackFailMsg(R.string.BuildCommandFailed);
            return false;
        }

        byte[] sendMeterCommand = frame.getDefaultFrame();
        if (sendMeterCommand == null) {
            callbackFailMsg(R.string.BuildCommandFailed);
            return false;
        }
        setDefaultFrame(frame);
        setSwitchRouteData(switchRouteData);
        setSendMeterCommand(sendMeterCommand);

        executeSwitchRouteCommand();
        return true;
    }


    private void executeSwitchRouteCommand() {
        initReceiveBufferData();
        mOpenTimes = 1;
        initThreadPool();
        // Runs on the single-thread executor so the DTR pulses and their 100 ms sleeps do not
        // block the caller. mOpenTimes values 1, 2 and 3 drive DTR high, low and high. After the
        // third pulse it becomes 4, the route frame is sent, and the loop ends because 4 > 3.
        sExecutorService.execute(() -> {
            while (mOpenTimes <= 3) {
                // 切换DTR电平
                if (mOpenTimes % 2 == 0) {
                    getUsbManager().openDTR(false);
                    UIFunc.sleep(100);
                } else {
                    getUsbManager().openDTR(true);
                    UIFunc.sleep(100);
                }
                mOpenTimes++;
                if (mOpenTimes == 4) {
                    executeSendCommandOperate(getSwitchRouteData(), SWITCH_ROUTE_DATA_TYPE, "设置频率");
                }


            }
        });
    }

    private void executeSaveRouteCommand() {
        executeSendCommandOperate(HexData.AMI_VERIFY_SAVE, SAVE_ROUTE_STATE_TYPE, "保存频率");
    }

    private void executeReadMeterCommand() {
        initThreadPool();
        sExecutorService.execute(() -> {
            try {
                // DTR is driven low and held for 100 ms before the meter command is written.
                getUsbManager().openDTR(false);
                UIFunc.sleep(100);
                executeSendCommandOperate(getSendMeterCommand(), SEND_METER_COMMAND_TYPE, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }


    @Override
    public void receiveData(byte[] data) {
        if (data != null && data.length > 0) {
            switch (getCurrentSendCommandType()) {
                case SWITCH_ROUTE_DATA_TYPE:
                    parseSwitchRouteData(data);
                    break;
                case SAVE_ROUTE_STATE_TYPE:
                    parseSaveRouteData(data);
                    break;
                case SEND_METER_COMMAND_TYPE:
                    parseMeterCommandData(data);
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

    private void setSendMeterCommand(byte[] sendMeterCommand) {
        this.mSendMeterCommand = sendMeterCommand;
    }

    private byte[] getSendMeterCommand() {
        return mSendMeterCommand;
    }

    private byte[] receiverBuffer = null;
    private int buffLen = 0;
    private StringBuffer stringBuffer;

    private void parseMeterCommandData(byte[] data) {

        // Meter replies are kept twice: as hex text for the receive event, and as raw bytes in
        // receiverBuffer for the frame search.
        stringBuffer.append(DataFormatProcessor.bytesToHexString(data));
        // When the next chunk would reach the 256-byte capacity, writing restarts at offset 0 and
        // earlier bytes are overwritten. For example, with buffLen at 250, a 10-byte chunk is
        // copied to offsets 0–9.
        if ((buffLen + data.length) >= RECEIVE_BUFFER_LENGTH) {
            buffLen = 0;
        }
        System.arraycopy(data, 0, receiverBuffer, buffLen, data.length);
        buffLen += data.length;
        byte[] validFrameBytes = LS645ProtocolBase.findFrame(receiverBuffer, 0, buffLen);
        if (validFrameBytes != null && validFrameBytes.length >= 1) {
            // The result is not sent at once. The wait timer allows 200 ms for trailing bytes, and
            // while it is pending, later frames do not schedule another one.
            openWaitSignalTimer(validFrameBytes);
        }
    }

    private void openWaitSignalTimer(final byte[] validFrameBytes) {
        if (mWaitSignalTimer == null) {
            mWaitSignalTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Works on the whole receiverBuffer, so bytes that arrived during the 200 ms
                    // wait are included.
                    byte[] parseBytes = HexData.buildFrameWithSignal(receiverBuffer, validFrameBytes);
                    // 解析无同步字段时
                    if (parseBytes == null) {
                        parseBytes = HexData.buildFrameWithDefaultSignal(validFrameBytes);
                    }
                    EventManager.sendTimerEvent(TimerEvent.DataType.RECEIVE, DataFormatProcessor.hexStringToBytes(stringBuffer.toString()));
                    // Sent before resetDefaultParams, which nulls the frame that defaultFrame()
                    // returns. resetDefaultParams also cancels this timer through
                    // initReceiveBufferData and emits frame event 3.
                    EventManager.sendFrameEvent(2, defaultFrame(), parseBytes);
                    initReceiveBufferData();
                    resetDefaultParams();
                }
            };
            mWaitSignalTimer.schedule(task, 200);
        }
    }

    private void closeWaitSignalTimer() {
        if (mWaitSignalTimer != null) {
            mWaitSignalTimer.cancel();
            mWaitSignalTimer = null;
        }
    }

    private void executeSendCommandOperate(final byte[] writeBuffer, final int commandType, String msg) {
        // Emptying the cache first stops an earlier step's acknowledgement from matching this
        // step's reply.
        clearCacheBuffer();
        // openTimer adds a task without cancelling earlier ones. All pending tasks are cancelled
        // together when parseRouteData or stopParseResult closes the Timer.
        openTimer(DEFAULT_TIMEOUT_LENGTH);
        setCurrentSendCommandType(commandType);
        EventManager.sendTimerEvent(msg, TimerEvent.DataType.SEND, writeBuffer);
        getUsbManager().writeData(writeBuffer);
    }

    private boolean parseRouteData(byte[] data) {
        initCacheBuffer();
        // Success is a substring match of the AMI_EXECUTE_SUCCESS hex text anywhere in what
        // arrived since the last write, so the acknowledgement may span several chunks.
        mCacheBuffer.append(DataFormatProcessor.bytesToHexString(data));
        //数据出现了分包现象的时候 继续接收直到接收完成有效返回
        if (mCacheBuffer.toString().contains(DataFormatProcessor.bytesToHexString(HexData.AMI_EXECUTE_SUCCESS))) {
            closeTimer();
            EventManager.sendTimerEvent(TimerEvent.DataType.RECEIVE, DataFormatProcessor.hexStringToBytes(mCacheBuffer.toString()));

            return true;
        }
        return false;
    }


    @Override
    public void clear() {
        // resetDefaultParams ends in stopParseResult, so clearing also emits frame event 3.
        // shutdownNow tries to interrupt a DTR sequence in progress, and initThreadPool creates a
        // new executor on the next send.
        resetDefaultParams();
        if (sExecutorService != null) {
            sExecutorService.shutdown();
            sExecutorService.shutdownNow();
            sExecutorService = null;
        }

    }

    private void stopParseResult() {
        closeTimer();
        EventManager.sendFrameEvent(3);
    }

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
        setSendMeterCommand(null);
        setSwitchRouteData(null);
        isVerSuccess = false;
    }

    private void resetDefaultParams() {
        // Order matters: the buffers and wait timer are reset before the cache is dropped, and the
        // timeout Timer is closed last by stopParseResult.
        initBaseReadData();
        initReceiveBufferData();
        deleteCacheBuffer();
        stopParseResult();
    }


    @Retention(RetentionPolicy.SOURCE)
    @interface SendType {
    }


    private void callbackFailMsg(int tipResId) {
        EventManager.sendFrameEvent(1, tipResId);
    }


    private void openTimer(long theTimeLength) {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A timeout at any step restarts from the route switch, DTR pulses included, not
                // just the failed step. With getMaxTimeoutTimes() at 3, two restarts happen and
                // the third timeout emits frame event 0.
                if (mRetryTime < getUsbManager().getMaxTimeoutTimes()) {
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
        mTimer.schedule(task, theTimeLength);
    }

    private void closeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initThreadPool() {
        if (sExecutorService == null) {
            sExecutorService = Executors.newSingleThreadExecutor();
        }
    }

    private static final int CUT_FREQUENCY_TIME = 100;
    private static final int RECEIVE_BUFFER_LENGTH = 256;

    private static final int SWITCH_ROUTE_DATA_TYPE = 0;
    private static final int SAVE_ROUTE_STATE_TYPE = 1;
    private static final int SEND_METER_COMMAND_TYPE = 2;


    private void initReceiveBufferData() {
        buffLen = 0;
        // A new array is allocated on each call, with every slot set to -128 rather than 0.
        // buildFrameWithSignal receives the whole array, so it sees these values past buffLen.
        receiverBuffer = new byte[RECEIVE_BUFFER_LENGTH];
        for (int i = 0; i < receiverBuffer.length; i++) {
            receiverBuffer[i] = -128;
        }
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
        } else {
            stringBuffer.delete(0, stringBuffer.length());
        }

        // Also cancels a pending 200 ms result task, so starting a new route sequence discards a
        // half-collected meter reply.
        closeWaitSignalTimer();

    }


}
