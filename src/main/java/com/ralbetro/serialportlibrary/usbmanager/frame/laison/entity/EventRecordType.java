package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

/**
 * 事件记录类型
 */
public enum EventRecordType {
    // 事件记录功能
    EventRecordFunc,
    // 事件记录标志
    EventRecordFlag
}
