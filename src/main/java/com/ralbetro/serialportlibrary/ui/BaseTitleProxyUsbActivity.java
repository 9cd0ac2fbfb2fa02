/*
 * Builds a general title bar with left, center, right and message controls, and puts the
 * subclass's content layout into fl_container. initEvent wires each control to an overridable
 * click hook and pushes the activity onto ActivityStackManager; onDestroy pops it. The setters
 * hide a control when they get a null icon or blank text, and show it otherwise.
 */
package com.ralbetro.serialportlibrary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.LanguageUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.serialportlibrary.R;

public abstract class BaseTitleProxyUsbActivity extends BaseProxyUsbActivity {


    private ImageView ivLeft;
    private TextView tvCenter;
    private ImageView ivRight;
    private ImageView ivMessage;
    private RelativeLayout rlTopTitle;
    private LinearLayout llNoData;
    /**
     * The left button does nothing until setLeftBack sets this, after which it finishes the
     * activity.
     */
    private boolean isLeftBackFlag = false;
    @Override
    protected int setLayoutId() {
        return R.layout.layout_base_title;
    }

    @Override
    protected void setContainerView() {
        FrameLayout flContainer = findViewById(R.id.fl_container);
        flContainer.addView(LayoutInflater.from(this).inflate(getContentLayoutID(), flContainer, false));
    }

    @Override
    protected void initViews() {
        ivLeft = $(R.id.iv_left);
        tvCenter = $(R.id.tv_center);
        ivRight = $(R.id.iv_right);
        ivMessage = $(R.id.iv_message);
        rlTopTitle = $(R.id.rl_top_title);
        llNoData = $(R.id.ll_no_data);
    }

    @Override
    protected void initEvent() {
        // Paired with the pop in onDestroy so the stack keeps only live activities.
        ActivityStackManager.getInstance().pushActivity(this);

        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));

        ivLeft.setOnClickListener(view -> {
            onLeftClick();
        });

        ivRight.setOnClickListener(view -> {
            onRightClick();
        });

        ivMessage.setOnClickListener(view -> {
            onMessageClick();
        });
    }


    protected void onLeftClick() {
        if (isLeftBackFlag){
            finish();
        }
    }

    protected void setLeftBack(){
        isLeftBackFlag = true;
        // Right-to-left languages get the mirrored back arrow.
        setLeftIcon(LanguageUtils.isRightToLeftCounty() ? R.drawable.ic_back_ar : R.drawable.ic_back);
    }

    protected void onRightClick() {
    }

    protected void onMessageClick() {
    }

    protected abstract int getContentLayoutID();

    protected void setTitleBgColor(int colorRes) {
        rlTopTitle.setBackgroundColor(getResColor(colorRes));
    }

    protected void setLeftIcon(Object resourceObj) {
        setIcon(ivLeft, resourceObj);
    }

    protected void setCenterText(Object resourceObj) {
        setText(tvCenter, resourceObj);
    }

    protected void setRightIcon(Object resourceObj) {
        setIcon(ivRight, resourceObj);
    }

    protected void setMessageIcon(Object resourceObj) {
        setIcon(ivMessage, resourceObj);
    }

    protected void setIcon(ImageView iv, Object resourceObj) {
        // Visibility depends only on null versus non-null; the loader is called in both cases.
        if (resourceObj == null) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
        }
        ImageUrlLoader.loadImage(this, iv, resourceObj);
    }

    private void setText(TextView tv, Object resourceObj) {
        // A blank or unresolved title hides the view and leaves its old text in place.
        String strTitle = getResStr(resourceObj);
        if (StringUtils.isBlank(strTitle)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(strTitle);
        }
    }

    protected void showNoDataView(boolean isShow) {
        llNoData.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showTitleView(boolean isShow) {
        rlTopTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removed from the stack before the framework teardown in super.onDestroy.
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
