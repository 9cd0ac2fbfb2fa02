/*
 * A source-only annotation that also holds status codes 0 to 2. Fields in an annotation type are
 * implicitly public static final, so these are plain constants.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BlueStatus {

    public final static int BLUE_NOT_SUPPORT = 0;//不支持蓝牙
    public final static int BLUE_NOT_OPEN = 1;//没有打开蓝牙
    public final static int BLUE_NOT_CONNECT = 2;//没有连接蓝牙

}
