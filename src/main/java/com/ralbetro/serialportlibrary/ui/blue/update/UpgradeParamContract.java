/*
 * MVP contract for the upgrade screen. The view hands over its activity and receives the files
 * that were found. The presenter loads files, holds the block size sent per step and the selected
 * file, starts the upgrade, consumes incoming frames and resets task parameters.
 */
package com.ralbetro.serialportlibrary.ui.blue.update;

import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBasePresenter;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.io.File;
import java.util.List;

public interface UpgradeParamContract {

    interface View extends IBaseView {

        /**
         * The activity returns itself, which gives the presenter the concrete
         * UpgradeParamActivity.
         */
        UpgradeParamActivity getFrameActivity();

        /**
         * Receives the files the presenter found: null or empty means none, one file is selected
         * directly, and several open a chooser.
         */
        void showSelectFile(List<File> files);

    }

    interface Presenter extends IBasePresenter {

        /**
         * 加载设备中的文件
         */
        void loadFileFromDevice();

        /**
         * 获取单次发送文件的字节数
         */
        int getSetBytes();

        /**
         * 设置单次发送文件的字节数
         */
        void setOnceBytes(int value);

        /**
         * 设置选中的文件
         */
        void setSelectFile(File file);

        /**
         * 开始执行升级
         */
        boolean executeUpgrade();

        /**
         * 接收处理所有的帧
         */
        void onReceiveFrame(DefaultFrame defaultFrame, byte[] frameBytes);

        /**
         * 清除任务执行的相关参数
         */
        void clearTaskParam();

    }
}
