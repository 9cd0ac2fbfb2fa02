/*
 * Contract between the frame activity and its task logic: start a command list, pass in each reply
 * frame, pass back each parsed result so the task can continue, and mark the task finished. The
 * implementation expects these calls in that order for each command.
 */
package com.ralbetro.serialportlibrary.ui.frame;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

import java.util.List;

public interface IBaseTaskAPresenter {
    /**
     * description 执行指令任务 <br>
     */
    void executeCommand(List<ExecuteCommand> executeCommands);

    /**
     * description 解析和处理部分返回帧数据 <br>
     */
    void executeUpdateCommand(ExecuteCommand sendCommand, LaisonResultFrame resultFrame);

    /**
     * description 更新指令执行结果，并恢复任务线程 <br>
     */
    void executeResumeCommand(ExecuteCommand sendCommand, ParseCommand parseCommand);

    /**
     * description 显示一个任务完成 <br>
     */
    void executeTaskComplete();
}
