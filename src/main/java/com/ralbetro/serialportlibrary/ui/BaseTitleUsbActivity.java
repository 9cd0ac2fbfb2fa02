/*
 * Sets up a simpler title screen: the subclass's content layout goes into fl_container, the title
 * comes from getTitleRes, the back icon finishes the activity, and the right icon calls
 * onRightIconClick. Views are looked up in initEvent, so the setters here work only after it has
 * run.
 */
package com.ralbetro.serialportlibrary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.status.StatusBarCompat;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.serialportlibrary.R;

public abstract class BaseTitleUsbActivity extends BaseUsbActivity {

    private static final String SERIALIZABLE_KEY = "serializableKey";
    private TextView tvTitle;
    protected LinearLayout llNoDataLayout;
    protected ImageView ivRight;
    private ImageView ivBack;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_base_title;
    }

    @Override
    protected void setContainerView() {
        // The parent's container setup runs first, and the subclass content is then added into
        // fl_container.
        super.setContainerView();
        FrameLayout flContainer = findViewById(R.id.fl_container);
        flContainer.addView(LayoutInflater.from(this).inflate(getContentLayoutID(), flContainer, false));
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorWhite));
        // The title view is bound here rather than in initViews, so setActivityTitle before
        // initEvent would find it null.
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getTitleRes());

        llNoDataLayout = findViewById(R.id.ll_no_data);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(view -> {
            finish();
        });

        ivRight = findViewById(R.id.iv_right);
        ivRight.setOnClickListener(view -> {
            onRightIconClick();
        });

    }

    protected abstract int getTitleRes();

    protected void onRightIconClick() {
    }

    protected abstract int getContentLayoutID();

    protected void setRightIcon(int resId) {
        // Any icon set here also makes the right button visible, whatever its layout default.
        ivRight.setVisibility(View.VISIBLE);
        ImageUrlLoader.loadImage(this, ivRight, resId);
    }

    protected void setBackIcon(int resId) {
        ImageUrlLoader.loadImage(this, ivBack, resId);
    }

    protected void setActivityTitle(String title) {
        tvTitle.setText(title);
    }

    protected void setActivityTitle(int titleId) {
        tvTitle.setText(titleId);
    }
}
