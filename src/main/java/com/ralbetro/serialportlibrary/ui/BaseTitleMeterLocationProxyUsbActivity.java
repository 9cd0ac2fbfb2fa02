/*
 * Builds a meter screen header with back, meter-address field, clear, USB port, scan and execute
 * buttons, with the subclass's content laid out below. The port icon is green or gray from
 * UsbSerialManager's connection state when events are set up, and again on each UsbConnectEvent.
 * Typing toggles the clear icon and is forwarded to an optional OnEditTextChange listener. Scan
 * results and the clear button both write the field through setMeterAddress, and subclasses read
 * it with getMeterAddress and handle the execute button in onExecuteBtnClick.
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

import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.UsbConnectEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName BaseTitleMeterLocationProxyUsbActivity
 * @Description Use proxy mode to implement general top layout base class
 */
public abstract class BaseTitleMeterLocationProxyUsbActivity extends BaseLocationProxyUsbActivity {

    private ImageView ivBack;
    protected EditText etMeterAddress;
    private ImageView ivDelete;
    private ImageView ivPort;
    private ImageView ivScan;
    private LinearLayout llNoData;
    private FrameLayout flContainer;
    private ImageView ivExecute;
    private OnEditTextChange onEditTextChange;

    @Override
    protected int setLayoutId() {
        return R.layout.layout_base_title3;
    }

    @Override
    protected void setContainerView() {
        // Uses a local lookup instead of the flContainer field, so this works whether or not
        // initViews has run.
        FrameLayout flContainer = findViewById(R.id.fl_container);
        // Inflating with attachToRoot false keeps the content root's layout params matched to the
        // container, and addView then attaches it.
        flContainer.addView(LayoutInflater.from(this).inflate(getContentLayoutID(), flContainer, false));
    }

    @Override
    protected void initViews() {
        ivBack = $(R.id.iv_back);
        etMeterAddress = $(R.id.et_meter_address);
        ivDelete = $(R.id.iv_delete);
        ivPort = $(R.id.iv_change_port);
        ivScan = $(R.id.iv_scan);
        llNoData = $(R.id.ll_no_data);
        flContainer = $(R.id.fl_container);
        ivExecute = $(R.id.iv_execute);
    }

    @Override
    protected void initEvent() {
        // The parent's event setup runs first, and the white status bar set here is applied after
        // it.
        super.initEvent();
        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));

        ImageUrlLoader.loadImage(this, ivBack, R.drawable.ic_back);
        ImageUrlLoader.loadImage(this, ivDelete, R.drawable.ic_delete2);

        // Sets the starting port state; receiveUsbConnect refreshes it later.
        setPortConnect();

        ImageUrlLoader.loadImage(this, ivScan, R.drawable.ic_scan_gray);
        setExecuteRes(R.drawable.ic_execute_start);

        ivBack.setOnClickListener(view -> {
            finish();
        });

        ivDelete.setOnClickListener(view -> {
            setMeterAddress("");
        });

        ivPort.setOnClickListener(view -> {
        });

        ivScan.setOnClickListener(view -> {
            openScanActivity();
        });

        ivExecute.setOnClickListener(view -> {
            onExecuteBtnClick();
        });

        etMeterAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has non-blank text.
                ivDelete.setVisibility(StringUtils.isBlank(s) ? View.GONE : View.VISIBLE);
                // The listener stays null until setOnEditChange is called, so the check is needed.
                if (onEditTextChange != null) {
                    onEditTextChange.onTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The event's contents are not read; the icon is redrawn from the manager's current connection
     * state, so any connect event keeps it in sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUsbConnect(UsbConnectEvent event){
        setPortConnect();
    }

    private void setPortConnect(){
        ImageUrlLoader.loadImage(this, ivPort, UsbSerialManager.getManager().usbPortConnect() ? R.drawable.ic_port_green : R.drawable.ic_port_gray);
    }

    protected void setExecuteRes(Object resourceObj) {
        ImageUrlLoader.loadImage(this, ivExecute, resourceObj);
    }

    protected void setMeterAddress(String meter) {
        // Blank input empties the field. Otherwise the cursor moves to the end, so "123" leaves
        // the cursor at position 3.
        if (StringUtils.isBlank(meter)) {
            etMeterAddress.setText("");
        } else {
            etMeterAddress.setText(meter);
            etMeterAddress.setSelection(etMeterAddress.length());
        }
    }

    protected String getMeterAddress() {
        // Surrounding spaces are dropped: " 12 " returns "12".
        return etMeterAddress.getText().toString().trim();
    }

    protected void setOnEditChange(OnEditTextChange onEditChange) {
        onEditTextChange = onEditChange;
    }

    public interface OnEditTextChange {
        void onTextChange(CharSequence cs);
    }

    protected void onExecuteBtnClick() {
    }

    protected abstract int getContentLayoutID();

    protected void showExecuteBtn(boolean isShow) {
        ivExecute.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showPortBtn(boolean isShow) {
        ivPort.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected View getExecuteBtn() {
        return ivExecute;
    }

    /**
     * A scanned result goes through setMeterAddress, so a blank result clears the field.
     */
    @Override
    public void onScanCodeResult(String result) {
        setMeterAddress(result);
    }
}
