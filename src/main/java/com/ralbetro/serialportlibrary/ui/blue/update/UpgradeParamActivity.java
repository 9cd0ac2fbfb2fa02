/*
 * Firmware upgrade screen: the user picks an update file, can set the block size sent per step,
 * and starts the upgrade through the presenter. The presenter reports back with EventBus progress
 * and error events delivered on the main thread. The isUpgradeMeter flag is raised by progress
 * events and cleared on completion, error or connection loss. While it is set, file selection,
 * settings, navigation and the back key are refused. A Timer ticking every 500 ms posts to a
 * main-looper Handler, which refreshes the elapsed-time text.
 */
package com.ralbetro.serialportlibrary.ui.blue.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.interfaces.OnProgressStateChangeListener;
import com.ralbetro.appupdatelibrary.mvp.inject.InjectPresenter;
import com.ralbetro.appupdatelibrary.utils.DateUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.widget.upgrade.UpgradeProgressBar;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.serialport.asynctask.UpgradeStep;
import com.ralbetro.serialportlibrary.ui.BaseCommonTitleProxyUsbActivity;
import com.ralbetro.serialportlibrary.ui.dialog.SetBytesDialog;
import com.ralbetro.serialportlibrary.ui.dialog.file.SelectFileDialog;
import com.ralbetro.serialportlibrary.usbmanager.event.UpgradeErrEvent;
import com.ralbetro.serialportlibrary.usbmanager.event.UpgradeProgressEvent;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 升级参数界面
 */

public class UpgradeParamActivity extends BaseCommonTitleProxyUsbActivity
        implements
        UpgradeParamContract.View,
        OnProgressStateChangeListener {

    private static final int GET_FILE = 0X416;

    private final static int GET_FILE_MANAGER = 1047;

    private ImageView ivUpdateFile;

    private LinearLayout llUpdateFile;

    private TextView tvExecute;

    private TextView tvUpdateFile;

    private TextView tvWarn;

    private TextView tvCast;

    private TextView tvStep;

    private UpgradeProgressBar progressBar;

    private SelectFileDialog mDialog;

    /**
     * While true, actions that would leave or reconfigure the screen only show a wait toast
     * instead of running.
     */
    private boolean isUpgradeMeter = false;

    @InjectPresenter
    private UpgradeParamPresenter mPresenter;

    private File mSelectFile;

    /**
     * Set when the device enters upgrade mode, and every elapsed-time figure is measured from it.
     */
    private long mStartTime = 0L;

    private long mEndTime = 0L;

    private Timer mTimer;

    /**
     * Bound to the main looper so that the Timer thread's 0x111 ticks can update tvCast.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {
                calculateCastTime(System.currentTimeMillis());
            }
        }
    };

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_update_param;
    }

    @Override
    public UpgradeParamActivity getFrameActivity() {
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivUpdateFile = findViewById(R.id.iv_update_file);
        tvUpdateFile = findViewById(R.id.tv_update_file);
        llUpdateFile = findViewById(R.id.ll_update_file);
        tvExecute = findViewById(R.id.tv_execute);
        tvWarn = findViewById(R.id.tv_warn);
        tvCast = findViewById(R.id.tv_cast);
        tvStep = findViewById(R.id.tv_step);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        setCenterText(R.string.UpdateParam);
        showSelectBg(false);
        ImageUrlLoader.loadImage(this, ivUpdateFile, R.drawable.ic_add_blue);
        flRightStart.setVisibility(View.VISIBLE);
        ImageUrlLoader.loadImage(this, ivRightStart, R.drawable.ic_set);
        // File selection is refused during a task, and so are the settings, navigation and
        // Bluetooth handlers below.
        llUpdateFile.setOnClickListener(v -> {
            if (!isUpgradeMeter) {
                checkAndLoadFile();
            } else {
                showToast(R.string.PleaseWaitTaskComplete);
            }
        });
        tvExecute.setOnClickListener(v -> executeUpdate());
        progressBar.setStateChangeListener(this);
    }

    @Override
    protected void onLeftClick() {
        if (!isUpgradeMeter) {
            finish();
        } else {
            showToast(R.string.PleaseWaitTaskComplete);
        }
    }

    @Override
    protected void onRightStartClick() {
        if (!isUpgradeMeter) {
            //设置每次升级块大小
            int size = mPresenter.getSetBytes();
            // The dialog opens with the presenter's current block size and cannot be cancelled.
            // The chosen value goes straight back to the presenter.
            new SetBytesDialog(this, size).setCanCancel(false).setOnValueListener(newValue -> mPresenter.setOnceBytes(newValue)).show();
        } else {
            showToast(R.string.PleaseWaitTaskComplete);
        }
    }

    @Override
    protected void onRightEndClick() {
        if (!isUpgradeMeter) {
            super.onRightEndClick();
        } else {
            showToast(R.string.PleaseWaitTaskComplete);
        }
    }

    @Override
    protected void onBlueConnectClick() {
        if (!isUpgradeMeter) {
            super.onBlueConnectClick();
        } else {
            showToast(R.string.PleaseWaitTaskComplete);
        }
    }

    private void checkAndLoadFile() {
        // Without all-files access, the settings screen is opened and this returns early.
        // onActivityResult with GET_FILE_MANAGER calls this method again once access has been
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            //Android11及以上需要检查读写权限
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, GET_FILE_MANAGER);
                return;
            }
        }
        // The presenter answers through showSelectFile.
        mPresenter.loadFileFromDevice();
    }

    @Override
    public void showSelectFile(List<File> files) {
        // Null or empty input clears the selection, exactly one file is selected directly, and
        // several files open the chooser dialog.
        if (files != null && files.size() >= 1) {
            if (files.size() == 1) {
                mSelectFile = files.get(0);
                showSelectBg(true);
            } else {
                //展示选择弹窗
                showSelectDialog(files);
            }
        } else {
            showToast(R.string.NoUpdateFile);
            mSelectFile = null;
            showSelectBg(false);
        }
    }

    private void executeUpdate() {
        if (mSelectFile == null) {
            showToast(R.string.SelectUpdateFile);
            return;
        }
        //清空参数
        mPresenter.clearTaskParam();
        //开始升级
        if (mPresenter.executeUpgrade()) {
            // Presenter parameters are cleared first so that state from an earlier run does not
            // carry over. A false result from executeUpgrade is handled like a lost connection and
            // resets the screen.
            progressBar.setState(14);
        } else {
            showConnectError();
        }
    }

    @Override
    protected void receiveFrame(DefaultFrame frame, byte[] frameBytes) {
        mPresenter.onReceiveFrame(frame, frameBytes);
    }

    @Override
    public void onProgressBarStateChange(int state) {
        // States 8 and 11 are the idle-with-file and error states set elsewhere in this class.
        // Here they trigger a fresh upgrade, and a false result is handled like a lost connection.
        if (state == 8 || state == 11) {
            //点击重试情况
            mPresenter.clearTaskParam();
            if (!mPresenter.executeUpgrade()) {
                showConnectError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveProgress(UpgradeProgressEvent event) {
        // Any progress event marks a task as running, including one that arrives before
        // ENTER_UPGRADE_MODE.
        isUpgradeMeter = true;
        tvWarn.setVisibility(View.VISIBLE);
        tvStep.setVisibility(View.VISIBLE);
        int eventStep = event.getUpgradeStepValue();
        // The step value is passed to setText as a string resource id. For SEND_FIRMWARE_BLOCK it
        // is replaced below by the resolved text plus the progress string.
        tvStep.setText(eventStep);
        UpgradeStep upgradeStep = event.getUpgradeStep();
        if (upgradeStep == UpgradeStep.ENTER_UPGRADE_MODE) {
            //获取操作时间
            mStartTime = System.currentTimeMillis();
            tvCast.setVisibility(View.VISIBLE);
            tvCast.setText(R.string.CalculatIng);
            //启动时间定时器
            startTimeCast();
            // startTimeCast cancels any earlier timer, so only one ticker runs per task.
            progressBar.setState(14);
        } else if (upgradeStep == UpgradeStep.WAITING_FOR_READY_SIGNAL) {
            progressBar.setState(13);
        } else if (upgradeStep == UpgradeStep.SEND_FIRMWARE_BLOCK) {
            //已经开始升级了
            double progress = event.getUpgradeProgressVal();
            // The bar's int position truncates the progress value, while setFixProgress keeps the
            // exact double. For example, 42.7 puts the bar at 42.
            progressBar.setProgress((int) progress);
            progressBar.setFixProgress(progress);
            progressBar.setState(10);
            tvStep.setText(getResStr(eventStep) + " : " + event.getUpgradeProgressStr());
        } else if (upgradeStep == UpgradeStep.COMPLETE_UPGRADE) {
            //操作完成
            cancelTimeCast();
            isUpgradeMeter = false;
            progressBar.setState(9);
            tvWarn.setText(R.string.CommandUpgrade);
            // The timer is already cancelled, so this last update measures from mStartTime to the
            // recorded end time instead of to a tick.
            mEndTime = System.currentTimeMillis();
            //最后更新一次时间
            calculateCastTime(mEndTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveErrMsg(UpgradeErrEvent errEvent) {
        // Any error abandons the task: the wait dialog closes, the timer stops, the bar is set to
        // 11 and presenter parameters are cleared, so a retry begins from a clean state.
        hideUiDialog();
        showToast(errEvent.getErrMsg());
        //升级异常都废弃掉当前任务
        cancelTimeCast();
        isUpgradeMeter = false;
        tvWarn.setVisibility(View.INVISIBLE);
        //展示错误状态
        progressBar.setState(11);
        //清空升级参数
        mPresenter.clearTaskParam();
    }

    @Override
    public void showUiDialog(Object msg) {
        showWaitingDialog(msg);
    }

    @Override
    public void hideUiDialog() {
        hideWaitingDialog();
    }

    @Override
    public void showMsg(Object msg) {
        showToast(msg);
    }

    private void showSelectBg(boolean select) {
        //BgId
        int bgId = select ? R.drawable.shape_bg_angle_30 : R.drawable.shape_bg_angle_pre_30;
        tvExecute.setBackgroundResource(bgId);
        tvExecute.setEnabled(select);
        //文件描述
        String fileDesc = select ? (mSelectFile == null ? "" : mSelectFile.getName()) : getResStr(R.string.SelectUpdateFile);
        tvUpdateFile.setText(fileDesc);
        //文件描述颜色
        int desColorId = select ? R.color.color_19287D : R.color.gray;
        tvUpdateFile.setTextColor(getResColor(desColorId));
        //进度条状态
        progressBar.setState(select ? 8 : 12);
        //设置参数
        mPresenter.setSelectFile(mSelectFile);
        tvWarn.setVisibility(View.INVISIBLE);
        tvCast.setVisibility(View.INVISIBLE);
        tvStep.setText("");
    }

    private void showSelectDialog(List<File> files) {
        // The dialog is built once and then reused, with only its file list replaced on later
        // calls. Its listener selects the file that was tapped.
        if (mDialog == null) {
            int width = DisplayUtil.getWidth(this);
            mDialog = new SelectFileDialog(this, width, files);
            mDialog.setListener(file -> {
                mSelectFile = file;
                showSelectBg(true);
            });
        } else {
            mDialog.setFiles(files);
        }
        // The dialog is skipped while the screen is finishing or the dialog is already showing, so
        // repeated loads do not stack windows.
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored without feedback, except from the settings screen.
        if (resultCode == RESULT_OK || requestCode == GET_FILE_MANAGER) {
            if (requestCode == GET_FILE) {
                //回调
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The URI path is mapped onto /sdcard. For example,
                        // /storage/emulated/0/Download/fw.bin loses storage/emulated/0/ and
                        // becomes /Download/fw.bin, then /sdcard/Download/fw.bin.
                        String filePath = uri.getPath();
                        if (StringUtils.isNotBlank(filePath)) {
                            if (filePath.contains("storage/emulated/0/")) {
                                filePath = filePath.replaceAll("storage/emulated/0/", "");
                            }
                            if (StringUtils.isNotBlank(filePath)) {
                                filePath = "/sdcard" + filePath;
                            }
                            mSelectFile = new File(filePath);
                            mSelectFile.setReadable(true);
                            mSelectFile.setWritable(true);
                            showSelectBg(true);
                        }
                    }
                }
            } else if (requestCode == GET_FILE_MANAGER) {
                // Returning from the settings screen retries loading only if access was granted;
                // otherwise it shows a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        //重新获取文件
                        checkAndLoadFile();
                    } else {
                        showToast(R.string.NotOpenFilePermission);
                    }
                }
            }
        }
    }

    @Override
    protected void showConnectStatus(boolean connected) {
        super.showConnectStatus(connected);
        // A connection dropped mid-task resets the screen the same way as a failed start.
        if (!connected) {
            //连接断开任务中断
            showConnectError();
        }
    }

    private void showConnectError() {
        cancelTimeCast();
        isUpgradeMeter = false;
        tvWarn.setVisibility(View.INVISIBLE);
        tvStep.setVisibility(View.GONE);
        //展示正常状态
        int state = (mSelectFile == null) ? 12 : 8;
        // The bar returns to 8 when a file is still selected and to 12 otherwise, so the user can
        // start again.
        progressBar.setState(state);
        mPresenter.clearTaskParam();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from closing the screen while a
        // task runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isUpgradeMeter) {
            showToast(R.string.PleaseWaitTaskComplete);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startTimeCast() {
        cancelTimeCast();
        mTimer = new Timer();
        // Runs at once and then every 500 ms on the Timer's own thread, so it only posts 0x111 to
        // the main-looper handler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0x111);
            }
        }, 0, 500);
    }

    private void cancelTimeCast() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void calculateCastTime(long endTime) {
        // Ticks can still arrive after finish() has been called, so the update is skipped once the
        // screen is finishing.
        if (!isFinishing()) {
            // For example, a start at 10000 ms and a tick at 75000 ms give 65000 ms, which
            // DateUtils.getDuration formats. A blank result leaves the previous text in place.
            long cast = endTime - mStartTime;
            String time = DateUtils.getDuration(this, cast, false);
            if (StringUtils.isNotBlank(time)) {
                tvCast.setText(getResStr(R.string.TotalCast) + time);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both the timer and any queued 0x111 messages are dropped here so that elapsed-time
        // updates end with the screen.
        cancelTimeCast();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
