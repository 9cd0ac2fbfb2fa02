/*
 * Extends the protocol's AbstractFrame, which keeps the meter address and DI, with a plain text
 * result for that DI; toString prints all three.
 */
package com.ralbetro.serialportlibrary.ui.customization.entity;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.AbstractFrame;

public class EmptyFrame extends AbstractFrame {

    /**
     * DI相应结果数据
     */
    private String result;

    /**
     * The result is stored as given; no parsing happens here.
     */
    public EmptyFrame(String meterAddress, String di, String result) {
        super(meterAddress, di);
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "EmptyFrame{" +
                "result='" + result + '\'' +
                ",meterAddress='" + getMeterAddress() + '\'' +
                ",di='" + getDi() + '\'' +
                '}';
    }
}
