/*
 * Lists Bluetooth devices found by a pull-to-refresh scan and connects to the one tapped.
 * initEvent wires the views and creates the adapter with a header row built from the local
 * adapter, then triggers an automatic refresh. onRefresh starts a search when Bluetooth is on, and
 * each device reported to onBlueDeviceFounded is appended as a row. The adapter's enable control
 * calls back into onEnable to switch Bluetooth on or off. A typed filter narrows the list, and a
 * successful connection result is broadcast and closes the screen.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.BaseProxyUsbActivity;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class BleSearchActivity extends BaseProxyUsbActivity implements BleSearchAdapter.OnBlueEnableListener ,BleSearchAdapter.OnItemClickListener, OnRefreshListener {

    private RecyclerView rcBluetooth;
    private BleSearchAdapter mBleAdapter;

    private LinearLayout llScreen;
    private EditText etScreen;
    private ImageView ivScreenDel,ivScreen;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ble_search;
    }

    @Override
    protected void initViews() {
        // refreshLayout is an inherited field assigned here, and initEvent calls methods on it, so
        // it must be set before initEvent runs.
        refreshLayout = findViewById(R.id.refresh_layout);
        rcBluetooth = findViewById(R.id.rc_bluetooth);

        llScreen = findViewById(R.id.ll_screen);
        etScreen = findViewById(R.id.et_screen);
        ivScreenDel = findViewById(R.id.iv_screen_del);
        ivScreen = findViewById(R.id.iv_screen);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));
        // Devices without BLE leave at once; the return also skips wiring listeners and starting a
        // scan.
        if(!blueSupport()){
            finish();
            return;
        }
        setImageRes(findViewById(R.id.iv_left), R.drawable.ic_back);
        setImageRes(ivScreenDel, R.drawable.ic_delete2);
        setImageRes(ivScreen, R.drawable.ic_screen);
        findViewById(R.id.iv_left).setOnClickListener(view -> {
            finish();
        });
        ivScreenDel.setOnClickListener(view -> {
            onScreenDelClick();
        });
        ivScreen.setOnClickListener(view -> {
            onScreenClick();
        });
        etScreen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // The list is filtered on every keystroke. The null check covers text changes
               // arriving before the adapter is created further down in this method.
               if(mBleAdapter!=null){
                   mBleAdapter.checkScreenData(s.toString());
               }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        refreshLayout.setOnRefreshListener(this);
        // The adapter is built only when absent, so an existing adapter keeps its listeners.
        if (mBleAdapter == null) {
            mBleAdapter = new BleSearchAdapter(this);
            mBleAdapter.setEnableListener(this);
            mBleAdapter.setItemClickListener(this);
        }

        rcBluetooth.setLayoutManager(new LinearLayoutManager(this));
        rcBluetooth.setAdapter(mBleAdapter);

        // The header row is added first, ahead of any found device.
        BlueBean title = BleResUtils.buildTitleBean();
        mBleAdapter.addData(title);

        //自动刷新
        refreshLayout.autoRefresh();
    }

    private void onScreenClick() {
        ivScreen.setVisibility(View.GONE);
        llScreen.setVisibility(View.VISIBLE);
    }

    private void onScreenDelClick() {
       etScreen.setText("");
       llScreen.setVisibility(View.GONE);
       ivScreen.setVisibility(View.VISIBLE);
    }

    private boolean blueSupport() {
        if (!BleManager.getInstance().isSupportBle()) {
            showToast(R.string.YourDeviceNotSupportBle);
            return false;
        }
        return true;
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The adapter is told the current on/off state on every refresh, whether or not a search
        // follows.
        boolean blueEnable = BleManager.getInstance().isBlueEnable();
        if(mBleAdapter!=null){
            mBleAdapter.setReceiveState(blueEnable);
        }
        if (blueEnable) {
            startSearch();
        } else {
            showToast(R.string.PleaseOpenBlue);
            // No search is started on this path, so the refresh indicator is closed here.
            closeRefresh();
        }
    }

    @Override
    public void onEnable(boolean enable) {
        if(mBleAdapter!=null){
            mBleAdapter.setReceiveState(enable);
        }
        if (enable) {
            openBle();
        } else {
            closeBle();
        }

    }

    @Override
    protected void showBleState(boolean bleState) {
        if (mBleAdapter != null) {
            mBleAdapter.operateBle(BleResUtils.buildTitleBean());
        }
        if (bleState) {
            startSearch();
        }
    }

    @Override
    protected void onBlueDeviceFounded(BleDevice device) {
        // Each reported device becomes a row built with its reported name.
        mBleAdapter.addData(BlueBean.buildBlueBean(device , device.getName()));
    }



    @Override
    public void onItemClick(int pos, BlueBean blueBean) {
        int viewType = blueBean.getViewType();
        // 1: searched device item
        if(viewType==1){
            // The saved device is read so that a different device can be disconnected before the
            // new one is tried. Tapping the saved device itself skips the disconnect.
            BlueBean cacheBean = SimpleDBUtils.getBlueDevice();
            if(cacheBean!=null&&!cacheBean.getBleAddress().equals(blueBean.getBleAddress())){
                //不是同一个设备
                disConnectBlue(cacheBean.getBleAddress());
            }
            // This is set before connectBlue, which takes no arguments.
            mSelectBlueDevice = blueBean;
            connectBlue();
        }
    }

    @Override
    protected void showConnectBlueUUID(BlueBean blueUUID) {
        // The result is broadcast whether or not the connection succeeded; only a success closes
        // the screen.
        EventManager.sendBlueUUID(new BlueConnectEvent(blueUUID));
        if (blueUUID.getConnectStatus()) {
            finish();
        }
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, BleSearchActivity.class));
    }

}
