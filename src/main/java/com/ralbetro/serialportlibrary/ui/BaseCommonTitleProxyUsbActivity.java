/*
 * Builds a shared title bar and BLE device strip above a subclass's own layout, and switches
 * between a Bluetooth mode and a USB serial mode according to UsbSerialManager's isBlePort flag.
 * setLayoutId supplies the outer layout, setContainerView inflates the subclass content into it,
 * initViews binds the bar's views, and initEvent then sets default icons, visibility and click
 * handlers on those bound views. The selected BLE device lives in mSelectBlueDevice. It is
 * refreshed from stored settings, event bus messages, resume checks and connection callbacks, and
 * each refresh redraws the name, address and signal icon through setConnectInfo. Outgoing commands
 * are wrapped in a DefaultFrame addressed by getMeterAddress, and both replies and timeouts reach
 * subclasses through receiveFrame.
 */
package com.ralbetro.serialportlibrary.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.blue.BleResUtils;
import com.ralbetro.serialportlibrary.ui.blue.BleSearchActivity;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;
import com.ralbetro.serialportlibrary.ui.customization.ui.PortSelectActivity;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.AnimUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Component Type ：代理模式标题及标题栏基类封装
 */

public abstract class BaseCommonTitleProxyUsbActivity extends BaseProxyUsbActivity {

    protected ImageView ivBack;

    protected TextView tvBleTitle;

    protected FrameLayout flRightStart;

    protected ImageView ivRightStart;

    protected ImageView ivRightEnd;

    protected LinearLayout llBle;

    private TextView tvBleName;

    private TextView tvBleAddress;

    private ImageView ivBleRssi;

    protected EditText etUsbTitle;

    private ImageView ivUsbDelete;

    protected LinearLayout llNoDataLayout;

    protected RelativeLayout rlUsbTitle;

    /**
     * onLeftClick finishes the activity only while this is true; initEvent calls setLeftBack, so
     * by default the left icon acts as back until a subclass clears the flag.
     */
    protected boolean isLeftBackFlag = false;

    /**
     * When false, showBleLayout neither loads the stored device nor opens the search page.
     */
    private boolean isShowBleLayout = true;

    /**
     * When true, setConnectInfo spins the left icon while the selected device is connected and
     * stops it otherwise.
     */
    protected boolean isShowRotateAnim = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_base_blue;
    }

    @Override
    protected void setContainerView() {
        FrameLayout fl_container = findViewById(R.id.fl_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passing the container as parent with attachToRoot false gives the content view the
        // container's layout params, and the next line attaches it exactly once.
        View view = inflater.inflate(getContentLayoutID(), fl_container, false);
        fl_container.addView(view);
    }

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.iv_left);
        tvBleTitle = findViewById(R.id.tv_ble_title);
        rlUsbTitle = findViewById(R.id.rl_usb_title);
        etUsbTitle = findViewById(R.id.et_usb_title);
        ivUsbDelete = findViewById(R.id.iv_usb_delete);

        flRightStart = findViewById(R.id.fl_right_start);
        ivRightStart = findViewById(R.id.iv_right_start);
        ivRightEnd = findViewById(R.id.iv_right_end);
        llBle = findViewById(R.id.ll_ble_layout);
        tvBleName = findViewById(R.id.tv_meter_address);
        tvBleAddress = findViewById(R.id.tv_ble_mac);
        ivBleRssi = findViewById(R.id.iv_rssi);
        llNoDataLayout = $(R.id.ll_no_data);
    }

    @Override
    protected void initEvent() {
        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));

        //Setting default state
        setLeftBack();
        setImageRes(ivBleRssi, R.drawable.icon_rssi_disconnect);
        setImageRes(ivRightEnd, R.drawable.ic_ble_search);
        // In BLE mode with no stored device this opens the search page as soon as the activity
        // starts.
        showBleLayout();
        // INVISIBLE rather than GONE keeps the hidden one's space, so the bar layout does not
        // shift between modes.
        rlUsbTitle.setVisibility(isBlePort() ? View.INVISIBLE : View.VISIBLE);
        tvBleTitle.setVisibility(isBlePort() ? View.VISIBLE : View.INVISIBLE);

        //Click back
        ivBack.setOnClickListener(view -> onLeftClick());

        //Clear input
        ivUsbDelete.setOnClickListener(view -> etUsbTitle.setText(""));

        //Right Start Click
        flRightStart.setOnClickListener(view -> onRightStartClick());

        //Right End Click
        ivRightEnd.setOnClickListener(view -> onRightEndClick());

        //Blue Connect Click
        llBle.setOnClickListener(view -> onBlueConnectClick());

        etUsbTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text; for example, deleting the
                // last character hides it again.
                ivUsbDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                onInputTextChange(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void setShowBleLayout(boolean isShowBleLayout) {
        this.isShowBleLayout = isShowBleLayout;
        showBleLayout();
    }

    /**
     * Only in BLE mode with the layout enabled: a missing stored device sends the user to search,
     * otherwise the stored device becomes the selection and is drawn.
     */
    private void showBleLayout() {
        if (isShowBleLayout && isBlePort()) {
            //Open APP Default Ble
            BlueBean bean = SimpleDBUtils.getBlueDevice();
            if (bean == null) {
                BleSearchActivity.open(this);
            } else {
                mSelectBlueDevice = bean;
                // The stored bean's status may be out of date, so it is replaced with BleManager's
                // live answer for that address.
                mSelectBlueDevice.setConnectStatus(BleManager.getInstance().isConnected(bean.getBleAddress()));
                setConnectInfo(bean);
            }
        }
    }

    /**
     * boolean 是否蓝牙串口
     */
    private boolean isBlePort() {
        return UsbSerialManager.getManager().isBlePort();
    }

    /**
     * onLeftClick: 左边点击事件
     */
    protected void onLeftClick() {
        // With the flag false the click does nothing unless a subclass overrides this method.
        if (isLeftBackFlag)
            finish();
    }

    protected void setLeftBack() {
        isLeftBackFlag = true;
        setLeftIcon(R.drawable.ic_back);
    }

    /**
     * onRightEndClick: 右侧结束点击事件
     */
    protected void onRightEndClick() {
        // The same button opens BLE search in Bluetooth mode and the USB port selection page in
        // serial mode.
        if (isBlePort()) {
            //Click Ble Search Page
            BleSearchActivity.open(this);
        } else {
            //Open Usb Serial Port Page
            openActivity(PortSelectActivity.class);
        }
    }

    /**
     * onBlueConnectClick: 蓝牙连接点击事件
     */
    protected void onBlueConnectClick() {
        connectBlue();
    }

    protected void setLeftIcon(Object imgRes) {
        setIcon(ivBack, imgRes);
    }

    protected void setCenterText(Object text) {
        // In USB mode the field is the meter address that getMeterAddress reads, so no title goes in.
        if (isBlePort()) {
            setText(tvBleTitle, text);
        }

        if (tvBleTitle != null) {
            tvBleTitle.setVisibility(isBlePort() ? View.VISIBLE : View.GONE);
        }
        if (etUsbTitle != null) {
            // Moves the cursor to the end of the existing text.
            etUsbTitle.setSelection(etUsbTitle.length());
            etUsbTitle.setVisibility(isBlePort() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * onInputTextChange: 当输入框内容改变时
     */
    protected void onInputTextChange(CharSequence s) {

    }

    /**
     * onRightStartClick: 右侧开始点击事件
     */
    protected void onRightStartClick() {

    }

    /**
     * onReceiveBlueBean: 接收蓝牙Bean信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBlueBean(final BlueConnectEvent event) {
        BlueBean bean = event.getBlueBean();
        // Any received bean replaces the current selection; a null bean clears it, while
        // setConnectInfo leaves the strip unchanged.
        mSelectBlueDevice = bean;
        setConnectInfo(bean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries BleManager on every resume so the strip shows the link state as it is on
        // return to this page.
        if (mSelectBlueDevice != null) {
            boolean connectStatus = BleManager.getInstance().isConnected(mSelectBlueDevice.getBleAddress());
            mSelectBlueDevice.setConnectStatus(connectStatus);
            setConnectInfo(mSelectBlueDevice);
        }
    }

    /**
     * Draws the device name, MAC address and signal icon, and starts or stops the left icon
     * rotation; a null bean leaves everything as it was.
     */
    private void setConnectInfo(BlueBean bean) {
        if (bean == null) {
            return;
        }

        //蓝牙名称
        String bleName = bean.getBleName();
        tvBleName.setText(bleName);

        //信号强度
        int bleRssi = bean.getBleRssi();
        boolean hasBleRssi = bleRssi <= 0;
        ivBleRssi.setVisibility(hasBleRssi ? View.VISIBLE : View.GONE);

        boolean connectStatus = bean.getConnectStatus();
        // A connected device gets an icon chosen by BleResUtils from the RSSI value; a
        // disconnected one always gets the disconnect icon.
        setIcon(ivBleRssi, connectStatus ? BleResUtils.buildBleRssi(bleRssi) : R.drawable.icon_rssi_disconnect);
        tvBleAddress.setText(bean.getBleAddress());

        if (isShowRotateAnim && connectStatus) {
            AnimUtils.startRotateAnim(ivBack);
        } else {
            AnimUtils.stopAnim(ivBack);
        }
    }

    /**
     * A null view is ignored and a null image hides the view; image loading is skipped once the
     * activity is finishing.
     */
    protected void setIcon(ImageView imageView, Object imgRes) {
        if (imageView == null) {
            return;
        }
        if (imgRes == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        if (!isFinishing()) {
            ImageUrlLoader.loadImage(this, imageView, imgRes);
        }
    }

    /**
     * setText: 设置文本
     */
    protected void setText(TextView textView, Object text) {
        // getResStr turns the argument into a string; a blank result hides the view instead of
        // showing empty text.
        if (textView == null) {
            return;
        }
        String result = getResStr(text);
        if (!StringUtils.isBlank(result)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(result);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showConnectBlueUUID(BlueBean bean) {
        setConnectInfo(bean);
    }

    /**
     * Layout resource that setContainerView inflates into fl_container.
     */
    protected abstract int getContentLayoutID();

    /**
     * Subclass hook for every command result; dataBytes is null when the frame timed out.
     */
    protected void receiveFrame(DefaultFrame frame, byte[] dataBytes) {

    }

    @Override
    protected void showBleState(boolean state) {

    }

    /**
     * sendBleCommand: 发送蓝牙指令
     */
    public boolean sendBleCommand(byte[] data) {
        return sendBleCommand(data, false);
    }

    /**
     * Checks run in order and stop at the first failure: a blank address shows a toast and opens
     * BLE search, null data shows a build-failure toast, then the BLE connection check runs. Each
     * failure returns false, and otherwise the result of sendCommand is returned.
     */
    public boolean sendBleCommand(byte[] data, boolean isShowError) {
        String address = getMeterAddress();
        // In USB mode the address falls back to the field's hint, so this branch is reached only
        // when both text and hint are blank.
        if (StringUtils.isBlank(address)) {
            showToast(Integer.valueOf(R.string.PleaseSelectConnectDevice));
            BleSearchActivity.open(this);
            return false;
        }
        if (data == null) {
            showToast(Integer.valueOf(R.string.BuildCommandFailed));
            return false;
        }

        // In BLE mode the connection state comes from the selected BLE device, so one must be set
        // before sending.
        if (isBlePort() && (mSelectBlueDevice == null || !mSelectBlueDevice.getConnectStatus())) {
            showToast(Integer.valueOf(R.string.BlueDisconnectRetry));
            return false;
        }
        // isShowError travels inside the frame; the overload without it passes false.
        return sendCommand(new DefaultFrame(address, data, isShowError));
    }

    @Override
    public void receiveTimeout(DefaultFrame defaultFrame) {
        // Timeouts are forwarded with null bytes, which is how receiveFrame tells them from
        // replies.
        receiveFrame(defaultFrame, null);
    }

    @Override
    public void receiveData(DefaultFrame defaultFrame, byte[] dataBytes) {
        receiveFrame(defaultFrame, dataBytes);
    }


    /**
     * In BLE mode this is the stored Bluetooth name, or the DefaultAddress string when none is
     * stored. In USB mode it is the trimmed field text, falling back to the trimmed hint, so an
     * empty field still yields the hint's address.
     */
    public String getMeterAddress() {
        String result;
        if (UsbSerialManager.getManager().isBlePort()) {
            result = SimpleDBUtils.getBlueName();
            if (StringUtils.isBlank(result)) {
                result = getResStr(R.string.DefaultAddress);
            }
        } else {
            result = etUsbTitle.getText().toString().trim();
            if (StringUtils.isBlank(result)) {
                result = etUsbTitle.getHint().toString().trim();
            }
        }
        return result;
    }

    @Override
    protected void showConnectStatus(boolean connectStatus) {
        // Without a selected device only the dialog handling below runs.
        if (mSelectBlueDevice != null) {
            mSelectBlueDevice.setConnectStatus(connectStatus);
            setConnectInfo(mSelectBlueDevice);
        }
        if (!connectStatus) {
            // A disconnect closes the BLE dialog even when no device is selected.
            hideBleDialog();
        }
    }
}
