/*
 * Sends an NB frame and waits for the NBAgreement to parse a reply, resending after each timeout.
 * executeSendFrame opens the receive gate and arms a wait timer whose delay depends on the frame.
 * A single-thread executor then holds each write for 150 ms before posting it to a main-looper
 * Handler that performs the write. On timeout, a worker thread pulses DTR and posts RESEND_DATA,
 * and the handler calls resendData. A successful parse, the final timeout or clear resets the
 * state through initBaseBuffer.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.nb.NBConstant;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.NBAgreement;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Describe：NB读表协议
 **/

public class NBExecutor extends UsbExecutor<NBAgreement> {
    private DefaultFrame mDefaultFrame;
    private Timer mWaitTimer;
    private MainHandler mMainHandler;
    private ExecutorService sExecutorService;
    /**
     * Gate for receiveData. It is true from each send until success, the final timeout or clear,
     * and bytes arriving outside that window are ignored.
     */
    private boolean receiveData;

    protected boolean isReceiveData() {
        return receiveData;
    }

    protected void setReceiveData(boolean receiveData) {
        this.receiveData = receiveData;
    }

    public NBExecutor(boolean mustSuccess) {
        super(new NBAgreement());
        getAgreement().setMustSuccess(mustSuccess);
    }

    @Override
    public DefaultFrame defaultFrame() {
        return mDefaultFrame;
    }


    @Override
    public boolean sendCommand(DefaultFrame frame) {
        initBaseBuffer();
        if (!usbConnect()) {
            return false;
        }
        mDefaultFrame = frame;
        return executeSendFrame();
    }

    @Override
    public void receiveData(byte[] data) {
        if (isReceiveData()) {
            if (data != null) {
                // A parsed frame resets the state, which also cancels the wait timer so no resend
                // follows.
                if (getAgreement().parseFindFrame(defaultFrame(), data)) {
                    initBaseBuffer();
                }
            }
        }
    }

    @Override
    public void clear() {
        initBaseBuffer();
        if (mMainHandler != null) {
            // Drops writes and resends still queued on the main looper, so none of them run after
            // clear.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        resetExecutor();
    }

    private boolean executeSendFrame() {
        DefaultFrame nbBuildFrame = defaultFrame();
        if (nbBuildFrame == null) {
            return false;
        }
        setReceiveData(true);
        // The timer is armed before the bytes are queued. Its delay comes from
        // NBConstant.getDelayTime for the current frame.
        startWaitTimer();
        byte[] commandBytes = nbBuildFrame.getDefaultFrame();
        send(commandBytes);
        return true;
    }

    /**
     * Describe 发送指令
     **/
    private void send(byte[] commandBytes) {
        EventManager.sendTimerEvent(TimerEvent.DataType.SEND, commandBytes);
        if (sExecutorService == null) {
            sExecutorService = Executors.newSingleThreadExecutor();
        }
        sExecutorService.execute(new SleepThread(commandBytes));
    }

    /**
     * 设置是否必须成功，
     */
    public void setMustSuccess(boolean mustSuccess) {
        getAgreement().setMustSuccess(mustSuccess);
    }

    private void startWaitTimer() {
        if (mWaitTimer == null) {
            mWaitTimer = new Timer();
        }
        mWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mRetryTime < getUsbManager().getMaxTimeoutTimes()) {
                    // DTR is pulsed low, high, low, high for 100 ms each on a new thread, so the
                    // Timer thread is not held up. The resend itself runs on the main thread
                    // through the handler. With getMaxTimeoutTimes() at 3, two timeouts resend and
                    // the third emits frame event 0.
                    new Thread(() -> {
                        getUsbManager().openDTR(false);
                        sleep(100);
                        getUsbManager().openDTR(true);
                        sleep(100);
                        getUsbManager().openDTR(false);
                        sleep(100);
                        getUsbManager().openDTR(true);
                        sleep(100);
                        // Read into a local so a concurrent clear that nulls the field cannot
                        // change it between the check and the call. If no handler exists, no
                        // resend is posted.
                        MainHandler handler = mMainHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(RESEND_DATA);
                        }
                    }).start();
                } else {
                    EventManager.sendFrameEvent(0, defaultFrame());
                    initBaseBuffer();
                }
            }
        }, NBConstant.getDelayTime(defaultFrame()));
    }

    private void cancelWaitTimer() {
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            mWaitTimer = null;
        }
    }

    private void initBaseBuffer() {
        setReceiveData(false);
        getAgreement().reset();
        cancelWaitTimer();
        mDefaultFrame = null;
        mRetryTime = 1;
    }

    private void resetExecutor() {
        if (sExecutorService != null) {
            sExecutorService.shutdown();
            sExecutorService.shutdownNow();
            sExecutorService = null;
        }
    }


    private static final int MSG_SLEEP = 0x1;
    private static final int RESEND_DATA = 0x2;
    private final static long SLEEP_TIME = 150; // ms
    private class SleepThread implements Runnable {
        private byte[] data;

        SleepThread(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The handler is created on the first send and bound to the main looper, so writes and
            // resends run on the main thread.
            if (mMainHandler == null) {
                mMainHandler = new MainHandler(NBExecutor.this);
            }
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_SLEEP, data));
        }
    }


    private static class MainHandler extends Handler {
        private NBExecutor nbExecutor;

        MainHandler(NBExecutor nbExecutor) {
            super(Looper.getMainLooper());
            this.nbExecutor = nbExecutor;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SLEEP:
                    byte[] data = (byte[]) msg.obj;
                    // The write is dropped if the executor was reset during the 150 ms delay,
                    // because defaultFrame() is then null.
                    if (nbExecutor != null && nbExecutor.defaultFrame() != null) {
                        UsbSerialManager.getManager().writeData(data);
                    }
                    break;
                case RESEND_DATA:
                    if (nbExecutor != null && nbExecutor.defaultFrame() != null) {
                        nbExecutor.resendData();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void resendData() {
        getAgreement().reset();
        // Shutting down the executor drops any queued write from the previous attempt, and send
        // creates a fresh executor.
        resetExecutor();
        if (executeSendFrame()) {
            EventManager.sendFrameEvent(4, defaultFrame());
        }
        // Incremented on the main thread after the resend, while the Timer thread reads it again
        // on the next timeout.
        mRetryTime++;
    }

    private void sleep(long theTimeLength) {
        try {
            Thread.sleep(theTimeLength);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
