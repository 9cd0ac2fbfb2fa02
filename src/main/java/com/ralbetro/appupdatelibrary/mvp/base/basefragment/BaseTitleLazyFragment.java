/*
 * Same deferred-load logic as the untitled lazy base, on top of the title layout: loadLazyData
 * runs once both the view exists and a visible hint has arrived.
 */
package com.ralbetro.appupdatelibrary.mvp.base.basefragment;

import android.util.Log;

/**
 * 带标题的懒加载
 */
public abstract class BaseTitleLazyFragment extends BaseTitleFragment {
    private static final String TAG = BaseTitleLazyFragment.class.getSimpleName();
    //fragment是否初始化了View
    private boolean isViewCreated;
    //fragment是否可见
    protected boolean isUIVisible;

    @Override
    protected void initLazy() {
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    //加载数据
    private void lazyLoad() {
        // Example: onViewCreated calls initLazy first, setting isViewCreated; a later
        // setUserVisibleHint(true) completes the pair and loads. Both flags are then cleared, so
        // the load repeats only after the view is recreated and shown again.
        if (isViewCreated && isUIVisible) {
            loadLazyData();
            isViewCreated = false;  //只加载一次
            isUIVisible = false;
            Log.e(TAG, "lazyLoad()");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isUIVisible = false;
    }

    //子类实现懒加载
    protected abstract void loadLazyData();
}
