package com.ralbetro.serialportlibrary.ui.task;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

import java.util.List;

/**
 * Drives a reading task for a view: starts it, feeds each reply back for parsing, continues after
 * each parsed result, and ends the task.
 */
public interface IBaseTaskAPresenter {

    /**
     * 执行命令
     *
     * @param sendCommand 发送执行命令
     */
    void executeCommand(List<ExecuteCommand> sendCommand);

    /**
     * 执行发送命令的更新结果
     *
     * @param sendCommand 发送命令
     * @param parseFrame  解析结果
     */
    void executeUpdateCommand(ExecuteCommand sendCommand, LaisonResultFrame parseFrame);

    /**
     * 每一步命令完成后需要通知采集管理类继续采集
     * @param sendCommand
     * @param parseResult
     */
    void executeResumeCommand(ExecuteCommand sendCommand, ParseCommand parseResult);

    /**
     * 当前任务完成
     *
     * @param parseResult
     */
    void executeTaskComplete(Object parseResult);

}
