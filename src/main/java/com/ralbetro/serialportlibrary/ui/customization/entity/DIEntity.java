/*
 * Pairs a DI string with an optional string resource id, and resolves display text from them
 * through the application context.
 */
package com.ralbetro.serialportlibrary.ui.customization.entity;

import com.ralbetro.serialportlibrary.ui.UsbSerialApp;

import java.io.Serializable;

public class DIEntity implements Serializable {//DI实体

    private String di;//DI地址
    private int diRes;//DI地址对应的字符串资源ID

    public DIEntity(String di) {
        this.di = di;
    }

    public DIEntity(String di, int diRes) {
        super();
        this.di = di;
        this.diRes = diRes;
    }

    public String getDiDes() {
        // A zero or negative id, such as the one the one-argument constructor leaves, makes the
        // text the DI itself: new DIEntity("00000000").getDiDes() gives "00000000".
        if (diRes <= 0) {
            return di;
        }
        return UsbSerialApp.mLocalContext.getResources().getString(diRes);
    }

    public void setDiDes(int diRes) {
        this.diRes = diRes;
    }

    public String getDi() {
        return di;
    }

    public void setDi(String di) {
        this.di = di;
    }

    @Override
    public String toString() {
        return "DIEntity{" +
                "   di='" + di + '\'' +
                ",  des='" + diRes + '\'' +
                '}';
    }
}
