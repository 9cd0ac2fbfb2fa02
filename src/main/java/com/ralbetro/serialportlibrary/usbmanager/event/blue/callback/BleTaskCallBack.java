/*
 * Receives updates from a Bluetooth command task: progress values, task completion, each executed
 * command paired with its parsed reply, and free-form messages.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue.callback;

import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

public interface BleTaskCallBack {

    /**
     * 显示命令执行进度
     * @param progress 进度值
     */
    void showCommandExecuteProgress(int progress);

    /**
     * 显示任务完成
     */
    void showCommandTaskComplete();

    /**
     * 显示命令执行结果
     */
    void showCommandParseResult(ExecuteCommand executeCommand, ParseCommand parseCommand);

    /**
     * 显示消息
     */
    void showMsg(Object msg);
}
