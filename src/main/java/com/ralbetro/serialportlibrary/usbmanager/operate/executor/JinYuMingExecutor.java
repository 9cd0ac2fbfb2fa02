/*
 * Sends one meter command over the USB serial link and waits for a reply frame, resending it when
 * no reply comes in time. sendCommand rebuilds the frame through FrameProtocol according to its
 * command type. executeSendCommand then writes the frame and arms a 5 s timer. receiveData passes
 * incoming bytes to the JinYuMingAgreement until it reports a frame, and then clear resets the
 * agreement and stops the timer. mDefaultBuildFrame and the inherited mRetryTime are shared by the
 * caller thread, the Timer thread and the receive path.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.executor;

import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.FrameProtocol;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.build.JinYuMingBuildFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.JinYuMingAgreement;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Describe：读表协议
 **/


public class JinYuMingExecutor extends UsbExecutor<JinYuMingAgreement> {

    /**
     * The frame in flight, which defaultFrame() returns to the agreement. It is nulled by
     * initBaseReadData once a command finishes or is reset.
     */
    private JinYuMingBuildFrame mDefaultBuildFrame;
    private Timer mTimer;

    public static final int DEFAULT_TIMEOUT_LENGTH = 5000;

    public JinYuMingExecutor () {
        super(new JinYuMingAgreement());
    }

    @Override
    public DefaultFrame defaultFrame() {
        return mDefaultBuildFrame;
    }

    @Override
    public boolean sendCommand(DefaultFrame frame) {
        // Resets the retry count and cancels any pending timeout first, so a timer left over from
        // the previous command cannot resend into this one.
        initBaseReadData();
        closeTimer();
        if(!usbConnect()){
            return false;
        }
        // The caller's frame only supplies the type, data identifier, meter address and payload,
        // and the switch replaces it with a frame built by FrameProtocol. Types 2, 4 and 5 also
        // pass the payload bytes. Any other type keeps the caller's frame unchanged.
        if (frame != null && frame instanceof JinYuMingBuildFrame) {
            mDefaultBuildFrame = (JinYuMingBuildFrame) frame;
            int commandType = mDefaultBuildFrame.getCommandType();
            String diHexStr = mDefaultBuildFrame.getDiHexStr();
            String meterAddress = mDefaultBuildFrame.getMeterAddress();
            byte[] defaultFrame = mDefaultBuildFrame.getDefaultFrame();
            switch (commandType) {
                case 1:
                    mDefaultBuildFrame = FrameProtocol.sendReadData(meterAddress, diHexStr, commandType);
                    break;
                case 2:

                    mDefaultBuildFrame = FrameProtocol.sendReadData(meterAddress, diHexStr, commandType, defaultFrame);
                    break;
                case 3:
                    mDefaultBuildFrame = FrameProtocol.sendReadAddress(meterAddress, diHexStr, commandType);
                    break;
                case 4:
                    mDefaultBuildFrame = FrameProtocol.sendWriteData(meterAddress, diHexStr, commandType, defaultFrame);

                    break;
                case 5:
                    mDefaultBuildFrame = FrameProtocol.sendWriteAddress(meterAddress, diHexStr, commandType, defaultFrame);

                    break;
            }

           return executeSendCommand(mDefaultBuildFrame);
        }
        return false;
    }

    private boolean executeSendCommand(JinYuMingBuildFrame frame) {

        if (frame == null) {
            return false;
        }
        byte[] buildCommand = frame.getBuildCommand();
        // A missing or empty built command is rejected before the timer is armed, so nothing gets
        // retried.
        if (buildCommand == null || buildCommand.length < 1) {
            return false;
        }
        // Armed before the write, so a fast reply is still covered. Each resend from the timer
        // comes back through here and schedules the next timeout.
        openTimer(DEFAULT_TIMEOUT_LENGTH);
        EventManager.sendTimerEvent(TimerEvent.DataType.SEND, buildCommand);
        getUsbManager().writeData(buildCommand);
        return true;
    }



    @Override
    public void receiveData(byte[] data) {
        if (data != null && data.length > 0) {
            if (getAgreement().parseFindFrame(defaultFrame(), data)) {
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

    private void initBaseReadData(){
        mRetryTime = 1;
        mDefaultBuildFrame = null;

    }

    private void openTimer(long theTimeLength) {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Example: with getMaxTimeoutTimes() at 3, the first and second timeouts resend
                // (mRetryTime goes 1→2→3), and the third emits frame event 0. The command is
                // therefore written three times in all.
                if (mRetryTime < getUsbManager().getMaxTimeoutTimes()) {
                    executeSendCommand(mDefaultBuildFrame);
                    mRetryTime++;
                } else {
                    EventManager.sendFrameEvent(0, mDefaultBuildFrame);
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
}
