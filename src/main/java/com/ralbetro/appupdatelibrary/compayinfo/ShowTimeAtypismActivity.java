/*
 * Warns that the device clock disagrees with a server time passed in through openSetTimer. It
 * shows both times and offers a button to the system date settings. initData parses the server
 * time into milliseconds and creates a Timer. initEvents registers the screen with
 * ActivityStackManager and starts a one-second TimerTask that advances those milliseconds and
 * posts them to a main-looper Handler, which reformats them into mServerTime. Because the server
 * time keeps ticking, the check in onResume compares against the current server time, and
 * returning from settings with a corrected clock closes the screen.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.mvp.base.BaseActivity;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.DateUtils;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;

import java.util.Timer;
import java.util.TimerTask;

public class ShowTimeAtypismActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivClose;
    private TextView tvSetting;
    private ImageView ivIcon;
    private TextView tvServerTime;
    private TextView tvPosTime;
    private static final String SERVER_TIME = "serverTime";
    private static final String ERROR_RANGE = "errorRange";
    private String mServerTime;
    /**
     * Tolerance handed to DateUtils.isLegitimateTime, defaulting to 1 when the extra is absent.
     */
    private int mErrorRange;
    /**
     * Server time in milliseconds; after initData parses it, only the TimerTask changes it.
     */
    private long mCurrentTimes;
    private Timer mTimer;

    private static final int MSG_TIMER = 0x110;

    /**
     * Bound to the main looper so mServerTime, which onResume reads, is written on the main thread
     * and not on the Timer thread.
     */
    private Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER) {
                long updateTime = (long) msg.obj;
                mServerTime = DateUtils.getDetailDate(updateTime);
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_show_time_atypism;
    }

    @Override
    protected void initData() {
        mServerTime = getIntent().getStringExtra(SERVER_TIME);
        mErrorRange = getIntent().getIntExtra(ERROR_RANGE, 1);
        // mServerTime is parsed once here; later values come only from the ticking counter.
        mCurrentTimes = DateUtils.getTimeDetail(mServerTime);
        mTimer = new Timer();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivClose = findViewById(R.id.iv_close);
        tvSetting = findViewById(R.id.tv_setting);
        ivIcon = findViewById(R.id.iv_icon);
        tvServerTime = findViewById(R.id.tv_server_time);
        tvPosTime = findViewById(R.id.tv_pos_time);
        ivClose.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        ActivityStackManager.getInstance().pushActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        ImageUrlLoader.loadImage(this, ivIcon, R.drawable.ic_time_error);
        executeTimer();
    }

    private void executeTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // advance the server time by one second per tick
                mCurrentTimes += 1000;
                // Copies the field to a local so the null check and the send use the same
                // reference, since onDestroy sets the field to null.
                Handler handler = mTimerHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_TIMER, Long.valueOf(mCurrentTimes)));
                }
            }
        };
        // No initial delay, so the first tick already runs one second ahead: a parsed 12:00:00
        // becomes 12:00:01 right away, then advances once per second.
        mTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two times are shown only while the advanced server time is outside the error range;
        // otherwise the screen closes.
        if (!DateUtils.isLegitimateTime(mServerTime, mErrorRange)) {
            tvServerTime.setText(DateUtils.formatDetailDate(mServerTime));
            tvPosTime.setText(DateUtils.formatDetailDate(DateUtils.getCurrentDetailDate()));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_close) {
            finish();
        } else if (vId == R.id.tv_setting) {
            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
        }
    }

    /**
     * serverTime is passed unchanged to DateUtils for both parsing and display.
     */
    public static void openSetTimer(Context context, String serverTime, int errorRange) {
        Intent intent = new Intent(context, ShowTimeAtypismActivity.class);
        intent.putExtra(SERVER_TIME, serverTime);
        intent.putExtra(ERROR_RANGE, errorRange);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer and dropping queued messages before nulling both fields means no
        // further tick is handled after teardown; popActivity matches the push in initEvents.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerHandler != null){
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
