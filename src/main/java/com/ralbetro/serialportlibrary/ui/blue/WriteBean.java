/*
 * Serializable holder for a display string, an int value and a flag. Every field is set once in a
 * constructor and read through getters, and the two-argument constructor sets the flag to true.
 */
package com.ralbetro.serialportlibrary.ui.blue;

import java.io.Serializable;

public class WriteBean implements Serializable {

    private String dis;

    /**
     * 数字
     */
    private int diDes;

    private boolean isSingleDi;

    public WriteBean(String dis, int diDes) {
        this.dis = dis;
        this.diDes = diDes;
        this.isSingleDi = true;
    }

    public WriteBean(String dis, int diDes, boolean isSingleDi) {
        this.dis = dis;
        this.diDes = diDes;
        this.isSingleDi = isSingleDi;
    }

    public String getDis() {
        return dis;
    }

    public int getDiDes() {
        return diDes;
    }

    public boolean isSingleDi() {
        return isSingleDi;
    }
}
