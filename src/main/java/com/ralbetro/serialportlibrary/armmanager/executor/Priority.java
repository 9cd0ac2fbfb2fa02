/*
 * Three task priority levels; PriorityRunnable treats a null priority as NORMAL.
 */
package com.ralbetro.serialportlibrary.armmanager.executor;

public enum Priority {
    HIGH,NORMAL,LOW
}
