/*
 * Sends a frame to a meter over an infrared serial device, first waking the link when the hub
 * manager says it is not awake. sendCommand either writes a wake frame and lets a 3 s timer send
 * the real frame, or sends the frame at once. Each frame send arms a 5 s wait timer that resends
 * until the hub's maximum timeout count, then posts frame event 0. Replies go to the agreement
 * parser, and each reply restarts a 10 s timer that clears the awake flag.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.executor;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubEvent;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubSender;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.LaisonAgreement;
import com.ralbetro.serialportlibrary.usbmanager.utils.HexData;

import java.util.Timer;
import java.util.TimerTask;

public class InfraredHubExecutor extends UsbHubExecutor<LaisonAgreement> {
    /**
     * 第一次唤醒定时时间
     */
    private final static int INFRARED_AWARE_TIMES = 3 * 1000;
    /**
     * 第二次唤醒后多长时间没解析到数据则关闭唤醒
     */
    private final static int INFRARED_WAIT_TIMES = 5 * 1000;
    /**
     * 检测多长时间收不到数据则关闭红外唤醒标识
     */
    private final static int INFRARED_CHECK_DELAY = 10 * 1000;

    /**
     * Each timer is set to null after cancel because a cancelled java.util.Timer cannot schedule
     * again; the start methods recreate it lazily.
     */
    private Timer mAwareTimer, mWaitTimer, mCheckTimer;

    public InfraredHubExecutor() {
        super(new LaisonAgreement());
    }

    @Override
    public boolean sendCommand(DefaultFrame defaultFrame) {
        initBaseBuffer();
        cancelAwareTimer();
        cancelWaitTimer();

        if (defaultFrame == null) {
            return false;
        }

        setDefaultFrame(defaultFrame);

        if (!usbConnect()) {
            UsbHubSender.sendEvent(UsbHubEvent.SERIAL_CURRENT_USB_NOT_CONNECT, R.string.InfraredSerialNotConnect);
            return false;
        }

        // The idle check is stopped only after the connection check passes, so a failed send
        // leaves the 10 s awake expiry running.
        cancelCheckTimer();

        if (!getHubManager().isInfraredAware()) {
            //未唤醒
            byte[] infraredFrame = HexData.buildInfraredAwareFrame();
            send(infraredFrame);

            startAwareTimer();
        } else {
            sendDataFrame();
        }

        return true;
    }

    @Override
    public void receiveData(UsbSerialDevice device, byte[] data) {
        if (device == getSerialDevice()) {
            // A true result from the parser ends the request: clear cancels the wake and wait
            // timers, so no resend follows.
            if (getAgreement().parseFindFrame(defaultFrame(), data)) {
                clear();
            }

            // Runs on every chunk from this device, so the awake flag drops only after 10 s with
            // no data at all.
            startCheckTimer();
        }
    }

    @Override
    public void clear() {
        initBaseBuffer();

        getAgreement().reset();
        cancelAwareTimer();
        cancelWaitTimer();
    }

    private void send(byte[] data) {
        EventManager.sendTimerEvent(TimerEvent.DataType.SEND, data);

        getHubManager().executeWriteData(getSerialDevice(), data);
    }

    private void sendDataFrame() {
        // The link is marked awake before the write, so later commands skip the wake frame until
        // the check timer clears the flag.
        getHubManager().setInfraredAware(true);

        byte[] commandFrame = defaultFrame() == null ? null : defaultFrame().getDefaultFrame();

        send(commandFrame);

        startWaitTimer();
    }

    /**
     * 开启第一次唤醒定时器
     */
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
     * 开启第二次唤醒定时器
     */
    private void startWaitTimer() {
        if (mWaitTimer == null) {
            mWaitTimer = new Timer();
        }

        mWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mRetryTime >= getHubManager().getMaxTimeoutTimes()) {
                    getHubManager().setInfraredAware(false);
                    mRetryTime = 1;

                    EventManager.sendFrameEvent(0, defaultFrame());
                } else {
                    // sendCommand resets mRetryTime to 1, so the count is saved first and restored
                    // plus one. With a maximum of 3, sends happen at counts 1, 2 and 3, and the
                    // third timeout posts the failure.
                    int retryTime = mRetryTime;
                    // The argument is read before sendCommand clears the frame, so the same frame
                    // is sent again.
                    sendCommand(defaultFrame());
                    mRetryTime = retryTime + 1;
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
                getHubManager().setInfraredAware(false);
            }
        }, INFRARED_CHECK_DELAY);
    }

    private void cancelCheckTimer() {
        if (mCheckTimer != null) {
            mCheckTimer.cancel();
            mCheckTimer = null;
        }
    }

    private void initBaseBuffer() {
        mRetryTime = 1;
        setDefaultFrame(null);
    }
}
