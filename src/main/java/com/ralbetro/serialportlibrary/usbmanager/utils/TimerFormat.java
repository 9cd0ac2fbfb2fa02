/*
 * Returns the current local time as text, with a space rather than a dot before the three
 * millisecond digits.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerFormat {
    public static String getNowDate(){
        Date date = new Date();// 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS"); // 设置时间的输出格式
        String currentTime = sdf.format(date); // 当前时间
        return currentTime;
    }
}
