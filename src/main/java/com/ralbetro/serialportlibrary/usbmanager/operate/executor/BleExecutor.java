/*
 * Sends a frame over a BLE write characteristic in chunks and collects the reply from a notify
 * characteristic through LaisonAgreement.parseFindFrame2. sendCommand checks the device, its UUIDs
 * and the connection, then registers the notify callback. It then calls sendDataFrame, which
 * starts a 5000 ms wait timer and writes the first chunk; each successful write sends the next.
 * Replies reach receiveData from the notify callback, and a found frame is reported as a frame
 * event with code 2. If the timer or a failed write comes first, the whole frame is resent until
 * the manager's maximum count is reached, and then code 0 is sent.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.executor;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.UpgradeFrame;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueUUID;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.LaisonAgreement;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙执行逻辑
 */
public class BleExecutor extends UsbExecutor<LaisonAgreement> {
    private DefaultFrame mDefaultFrame;
    private Timer mWaitTimer;
    private BleDevice mBleDevice;
    private BlueUUID mBlueUUID;
    /**
     * Chunk size in bytes, replaced on every sendCommand by the manager's getBleSplite value.
     */
    private int MAX_ONCE_SIZE = 20;
    /**
     * Offset of the next chunk within the frame, set to 0 on every resend.
     */
    private int mCurrentIndex = 0;
    private static final int INFRARED_WAIT_TIMES = 5000;
    private static final int CONTINUES_SEND_TIMES = 10;

    public BleExecutor() {
        super(new LaisonAgreement());
    }

    @Override
    public DefaultFrame defaultFrame() {
        return mDefaultFrame;
    }

    @Override
    public boolean sendCommand(DefaultFrame defaultFrame) {
        // The frame is stored before validation, so defaultFrame returns it even when sending is
        // refused.
        mRetryTime = 1;
        mDefaultFrame = null;
        mDefaultFrame = defaultFrame;
        if (defaultFrame == null || defaultFrame.getDefaultFrame() == null) {
            return false;
        }
        mBleDevice = UsbSerialManager.getManager().getBleDevice();
        if (mBleDevice == null) {
            return false;
        }
        mBlueUUID = BlueUUID.buildUUID(mBleDevice);
        if (mBlueUUID == null) {
            return false;
        }
        // Drops callbacks left on this device by earlier commands before the notify callback is
        // registered again.
        BleManager.getInstance().clearCharacterCallback(mBleDevice);
        if (!BleManager.getInstance().isConnected(mBleDevice.getMac())) {
            return false;
        }
        if (!getUsbManager().checkBleConnect(mBlueUUID.getMacAddress())) {
            return false;
        }
        MAX_ONCE_SIZE = UsbSerialManager.getManager().getBleSplite();
        registerBlueNotifyListener();
        sendDataFrame();
        return true;
    }

    @Override
    public void receiveData(byte[] data) {
        if (data != null && data.length > 0) {
            byte[] frameData = getAgreement().parseFindFrame2(defaultFrame(), data);
            if (defaultFrame() != null && frameData != null) {
                // In upgrade state, a reply with command code 0x81 clears only the parser buffer,
                // retry count and chunk index, and the wait timer keeps running. Any other upgrade
                // reply also cancels the timer. A reply that does not parse sends no event.
                if (defaultFrame().isUpgradeState()) {
                    UpgradeFrame upgradeFrame = FrameParser.parseUpgradeFrame(frameData);
                    if(upgradeFrame != null){
                        if (upgradeFrame.getCommandCode() == (byte) 0x81) {
                            getAgreement().reset();
                            mRetryTime = 1;
                            mCurrentIndex = 0;
                        } else {
                            reset();
                        }
                        EventManager.sendFrameEvent(2, defaultFrame(), frameData);
                    }
                } else {
                    reset();
                    EventManager.sendFrameEvent(2, defaultFrame(), frameData);
                }
            }
        }
    }

    @Override
    public void clear() {
        mDefaultFrame = null;
        reset();
    }

    /**
     * Used by clear and by the receive path: stopping the wait timer here means no resend or
     * timeout follows the reply.
     */
    private void reset() {
        getAgreement().reset();
        mRetryTime = 1;
        mCurrentIndex = 0;
        cancelWaitTimer();
    }

    private void sendDataFrame() {
        startWaitTimer();
        mCurrentIndex = 0;
        byte[] sendData = defaultFrame() == null ? null : defaultFrame().getDefaultFrame();
        EventManager.sendTimerEvent(TimerEvent.DataType.SEND, sendData);
        sendCutFrame(sendData);
    }

    private void sendCutFrame(byte[] sendData) {
        if (sendData == null) {
            reset();
            return;
        }
        byte[] writeData;
        int max = sendData.length;
        // Example: a 45-byte frame with 20-byte chunks writes 20, 20 and 5 bytes; after the third
        // write the index is 60, not below 45, so sending stops.
        if (mCurrentIndex < max) {
            int remain = max - mCurrentIndex;
            if (remain > MAX_ONCE_SIZE) {
                writeData = new byte[MAX_ONCE_SIZE];
            } else {
                writeData = new byte[remain];
            }
            System.arraycopy(sendData, mCurrentIndex, writeData, 0, writeData.length);
            blueSendData(writeData);
        }
    }

    private void blueSendData(final byte[] sendData) {
        if (mBlueUUID == null) {
            return;
        }
        BleManager.getInstance().write(
                mBleDevice,
                mBlueUUID.getService().toString(),
                mBlueUUID.getWrite().toString(),
                sendData,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] received) {
                        if (mBlueUUID != null) {
                            // The index moves by a full chunk even after a short last chunk, which
                            // only overshoots the end and ends the loop.
                            mCurrentIndex += MAX_ONCE_SIZE;
                            byte[] sendData = defaultFrame() == null ? null : defaultFrame().getDefaultFrame();
                            sendCutFrame(sendData);
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // A failed write restarts the whole frame with a new timer, up to the
                        // same limit as the timer's resends; then the frame times out.
                        cancelWaitTimer();
                        if (mRetryTime >= getUsbManager().getMaxTimeoutTimes()) {
                            mRetryTime = 1;
                            EventManager.sendFrameEvent(0, defaultFrame());
                            return;
                        }
                        mRetryTime++;
                        sendDataFrame();
                    }
                });
    }

    private void registerBlueNotifyListener() {
        if (mBlueUUID == null) {
            return;
        }
        String notifyUUID = mBlueUUID.getNotify().toString();
        // One specific notify UUID is registered with the flag false, every other one with true.
        boolean useCharacteristicDescriptor = !"00002ade-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(notifyUUID);
        BleManager.getInstance().notify(
                mBleDevice,
                mBlueUUID.getService().toString(),
                notifyUUID,
                useCharacteristicDescriptor,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        if (mBlueUUID != null) {
                            receiveData(data);
                        }
                    }
                });
    }

    private void startWaitTimer() {
        cancelWaitTimer();
        mWaitTimer = new Timer();
        mWaitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With a maximum of 3, the first expiry resends and moves the count to 2, and the
                // second resends and moves it to 3. The third expiry sends code 0, so a silent
                // device gets three sends 5 s apart.
                if (mRetryTime >= getUsbManager().getMaxTimeoutTimes()) { //超过超时次数则提醒返回超时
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
}
