/*
 * View contract the presenter drives: a started flag keeps batches from overlapping, and callbacks
 * deliver per-command results, percent progress, completion and errors.
 */
package com.ralbetro.serialportlibrary.ui.task;

import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

public interface IBaseTaskAView {

    void showMsg(int msgId);

    void setStartRead(boolean isStart);

    /**
     * Returns the started flag; it does not start reading itself.
     */
    boolean startRead();

    /**
     * 传递命令的结果
     * @param sendCommand
     * @param parseResult
     */
    void showCommandParseResult(ExecuteCommand sendCommand, ParseCommand parseResult);

    /**
     * 通知进度
     * @param value
     */
    void showCommandExecuteProgress(int value);

    /**
     * 任务执行完成
     *
     * @param parseResult
     */
    void showCommandTaskComplete(Object parseResult);

    /**
     * 显示执行错误提示
     */
    void showExecuteError(int msgId);
}
