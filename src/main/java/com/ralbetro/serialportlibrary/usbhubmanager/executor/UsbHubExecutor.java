/*
 * Base for the hub executors. It holds the protocol agreement, the frame being sent, the serial
 * device resolved from that frame's port type, a retry counter that the subclass updates, and a
 * single-thread executor owned by this instance.
 */
package com.ralbetro.serialportlibrary.usbhubmanager.executor;

import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.usbhubmanager.UsbHubManager;
import com.ralbetro.serialportlibrary.usbhubmanager.utils.HubUtils;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.operate.agreement.Agreement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class UsbHubExecutor<T extends Agreement> {
    private T agreement;
    private DefaultFrame mDefaultFrame;
    /**
     * Package-visible so the subclass's timeout logic can count sends, where 1 means the first
     * send.
     */
    int mRetryTime = 1;
    private UsbSerialDevice mSerialDevice;
    private ExecutorService sExecutor;

    private UsbHubExecutor() {

    }

    UsbHubExecutor(T agreement) {
        this.agreement = agreement;
        // Each executor instance gets its own worker thread, so its queued writes run one after
        // another in submission order.
        sExecutor = Executors.newSingleThreadExecutor();
    }

    ExecutorService getExecutor() {
        return sExecutor;
    }


    UsbHubManager getHubManager() {
        return UsbHubManager.getInstance();
    }

    boolean usbConnect() {
        return getSerialDevice() != null && getSerialDevice().isOpen();
    }

    T getAgreement() {
        return agreement;
    }


    public abstract boolean sendCommand(DefaultFrame frame);


    public abstract void receiveData(UsbSerialDevice usbSerialDevice, byte[] data);

    public abstract void clear();

    public DefaultFrame defaultFrame() {
        return mDefaultFrame;
    }

    /**
     * Setting a frame looks up the device by port type again each time, and null clears both the
     * frame and the device, so usbConnect then returns false.
     */
    void setDefaultFrame(DefaultFrame frame) {
        mDefaultFrame = frame;
        if (mDefaultFrame == null) {
            mSerialDevice = null;
            return;
        }
        mSerialDevice = HubUtils.findSerialDevice(getHubManager().getUsbSerialDevices(), mDefaultFrame.getPortType());
    }

    UsbSerialDevice getSerialDevice() {
        return mSerialDevice;
    }


}
