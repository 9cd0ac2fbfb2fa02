/*
 * Base activity that layers an MVP presenter proxy, fragment switching with state restore and a
 * Bluetooth LE workflow over BaseUsbActivity. When the serial-port type from UsbSerialManager is
 * 6, initEvent registers an adapter-state receiver that onDestroy later unregisters. Scanning goes
 * through startSearch, which passes each found device to onBlueDeviceFounded. connectBlue connects
 * to mSelectBlueDevice and negotiates the MTU, then showBleConnectSuccess or showBleConnectFail
 * writes the outcome into UsbSerialManager and calls the empty hooks that subclasses override. The
 * isExecuteSearch and isExecuteConnect flags stop a second scan or connect from starting, and they
 * decide whether the shared dialog shows its close icon.
 */
package com.ralbetro.serialportlibrary.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;
import com.ralbetro.appupdatelibrary.mvp.proxy.ProxyActivity;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.blue.BleSearchActivity2;
import com.ralbetro.serialportlibrary.ui.blue.BleStateEvent;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;
import com.ralbetro.serialportlibrary.ui.blue.BluetoothMonitorReceiver;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseProxyUsbActivity extends BaseUsbActivity implements IBaseView {
    /**
     * Request code passed to startActivityForResult in openBle and matched in onActivityResult.
     */
    private static final int OPEN_BLUE = 0x401;//打开蓝牙回调码
    protected static final int SCAN_CODE = 0x110;
    /**
     * Bundle keys under which onSaveInstanceState stores the visible fragment's class name and its
     * container id.
     */
    private static final String TAG_FRAGMENT = "fragment";
    private static final String TAG_LAYOUT_ID = "fragmentId";
    /**
     * Fragment last passed to switchFragment; onRestoreInstanceState rebuilds it from the saved
     * class name.
     */
    private Fragment mLastFragment;
    private int mLastFragmentId;
    private ProxyActivity mProxyActivity;
    /**
     * Built lazily once in showBleDialog and reused for every status message; tvBleDialog and
     * ivBleClose are views inside it.
     */
    private Dialog mBleDialog;
    private TextView tvBleDialog;
    private ImageView ivBleClose;
    /**
     * Set on a successful connection and cleared on failure; disConnectBlue disconnects this
     * instance when it is present.
     */
    protected BleDevice mBleDevice;
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    /**
     * True from onScanStarted until the scan finishes or cancelSearch runs; cancelSearch calls
     * cancelScan only while it is true.
     */
    private boolean isExecuteSearch = false;
    /**
     * True while a connect attempt is pending; it blocks a second connectBlue and makes the
     * dialog's close icon visible.
     */
    private boolean isExecuteConnect = false;
    /**
     * Device that connectBlue targets; after a successful connection it is replaced by a bean
     * built from the connected device.
     */
    protected BlueBean mSelectBlueDevice;
    /**
     * Assigned by subclasses; closeRefresh ends its refresh when a scan finishes or the activity
     * is destroyed.
     */
    protected SmartRefreshLayout refreshLayout;

    @Override
    protected void onDestroy() {
        // Unbinds the presenter and nulls the proxy so that createProxyActivity builds a new one
        // if it is needed again.
        if (null != mProxyActivity) {
            mProxyActivity.unbindPresenter();
            mProxyActivity = null;
        }
        // The receiver is registered only under this same type-6 condition in initEvent, and
        // unregistering a receiver that was never registered throws, so both checks must stay the
        // same.
        if (UsbSerialManager.getManager().getSerialPortType() == 6 && null != bleListenerReceiver) {
            unregisterReceiver(bleListenerReceiver);
        }
        // Stops any scan and any pull-to-refresh, and dismisses a showing dialog, before the
        // window goes away.
        cancelSearch();
        closeRefresh();
        UsbSerialManager.getManager().closeExecutor();
        if (mBleDialog != null && mBleDialog.isShowing()) {
            mBleDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * The return type is inferred from the assignment target, so a mismatched view type fails with
     * a ClassCastException where the result is assigned.
     */
    protected <T extends View> T $(int viewId) {
        return findViewById(viewId);
    }


    @Override
    protected void setDependPresenter() {
        // bindPresenter runs on every call, including when createProxyActivity returns the proxy
        // that already exists.
        mProxyActivity = createProxyActivity();
        mProxyActivity.bindPresenter();
    }

    private ProxyActivity createProxyActivity() {

        return mProxyActivity == null ? new ProxyActivity(this) : mProxyActivity;
    }

    @Override
    protected void initEvent() {
        if (UsbSerialManager.getManager().getSerialPortType() == 6) {
            bleListenerReceiver = new BluetoothMonitorReceiver();
            IntentFilter ifs = new IntentFilter();
            //蓝牙状态改变广播
            ifs.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(bleListenerReceiver, ifs);
        }
    }

    protected int getResColor(@ColorRes int id) {
        return getResources().getColor(id);
    }

    /**
     * Hides every visible fragment in the manager, not only those in this container, and then adds
     * or shows the target. The add uses the simple class name as its tag, which is the tag
     * getFragmentByClass looks up. For example, with A showing, switching to a new B hides A and
     * adds B under tag "B"; switching back hides B and shows A. A container id of 0 or less leaves
     * the stored state unchanged.
     */
    protected void switchFragment(Fragment lastFragment, @IdRes int containerId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null || containerId <= 0) return;

        mLastFragment = lastFragment;
        mLastFragmentId = containerId;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // With a null fragment the fields are still overwritten, but no transaction is committed.
        if (lastFragment != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (CollectionUtils.isNotEmpty(fragments)) {
                for (Fragment fragment : fragments) {
                    //不为空，且不隐藏，就隐藏
                    if (!fragment.isHidden()) {
                        ft.hide(fragment);
                    }
                }
            }
            //先判断是否被add过
            if (!lastFragment.isAdded()) { //没有添加过
                ft.add(containerId, lastFragment, lastFragment.getClass().getSimpleName());
            } else { //添加过
                ft.show(lastFragment);
            }
            // commit() is asynchronous and throws IllegalStateException if it runs after the
            // activity state has been saved.
            ft.commit();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the class name and container id are stored; the fragment instances themselves are
        // restored by the FragmentManager.
        if (mLastFragment != null) {
            outState.putString(TAG_FRAGMENT, mLastFragment.getClass().getName());
            outState.putInt(TAG_LAYOUT_ID, mLastFragmentId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String lastFragmentName = savedInstanceState.getString(TAG_FRAGMENT);
        if (StringUtils.isNotBlank(lastFragmentName)) {
            try {
                // A fragment the manager restored is found by its tag. Only when that fragment is
                // hidden is it shown again, which also hides the others. A class that cannot be
                // loaded is caught and logged.
                mLastFragment = getFragmentByClass(Class.forName(lastFragmentName));
                if (mLastFragment != null && mLastFragment.isHidden()) {
                    switchFragment(mLastFragment, savedInstanceState.getInt(TAG_LAYOUT_ID));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the fragment up by the same simple-name tag switchFragment uses. If none is found it
     * creates one by reflection, which needs a public no-argument constructor, and it returns null
     * when that fails.
     */
    protected Fragment getFragmentByClass(Class clazz) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
        if (fragment != null) {
            return fragment;
        }
        try {
            fragment = (Fragment) clazz.newInstance();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return fragment;
    }

    @Override
    public Activity getAtc() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * A blank value clears the field. Otherwise the text is set and the cursor moves to its end.
     */
    protected void setEditValue(EditText editText, String value) {
        if (StringUtils.isBlank(value)) {
            editText.setText("");
        } else {
            editText.setText(value);
            editText.setSelection(editText.length());
        }
    }

    /**
     * getDimension returns pixels as a float and the cast truncates, so 12.7 becomes 12.
     */
    protected int getResDimen(@DimenRes int id) {
        return (int) getResources().getDimension(id);
    }

    protected void setImageRes(ImageView imageView, Object res) {
        if (isFinishing()) return;
        ImageUrlLoader.loadImage(this, imageView, res);
    }


    /**
     * The dialog here is not cancelable; onReceiveBleState hides it when the adapter reports
     * STATE_OFF.
     */
    protected void closeBle() {
        showBleDialog(R.string.CloseBlue, false);
        BleManager.getInstance().disableBluetooth();
    }

    /**
     * Does nothing when Bluetooth is already on. Otherwise the dialog stays up until
     * onActivityResult receives OPEN_BLUE.
     */
    protected void openBle() {
        if (!BleManager.getInstance().isBlueEnable()) {
            showBleDialog(R.string.OpenBlue, false);
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, OPEN_BLUE);
        }
    }

    public void showBleDialog(int titleRes) {
        showBleDialog(titleRes, true);
    }

    public void showBleDialog(int titleRes, boolean cancelable) {
        WeakReference<Context> activityWeakReference = new WeakReference<Context>(this);
        Context context = activityWeakReference.get();
        if (context == null) {
            return;
        }
        // Built once. Its dismiss listener calls hideBleDialog, so a dialog the user dismisses
        // also cancels the scan and clears isExecuteConnect.
        if (mBleDialog == null) {
            View view = View.inflate(this, R.layout.dialog_ble, null);
            tvBleDialog = view.findViewById(R.id.tv_dialog_title);
            ivBleClose = view.findViewById(R.id.iv_close);
            mBleDialog = new Dialog(context, R.style.TransDialogStyle);
            mBleDialog.setContentView(view);
            mBleDialog.setOnDismissListener(dialog -> hideBleDialog());
            // The close icon disconnects the selected device if it is connected, then hides the
            // dialog.
            ivBleClose.setOnClickListener(v -> {
                //取消连接
                if (mSelectBlueDevice != null && BleManager.getInstance().isConnected(mSelectBlueDevice.getBleAddress())) {
                    disConnectBlue(mSelectBlueDevice.getBleAddress());
                }
                hideBleDialog();
            });
        }
        // The close icon is visible only while a connect attempt is pending.
        if (isExecuteConnect) {
            ivBleClose.setVisibility(View.VISIBLE);
        } else {
            ivBleClose.setVisibility(View.GONE);
        }
        tvBleDialog.setText(titleRes);
        mBleDialog.setCancelable(cancelable);
        mBleDialog.setCanceledOnTouchOutside(cancelable);
        // Repeated calls while the dialog is showing only change its title and cancel flags.
        if (!mBleDialog.isShowing() && !isFinishing()) {
            mBleDialog.show();
        }
    }

    /**
     * Also runs from the dialog's dismiss listener; that second call finds the dialog no longer
     * showing and does not dismiss it again.
     */
    protected void hideBleDialog() {
        //停止搜索
        cancelSearch();
        // Clearing the flag lets connectBlue start a new attempt even when callbacks from the
        // earlier attempt have not arrived yet.
        if (isExecuteConnect) {
            isExecuteConnect = false;

        }
        if (ivBleClose != null && !isFinishing()) {
            ivBleClose.setVisibility(View.GONE);
        }
        if (mBleDialog != null && mBleDialog.isShowing() && !isFinishing()) {
            mBleDialog.dismiss();
        }
    }

    /**
     * Cancels any running scan first. isExecuteSearch is set in onScanStarted whatever its success
     * argument is.
     */
    protected void startSearch() {
        cancelSearch();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // End of scan clears the flag and stops the pull-to-refresh indicator.
                isExecuteSearch = false;
                closeRefresh();
            }

            @Override
            public void onScanStarted(boolean success) {
                isExecuteSearch = true;

            }

            @Override
            public void onScanning(BleDevice result) {
                onBlueDeviceFounded(result);
            }
        });
    }

    private void cancelSearch() {
        if (isExecuteSearch) {
            BleManager.getInstance().cancelScan();
            isExecuteSearch = false;
        }
    }


    /**
     * Checks run in order: BLE support, adapter enabled (if not, it opens BleSearchActivity2),
     * then a selected device. If the manager's stored device has the same MAC and is still
     * connected, success is reported with the stored MTU and no new connection is made.
     */
    protected void connectBlue() {
        if (!BleManager.getInstance().isSupportBle()) {
            showToast(R.string.YourDeviceNotSupportBle);
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            showToast(R.string.PleaseSelectConnectDevice);
            BleSearchActivity2.open(this);
            return;
        }
        if (mSelectBlueDevice == null) {
            showToast(R.string.PleaseSelectConnectDevice);
            return;
        }
        //先停止搜索
        cancelSearch();
        String macAddress = mSelectBlueDevice.getBleAddress();
        String bleName = mSelectBlueDevice.getBleName();
        //查看之前的连接是否上次连接的设备
        BleDevice device = UsbSerialManager.getManager().getBleDevice();
        if (device != null && macAddress.equals(device.getMac()) && BleManager.getInstance().isConnected(macAddress)) {
            isExecuteConnect = false;
            showBleConnectSuccess(UsbSerialManager.getManager().getBleMtu(), bleName, device);
            return;
        }
        if (isExecuteConnect) {//正在连接
            return;
        }
        isExecuteConnect = true;
        showBleDialog(R.string.Connecting, false);
        // A bean that carries a scanned BleDevice with its BluetoothDevice connects through that
        // object; otherwise it connects by MAC. Both branches use a 10000 ms timeout, two
        // reconnect attempts and the same callback logic.
        if (mSelectBlueDevice.getBleDevice() != null && mSelectBlueDevice.getBleDevice().getDevice() != null) {
            //蓝牙搜索回来的可以直接连接
            BleManager.getInstance().setConnectOverTime(10000).setReConnectCount(2).connect(mSelectBlueDevice.getBleDevice(), new BleGattCallback() {
                @Override
                public void onStartConnect() {
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    // A failure is ignored if the MAC shows as connected anyway. It is reported
                    // only when the failing device's MAC matches the selected one.
                    if (BleManager.getInstance().isConnected(macAddress)) {//已经连接
                        return;
                    }
                    if (bleDevice != null && bleDevice.getMac().equals(macAddress)) {
                        showBleConnectFail(R.string.ConnectFailed);
                    }
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    // Asks for an MTU of 512. A granted value becomes the write split size, for
                    // example 247 if the peripheral grants 247, and if the request fails the split
                    // falls back to 23.
                    BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                        @Override
                        public void onSetMTUFailure(BleException exception) {
                            showBleConnectSuccess(23, bleName, bleDevice);
                        }

                        @Override
                        public void onMtuChanged(int mtu) {
                            showBleConnectSuccess(mtu, bleName, bleDevice);
                        }
                    });

                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    if (BleManager.getInstance().isConnected(macAddress)) {//已经连接
                        return;
                    }
                    showBleConnectFail(R.string.BlueDisconnectRetry);
                }
            });
        } else {
            //没有就需要重新连接
            BleManager.getInstance().setConnectOverTime(10000).setReConnectCount(2).connect(macAddress, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    if (BleManager.getInstance().isConnected(macAddress)) {//已经连接
                        return;
                    }
                    if (bleDevice != null && bleDevice.getMac().equals(macAddress)) {
                        showBleConnectFail(R.string.ConnectFailed);
                    }
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                        @Override
                        public void onSetMTUFailure(BleException exception) {
                            showBleConnectSuccess(23, bleName, bleDevice);
                        }

                        @Override
                        public void onMtuChanged(int mtu) {
                            showBleConnectSuccess(mtu, bleName, bleDevice);
                        }
                    });
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    if (BleManager.getInstance().isConnected(macAddress)) {//已经连接
                        return;
                    }
                    showBleConnectFail(R.string.BlueDisconnectRetry);
                }
            });
        }

    }

    /**
     * Hiding the dialog also clears isExecuteConnect. The MTU is stored in both UsbSerialManager
     * and BleManager so that writes are split to match. If buildBlueBean returns null, the old
     * selection stays and nothing is saved, but showConnectStatus(true) still runs.
     */
    private void showBleConnectSuccess(int mtu, String bleName, BleDevice device) {
        hideBleDialog();
        showToast(R.string.ConnectSuccess);
        mBleDevice = device;
        UsbSerialManager.getManager().setBlueSplite(mtu);
        UsbSerialManager.getManager().setBleDevice(device);
        BleManager.getInstance().setSplitWriteNum(mtu);
        //保存蓝牙名称
        BlueBean blueBean = BlueBean.buildBlueBean(device, bleName);
        if (blueBean != null) {
            mSelectBlueDevice = blueBean;
            mSelectBlueDevice.setConnectStatus(true);
            SimpleDBUtils.saveBlueDevice(mSelectBlueDevice);
            showConnectBlueUUID(mSelectBlueDevice);
        }
        showConnectStatus(true);
    }

    /**
     * Resets the split size to 23 and clears the stored device, so connectBlue's reuse check fails
     * on the next attempt.
     */
    private void showBleConnectFail(int messageRes) {
        hideBleDialog();
        showToast(messageRes);
        mBleDevice = null;
        UsbSerialManager.getManager().setBlueSplite(23);
        UsbSerialManager.getManager().setBleDevice(null);
        if (mSelectBlueDevice != null) {
            mSelectBlueDevice.setConnectStatus(false);
            showConnectBlueUUID(mSelectBlueDevice);
        }
        showConnectStatus(false);
    }


    /**
     * When mBleDevice is set, it disconnects that device and reports the MAC's current connection
     * state. Otherwise it resolves a device from the MAC and disconnects it, reporting status only
     * when no device could be resolved.
     */
    protected void disConnectBlue(String macAddress) {
        if (mBleDevice != null) {
            BleManager.getInstance().disconnect(mBleDevice);
            showConnectStatus(BleManager.getInstance().isConnected(macAddress));
        } else {
            BluetoothDevice bluetoothDevice = BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(macAddress);
            if (bluetoothDevice != null) {
                BleManager.getInstance().disconnect(BleManager.getInstance().convertBleDevice(bluetoothDevice));
            } else {
                showConnectStatus(BleManager.getInstance().isConnected(macAddress));
            }
        }
    }

    protected void closeRefresh() {
        if (!isFinishing()) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        }
    }


    /**
     * 蓝牙搜索到回调
     */
    protected void onBlueDeviceFounded(BleDevice result) {

    }


    /**
     * Only OPEN_BLUE is handled. Either result hides the dialog and reports the adapter state
     * through showBleState, and a refusal also shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPEN_BLUE://打开蓝牙回调
                if (resultCode == RESULT_OK) {
                    hideBleDialog();
                    showBleState(true);
                } else {//蓝牙打开失败
                    hideBleDialog();
                    showToast(R.string.BlueOpenFailed);
                    showBleState(false);
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread. Only STATE_OFF is acted on: it hides the dialog
     * and reports both the adapter and the connection as off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleState(BleStateEvent bleStateEvent) {
        if (bleStateEvent.getBleState() == BluetoothAdapter.STATE_OFF) {
            hideBleDialog();
            showBleState(false);
            showConnectStatus(false);
        }
    }

    /**
     * Hook that receives the result of an enable request and the adapter turning off.
     */
    protected void showBleState(boolean isBleOpen) {

    }

    protected void showBleTurnOff() {

    }

    /**
     * 显示连接蓝牙信息
     */
    protected void showConnectBlueUUID(BlueBean blueBean) {

    }

    /**
     * Hook called after a connect success or failure, after disconnectBlue, and when the adapter
     * turns off.
     */
    protected void showConnectStatus(boolean isConnect) {

    }

    protected void onScanCodeResult(String result) {

    }

    protected void openScanActivity() {
    }

}
