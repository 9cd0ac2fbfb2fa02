/*
 * Wraps subclass content in a shared title layout: setLayoutId supplies the title layout,
 * setContainerView inflates getContentLayoutID into its fl_container, initViews looks up the title
 * and no-data views, and initEvents routes left, from-left and right icon clicks to overridable
 * no-op hooks. The icon and text setters show a view only when given an icon or non-blank text and
 * hide it otherwise.
 */
package com.ralbetro.appupdatelibrary.mvp.base.basefragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.util.Objects;

/**
 * 带标题的界面
 */
public abstract class BaseTitleFragment extends BaseFragment {
    /*
    titleLayout的相关属性
     */
    protected ImageView ivFromLeft;
    protected ImageView ivLeft;
    protected ImageView ivMessage;
    private TextView tvCenter;
    protected ImageView ivRight;
    //顶部titleLayout
    private RelativeLayout rlTopTitle;
    //无数据相关
    private LinearLayout llNoData;
    private RelativeLayout rlContainer;

    //子类实现,获取自己的布局
    @LayoutRes
    protected abstract int getContentLayoutID();

    @Override
    protected int setLayoutId() {
        return R.layout.layout_base_title2;
    }

    @Override
    protected void setContainerView(View view) {
        FrameLayout flBody = view.findViewById(R.id.fl_container);
        // Inflated with flBody as parent so the content gets FrameLayout layout params, but
        // attached only by the addView that follows.
        View contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutID(), flBody, false);
        flBody.addView(contentView);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // These fields are set only here, after setContainerView, so subclass code must call
        // super.initViews before using them.
        super.initViews(view, savedInstanceState);
        //初始化带标题布局
        ivFromLeft = view.findViewById(R.id.iv_from_left);
        ivLeft = view.findViewById(R.id.iv_left);
        tvCenter = view.findViewById(R.id.tv_center);
        ivRight = view.findViewById(R.id.iv_right);
        ivMessage = view.findViewById(R.id.iv_message);
        rlTopTitle = view.findViewById(R.id.rl_top_title);
        llNoData = view.findViewById(R.id.ll_no_data);
        rlContainer = view.findViewById(R.id.rl_container);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // initEvents runs after initViews in onViewCreated, so the image views are already looked
        // up when listeners are attached.
        ivFromLeft.setOnClickListener(v -> onFromLeftClick());
        ivLeft.setOnClickListener(v -> onLeftClick());
        ivRight.setOnClickListener(v -> onRightClick());
    }

    protected void removeViewLine() {
        //去除线条
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        lp1.topMargin = 0;
    }

    //获取Activity
    @Override
    public Activity getAtc() {
        return getActivity();
    }

    //顶部按钮点击事件
    protected void onFromLeftClick() {

    }

    protected void onLeftClick() {

    }

    protected void onRightClick() {

    }

    /**
     * 左侧图标 默认没有图标不显示
     */
    protected void setLeftIcon(Object icon) {
        setIcon(ivLeft, icon);
    }

    /**
     * 左侧 图标 默认没有图标不显示
     */
    protected void setFromLeftIcon(Object icon) {
        setIcon(ivFromLeft, icon);
    }

    /**
     * 中间 文字 默认没有文字不显示
     */
    protected void setCenterText(Object text) {
        setCenterText(text, android.R.color.black);
    }

    protected void setCenterText(Object text, int colorId) {
        setText(tvCenter, text, colorId);
    }

    /**
     * 右侧 图标 默认没有图标不显示
     */
    protected void setRightIcon(Object icon) {
        setIcon(ivRight, icon);
    }

    /**
     * 角标 默认没有图标不显示
     */
    protected void setMessageIcon(Object icon) {
        setIcon(ivMessage, icon);
    }

    /**
     * 设置图标 默认不显示
     */
    protected void setIcon(ImageView iv, Object icon) {
        // A null icon hides the view before Glide is called; any value Glide accepts, such as a
        // resource ID or URL string, is then loaded into it.
        if (icon == null) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
        }

        Glide.with(Objects.requireNonNull(getContext())).load(icon).into(iv);
    }

    /**
     * 共抽取方法，设置TextView
     */
    private void setText(TextView tv, Object text, int colorId) {
        String content = getResStr(text);
        // Text goes through getResStr, so a blank string, null, or a non-positive ID hides the
        // TextView; colorId must be a color resource ID.
        if (StringUtils.isBlank(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
            tv.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * 没有数据显示的布局，由子类实现决定是否
     */
    protected void showNoDataLayoutView(boolean isShow) {
        // Toggled with GONE rather than INVISIBLE, so the hidden no-data layout takes no space.
        llNoData.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void showTopLayoutView(boolean isShow) {
        rlTopTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置topLayout的背景颜色
     */
    protected void setTopLayoutViewBg(int colorId) {
        rlTopTitle.setBackgroundColor(this.getResources().getColor(colorId));
    }

}
