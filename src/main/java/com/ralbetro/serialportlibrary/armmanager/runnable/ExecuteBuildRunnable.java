package com.ralbetro.serialportlibrary.armmanager.runnable;

import android.util.Log;

import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.armmanager.message.MessageSender;

import java.util.List;

/**
 * Sends the frames one at a time. After each frame it waits until another thread calls
 * onThreadResume() or finished().
 */
public class ExecuteBuildRunnable implements Runnable {

    private volatile boolean isPause = false;
    private volatile boolean isStop = false;
    private List<ExecuteCommand> mFrames;

    public ExecuteBuildRunnable(List<ExecuteCommand> frames) {
        this.mFrames = frames;
    }

    /**
     * Called only while execute() holds this monitor. wait() releases the monitor so resume or
     * finish can run. An interrupt is printed, the interrupt flag restored and the run stopped.
     */
    private synchronized void onThreadWait() {
        try {
            wait();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
                onThreadStop();
            }
        }
    }

    public synchronized void onThreadResume() {
        isPause = false;
        notifyAll();
    }

    public synchronized void finished() {
        onThreadStop();
        notifyAll();
    }

    private synchronized void onThreadPause() {
        isPause = true;
    }

    private synchronized void onThreadStop() {
        isStop = true;
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * Synchronized for the whole run, so onThreadResume() and finished() from other threads block
     * until wait() releases the monitor. A resume cannot slip in between the send and the wait.
     */
    private synchronized void execute() {
        // Code 2 always goes first. A null or empty list then ends with code 1; otherwise code 3
        // comes before the frames.
        MessageSender.sendCommand(2);
        if (mFrames == null || mFrames.size() < 1) {
            MessageSender.sendCommand(1);
            return;
        }
        MessageSender.sendCommand(3);
        for (int i = 0; i < mFrames.size(); i++) {
            // Checked once per frame, so finished() takes effect before the next send, never
            // during one.
            if (isStop) break;
            //Send Build Frame
            ExecuteCommand command = mFrames.get(i);
            // Sent again with its position and the total count. For example, the third of five
            // frames goes out as index 2, size 5.
            ExecuteCommand sendCommand = new ExecuteCommand(command.getBuildType(), command.getBuildCommand(), command.getDi(), i, mFrames.size());
            Log.e("blueSend", "execute: " + sendCommand.toString());
            MessageSender.sendCommand(4, sendCommand);
            // Wait until the frame has been handled and onThreadResume() or finished() is called
            onThreadPause();
            while (isPause && !isStop) {
                onThreadWait();
            }
        }
    }
}
