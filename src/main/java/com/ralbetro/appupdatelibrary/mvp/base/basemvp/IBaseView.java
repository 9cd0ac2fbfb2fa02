/*
 * View contract for presenters: context and activity access, plus wait-dialog and message methods
 * that default to doing nothing.
 */
package com.ralbetro.appupdatelibrary.mvp.base.basemvp;

import android.app.Activity;
import android.content.Context;

/**
 * BaseView的父类
 */
public interface IBaseView {
    //获取 Context
    Context getContext();

    //获取Activity
    Activity getAtc();

    //显示等待框
    default void showUiDialog(Object msg) {

    }

    //隐藏等待框
    default void hideUiDialog() {

    }

    default void showMsg(Object content) {

    }

}
