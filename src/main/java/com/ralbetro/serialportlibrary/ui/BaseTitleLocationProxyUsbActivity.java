/*
 * Title-bar activity that gives layout_base_title as the base layout and inflates the subclass's
 * content layout into its fl_container frame. It binds the title bar views and routes their clicks
 * to overridable hooks. Its setters show or hide each title view by whether it is given content,
 * and the same fields are used by showNoDataView and showTitleView.
 */
package com.ralbetro.serialportlibrary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.serialportlibrary.R;

public abstract class BaseTitleLocationProxyUsbActivity extends BaseLocationProxyUsbActivity {

    private ImageView ivLeft;
    private TextView tvCenter;
    private ImageView ivRight;
    private ImageView ivMessage;
    private boolean isLeftBackFlag = false;
    private RelativeLayout rlTopTitle;
    private LinearLayout llNoData;

    @Override
    protected int setLayoutId() {
        return R.layout.layout_base_title;
    }


    /**
     * Inflates with the frame as parent but unattached, so that the FrameLayout's layout params
     * apply, then adds the view explicitly.
     */
    @Override
    protected void setContainerView() {
        FrameLayout frameLayout = findViewById(R.id.fl_container);
        View contentView = LayoutInflater.from(this).
                inflate(getContentLayoutID(), frameLayout, false);

        frameLayout.addView(contentView);
    }

    /**
     * initEvent and every setter below use these fields, so they must run after this method.
     */
    @Override
    protected void initViews() {
        ivLeft = $(R.id.iv_left);
        tvCenter = $(R.id.tv_center);
        ivRight = $(R.id.iv_right);
        ivMessage = $(R.id.iv_message);
        rlTopTitle = $(R.id.rl_top_title);
        llNoData = $(R.id.ll_no_data);
    }

    protected abstract int getContentLayoutID();

    /**
     * super.initEvent() is not called here; a subclass that needs inherited event setup has to
     * call it itself.
     */
    @Override
    protected void initEvent() {
        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));
        ivLeft.setOnClickListener(v -> onLeftClick());
        ivRight.setOnClickListener(v -> onRightClick());
        ivMessage.setOnClickListener(v -> onMessageClick());
    }

    /**
     * Finishes the activity only after setLeftBack has set the flag; otherwise the click does
     * nothing unless overridden.
     */
    protected void onLeftClick() {
        if (isLeftBackFlag) {
            finish();
        }
    }

    protected void onRightClick() {

    }

    protected void onMessageClick() {

    }

    protected void setLeftBack() {
        isLeftBackFlag = true;
        setLeftIcon(com.ralbetro.appupdatelibrary.R.drawable.ic_back);
    }

    protected void setTitleBgColor(@ColorRes int color) {
        rlTopTitle.setBackgroundColor(getResColor(color));
    }

    protected void setLeftIcon(Object res) {
        setIcon(ivLeft, res);
    }


    protected void setCenterText(Object res) {
        setText(tvCenter, res);
    }

    protected void setRightIcon(Object res) {
        setIcon(ivRight, res);
    }

    protected void setMessageIcon(Object res) {
        setIcon(ivMessage, res);
    }

    /**
     * A null resource hides the view, but the loader is still called with that null.
     */
    private void setIcon(ImageView imageView, Object res) {
        if (res == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        ImageUrlLoader.loadImage(this, imageView, res);
    }

    /**
     * getResStr turns the resource into a string. Blank text hides the view and leaves its
     * previous text in place.
     */
    private void setText(TextView textView, Object res) {
        String resStr = getResStr(res);
        if (StringUtils.isBlank(resStr)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(resStr);
        }
    }


    protected void showNoDataView(boolean isShow) {
        llNoData.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showTitleView(boolean isShow) {
        rlTopTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
