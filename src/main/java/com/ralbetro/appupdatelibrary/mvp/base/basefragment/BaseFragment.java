/*
 * Base fragment that inflates the subclass layout, binds a presenter through a proxy, ButterKnife
 * views and EventBus, then runs overridable hooks in a fixed order. onViewCreated calls
 * setContainerView, binds views, then initViews, initData, initLazy and initEvents, and onResume
 * runs justLoadOnce once per view. onDestroyView dismisses the wait dialog, unregisters and
 * unbinds, while onDestroy unbinds the presenter. The mFinished flag gates the wait-dialog
 * helpers.
 */
package com.ralbetro.appupdatelibrary.mvp.base.basefragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;
import com.ralbetro.appupdatelibrary.mvp.proxy.ProxyFragment;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.EmptyStackException;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment的父类
 */
public abstract class BaseFragment extends Fragment implements IBaseView {

    /**
     * Starts false, turns true in onDestroyView and back to false on the next onViewCreated; while
     * true, showWaitDialog and hideWaitDialog return without touching the dialog.
     */
    protected boolean mFinished = false;//标记页面是否销毁

    //是否显示Toast
    protected boolean needShowToast = true;

    //获取Activity
    @Override
    public Activity getAtc() {
        return getActivity();
    }

    //子类实现设置布局ID
    @LayoutRes
    protected abstract int setLayoutId();

    /**
     * Looks up inside getView(), so it only works after onCreateView has returned a root view and
     * before that view is destroyed.
     */
    protected <T extends View> T $(@IdRes int res) {
        return getView().findViewById(res);
    }

    private ProxyFragment mProxyFragment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取根布局文件,用来获控件
        View rootView = inflater.inflate(setLayoutId(), container, false);

        // createProxyFragment returns the existing proxy when the view is recreated, so one proxy
        // serves the whole fragment: bindPresenter runs on each new view, unbindPresenter only in
        // onDestroy.
        mProxyFragment = createProxyFragment();
        mProxyFragment.bindPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so a subclass can inflate its content into the root before ButterKnife binds
        // and initViews looks views up.
        setContainerView(view);//子类可以实现此方法

        //绑定BUtterKnife
        if (mBind == null) {
            mBind = ButterKnife.bind(this, view);
        }
        mFinished = false;
        //初始化控件
        initViews(view, savedInstanceState);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus rejects a subscriber class with no @Subscribe method, which
            // receiveEmptyEvent below supplies for every subclass; the isRegistered check avoids
            // registering twice.
            EventBus.getDefault().register(this);
        }
        //请求数据
        initData();
        //懒加载
        initLazy();
        //设置点击事件
        initEvents();
    }
        /*
        创建代理类
         */

    private ProxyFragment createProxyFragment() {
        return mProxyFragment == null ? new ProxyFragment<>(this) : mProxyFragment;
    }

    /*
    设置containerView,子类可以重写此方法实现BaseTitleFragment
     */
    protected void setContainerView(View view) {

    }

    //初始化控件
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    //设置事件
    protected void initEvents() {

    }

    //请求数据
    protected void initData() {

    }

    //懒加载实现
    protected void initLazy() {

    }

    protected void justLoadOnce() {

    }


    private boolean mJustLoadOnce = false;

    @Override
    public void onResume() {
        super.onResume();
        // mJustLoadOnce is cleared in onDestroyView, so justLoadOnce runs on the first onResume
        // after each view creation, not on later resumes of the same view.
        if (!mJustLoadOnce) {
            mJustLoadOnce = true;
            justLoadOnce();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFinished = true;
        mJustLoadOnce = false;
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBind != null) {
            mBind.unbind();
            mBind = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProxyFragment.unbindPresenter();
    }

    ////////////////////////////////////////通用方法抽取区域////////////////////////////////////////

    //获取字符串，支持String或字符串资源ID
    protected String getResStr(Object res) {
        if (res == null) {
            return null;
        }
        if (res instanceof String) {
            return (String) res;
        }
        // A positive Integer is read as a string resource ID; 0, negative numbers and any type
        // other than String or Integer all yield null.
        if (res instanceof Integer) {
            Integer i = (Integer) res;
            if (i > 0) {
                return getResources().getString(i);
            }
        }

        return null;
    }

    //跳界面
    protected void openActivity(Class<?> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /*
    等待界面
     */
    private ZLoadingDialog mWaitDialog;

    protected void showWaitDialog(Object res) {
        showWaitDialog(getResStr(res), false);
    }

    protected void showWaitDialog(String msg, boolean isTouch) {
        if (mFinished) {
            return;
        }
        // The dialog is built once with the first message and touch flag; later calls only replace
        // the hint text, so their isTouch value has no effect.
        if (mWaitDialog == null) {
            mWaitDialog = DisplayUtil.buildSimpleDialog(getContext(), msg, isTouch);
        } else {
            mWaitDialog.setHintText(msg);
        }
        mWaitDialog.show();
    }

    protected void hideWaitDialog() {
        if (mFinished) {
            return;
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    /*
    接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEmptyEvent(EmptyStackException event) {

    }

    //弹土司
    @Override
    public void showMsg(Object content) {
        showToast(getResStr(content));
    }

    protected void showToast(Object str) {
        // Nothing is shown when needShowToast is false or the text resolves to null or blank;
        // getContext() must be non-null here or requireNonNull throws.
        if (!needShowToast) return;
        String res = getResStr(str);
        if (StringUtils.isBlank(res)) {
            return;
        }
        Toast.makeText(Objects.requireNonNull(getContext()).getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }

    private Unbinder mBind;

}
