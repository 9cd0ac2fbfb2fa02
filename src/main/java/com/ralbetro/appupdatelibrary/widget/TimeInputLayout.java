/*
 * A compound view with an hour field, a minute field and a blinking separator image. The
 * constructor inflates the layout and attaches a watcher that caps each field. It also starts a
 * single-thread scheduler that sends message 1 to a main-looper handler every 600 ms, and the
 * handler toggles the separator's visibility. The scheduler is shut down on detach and started
 * again on attach. Time is read and written as four-digit strings such as "1500" or as "15:00",
 * and an empty field falls back to its hint text.
 */
package com.ralbetro.appupdatelibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralbetro.appupdatelibrary.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeInputLayout extends FrameLayout {

    private EditText etHour;
    private ImageView ivSpite;
    private EditText etMinute;

    public TimeInputLayout(Context context) {
        this(context,null);
    }

    public TimeInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimeInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.weight_time_input_layout,this);
        etHour = view.findViewById(R.id.et_hour);
        checkEtInput(etHour,"23"); //特定输入

        ivSpite = view.findViewById(R.id.iv_spite);
        etMinute = view.findViewById(R.id.et_minute);
        checkEtInput(etMinute,"59");//特定输入

        // Started here and again in onAttachedToWindow; the null check in startScheduler keeps
        // this to a single executor.
        startScheduler();
    }


    /**
     * Uses the hint when the field is empty. Integer.parseInt throws NumberFormatException if the
     * chosen text is not a number.
     */
    public int getHour(){
        String hour = etHour.getText().toString();
        if(hour.isEmpty()){
            hour = etHour.getHint().toString();
        }
        return Integer.parseInt(hour);
    }

    public int getMinute(){
        String minute = etMinute.getText().toString();
        if(minute.isEmpty()){
            minute = etMinute.getHint().toString();
        }
        return Integer.parseInt(minute);
    }

    private ScheduledExecutorService mScheduler;

    private void startScheduler(){
        // Repeated calls, such as the constructor followed by attach, never create a second
        // executor.
        if(mScheduler != null){
            return;
        }
        //定时器调用
        mScheduler = Executors.newSingleThreadScheduledExecutor();
        // The task runs on the executor thread, so it only sends a message and the view itself is
        // changed on the main thread. The first tick comes at once, then one every 600 ms.
        mScheduler.scheduleAtFixedRate(() -> {
            mHandler.sendEmptyMessage(1);
        }, 0, 600, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScheduler();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(mScheduler != null){
            // shutdownNow stops further ticks, and removing message 1 drops a tick that is already
            // queued. Setting the field to null lets onAttachedToWindow start a fresh scheduler.
            mScheduler.shutdownNow();
            mScheduler = null;
        }
        mHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }


    // 分隔符闪烁
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                if(ivSpite.getVisibility() == VISIBLE){
                    ivSpite.setVisibility(INVISIBLE);
                }else {
                    ivSpite.setVisibility(VISIBLE);
                }
            }
        }
    };

    //sp:15:00 转成1500
    public String getTimeDetail(){
        int hour = getHour();
        int minute = getMinute();
        // For example, hour 9 and minute 5 give "09" + "05" = "0905".
        return addZero(hour) + addZero(minute);
    }

    private String addZero(Object num){
        // Pads one-character values with a leading zero, so 7 becomes "07"; longer values are
        // returned unchanged.
        String sNum = num + "";
        if(sNum.length() < 2){
            sNum = "0" + sNum;
        }
        return sNum;
    }

    //设置时间 格式 1500  前二位 hour 后二位 minute
    public void setTimeDetail(String times){
        // Any input that is not exactly four characters clears both fields, which makes getHour
        // and getMinute fall back to the hints.
        if(times == null || times.length() != 4){
            etMinute.setText("");
            etHour.setText("");
            return;
        }
        // Each setText fires that field's watcher, so an out-of-range part is capped: "1575" ends
        // up as minute "59".
        etMinute.setText(times.substring(2));
        etMinute.setSelection(etMinute.getText().length());
        etHour.setText(times.substring(0,2));
        etHour.setSelection(etHour.getText().length());
    }


    //输入的限制
    private void checkEtInput(EditText etM,String value) {
        etM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etMValue = s.toString();
                // Compares strings, not numbers, after padding to two characters. "7" becomes "07"
                // and sorts below "23", while "24" sorts above it and is replaced by "23". That
                // replacement fires the watcher again, but "23" equals the cap, so it stops there.
                int etInt = addZero(etMValue).compareTo(value);
                if(etInt > 0){
                    etM.setText(value);
                    etM.setSelection(etM.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

   //获取时间 格式 15:00
    public String getTimeInputDetail() {
        int hour = getHour();
        int minute = getMinute();
        // For example, hour 15 and minute 0 give "15:00".
        return addZero(hour) + ":" + addZero(minute);
    }
}
