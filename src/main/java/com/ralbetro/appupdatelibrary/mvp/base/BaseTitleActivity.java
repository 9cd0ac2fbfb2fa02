/*
 * Builds a title-bar screen on top of BaseActivity: the shared layout_base_title layout is set,
 * and each subclass's content layout is inflated into its fl_container. Because BaseActivity calls
 * setContainerView before initViews, the content exists by the time the title views are looked up.
 * initEvents then pushes the activity onto ActivityStackManager and wires the left, right and
 * message buttons, and onDestroy pops it again. Setter helpers hide an icon or text view when
 * given no value.
 */
package com.ralbetro.appupdatelibrary.mvp.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.LanguageUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public abstract class BaseTitleActivity extends BaseActivity {
    private ImageView ivLeft;
    protected ImageView ivCenter;
    private TextView tvCenter;
    private ImageView ivRight;
    protected TextView tvRight;
    private ImageView ivMessage;
    private RelativeLayout rlContainer;
    private LinearLayout llNoData;
    private RelativeLayout rlTopTitle;
    /**
     * Set by setLeftBack; only then does the left button close the screen.
     */
    private boolean isLeftBackFlag = false;

    @Override
    protected int setLayoutId() {
        return R.layout.layout_base_title;
    }

    @Override
    protected void setContainerView() {
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_container);
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        // Inflated with the container as parent but not attached, so the content layout's own
        // layout params apply when it is added.
        View contentView = LayoutInflater.from(this).inflate(getContentLayoutID(), container, false);
        container.addView(contentView);
    }

    protected abstract int getContentLayoutID();

    @Override
    protected void initViews() {
        ivLeft = findViewById(R.id.iv_left);
        tvCenter = findViewById(R.id.tv_center);
        ivCenter = findViewById(R.id.iv_center);
        ivRight = findViewById(R.id.iv_right);
        ivMessage = findViewById(R.id.iv_message);
        tvRight = findViewById(R.id.tv_right);
        rlTopTitle = findViewById(R.id.rl_top_title);
        llNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Registers the activity on the shared stack used for exiting the app; onDestroy removes
        // it.
        ActivityStackManager.getInstance().pushActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResColor(R.color.colorWhite));
        ivLeft.setOnClickListener(view -> onLeftClick());
        ivRight.setOnClickListener(view -> onRightClick());
        ivMessage.setOnClickListener(view -> onMessageClick());
    }

    protected void onLeftClick() {
        if (isLeftBackFlag) {
            finish();
        }
    }

    protected void setLeftBack() {
        isLeftBackFlag = true;
        // Picks the mirrored back arrow for right-to-left languages.
        setLeftIcon(LanguageUtils.isRightToLeftCounty() ? R.drawable.ic_back_ar : R.drawable.ic_back);
    }

    protected void onRightClick() {
    }

    protected void onMessageClick() {
    }

    protected void setTitleBgColor(int color) {
        rlTopTitle.setBackgroundColor(getResColor(color));
    }

    protected void setLeftIcon(Object colorId) {
        setIcon(ivLeft, colorId);
    }

    protected void setCenterText(Object text) {
        setText(tvCenter, text);
    }

    protected void setRightIcon(Object colorId) {
        setIcon(ivRight, colorId);
    }

    protected void setMessageIcon(Object colorId) {
        setIcon(ivMessage, colorId);
    }

    protected void showLineView(boolean show) {
        // Assumes rl_container sits in a LinearLayout. true sets a top margin of the dp1
        // dimension, and false removes it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        if (show) {
            int size = (int) getResources().getDimension(R.dimen.dp1);
            layoutParams.topMargin = size;
        } else {
            layoutParams.topMargin = 0;
        }
    }

    public void setIcon(ImageView imageView, Object icon) {
        // null hides the view, and any other value shows it; ImageUrlLoader is called in both
        // cases.
        if (icon == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        ImageUrlLoader.loadImage(getContext(), imageView, icon);
    }

    private void setText(TextView textView, Object text) {
        // Accepts a String or a string resource id through getResStr; blank text hides the view.
        String str = getResStr(text);
        if (StringUtils.isBlank(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(str);
        }
    }

    protected void showNoDataView(boolean show) {
        llNoData.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showTitleView(boolean show) {
        rlTopTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    protected void removeViewLine() {
        // Does the same as showLineView(false).
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        layoutParams.topMargin = 0;
    }
}
