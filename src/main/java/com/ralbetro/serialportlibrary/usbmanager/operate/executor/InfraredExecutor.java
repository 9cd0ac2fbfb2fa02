/*
 * Sends frames to an infrared meter over the USB serial port and passes replies to
 * LaisonAgreement.parseFindFrame, which reports found frames itself. If the manager's aware flag
 * is off, sendCommand first writes a wake frame and sends the data frame 3600 ms later; otherwise
 * it sends at once. Each data send sets the aware flag and starts two timers: a 10 s check timer
 * that clears the flag again, and a 5 s wait timer that resends or sends code 0. It then raises
 * DTR for 400 ms on a new thread before writing. A reply that parseFindFrame accepts stops the
 * aware and wait timers.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.executor;

import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.LaisonAgreement;
import com.ralbetro.serialportlibrary.usbmanager.utils.HexData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 红外执行逻辑
 */
public class InfraredExecutor extends UsbExecutor<LaisonAgreement> {
    private DefaultFrame mDefaultFrame;
    private Timer mAwareTimer, mWaitTimer, mCheckTimer;
    private static final int INFRARED_AWARE_TIMES = 3600;
    private static final int INFRARED_WAIT_TIMES = 5000;
    private static final int INFRARED_CHECK_DELAY = 10000;
    private static final int CONTINUES_SEND_TIMES = 400;

    public InfraredExecutor() {
        super(new LaisonAgreement());
    }

    @Override
    public DefaultFrame defaultFrame() {
        return mDefaultFrame;
    }

    @Override
    public boolean sendCommand(DefaultFrame defaultFrame) {
        // Cancelling both timers first keeps a pending resend or delayed send of the previous
        // frame from firing for the new one.
        mRetryTime = 1;
        cancelAwareTimer();
        cancelWaitTimer();
        mDefaultFrame = null;
        if (!usbConnect()) {
            return false;
        }
        mDefaultFrame = defaultFrame;
        if (mDefaultFrame == null) {
            return false;
        }
        if (!getUsbManager().isInfraredAware()) { //是否已唤醒
            startAwareTimer();
            send(HexData.buildInfraredAwareFrame());
        } else {
            sendDataFrame();
        }
        return true;
    }

    @Override
    public void receiveData(byte[] data) {
        if (data != null && data.length > 0) {
            boolean isGetValue = getAgreement().parseFindFrame(defaultFrame(), data);
            // True also covers the parser's own code 0 path, so the timers stop in either case.
            if (isGetValue) {
                reset();
            }
        }
    }

    @Override
    public void clear() {
        mDefaultFrame = null;
        reset();
        // Only clear stops the check timer; reset leaves it, so the aware flag still lapses 10 s
        // after the last send.
        cancelCheckTimer();
    }

    private void reset() {
        mRetryTime = 1;
        getAgreement().reset();
        cancelAwareTimer();
        cancelWaitTimer();
    }

    private void send(byte[] datas) {
        EventManager.sendTimerEvent(TimerEvent.DataType.SEND, datas);
        getUsbManager().writeData(datas);
    }

    /**
     * 先给DTR一段时间的高电平唤醒休眠电表，再发送数据
     */
    private void sendDataFrame() {
        // Marking the meter aware here lets a command sent within the 10 s check window skip the
        // wake frame.
        getUsbManager().setInfraredAware(true);
        startCheckTimer();
        startWaitTimer();
        // The DTR pulse and write run on a new thread so the 400 ms sleep blocks neither the
        // caller nor a timer thread; if the sleep is interrupted, the frame is still written.
        new Thread(() -> {
            try {
                getUsbManager().openDTR(true);
                Thread.sleep(CONTINUES_SEND_TIMES);
                getUsbManager().openDTR(false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            byte[] send = defaultFrame() == null ? null : defaultFrame().getDefaultFrame();
            send(send);
        }).start();
    }

    private void startAwareTimer() {
        if (mAwareTimer == null) {
            mAwareTimer = new Timer();
        }
        mAwareTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendDataFrame();
            }
        }, INFRARED_AWARE_TIMES);
    }

    private void cancelAwareTimer() {
        if (mAwareTimer != null) {
            mAwareTimer.cancel();
            mAwareTimer = null;
        }
    }

    /**
     * 超时重试次数达到最大次数则返回超时，此时唤醒状态变为false
     */
    private void startWaitTimer() {
        if (mWaitTimer == null) {
            mWaitTimer = new Timer();
        }
        mWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With a maximum of 3, the frame is sent three times 5 s apart and code 0 comes 15
                // s after the first data send. Clearing the aware flag makes the next command wake
                // the meter again.
                if (mRetryTime >= getUsbManager().getMaxTimeoutTimes()) { //超过超时次数则提醒返回超时
                    getUsbManager().setInfraredAware(false);
                    mRetryTime = 1; //超时发一次提示一次
                    EventManager.sendFrameEvent(0, defaultFrame());
                } else {
                    sendDataFrame(); //未超过超时次数则继续发送
                    mRetryTime++;
                }
            }
        }, INFRARED_WAIT_TIMES);
    }

    private void cancelWaitTimer() {
        if (mWaitTimer != null) {
            mWaitTimer.cancel();
            mWaitTimer = null;
        }
    }

    private void startCheckTimer() {
        cancelCheckTimer();
        if (mCheckTimer == null) {
            mCheckTimer = new Timer();
        }
        mCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UsbSerialManager.getManager().setInfraredAware(false);
            }
        }, INFRARED_CHECK_DELAY);
    }

    private void cancelCheckTimer() {
        if (mCheckTimer != null) {
            mCheckTimer.cancel();
            mCheckTimer = null;
        }
    }
}
