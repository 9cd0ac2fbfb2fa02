/*
 * Base type for the protocol parsers below, which gather incoming bytes for one sent frame and can
 * be cleared between exchanges.
 */
package com.ralbetro.serialportlibrary.usbmanager.operate.agreement;

import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

/**
 *
 * 协议基类
 */
public abstract class Agreement {
    public abstract boolean parseFindFrame(DefaultFrame sendFrame, byte[] data);
    public abstract void reset();
}
