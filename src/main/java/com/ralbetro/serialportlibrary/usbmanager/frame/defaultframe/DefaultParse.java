/*
 * Subclasses turn received frame bytes, with their DefaultFrame, into T.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe;

/**
 * 标准解析
 *
 * @param <T>
 */
public abstract class DefaultParse<T> {

    abstract public T parse(DefaultFrame defaultFrame, byte[] frame);

}
