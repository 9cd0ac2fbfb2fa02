/*
 * Records what a sent command was (its task type, DI and meter address) so that its reply can be
 * matched to it. The reply goes in through setResultFrame once it arrives.
 */
package com.ralbetro.serialportlibrary.armmanager.entity;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;

public class ParseCommand {
    private ExecuteCommand.BuildType taskType;
    private String di;
    private String meterAddress;
    /**
     * Null until a result frame is set.
     */
    private LaisonResultFrame resultFrame = null;

    public ParseCommand(ExecuteCommand.BuildType taskType, String di, String meterAddress) {
        this.taskType = taskType;
        this.di = di;
        this.meterAddress = meterAddress;
    }

    public ExecuteCommand.BuildType getTaskType() {
        return taskType;
    }

    public String getDi() {
        // Upper-cases on every call so callers can compare DIs without regard to case. This
        // requires a non-null DI, and toString prints the DI as it was stored.
        return di.toUpperCase();
    }

    public String getMeterAddress() {
        return meterAddress;
    }

    public void setResultFrame(LaisonResultFrame resultFrame) {
        this.resultFrame = resultFrame;
    }

    public LaisonResultFrame getResultFrame() {
        return resultFrame;
    }

    @Override
    public String toString() {
        return "ParseCommand{" +
                "taskType=" + taskType +
                ", di='" + di + '\'' +
                ", meterAddress='" + meterAddress + '\'' +
                ", resultFrame=" + resultFrame +
                '}';
    }
}
