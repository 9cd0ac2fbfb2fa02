/*
 * Runs a foreground Android service that connects to a Bluetooth LE meter through FastBle and
 * feeds batches of ExecuteCommand objects to BleTaskManager for execution. Callers start it
 * through the static helpers with one of three actions: watch only, connect, or add commands.
 * Added commands run at once if the saved device is already connected; otherwise they are parked
 * in MeterParameterUtils, a connection is made, and showBleConnectSuccess picks them up. A numeric
 * execute status kept in BleTaskManager gates new connections and is broadcast as BleParseBean.
 * EventBus events (CommandEvent, FrameEvent, BleStateBean) then drive sending frames, feeding
 * replies back to BleTaskManager and reconnecting.
 */
package com.ralbetro.aquasaasble.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.aquasaasble.R;
import com.ralbetro.aquasaasble.consumnet.entity.response.ReadFreezeData;
import com.ralbetro.aquasaasble.global.GlobalDataUtils;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.armmanager.BleTaskManager;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;
import com.ralbetro.serialportlibrary.armmanager.laisonfactory.LaisonFrameBuilder;
import com.ralbetro.serialportlibrary.armmanager.message.CommandEvent;
import com.ralbetro.serialportlibrary.ui.blue.BlueBean;
import com.ralbetro.serialportlibrary.usbmanager.EventManager;
import com.ralbetro.serialportlibrary.usbmanager.UsbSerialManager;
import com.ralbetro.serialportlibrary.usbmanager.event.FrameEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.BlueConnectEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleParseBean;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.bean.BleStateBean;
import com.ralbetro.serialportlibrary.usbmanager.event.blue.callback.BleTaskCallBack;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙执行服务
 */
public class BleService extends Service implements BleTaskCallBack {


    /**
     * 监听蓝牙开关及连接状态的广播接收器
     */
    private BleReceiver mBleReceiver;
    /**
     * Guards against registering the receiver twice; it is reset only in onDestroy after the
     * receiver is unregistered.
     */
    private boolean mRegisterBleReceiver = false;
    /**
     * Set only by the watch action and cleared by every other start that carries an action; while
     * true, onReceiveBleConnect does not reconnect on its own.
     */
    private boolean isWatchNode = false;

    /**
     * 继续发送命令
     */
    public static final String ACTION_ADD_COMMAND = "com.laison.addcommand";

    /**
     * 查询蓝牙连接状态
     */
    public static final String ACTION_CONNECT_WATCH = "com.laison.watch.ble";

    /**
     * 进行蓝牙连接
     */
    public static final String ACTION_CONNECT_BLE = "com.laison.connect";

    /**
     * Intent extra key under which startBleSendService stores the parcelable command list and
     * onStartCommand reads it back.
     */
    public static final String ADD_COMMAND = "addcommand";
    /**
     * Returned from onBind so bound clients can reach this same service instance through
     * getService.
     */
    private BleClientBinder mBinder = new BleClientBinder();
    /**
     * Main-looper handler, used only for the 200 ms delayed command start after a fresh
     * connection.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Checked first so a repeated onCreate does not register the same subscriber twice.
            EventBus.getDefault().register(this);
        }
        if (!mRegisterBleReceiver) {
            mRegisterBleReceiver = true;
            if (mBleReceiver == null) {
                mBleReceiver = new BleReceiver();
            }
            // Listens for the adapter being switched on or off and for ACL-level connects and
            // disconnects of any device.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            registerReceiver(mBleReceiver, intentFilter);
        }
        // From Android O on, a service launched with startForegroundService must call
        // startForeground soon after starting, so a low-importance channel and notification are
        // built just for that; older versions run without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channelId";
            String CHANNEL_NAME = "channelName";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, CHANNEL_ID).setChannelId(CHANNEL_ID).setContentTitle(CHANNEL_ID).setContentText(CHANNEL_NAME).build();
            // FLAG_NO_CLEAR keeps the notification from being removed when the user clears
            // notifications.
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
            startForeground(1, notification);
        }
        // Makes this service the receiver of BleTaskManager callbacks such as showMsg,
        // showCommandParseResult and showCommandTaskComplete.
        BleTaskManager.getManager().setCallback(this);
    }

    /**
     * 启动服务，仅查询蓝牙连接状态
     *
     * @param context 上下文
     */
    public static void startBleWatchService(Context context) {
        // Uses the watch action, which only sets isWatchNode and starts no connection.
        Intent intent = new Intent(context, BleService.class);
        intent.setAction(ACTION_CONNECT_WATCH);
        intent.putExtra("flag", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForegroundService is used on O and later to match the startForeground call in
            // onCreate.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 有数据即发送 没有数据单独蓝牙连接
     *
     * @param context 上下文
     */
    public static void startBleConnectService(Context context) {
        // The connect action calls connectBLE, which runs any commands already stored in
        // MeterParameterUtils once connected.
        Intent intent = new Intent(context, BleService.class);
        intent.setAction(ACTION_CONNECT_BLE);
        intent.putExtra("flag", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 继续发送命令
     *
     * @param context         上下文
     * @param addCommandArray 命令数据
     */
    public static void startBleSendService(Context context, ExecuteCommand... addCommandArray) {
        // Varargs form; converts the array to an ArrayList and delegates to the list overload.
        startBleSendService(context, CollectionUtils.arraysToArrayList(addCommandArray));
    }

    /**
     * 继续发送命令
     *
     * @param context    上下文
     * @param addCommand 命令数据
     */
    public static void startBleSendService(Context context, ArrayList<ExecuteCommand> addCommand) {
        Intent intent = new Intent(context, BleService.class);
        intent.setAction(ACTION_ADD_COMMAND);
        // A null or empty list adds no extra, so onStartCommand later finds nothing and does
        // nothing for this action.
        if (addCommand != null && addCommand.size() > 0) {
            intent.putParcelableArrayListExtra(ADD_COMMAND, addCommand);
        }
        intent.putExtra("flag", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 停止Service
     *
     * @param context
     */
    public static void stop(Context context) {
        // Stopping runs onDestroy, which unregisters the receiver and EventBus and closes
        // BleTaskManager.
        Intent intent = new Intent(context, BleService.class);
        context.stopService(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //这个方法每次启动服务都会执行，可做业务相关操作
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service; in that case nothing
        // is done.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Cleared on every start with an action, so only the most recent start decides
                // whether watch mode applies.
                isWatchNode = false;
                switch (action) {
                    case ACTION_CONNECT_WATCH:
                        isWatchNode = true;
                        break;
                    case ACTION_ADD_COMMAND:
                        ArrayList<ExecuteCommand> addCommand = intent.getParcelableArrayListExtra(ADD_COMMAND);
                        if (CollectionUtils.isNotEmpty(addCommand)) {
                            //通过电表地址和设备地址判断
                            BleDevice device = UsbSerialManager.getManager().getBleDevice();
                            BlueBean blueBean = SimpleDBUtils.getBlueDevice();
                            // Freeze data is passed to buildAddCommand only when the saved
                            // Bluetooth name equals the freeze data's meter number; for example a
                            // saved name "A1" and meter number "A1" pass the data list, anything
                            // else passes null.
                            ReadFreezeData freezeData = GlobalDataUtils.getInstance().getDayFreezeList();
                            List<ExecuteCommand> commands = LaisonFrameBuilder.buildAddCommand(addCommand, freezeData != null && blueBean != null && blueBean.getBleName().equals(freezeData.getMeterNo()) ? freezeData.getDataList() : null);
                            // Runs at once only when UsbSerialManager holds a device, a device is
                            // saved and FastBle reports the saved address connected; stored
                            // commands are cleared first so a later showBleConnectSuccess does not
                            // run them again.
                            if (device != null && blueBean != null && BleManager.getInstance().isConnected(blueBean.getBleAddress())) {
                                MeterParameterUtils.getParameter().setAllCommands(null);
                                executeOperateCommand(commands);
                            } else {
                                // Parked here until showBleConnectSuccess reads them back through
                                // getCommands after the connection succeeds.
                                MeterParameterUtils.getParameter().setAllCommands(commands);
                                connectBLE();
                            }
                        }
                        break;
                    case ACTION_CONNECT_BLE:
                        connectBLE();
                        break;
                    default:
                        break;
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    /**
     * 蓝牙连接
     */
    private void connectBLE() {
        // Without BLE support the request is silently dropped.
        if (!BleManager.getInstance().isSupportBle()) {
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            // After asking to enable Bluetooth the method returns without connecting, so the
            // connection needs another start or event.
            BleManager.getInstance().enableBluetooth();
            return;
        }
        // Only status 4 allows a new connection; in status 1 (searching), 2 (connecting), 3 or 289
        // (tasking) the user just gets a toast naming the current state.
        if (BleTaskManager.getManager().getExecuteStatus() == 4) {
            BlueBean blueBean = SimpleDBUtils.getBlueDevice();
            // A missing saved device yields empty address and name, which leads to a scan for an
            // empty name.
            String address = blueBean == null ? "" : blueBean.getBleAddress();
            String blueName = blueBean == null ? "" : blueBean.getBleName();
            // A saved address connects directly; with only a name the device is found by scanning.
            if (StringUtils.isNotBlank(address)) {
                directConnectBLE(blueBean, null);
            } else {
                searchAndConnectBLE(blueName);
            }
        } else {
            //当前状态下不能连接，提示当前状态
            Toast.makeText(BleService.this, buildCurStatus(BleTaskManager.getManager().getExecuteStatus()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 搜索蓝牙并且连接
     *
     * @param deviceName 数据
     */
    private void searchAndConnectBLE(String deviceName) {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // Status 1 is set whether or not the scan actually started.
                setCurrentStatus(1);
            }

            @Override
            public void onScanning(BleDevice result) {
                BlueBean bean = BlueBean.buildBlueBean(result, result.getName());
                // Names are compared after both go through DataFormatProcessor.getRealAddress, so
                // the scanned name and the saved name need only match in that form.
                if (null != bean && DataFormatProcessor.getRealAddress(bean.getBleName()).equals(DataFormatProcessor.getRealAddress(deviceName))) { //名称匹配则停止搜索并连接
                    // The scan is cancelled before connecting so scanning and connecting do not
                    // overlap.
                    BleManager.getInstance().cancelScan();
                    directConnectBLE(bean, result);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // A match moves the status to 2 through directConnectBLE, so still being in status
                // 1 here means no matching meter was seen; the status returns to 4.
                if (BleTaskManager.getManager().getExecuteStatus() == 1) {
                    Toast.makeText(BleService.this, R.string.CannotSearchYourMeter, Toast.LENGTH_SHORT).show();
                    setCurrentStatus(4);
                }
            }
        });
    }

    /**
     * 直接连接蓝牙
     *
     * @param bleDevice 蓝牙
     */
    private void directConnectBLE(BlueBean bleDevice, BleDevice result) {
        // Status 2 is set before either branch, including the already-connected case.
        setCurrentStatus(2);
        String deviceName = bleDevice == null ? "" : bleDevice.getBleName();
        String deviceAddress = bleDevice == null ? "" : bleDevice.getBleAddress();
        BleDevice orderBleDevice = UsbSerialManager.getManager().getBleDevice();
        // Already connected: the stored MTU is reused and isConnected is true, so commands run
        // without delay and no BlueConnectEvent is posted.
        if (orderBleDevice != null && BleManager.getInstance().isConnected(deviceAddress)) {
            showBleConnectSuccess(UsbSerialManager.getManager().getBleMtu(), deviceName, orderBleDevice, true);
        } else {
            if (result != null) {
                // Connects using the scanned BleDevice object, with a 10 second timeout and two
                // reconnect attempts; the address branch below uses the same settings and
                // callbacks.
                BleManager.getInstance().setConnectOverTime(10 * 1000).setReConnectCount(2).connect(result, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        setCurrentStatus(2);
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Toast.makeText(BleService.this, R.string.CannotConnectYourMeter, Toast.LENGTH_SHORT).show();
                        showBleConnectFail();
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        // Asks for a 512-byte MTU; if that fails the split size falls back to 23,
                        // the BLE default ATT MTU.
                        BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                            @Override
                            public void onSetMTUFailure(BleException exception) {
                                showBleConnectSuccess(23, deviceName, bleDevice, false);
                            }

                            @Override
                            public void onMtuChanged(int mtu) {
                                // The negotiated MTU becomes the write split size; for example a
                                // peer granting 185 makes every write split at 185 bytes.
                                showBleConnectSuccess(mtu, deviceName, bleDevice, false);
                            }
                        });
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        // A disconnect after a successful connection resets the state the same way
                        // as a failed connect.
                        Toast.makeText(BleService.this, R.string.ConnectDisconnected, Toast.LENGTH_SHORT).show();
                        showBleConnectFail();
                    }
                });
            } else {
                // Same connection settings and callbacks as the scanned branch above, but
                // connecting by the saved address string.
                BleManager.getInstance().setConnectOverTime(10 * 1000).setReConnectCount(2).connect(deviceAddress, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        setCurrentStatus(2);
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Toast.makeText(BleService.this, R.string.CannotConnectYourMeter, Toast.LENGTH_SHORT).show();
                        showBleConnectFail();
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                            @Override
                            public void onSetMTUFailure(BleException exception) {
                                showBleConnectSuccess(23, deviceName, bleDevice, false);
                            }

                            @Override
                            public void onMtuChanged(int mtu) {
                                showBleConnectSuccess(mtu, deviceName, bleDevice, false);
                            }
                        });
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        Toast.makeText(BleService.this, R.string.ConnectDisconnected, Toast.LENGTH_SHORT).show();
                        showBleConnectFail();
                    }
                });
            }
        }
    }

    /**
     * 显示连接失败
     */
    private void showBleConnectFail() {
        // Status goes back to 4 and the split size to 23, and clearing the device makes the next
        // add-command start take the connect path.
        setCurrentStatus(4);
        UsbSerialManager.getManager().setBlueSplite(23);
        UsbSerialManager.getManager().setBleDevice(null);
    }

    /**
     * 显示连接成功  1.如果已经是连接成功的，则直接不需要延迟执行
     * 2.否则，则延迟200ms执行
     *
     * @param splite      分包大小
     * @param deviceName  设备名称
     * @param blueDevice  蓝牙设备
     * @param isConnected 是否已经连接
     */
    private void showBleConnectSuccess(int splite, String deviceName, BleDevice blueDevice, boolean isConnected) {
        // The split size is stored in UsbSerialManager and passed straight to FastBle's split
        // write size.
        UsbSerialManager.getManager().setBlueSplite(splite);
        UsbSerialManager.getManager().setBleDevice(blueDevice);
        //更改分包大小
        BleManager.getInstance().setSplitWriteNum(splite);
        BlueBean blueBean = BlueBean.buildBlueBean(blueDevice, deviceName);
        if (blueBean != null)
            SimpleDBUtils.saveBlueDevice(blueBean);
        // These are the commands parked by onStartCommand, or null if they were cleared there or
        // by showCommandTaskComplete.
        List<ExecuteCommand> commands = MeterParameterUtils.getParameter().getCommands();
        // BlueConnectEvent is posted only for a new connection, not for reuse of an existing one.
        if (!isConnected)
            EventManager.sendBlueUUID(new BlueConnectEvent(blueBean));
        //判断是否有数据 有数据则发送 没数据则等链接
        if (CollectionUtils.isNotEmpty(commands)) {
            if (isConnected) {
                executeOperateCommand(commands);
            } else {
                // A fresh connection waits 200 ms before executing; the list captured now is the
                // one executed.
                mHandler.postDelayed(() -> executeOperateCommand(commands), 200L);
            }
        } else {
            // With nothing queued the connection just returns to status 4.
            setCurrentStatus(4);
        }
    }

    /**
     * 控制指令执行
     */
    protected void executeOperateCommand(List<ExecuteCommand> executeCommandList) {
        // Status 3 is set before handing the list to BleTaskManager.
        setCurrentStatus(3);
        BleTaskManager.getManager().executeCommand(executeCommandList);
    }

    /**
     * 更改蓝牙当前指令执行状态
     */
    private void setCurrentStatus(int status) {
        // Every status change is both stored in BleTaskManager and posted as BleParseBean so
        // subscribers see it.
        BleTaskManager.getManager().setExecuteStatus(status);
        //自动通知更新   通过EventBus
        EventBus.getDefault().post(new BleParseBean(status));
    }

    /**
     * 接收到命令事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCommand(CommandEvent event) {
        if (event == null) {
            return;
        }
        // Message type 1 aborts with a build error, 4 sends one command, 5 resumes with a parsed
        // reply and 6 completes the task; other types are ignored.
        switch (event.getMsgType()) {
            case 1:
                //命令构建失败直接终止执行
                BleTaskManager.getManager().onExecuteError(R.string.BuildCommandFailed);
                break;
            case 4:
                sendOneCommand(event.getSendCommand());
                break;
            case 5:
                BleTaskManager.getManager().executeResumeCommand(event.getParseCommand());
                break;
            case 6:
                BleTaskManager.getManager().executeTaskComplete();
                break;
            default:
                break;
        }
    }

    /**
     * 接收帧数据
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFrameEvent(FrameEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            // Type 2 passes the received frame with false; type 0 passes a null received frame
            // with true; other types are ignored.
            case 2:
                BleTaskManager.getManager().executeUpdateCommand(event.getDefaultFrame(),
                        event.getReceiveFrame(), false);
                break;
            case 0:
                BleTaskManager.getManager().executeUpdateCommand(event.getDefaultFrame(),
                        null, true);
                break;
            default:
                break;
        }
    }

    /**
     * 执行一条命令--发送自定义指令
     *
     * @param executeCommand 执行命令----发送帧
     */
    private void sendOneCommand(ExecuteCommand executeCommand) {
        // A null command ends the task with an execute error instead of sending.
        if (executeCommand == null) {
            BleTaskManager.getManager().onExecuteError(R.string.ExecuteFailed);
            return;
        }
        // Stored before sending so the same command is read back for showStartDICommand on
        // success.
        BleTaskManager.getManager().setSendCommand(executeCommand);
        boolean sendResult = false;
        // Frames go out only when UsbSerialManager is on the BLE port; otherwise sendResult stays
        // false and an execute error follows.
        if (UsbSerialManager.getManager().isBlePort()) {
            sendResult = sendBleCommand(executeCommand.getBuildCommand().getMeterAddress(),
                    executeCommand.getBuildCommand().getDefaultFrame());
        }
        if (sendResult) {
            showStartDICommand(BleTaskManager.getManager().getSendCommand());
        } else {
            BleTaskManager.getManager().onExecuteError(R.string.ExecuteFailed);
        }
    }

    /**
     * Called after each successful send; does nothing in this class.
     */
    protected void showStartDICommand(ExecuteCommand executeCommand) {

    }

    /**
     * 发送蓝牙命令
     *
     * @param meterAddress 电表地址
     * @param command      命令帧
     */
    private boolean sendBleCommand(String meterAddress, byte[] command) {
        // Returns false on a blank meter address, a null frame, or when the saved Bluetooth
        // address is not connected; otherwise the result of UsbSerialManager.sendCommand.
        if (StringUtils.isBlank(meterAddress)) {
            return false;
        }
        if (command == null) {
            return false;
        }
        if (!BleManager.getInstance().isConnected(SimpleDBUtils.getBlueAddress())) {
            return false;
        }
        // Wraps the meter address and raw frame bytes in a DefaultFrame with its flag set to
        // false.
        DefaultFrame defaultFrame = new DefaultFrame(meterAddress, command, false);
        return UsbSerialManager.getManager().sendCommand(defaultFrame);
    }

    @Override
    public void showMsg(Object msg) {
        // The message is resolved with StringUtils.getResStr, so callers may pass either text or a
        // resource reference.
        Toast.makeText(this, StringUtils.getResStr(msg, this), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCommandParseResult(ExecuteCommand executeCommand, ParseCommand response) {
        // Each parsed reply goes back to BleTaskManager, which decides how the remaining commands
        // proceed.
        BleTaskManager.getManager().parseFrameAndOperateCommand(response);
    }

    @Override
    public void showCommandTaskComplete() {
        // Clears parked commands so a later connection does not resend them, and posts status 4
        // directly without changing BleTaskManager's stored status.
        MeterParameterUtils.getParameter().setAllCommands(null);
        EventBus.getDefault().post(new BleParseBean(4));
    }

    @Override
    public void showCommandExecuteProgress(int position) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnect(BleStateBean ble) {
        // Status is forced to 4 first so the status check in connectBLE passes; for example a
        // BleStateBean with status 2 triggers a reconnect unless in watch mode.
        setCurrentStatus(4);
        if (ble.getBleStatus() == 2) {
            if (!isWatchNode) {
                connectBLE();
            }
        } else {
            // Any other Bluetooth status closes the UsbSerialManager executor without
            // reconnecting.
            UsbSerialManager.getManager().closeExecutor();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only if onCreate registered it, and the flag is reset
        // afterwards.
        if (mRegisterBleReceiver) {
            if (mBleReceiver != null) {
                unregisterReceiver(mBleReceiver);
                mBleReceiver = null;
            }
            mRegisterBleReceiver = false;
        }
        // Closes BleTaskManager before unregistering from EventBus.
        BleTaskManager.getManager().close();
        //解注册eventbus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Maps the status to a toast string resource; for example 289 gives Tasking and 1 gives
     * Searching, while unlisted values such as 0 fall to UnknownError.
     */
    private int buildCurStatus(int status) {
        switch (status) {
            case 3:
            case 289:
                return R.string.Tasking;
            case 1:
                return R.string.Searching;
            case 2:
                return R.string.Connecting;
            default:
                break;

        }
        return R.string.UnknownError;
    }

    /**
     * Lets bound clients call methods on this running service through getService.
     */
    public class BleClientBinder extends Binder {

        public BleService getService() {
            return BleService.this;
        }

    }
}
