/*
 * Pairs a bean with its index in the adapter's list at lookup time; that index no longer holds
 * once the list is sorted or changed.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import java.io.Serializable;

/**
 * 选择实体，增加索引，用于操作当前集合中的实体
 */

public class BlueChoose implements Serializable {

    private int index;
    private BlueBean blueBean;

    public BlueChoose(int index, BlueBean blueBean) {
        this.index = index;
        this.blueBean = blueBean;
    }

    public int getIndex() {
        return index;
    }

    public BlueBean getBlueBean() {
        return blueBean;
    }
}
