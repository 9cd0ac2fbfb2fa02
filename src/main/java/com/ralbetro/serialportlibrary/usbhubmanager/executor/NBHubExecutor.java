/*
 * Sends one NB frame at a time to the USB serial device that matches the frame's port type, and
 * resends it on timeout until a reply is parsed or the retry limit is reached. Each send posts a
 * SEND timer event and queues a delayed write on the executor, which hands the bytes to
 * MainHandler. A Timer waits a delay that depends on the frame. receiveData cancels that timer on
 * a matched reply, and clear tears down the timer, pending messages and executor.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubSender;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.nb.NBConstant;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.NBAgreement;

import java.util.Timer;
import java.util.TimerTask;

public class NBHubExecutor extends UsbHubExecutor<NBAgreement> {
    private final static int MSG_SLEEP = 1;
    private Timer mWaitTimer;
    private final static long SLEEP_TIME = 25L;
    private MainHandler mMainHandler;

    public NBHubExecutor() {
        super(new NBAgreement());
    }

    @Override
    public boolean sendCommand(DefaultFrame frame) {
        setDefaultFrame(frame);
        // setDefaultFrame just above looks up the device, so a frame whose port type matches no
        // open device fails here before the agreement or the timer is touched.
        if (!usbConnect()) {
            UsbHubSender.sendEvent(288, R.string.NBSerialNotConnect);
            return false;
        }
        initBaseBuffer();
        return executeSendFrame();
    }


    @Override
    public void receiveData(UsbSerialDevice usbSerialDevice, byte[] data) {
        // Replies from any other serial device are ignored, and only a reply that the agreement
        // accepts for the current frame stops the retry timer.
        if (usbSerialDevice == getSerialDevice() &&
                getAgreement().parseFindFrame(defaultFrame(), data)) {
            initBaseBuffer();
        }
    }

    @Override
    public void clear() {
        initBaseBuffer();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
      // shutdownNow interrupts a SleepThread that is still sleeping, and that thread then returns
      // without posting its write.
      if (getExecutor() != null) {
          getExecutor().shutdown();
          getExecutor().shutdownNow();
      }
        setDefaultFrame(null);
    }

    private boolean executeSendFrame() {
        DefaultFrame frame = defaultFrame();
        if (frame == null) {
            return false;
        }
        // The SEND event is posted at once, but the bytes reach the port only after the 25 ms
        // sleep and a hop to the main thread.
        send(frame.getDefaultFrame());
        startWaitTimer();
        return true;
    }


    private void send(byte[] data) {
        EventManager.sendTimerEvent(TimerEvent.DataType.SEND, data);
        // 延时25毫秒后在主线程写入串口
        getExecutor().execute(new SleepThread(data));
    }

    private void startWaitTimer() {
        if (mWaitTimer == null) {
            mWaitTimer = new Timer();
        }
        mWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // mRetryTime starts at 1, so with a maximum of 3 the frame is resent at the first
                // and second timeouts and the third timeout reports failure, giving three sends in
                // all.
                if (mRetryTime < getHubManager().getMaxTimeoutTimes()) {
                    executeSendFrame();
                    mRetryTime++;
                } else {
                    // Status 0 carries the unanswered frame to subscribers before the state is
                    // reset.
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


    /**
     * This runs before each new command, on a matched reply, on the final timeout and in clear, so
     * the agreement's parse state and the retry count never carry over from one frame to the next.
     */
    private void initBaseBuffer() {
        getAgreement().reset();
        cancelWaitTimer();
        mRetryTime = 1;
    }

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
                // Restoring the interrupt flag and returning drops this write, so a cancelled send
                // never reaches the port.
                Thread.currentThread().interrupt();
                return;
            }
            // The handler is created lazily on the executor thread, and because it is bound to the
            // main looper the actual write runs on the main thread.
            MainHandler handler = mMainHandler;
            if (handler == null) {
                handler = new MainHandler();
                mMainHandler = handler;
            }
            handler.sendMessage(handler.obtainMessage(MSG_SLEEP, data));
        }
    }

    private class MainHandler extends Handler {

        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SLEEP) {
                // msg.obj holds the frame bytes that send queued.
                getHubManager().executeWriteData(getSerialDevice(), (byte[]) msg.obj);
            }
        }
    }


}
