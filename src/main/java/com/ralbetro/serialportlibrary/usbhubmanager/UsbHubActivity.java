/*
 * Base Android activity for screens that use USB serial devices through UsbHubManager. It turns
 * bus events into toasts, subclass hooks and a waiting dialog. onCreate sets the subclass layout,
 * binds views, pushes itself on the activity stack and registers with the default EventBus, then
 * calls setDependPresenter, initData and initEvent in that order; onDestroy undoes the
 * registration and the stack push. Three main-thread subscribers handle the events. USB status
 * events become toasts plus a reposted UsbConnectEvent. Frame events go to receiveTimeout or
 * receiveData and may close the dialog. Timer events grow a shared text log handed to
 * onReceiveCommandCache. Subclass-set flags and the paused state decide whether toasts and dialogs
 * appear.
 */
package com.ralbetro.serialportlibrary.usbhubmanager;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.serail.usbserial.UsbSerialDevice;
import com.ralbetro.serialportlibrary.ui.CustomCircleDialog;
import com.ralbetro.serialportlibrary.usbhubmanager.event.UsbHubEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.FrameEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.UsbConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class UsbHubActivity extends AppCompatActivity {

    /**
     * Created on the first showWaitingDialog call and reused afterwards; dropped in onDestroy.
     */
    private CustomCircleDialog mDialogWaiting;
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt, because the current time minus 0 exceeds 2000 ms.
     */
    private long currentTime = 0;
    private boolean sNeedOnKeyDown = false;//是否响应返回键
    private boolean sNeedShowUsbMsg = true; //是否在Activity中显示USB Toast 默认显示
    /**
     * True between onPause and onResume; while set, showToast drops messages and showWaitingDialog
     * does nothing.
     */
    private boolean sParse = false; //Activity是否被切换到后台运行
    private boolean sNeedCloseDialog = true; //接收发送数据后是否关闭dialog
    private boolean sNeedClearCache = false; //发送消息前是否清空缓存，默认不清空
    /**
     * Log built by onReceive; nulled in onDestroy and rebuilt if null, and emptied by sendCommand
     * only when sNeedClearCache is set.
     */
    StringBuilder mCache = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the bound views exist, and the bus is
        // registered before the subclass hooks run.
        setContentView(setLayoutId());
        ButterKnife.bind(this);
        ActivityStackManager.getInstance().pushActivity(this);
        registerEventBus();
        setDependPresenter();
        initData();
        initEvent();
    }

    /**
     * 注册eventBus
     */
    private void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 设置XML布局
     *
     * @return 布局Id
     */
    protected abstract int setLayoutId();

    /**
     * 设置P
     */
    protected void setDependPresenter() {
    }

    /**
     * 初始化
     */
    protected void initData() {
    }

    /**
     * 初始化事件
     */
    protected void initEvent() {
    }

    /**
     * 设置是否响应返回键
     */
    protected void setNeedOnKeyDown(boolean needOnKeyDown) {
        sNeedOnKeyDown = needOnKeyDown;
    }

    /**
     * 设置是否在Activity中显示Toast
     */
    protected void setNeedShowUsbMsg(boolean needShowUsbMsg) {
        sNeedShowUsbMsg = needShowUsbMsg;
    }

    /**
     * 设置是否需要在收到数据后关闭dialog
     */
    protected void setsNeedCloseDialog(boolean needCloseDialog) {
        this.sNeedCloseDialog = needCloseDialog;
    }

    /**
     * 设置是否需要在发送数据前清掉之前的数据
     *
     * @param sNeedClearCache 是否清空缓存
     */
    public void setsNeedClearCache(boolean sNeedClearCache) {
        this.sNeedClearCache = sNeedClearCache;
    }

    /**
     * 发送数据
     *
     * @param defaultFrame 数据包
     */
    protected boolean sendCommand(DefaultFrame defaultFrame) {
        // Clearing keeps the same builder at length zero, so the next timer event starts a fresh
        // log instead of extending the old one.
        if (sNeedClearCache) {
            if (mCache != null) {
                mCache.delete(0, mCache.length());
            }
        }
        // The boolean from UsbHubManager is returned unchanged.
        return UsbHubManager.getInstance().sendCommand(defaultFrame);
    }

    /**
     * Usb状态变化回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSerialEvent(UsbHubEvent portEvent) {
        // When toasts are turned off only the toasts are skipped. UsbConnectEvent is still posted
        // and showUsbDisconnect still runs. Unlisted status codes are ignored.
        if (portEvent == null) {
            return;
        }
        // Only the ready status reports connected; every other status that calls
        // showUsbConnectStatus reports disconnected and so also runs showUsbDisconnect.
        switch (portEvent.getStatus()) {
            case UsbHubEvent.SERIAL_CURRENT_USB_READY://设备连接成功
                showUsbConnectStatus(portEvent.getUsbSerialDevice(), true, R.string.SerialConnectSuccess);
                break;
            case UsbHubEvent.SERIAL_NO_USB_CONNECTED://没有有用的设备
                showUsbConnectStatus(null, false, R.string.NoUsefulDevice);
                break;
            case UsbHubEvent.SERIAL_CURRENT_CTS_CHANGE: //CTS状态变化
                showUsbConnectStatus(portEvent.getUsbSerialDevice(), false, R.string.SerialCtsChange);
                break;
            case UsbHubEvent.SERIAL_CURRENT_DSR_CHANGE: //DSR状态变化
                showUsbConnectStatus(portEvent.getUsbSerialDevice(), false, R.string.SerialDsrChange);
                break;
            case UsbHubEvent.SERIAL_CURRENT_USB_NOT_SUPPORTED: //设备不支持
                // These two statuses pass the event's UsbDevice rather than its UsbSerialDevice;
                // showUsbConnectStatus accepts either type.
                showUsbConnectStatus(portEvent.getUsbDevice(), false, R.string.NotSupportSerialPort);
                break;
            case UsbHubEvent.SERIAL_CURRENT_USB_DISCONNECTED://设备断开
                showUsbConnectStatus(portEvent.getUsbDevice(), false, R.string.SerialPortDeviceDisconnected);
                break;
            case UsbHubEvent.SERIAL_CURRENT_USB_NOT_CONNECT://提示信息
                if (sNeedShowUsbMsg) {
                    // This status shows the event's own resource and posts no UsbConnectEvent.
                    showToast(portEvent.getResId());
                }
                break;
            case UsbHubEvent.SERIAL_CURRENT_CDC_DRIVER_NOT_WORKING: //CDC驱动无效
                showUsbConnectStatus(portEvent.getUsbSerialDevice(), false, R.string.CDCDriverNotWorking);
                break;
            case UsbHubEvent.SERIAL_CURRENT_USB_DEVICE_NOT_WORKING: //USB设备无效
                showUsbConnectStatus(portEvent.getUsbSerialDevice(), false, R.string.USBDeviceNotWorking);
                break;
            case UsbHubEvent.SERIAL_CURRENT_USB_PARAMS_ERROR: //设置串口参数失败
                showUsbConnectStatus(portEvent.getUsbSerialDevice(), false, R.string.UsbSetParamsError);
                break;
        }
    }

    /**
     * 显示Usb连接状态并发送广播
     *
     * @param connect 是否已连接
     * @param resId   信息Id
     */
    private void showUsbConnectStatus(Object device, boolean connect, int resId) {
        // The name stays empty for null or any other object type, so the toast then carries no
        // prefix; a device named "dev1" with message text "Ready" gives "dev1 : Ready".
        String deviceName = "";
        if (device != null) {
            if (device instanceof UsbDevice) {
                deviceName = ((UsbDevice) device).getDeviceName();
            } else if (device instanceof UsbSerialDevice) {
                deviceName = ((UsbSerialDevice) device).getDeviceName();
            }
        }
        // Posting comes before the toast checks, so listeners hear the state even when toasts are
        // off or the resource text is empty.
        sendUsbConnectStatus(connect);
        String toastMsg = getStringRes(resId);
        if (!sNeedShowUsbMsg || TextUtils.isEmpty(toastMsg)) {
            return;
        }
        if (!TextUtils.isEmpty(deviceName)) {
            toastMsg = deviceName + " : " + toastMsg;
        }
        showToast(toastMsg);
    }

    /**
     * 发送USB状态广播
     *
     * @param connect 是否连接
     */
    private void sendUsbConnectStatus(boolean connect) {
        EventBus.getDefault().post(new UsbConnectEvent(connect));
        if (!connect) {
            showUsbDisconnect();
        }
    }

    /**
     * USB断开连接
     */
    protected void showUsbDisconnect() {

    }


    /**
     * 处理数据包事件
     *
     * @param frameEvent 数据包事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFrameEvent(FrameEvent frameEvent) {
        if (frameEvent == null) {
            return;
        }
        // Type 0 is a timeout, 1 an error message, 2 a reply; any other value skips straight to
        // the dialog check.
        switch (frameEvent.getType()) {
            case 0: //接收超时
                DefaultFrame sendDefaultFrame = frameEvent.getDefaultFrame();
                receiveTimeout(sendDefaultFrame);
                break;
            case 1: //系统异常
                showToast(frameEvent.getError());
                break;
            case 2: //接收到返回数据
                DefaultFrame mDefaultFrame = frameEvent.getDefaultFrame();
                byte[] mReceiveDefaultFrame = frameEvent.getReceiveFrame();
                receiveData(mDefaultFrame, mReceiveDefaultFrame);
                break;
        }
        // Unless a subclass turned this off, the dialog closes after every frame event, including
        // errors and unknown types.
        if (sNeedCloseDialog) { //关闭进度框
            hideWaitingDialog();
        }
    }

    /**
     * 接收超时
     *
     * @param sendDefaultFrame 发送数据包
     */
    protected void receiveTimeout(DefaultFrame sendDefaultFrame) {
    }

    /**
     * 接收数据
     *
     * @param defaultFrame        发送数据包
     * @param receiveDefaultFrame 收到数据包
     */
    protected void receiveData(DefaultFrame defaultFrame, byte[] receiveDefaultFrame) {
    }

    /**
     * 收到定时数据回调
     *
     * @param timerEvent 定时数据事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(TimerEvent timerEvent) {
        if (timerEvent == null) {
            return;
        }
        String name = timerEvent.getName();
        TimerEvent.DataType dataType = timerEvent.getDataType();
        int dataLength = timerEvent.getDataLength();
        String hexData = timerEvent.getHexData();
        String time = timerEvent.getTime();
        // Rebuilds the log if onDestroy has already set it to null.
        if (null == mCache) {
            mCache = new StringBuilder();
        }
        // Each entry adds the name, a direction label run together with the length line, the hex
        // line, the time line and a blank line.
        mCache.append(name).append("\n")
                .append(dataType == TimerEvent.DataType.SEND ? "发送数据：" : "接收数据：")
                .append("数据长度：").append(dataLength).append("\n")
                .append("数据Hex：").append(hexData).append("\n")
                .append("执行时间：").append(time).append("\n\n");
        // The whole accumulated log is passed each time, not just the newest entry.
        onReceiveCommandCache(mCache.toString());
    }

    /**
     * 接收命令详细信息
     *
     * @param commandMsg 命令信息
     */
    protected void onReceiveCommandCache(String commandMsg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        sParse = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as backgrounded so toasts and dialogs are suppressed until onResume
        // clears the flag.
        sParse = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before its reference is dropped, and the toast, dialog-close and
        // back-key flags go back to their defaults.
        hideWaitingDialog();
        mDialogWaiting = null;
        sNeedShowUsbMsg = true;
        sNeedCloseDialog = true;
        sNeedOnKeyDown = false;
        mCache = null;
        // Unregistering stops the bus from delivering events to this finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sNeedOnKeyDown && keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime2 = System.currentTimeMillis();
            // A second back press within 2000 ms of the prompt finishes the activity; for example,
            // with the prompt at 10000 ms, a press at 11500 finishes, while one at 12500 prompts
            // again and restarts the window.
            if ((currentTime2 - currentTime) > 2000) {
                showToast(R.string.exit);
                currentTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back key is consumed in both branches, so the default back handling never runs
            // while this mode is on.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示Toast
     */
    protected void showToast(Object msg) {
        // Duration 0 is Toast.LENGTH_SHORT.
        showToast(msg, 0);
    }

    /**
     * 显示Toast
     */
    protected void showToast(Object msg, int duration) {
        String toastMsg;
        // An Integer is treated as a string resource id; null or any other type yields an empty
        // message and nothing is shown.
        if (msg instanceof Integer) {
            toastMsg = getStringRes((int) msg);
        } else if (msg instanceof String) {
            toastMsg = (String) msg;
        } else {
            toastMsg = "";
        }
        if (toastMsg.isEmpty()) {
            return;
        }
        // The toast uses the context held by UsbHubManager rather than this activity.
        if (!sParse) Toast.makeText(UsbHubManager.getInstance().getContext(), toastMsg, duration).show();
    }

    /**
     * 获取字符串资源
     *
     * @param strId int
     * @return String
     */
    protected String getStringRes(@StringRes int strId) {
        return getResources().getString(strId);
    }

    /**
     * 设置等待对话框
     */
    protected void showWaitingDialog(String message) {
        showWaitingDialog(message, false);
    }

    /**
     * 设置等待对话框
     *
     * @param message 提示信息
     */
    protected void showWaitingDialog(int message) {
        showWaitingDialog(getStringRes(message), false);
    }

    /**
     * 设置等待对话框
     */
    protected void showWaitingDialog(String message, boolean cancelable) {
        // A fresh content view is inflated on every call while the dialog object is reused; an
        // empty message leaves the layout's default title text.
        if (!sParse && !isFinishing()) {
            View includeView = View.inflate(this, R.layout.include_waiting_dialog, null);
            if (mDialogWaiting == null) {
                mDialogWaiting = new CustomCircleDialog(this, R.style.CustomCircleDialog);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView tvHint = includeView.findViewById(R.id.tv_load_title);
                tvHint.setText(message);
            }
            mDialogWaiting.setView(includeView);
            mDialogWaiting.setCanceledOnTouchOutside(false);
            mDialogWaiting.setCancelable(cancelable);
            // An already visible dialog is not shown again, so repeated calls only swap its view
            // and cancel setting.
            if (mDialogWaiting != null && !mDialogWaiting.isShowing()) {
                mDialogWaiting.show();
            }
        }
    }

    /**
     * 关闭等待对话框
     */
    protected void hideWaitingDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mDialogWaiting != null && mDialogWaiting.isShowing()) {
            mDialogWaiting.dismiss();
        }
    }
}
