/*
 * Pairs a Runnable with a Priority, using NORMAL when the priority is null; run does nothing when
 * the wrapped task is null.
 */
package com.ralbetro.serialportlibrary.armmanager.executor;

public class PriorityRunnable implements Runnable {
    public final Priority mPriority;
    private final Runnable mRunnable;
    long SEQ;

    public PriorityRunnable(Priority priority, Runnable runnable) {
        this.mPriority = priority == null ? Priority.NORMAL : priority;
        mRunnable = runnable;
    }

    @Override
    public void run() {
        if(mRunnable != null){
            mRunnable.run();
        }
    }
}
