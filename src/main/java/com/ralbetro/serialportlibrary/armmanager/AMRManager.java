/*
 * Lazily created singleton that runs meter read work as HIGH-priority tasks on one
 * PriorityExecutor pool. ExecuteBuildRunnable sends a command list, ExecuteParseRunnable handles
 * one reply frame, and ExecuteSaveRunnable saves. Submitting a task first drops the manager's
 * reference to the previous task of the same kind, and only a build task is also told to finish.
 * BleTaskManager starts reads here, passes parsed replies to parseCommand, and calls resumeRead or
 * updateMeterComplete. close shuts the pool and clears the singleton, so later work needs a fresh
 * getManager call.
 */
package com.ralbetro.serialportlibrary.armmanager;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.executor.Priority;
import com.ralbetro.serialportlibrary.armmanager.executor.PriorityExecutor;
import com.ralbetro.serialportlibrary.armmanager.executor.PriorityRunnable;
import com.ralbetro.serialportlibrary.armmanager.message.MessageSender;
import com.ralbetro.serialportlibrary.armmanager.runnable.ExecuteBuildRunnable;
import com.ralbetro.serialportlibrary.armmanager.runnable.ExecuteParseRunnable;
import com.ralbetro.serialportlibrary.armmanager.runnable.ExecuteSaveRunnable;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class AMRManager {
    private static volatile AMRManager mManager;
    private ThreadPoolExecutor mThreadPool;
    private ExecuteBuildRunnable mExecuteBuildRunnable;
    private ExecuteParseRunnable mExecuteParseRunnable;
    private ExecuteSaveRunnable mExecuteSaveRunnable;

    /**
     * Uses double-checked locking on a volatile field. After close sets the field to null, the
     * next call builds a new manager and a new pool.
     */
    public static AMRManager getManager() {
        if (mManager == null) {
            synchronized (AMRManager.class) {
                if (mManager == null) {
                    mManager = new AMRManager();
                }
            }
        }
        return mManager;
    }

    private AMRManager() {
        init();
    }

    private void init() {
        if (mThreadPool == null) {
            mThreadPool = new PriorityExecutor(true);
        }
    }

    /**
     * 执行命令
     *
     * @param commandList
     */
    public void executeCommand(List<ExecuteCommand> commandList) {
        onFinishedReadTask();
        mExecuteBuildRunnable = new ExecuteBuildRunnable(commandList);
        mThreadPool.execute(new PriorityRunnable(Priority.HIGH, mExecuteBuildRunnable));
    }

    public void parseCommand(ExecuteCommand command, LaisonResultFrame resultFrame) {
        // Only drops the reference. A parse task that is already queued or running is not stopped.
        onFinishedParseTask();
        mExecuteParseRunnable = new ExecuteParseRunnable(command, resultFrame);
        mThreadPool.execute(new PriorityRunnable(Priority.HIGH, mExecuteParseRunnable));
    }

    public void saveCommand() {
        onFinishedSaveTask();
        mExecuteSaveRunnable = new ExecuteSaveRunnable();
        mThreadPool.execute(new PriorityRunnable(Priority.HIGH, mExecuteSaveRunnable));
    }

    /**
     * Does nothing when no read is active.
     */
    public void resumeRead() {
        if (mExecuteBuildRunnable != null)
            mExecuteBuildRunnable.onThreadResume();
    }

    public void updateMeterComplete() {
        // 表计任务完成消息
        MessageSender.sendCommand(6);
    }

    /**
     * True for a null command, or when the current index is the last one (count - 1). With a count
     * of 3, index 2 gives true and indices 0 or 1 give false.
     */
    public boolean isMeterTaskReadComplete(ExecuteCommand mExcuteCommand) {
        if (mExcuteCommand == null) return true;
        if (mExcuteCommand.getCurrentMeterCommandIndex() != mExcuteCommand.getCurrentMeterCommandCount() - 1)
            return false;
        return true;
    }


    public void finishedAllThread() {
        onFinishedReadTask();
        onFinishedParseTask();
        onFinishedSaveTask();
    }

    private void onFinishedReadTask() {
        if (mExecuteBuildRunnable != null) {
            mExecuteBuildRunnable.finished();
            mExecuteBuildRunnable = null;
        }
    }

    private void onFinishedParseTask() {
        if (mExecuteParseRunnable != null) {
            mExecuteParseRunnable = null;
        }
    }

    private void onFinishedSaveTask() {
        if (mExecuteSaveRunnable != null) {
            mExecuteSaveRunnable = null;
        }
    }

    public void close() {
        finishedAllThread();
        if (mThreadPool != null) {
            mThreadPool.shutdown();
            // shutdownNow also interrupts running tasks and drops queued ones. Because the pool
            // and singleton are nulled, this object must not be reused afterwards.
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }
        mManager = null;
    }

}
