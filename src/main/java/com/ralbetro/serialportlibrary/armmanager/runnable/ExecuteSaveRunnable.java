/*
 * Runnable whose run method does nothing, so starting it has no effect.
 */
package com.ralbetro.serialportlibrary.armmanager.runnable;

public class ExecuteSaveRunnable implements Runnable {
    @Override
    public void run() {

    }
}
