/*
 * Carries one Bluetooth event: either a progress status code or a parsed command result. The
 * ParseCommand constructor fixes the status to the parse-frame code. The int constructor leaves
 * the command null, so readers should check getBleStatus before they use getParseCommand.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue.bean;

import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

public class BleParseBean {

    /**
     * 搜索蓝牙
     */
    public final static int BLE_STATUS_SEARCHING = 0x01;

    /**
     * 连接蓝牙
     */
    public final static int BLE_STATUS_CONNECTING = 0x02;

    /**
     * 任务中
     */
    public final static int BLE_STATUS_TASKING = 0x03;

    /**
     * 正常状态
     */
    public final static int BLE_STATUS_NONE = 0x04;

    /**
     * 解析返回码
     */
    public final static int BLE_STATUS_PARSE_FRAME = 0x121;

    private int bleStatus;
    private ParseCommand parseCommand;

    public BleParseBean(ParseCommand parseCommand) {
        this.parseCommand = parseCommand;
        this.bleStatus = BLE_STATUS_PARSE_FRAME;
    }

    /**
     * Status-only events never set parseCommand, so getParseCommand returns null for them.
     */
    public BleParseBean(int bleStatus) {
        this.bleStatus = bleStatus;
    }

    public ParseCommand getParseCommand() {
        return parseCommand;
    }

    public int getBleStatus() {
        return bleStatus;
    }
}
