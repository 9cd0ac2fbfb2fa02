/*
 * Carries the meter address, data identifier string and DefaultFrame for one read. It implements
 * Serializable so it can be passed in serialized form. The fields are set only in the constructor
 * and are exposed only through getters.
 */
package com.ralbetro.serialportlibrary.armmanager.entity;

import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.io.Serializable;

public class ReadCommand implements Serializable {
    private String meterAddress;
    private String di;
    private DefaultFrame defaultFrame;

    public ReadCommand(String meterAddress, String di, DefaultFrame defaultFrame) {
        this.meterAddress = meterAddress;
        this.di = di;
        this.defaultFrame = defaultFrame;
    }

    public String getMeterAddress() {
        return meterAddress;
    }

    public String getDi() {
        return di;
    }

    public DefaultFrame getDefaultFrame() {
        return defaultFrame;
    }

    @Override
    public String toString() {
        // The trailing newline puts each command on its own line when several are printed
        // together.
        return "ReadCommand{" +
                "meterAddress='" + meterAddress + '\'' +
                ", di='" + di + '\'' +
                ", defaultFrame=" + defaultFrame +
                '}' + "\n";
    }
}
