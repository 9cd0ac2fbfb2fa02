package com.ralbetro.appupdatelibrary.mvp.base.basemvp;

/**
 * BasePresenter的父类
 */
public interface IBasePresenter {
    //绑定View
    void attach(IBaseView view);

    //取消绑定View
    void detach();
}
