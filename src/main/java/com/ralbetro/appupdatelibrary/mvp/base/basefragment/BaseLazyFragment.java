/*
 * Defers loadLazyData until the view exists and the fragment has been marked visible through
 * setUserVisibleHint, whichever of the two comes second.
 */
package com.ralbetro.appupdatelibrary.mvp.base.basefragment;

import android.util.Log;

/**
 * 懒加载
 * 界面创建且可见时才加载数据
 */
public abstract class BaseLazyFragment extends BaseFragment {
    private static final String TAG = BaseLazyFragment.class.getSimpleName();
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
        // Example: a visible hint arrives first and only sets isUIVisible; onViewCreated then
        // calls initLazy, both flags hold and data loads. Both flags are cleared afterwards, so
        // nothing loads again until a new view is created and shown.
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
