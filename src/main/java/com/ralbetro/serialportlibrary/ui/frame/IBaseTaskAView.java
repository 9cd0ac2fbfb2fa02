/*
 * View callbacks for a command task: plain messages, a started flag written by setStartRead and
 * read by startRead, progress, per-command results, completion and errors. The two-argument
 * showCommandParseResult has an empty default body, so implementers only override it when they
 * need the sent command.
 */
package com.ralbetro.serialportlibrary.ui.frame;

import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

public interface IBaseTaskAView {

    void showMsg(int msgId);

    void setStartRead(boolean isStart);

    boolean startRead();

    default void showCommandParseResult(ExecuteCommand sendCommand,ParseCommand parseResult) {

    }

    /**
     * 通知进度
     * @param value
     */
    void showCommandExecuteProgress(int value);

    /**
     * 传递命令的结果
     * @param parseResult
     */
    void showCommandParseResult(ParseCommand parseResult);


    /**
     * 任务执行完成
     */
    void showCommandTaskComplete();

    /**
     * 显示执行错误提示
     */
    void showExecuteError(int msgId);
}
