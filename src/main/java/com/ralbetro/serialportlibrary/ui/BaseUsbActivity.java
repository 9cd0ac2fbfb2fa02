/*
 * Base activity for screens that talk to a USB serial device through UsbSerialManager and the
 * default EventBus. onCreate runs a fixed chain of overridable hooks (layout, container view, view
 * binding, presenter, bus registration, views, data, events), and the first onResume calls
 * loadOnceData. Serial status, Bluetooth status, frame and timed traffic events from the bus
 * become toasts, a posted UsbConnectEvent and calls to subclass hooks such as receiveData,
 * receiveTimeout and showUsbDisconnect. mCache collects a text log of the traffic, which
 * sendCommand can empty before each send. Toast, waiting-dialog, intent-extra and keyboard helpers
 * round it out.
 */
package com.ralbetro.serialportlibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbetro.appupdatelibrary.language.MultiLanguageUtil;
import com.ralbetro.appupdatelibrary.language.MyContextWrapper;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.blue.BleSearchActivity2;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.FrameEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.SerialEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.TimerEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.UsbConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.UsbLogger;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.Serializable;
import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseUsbActivity extends AppCompatActivity {
    private Unbinder mBind;
    protected boolean sNeedOnKeyDown = false;//是否重写返回键操作
    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares against it for a
     * 2000 ms double-press window.
     */
    private long currentTime = 0;
    private boolean sNeedShowUsbMsg = true;//是否需要显示Usb信息提醒消息
    private ZLoadingDialog mWaitDialog;
    /**
     * Guards loadOnceData so it runs on the first onResume only; onDestroy resets it.
     */
    private boolean mJustLoadOnce = false;
    private static final String STRING_KEY = "stringKey";
    private static final String SERIALIZABLE_KEY = "serializableKey";
    private boolean sNeedCloseDialog = true;
    private boolean sNeedClearCache = false;
    /**
     * Traffic log built by onReceive; onDestroy sets it to null and the next TimerEvent recreates
     * it.
     */
    StringBuilder mCache = new StringBuilder();

    /**
     * With sNeedClearCache set, the log is emptied before each send, so it then holds only traffic
     * from this command onward; the result is whatever the manager returns.
     */
    protected boolean sendCommand(final DefaultFrame defaultFrame) {
        if(sNeedClearCache&&mCache!=null){
            mCache.delete(0,mCache.length());
        }
        return UsbSerialManager.getManager().sendCommand(defaultFrame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //页面被带到前台时直接结束，避免重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // The layout must be set before ButterKnife binds views, and bus registration comes
            // before initViews, initData and initEvent so events posted from those hooks can reach
            // this activity's subscribers.
            setContentView(setLayoutId());
            setContainerView();
            if (mBind == null)
                mBind = ButterKnife.bind(this);
            setDependPresenter();
            registerEventBus();
            initViews();
            initData();
            initEvent();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the stored language locale so resources resolve in the
        // chosen language.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, MultiLanguageUtil.getLanguageLocale(newBase)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mJustLoadOnce) {
            mJustLoadOnce = true;
            loadOnceData();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        // Flags go back to their defaults.
        sNeedShowUsbMsg = true;
        sNeedCloseDialog = true;
        sNeedOnKeyDown = false;
        mJustLoadOnce = false;
        mCache = null;
        if (mBind != null) {
            mBind.unbind();
            mBind = null;
        }
        // Unregisters before super.onDestroy so no further bus events are delivered to the
        // destroyed activity.
        unregisterEventBus();
        super.onDestroy();
    }

    protected abstract int setLayoutId();

    protected void initViews() {
    }

    protected void setDependPresenter() {
    }

    protected void setContainerView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    /**
     * 界面初始化之后，首次onResume时只调用一次
     */
    protected void loadOnceData() {
    }

    protected void setNeedOnKeyDown(boolean needOnKeyDown) {
        sNeedOnKeyDown = needOnKeyDown;
    }

    protected void setNeedShowUsbMsg(boolean needShowUsbMsg) {
        sNeedShowUsbMsg = needShowUsbMsg;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSerialEvent(SerialEvent event) {
        // With messages turned off only the toasts are skipped; UsbConnectEvent is still posted
        // and showUsbDisconnect still runs.
        if (event == null) {
            return;
        }
        // SERIAL_USB_READY is the only one that reports connected; SERIAL_USB_PORT_CLOSE only logs;
        // SERIAL_FINISH_CONNECT and unknown codes do nothing.
        switch (event.getMessage()) {
            case SerialEvent.SERIAL_INIT_FAILED://初始化失败
                showUsbMsg(R.string.InitUsbSerialFailed);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_START_CONNECT://设备插入
            case SerialEvent.SERIAL_CHANGE_CHANNEL_CONNECT://连接中
                showUsbMsg(R.string.UsbConnecting);
                break;
            case SerialEvent.SERIAL_NO_USB://没有适用的设备
                showUsbMsg(R.string.NoUsefulDevice);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_MISMATCH_DEVICE://当配置的USB类型没有对应的USB设备
                showUsbMsg(R.string.MismatchDevice);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_USB_PERMISSION_NOT_GRANTED://Usb未授权
                showUsbMsg(R.string.NotGrantedUsb);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_USB_NOT_SUPPORTED://不支持的设备类型(一般不会进入该分支)
                showUsbMsg(R.string.NotSupportSerialPort);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_CDC_DRIVER_NOT_WORKING://CDC类型驱动错误（一般不会进入该分支）
                showUsbMsg(R.string.CDCDriverNotWorking);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_USB_DEVICE_NOT_WORKING://USB设备未能正常工作
                showUsbMsg(R.string.USBDeviceNotWorking);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_USB_READY://串口连接成功
                showUsbMsg(R.string.SerialConnectSuccess);
                sendUsbConnectStatus(true);
                break;
            case SerialEvent.SERIAL_USB_DISCONNECTED://串口设备断开连接
                showUsbMsg(R.string.SerialPortDeviceDisconnected);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_USB_PORT_CLOSE://串口设备关闭
                UsbLogger.e("serial port close!");
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_CTS_CHANGE://串口状态改变
                showUsbMsg(R.string.SerialCtsChange);
                sendUsbConnectStatus(false);
                break;
            case SerialEvent.SERIAL_DSR_CHANGE://串口状态改变
                showUsbMsg(R.string.SerialDsrChange);
                sendUsbConnectStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * Only the toast depends on this flag; callers still post connection status.
     */
    private void showUsbMsg(int resId) {
        if (sNeedShowUsbMsg) {
            showToast(resId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlueEvent(BlueEvent event) {
        // Statuses 1 and 2 also open the Bluetooth search screen; every status, known or not, ends
        // by reporting disconnected.
        switch (event.getBlueStatus()) {
            case 0://不支持蓝牙
                showToast(R.string.YourDeviceNotSupportBle);
                break;
            case 1://蓝牙未打开
                showToast(R.string.YourDeviceNotOpenBle);
                BleSearchActivity2.open(this);
                break;
            case 2://蓝牙未连接
                showToast(R.string.YourDeviceNotConnectBle);
                BleSearchActivity2.open(this);
                break;
        }
        sendUsbConnectStatus(false);
    }

    /**
     * 通知状态
     */
    private void sendUsbConnectStatus(final boolean connect) {
        // The event is posted first, then for a disconnect the showUsbDisconnect hook runs on the
        // same thread.
        EventBus.getDefault().post(new UsbConnectEvent(connect));
        if (!connect) {
            showUsbDisconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFrameEvent(final FrameEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getType();
        switch (type) {
            case 0://超时
                receiveTimeout(event.getDefaultFrame());
                break;
            case 1://数据帧异常
                int error = event.getError();
                // The error is boxed to Integer and treated as a string resource id; a value of
                // zero or less resolves to an empty string, so no toast appears.
                showToast(error);
                break;
            case 2://数据接收正常
                receiveData(event.getDefaultFrame(), event.getReceiveFrame());
                break;
            default:
                break;
        }
    }

    /**
     * 显示USB异常断开链接
     */
    protected void showUsbDisconnect() {
    }

    /**
     * 接收处理
     */
    public void receiveData(final DefaultFrame defaultFrame, final byte[] bytes) {
    }

    /**
     * 记录收发的数据，并通过onReceiveCommandCache回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(TimerEvent event) {
        if (event == null) {
            return;
        }
        // The raw event goes to the subclass before the record is added to the text log.
        onReceiveCommandCache(event);
        String name = event.getName();
        TimerEvent.DataType dataType = event.getDataType();
        int dataLength = event.getDataLength();
        String dataHex = event.getHexData();
        String timeS = event.getTime();
        // Recreated here because onDestroy nulls it.
        if (mCache == null) {
            mCache = new StringBuilder();
        }
        // Each record is the name line, then the direction label and length on one line, the hex
        // line, the time line and a blank line.
        mCache.append(name).append("\n")
                .append(dataType == TimerEvent.DataType.SEND ? "发送数据：" : "接收数据：")
                .append("数据长度：").append(dataLength).append("\n")
                .append("数据Hex：").append(dataHex).append("\n")
                .append("执行时间：").append(timeS).append("\n\n");
        // Passes the whole accumulated log, not just the new record, so the text keeps growing
        // until sendCommand clears it with sNeedClearCache set.
        onReceiveCommandCache(mCache.toString());
    }

    /**
     * 接收数据帧超时
     *
     * @param defaultFrame 发送的数据帧
     */
    public void receiveTimeout(final DefaultFrame defaultFrame) {
    }

    protected void setsNeedCloseDialog(boolean sNeedCloseDialog) {
        this.sNeedCloseDialog = sNeedCloseDialog;
    }

    public void setsNeedClearCache(boolean sNeedClearCache) {
        this.sNeedClearCache = sNeedClearCache;
    }

    /**
     * 事件捕获处理
     */
    protected void onReceiveCommandCache(String event) {
    }

    /**
     * 事件捕获处理
     */
    protected void onReceiveCommandCache(TimerEvent event) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sNeedOnKeyDown && keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press always shows the toast because currentTime starts at 0. Example:
            // toast at t=10000; a press at t=11500 (1500 ms later) finishes; a press at t=12500
            // (2500 ms later) shows the toast again and resets the time. Returning true consumes
            // the key.
            if (System.currentTimeMillis() - currentTime > 2000) {
                showToast(R.string.exit);
                currentTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showToast(Object msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(Object msg, int duration) {
        final String result = getResStr(msg);
        // Null, empty or blank results show nothing.
        if (StringUtils.isBlank(result)) {
            return;
        }
        Toast.makeText(getApplicationContext(), result, duration).show();
    }

    protected String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * A String comes back as is, a positive Integer is read as a string resource and a BigDecimal
     * is formatted by CalculateUtils with 2 as its precision argument; null gives null, while
     * other types and Integers of zero or less give an empty string.
     */
    protected String getResStr(Object msg) {
        if (msg == null) {
            return null;
        }
        if (msg instanceof String) {
            return (String) msg;
        } else if (msg instanceof Integer) {
            if ((int) msg > 0) {
                return getResources().getString((int) msg);
            }
        } else if (msg instanceof BigDecimal) {
            return CalculateUtils.getPointDouble(((BigDecimal) msg).doubleValue(), 2);
        }
        return "";
    }

    protected void showWaitingDialog(Object res) {
        // Resolves the message first and is never cancelable.
        showWaitingDialog(getResStr(res), false);
    }

    protected void showWaitingDialog(Object res, boolean cancelable) {
        // Does nothing while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        String msg = StringUtils.getResStr(this, res);
        // The dialog is built once and later calls only change its text, so the cancelable value
        // from the first call stays in effect.
        if (mWaitDialog == null) {
            mWaitDialog = DisplayUtil.buildSimpleDialog(this, msg, cancelable);
        } else {
            mWaitDialog.setHintText(msg);
        }
        mWaitDialog.show();
    }

    protected void hideWaitingDialog() {
        // Skipped while finishing; onDestroy dismisses the dialog itself.
        if (isFinishing()) {
            return;
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Reads the string that openActivityWithDI stored under STRING_KEY; null when the extra is
     * absent.
     */
    protected String getDI() {
        return getIntent().getStringExtra(STRING_KEY);
    }

    protected void openActivityWithDI(final String value, final Class<?> cla) {
        Intent intent = new Intent(this, cla);
        intent.putExtra(STRING_KEY, value);
        startActivity(intent);
    }

    /**
     * Reads the value stored by openActivityWithSerializable; null when the extra is absent.
     */
    protected Serializable getSerializableData() {
        return getIntent().getSerializableExtra(SERIALIZABLE_KEY);
    }

    protected void openActivityWithSerializable(final Serializable serializable, final Class<?> cla) {
        Intent intent = new Intent(this, cla);
        intent.putExtra(SERIALIZABLE_KEY, serializable);
        startActivity(intent);
    }

    protected void openActivity(final Class<?> cla) {
        Intent intent = new Intent(this, cla);
        startActivity(intent);
    }

    protected void openActivityForResult(final Class<?> cla, int requestCode) {
        Intent intent = new Intent(this, cla);
        startActivityForResult(intent, requestCode);
    }

    protected void registerEventBus() {
        // The isRegistered checks make registration and unregistration safe to repeat, since
        // EventBus rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView can return null before the window has a decor view; then nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
