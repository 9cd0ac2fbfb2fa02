/*
 * Sends commands to a meter over a USB serial device. sendCommand rebuilds the caller's
 * JinYuMingBuildFrame through FrameProtocol according to its command type and stores it as the
 * current frame. executeSendCommand then writes the frame's built bytes under a 5 s timeout. Each
 * timeout resends the same frame until the hub manager's maximum timeout count, then posts frame
 * event 0. When the agreement parser finds a reply, clear resets the frame, the parser and the
 * timer.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.executor;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubEvent;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubSender;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.FrameProtocol;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.build.JinYuMingBuildFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.JinYuMingAgreement;

import java.util.Timer;
import java.util.TimerTask;

public class JinYuMingHubExecutor extends UsbHubExecutor<JinYuMingAgreement> {
    public final static int DEFAULT_TIMEOUT_LENGTH = 5000;

    private Timer mTimer;

    public JinYuMingHubExecutor() {
        super(new JinYuMingAgreement());
    }

    @Override
    public boolean sendCommand(DefaultFrame defaultFrame) {
        initBaseReadData();
        closeTimer();

        // Only a JinYuMingBuildFrame carries the type, address and other fields read below; any
        // other frame is refused.
        if (defaultFrame == null || !(defaultFrame instanceof JinYuMingBuildFrame)) {
            return false;
        }

        JinYuMingBuildFrame buildFrame = (JinYuMingBuildFrame) defaultFrame;
        int type = buildFrame.getCommandType();
        String password = buildFrame.getDiHexStr();
        String meterAddress = buildFrame.getMeterAddress();
        byte[] dataMark = buildFrame.getDefaultFrame();
        // A type outside 1 to 5 leaves the caller's frame unchanged, and it is sent as given.
        switch (type) {
            //读当前数据
            case 1:
                buildFrame = FrameProtocol.sendReadData(meterAddress, password, type);
                break;
            //读历史数据
            case 2:
                buildFrame = FrameProtocol.sendReadData(meterAddress, password, type, dataMark);
                break;
            //写数据
            case 4:
                buildFrame = FrameProtocol.sendWriteData(meterAddress, password, type, dataMark);
                break;
            //读地址
            case 3:
                buildFrame = FrameProtocol.sendReadAddress(meterAddress, password, type);
                break;
            //写地址
            case 5:
                buildFrame = FrameProtocol.sendWriteAddress(meterAddress, password, type, dataMark);
                break;
        }

        setDefaultFrame(buildFrame);

        return executeSendCommand(buildFrame);
    }

    /**
     * The timeout task also calls this to resend, so it does not reset the retry count. It returns
     * false without arming a timer when the frame is null, the device is not connected or the
     * built command is empty.
     */
    private boolean executeSendCommand(JinYuMingBuildFrame defaultFrame) {
        if (defaultFrame == null) return false;

        if (!usbConnect()) {
            UsbHubSender.sendEvent(UsbHubEvent.SERIAL_CURRENT_USB_NOT_CONNECT, R.string.JinYuMingSerialNotConnect);
            return false;
        }

        byte[] sendCmd = defaultFrame.getBuildCommand();

        if (sendCmd == null || sendCmd.length < 1) {
            return false;
        }

        // The timeout is armed before the write. A resend from the timer task schedules its next
        // task on the same Timer, which was not cancelled.
        openTimer(DEFAULT_TIMEOUT_LENGTH);

        EventManager.sendTimerEvent(TimerEvent.DataType.SEND, sendCmd);

        getHubManager().executeWriteData(getSerialDevice(), sendCmd);

        return true;
    }

    @Override
    public void receiveData(UsbSerialDevice serialDevice, byte[] receiveData) {
        if (serialDevice == getSerialDevice()) {
            if (getAgreement().parseFindFrame(defaultFrame(), receiveData)) {
                clear();
            }
        }
    }

    @Override
    public void clear() {
        initBaseReadData();

        getAgreement().reset();

        closeTimer();
    }

    private void initBaseReadData() {
        mRetryTime = 1;
        setDefaultFrame(null);
    }

    private void openTimer(long delayTime) {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Counting starts at 1, so with a maximum of 3 the frame is sent three times and
                // the third timeout posts event 0.
                if (mRetryTime < getHubManager().getMaxTimeoutTimes()) {
                    executeSendCommand((JinYuMingBuildFrame) defaultFrame());

                    mRetryTime++;
                } else {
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
