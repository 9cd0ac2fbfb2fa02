/*
 * Lists Bluetooth devices, showing the last saved device first with its live connection state. On
 * start the screen registers with the activity stack, then either turns Bluetooth on or, if it is
 * already on, triggers a refresh. Each refresh empties the list and rescans, and found devices are
 * appended as rows. A tap disconnects any different saved device and connects to the chosen one; a
 * successful result is broadcast before the screen closes. The screen leaves the activity stack in
 * onDestroy.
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
import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.BaseProxyUsbActivity;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class BleSearchActivity2 extends BaseProxyUsbActivity implements  BleSearchAdapter2.OnItemClickListener, OnRefreshListener {

    private RecyclerView rcBluetooth;
    private BleSearchAdapter2 mBleAdapter;

    private LinearLayout llScreen;
    private EditText etScreen;
    private ImageView ivScreenDel,ivScreen;

    /**
     * This is read once in initEvent, and its connect flag is overwritten from BleManager before
     * it is shown.
     */
    private BlueBean mLastSaveBean;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ble_search2;
    }

    @Override
    protected void initViews() {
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
        // The push happens before the BLE support check, so the screen is on the stack even when
        // it finishes early; onDestroy pops it.
        ActivityStackManager.getInstance().pushActivity(this);

        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));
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
                if(mBleAdapter!=null){
                    mBleAdapter.checkScreenData(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        refreshLayout.setOnRefreshListener(this);
        // The saved device is read before the adapter is created because it becomes the adapter's
        // first row.
        mLastSaveBean = SimpleDBUtils.getBlueDevice();
        if (mBleAdapter == null) {
            mBleAdapter = new BleSearchAdapter2(this);
            // With no saved device, the list starts empty and is filled only by the scan.
            if (mLastSaveBean != null) {
                // The connect flag comes from BleManager's live state for that address, not from
                // the saved value.
                boolean connected = BleManager.getInstance().isConnected(mLastSaveBean.getBleAddress());
                mLastSaveBean.setConnectStatus(connected);
                mBleAdapter.addData(mLastSaveBean);
            }
            mBleAdapter.setItemClickListener(this);
        }

        rcBluetooth.setLayoutManager(new LinearLayoutManager(this));
        rcBluetooth.setAdapter(mBleAdapter);
        rcBluetooth.addItemDecoration(new SpacesItemDecoration(getResDimen(R.dimen.dp12)));

        //自动开启蓝牙
        if (!BleManager.getInstance().isBlueEnable()) {
            // No refresh starts on this path; showBleState starts one when it receives a true
            // state.
            openBle();
        }else{
            //自动搜索
            refreshLayout.autoRefresh();
        }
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
        boolean blueEnable = BleManager.getInstance().isBlueEnable();
        if(blueEnable){
            //清除数据重新搜索
            if(mBleAdapter!=null){
                // The list is emptied through clearData before each search starts.
                mBleAdapter.clearData();
            }
            startSearch();
        }else{
            showToast(R.string.PleaseOpenBlue);
            closeRefresh();
        }
    }

    @Override
    protected void showBleState(boolean bleState) {
        // This does not search directly. autoRefresh goes through onRefresh, so the list is
        // cleared first there.
        if (bleState) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onBlueDeviceFounded(BleDevice device) {
        // Each reported device becomes a row built with its reported name; this uses mBleAdapter
        // without a null check.
        mBleAdapter.addData(BlueBean.buildBlueBean(device , device.getName()));
    }



    @Override
    public void onItemClick(int pos, BlueBean blueBean) {
        int viewType = blueBean.getViewType();
        // 1: searched device item
        if(viewType==1){
            // A saved device with a different address is disconnected first. Tapping the saved
            // device itself goes straight to connect.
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
        // Every result is broadcast, but only a successful connection closes the screen.
        EventManager.sendBlueUUID(new BlueConnectEvent(blueUUID));
        if (blueUUID.getConnectStatus()) {
            finish();
        }
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, BleSearchActivity2.class));
    }

    @Override
    protected void onDestroy() {
        // This balances the push made at the start of initEvent.
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
