/*
 * Wraps one frame byte array; the constructor stores and the getter returns that same array
 * reference.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe;

/**
 * 发送出去的标准帧和解析后的数据
 */
public class DefaultParseFrame {

    /**
     * 解析后的帧。
     */
    private byte[] frame;

    /**
     * 构造函数。
     *
     * @param frame 解析后的帧
     */
    public DefaultParseFrame(byte[] frame) {
        this.frame = frame;
    }

    public byte[] getFrame() {
        return frame;
    }
}
