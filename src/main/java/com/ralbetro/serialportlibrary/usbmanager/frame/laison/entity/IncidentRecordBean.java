/*
 * Holds the counters and two event-record values from the head data block of an incident record.
 * The class only stores data: callers fill it through the all-arguments constructor or through the
 * no-arg constructor plus setters, and read it back through getters. Nothing is validated or
 * derived, and no field depends on another. toString lists every field, which makes it usable for
 * logging a decoded block.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import java.io.Serializable;

/**
 * 消息事件记录首数据块
 */
public class IncidentRecordBean implements Serializable {
    /**
     * Fixed serialization identity. Changing this value makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 201805171313L;

    /**
     * Stored exactly as passed in. This reference stays null when the no-arg constructor is used
     * and no setter is called.
     */
    private EventRecord eventRecordFunc;

    private EventRecord eventRecordFlag;

    /**
     * Like the other int counters below, this one is 0 until it is set, so 0 cannot tell "never
     * set" apart from "zero times".
     */
    private int coverOpenTimes;

    private int resetTimes;

    private int magneticInterferenceTimes;

    private int openValveErrorTimes;

    private int closeValveErrorTimes;

    private int excessFlowStateTimes;

    private int reverseFlowStateTimes;

    /**
     * Leaves both EventRecord references null and every counter at 0. The setters fill it
     * afterwards.
     */
    public IncidentRecordBean() {

    }

    /**
     * Seven int arguments sit side by side here, so passing them in the wrong order compiles
     * without complaint. The order must match the declared fields.
     */
    public IncidentRecordBean(EventRecord eventRecordFunc, EventRecord eventRecordFlag,
                              int coverOpenTimes, int resetTimes, int magneticInterferenceTimes,
                              int openValveErrorTimes, int closeValveErrorTimes, int excessFlowStateTimes,
                              int reverseFlowStateTimes) {
        this.eventRecordFunc = eventRecordFunc;
        this.eventRecordFlag = eventRecordFlag;
        this.coverOpenTimes = coverOpenTimes;
        this.resetTimes = resetTimes;
        this.magneticInterferenceTimes = magneticInterferenceTimes;
        this.openValveErrorTimes = openValveErrorTimes;
        this.closeValveErrorTimes = closeValveErrorTimes;
        this.excessFlowStateTimes = excessFlowStateTimes;
        this.reverseFlowStateTimes = reverseFlowStateTimes;
    }

    public EventRecord getEventRecordFunc() {
        return eventRecordFunc;
    }

    public void setEventRecordFunc(EventRecord eventRecordFunc) {
        this.eventRecordFunc = eventRecordFunc;
    }

    public EventRecord getEventRecordFlag() {
        return eventRecordFlag;
    }

    public void setEventRecordFlag(EventRecord eventRecordFlag) {
        this.eventRecordFlag = eventRecordFlag;
    }

    public int getCoverOpenTimes() {
        return coverOpenTimes;
    }

    public void setCoverOpenTimes(int coverOpenTimes) {
        this.coverOpenTimes = coverOpenTimes;
    }

    public int getResetTimes() {
        return resetTimes;
    }

    public void setResetTimes(int resetTimes) {
        this.resetTimes = resetTimes;
    }

    public int getMagneticInterferenceTimes() {
        return magneticInterferenceTimes;
    }

    public void setMagneticInterferenceTimes(int magneticInterferenceTimes) {
        this.magneticInterferenceTimes = magneticInterferenceTimes;
    }

    public int getOpenValveErrorTimes() {
        return openValveErrorTimes;
    }

    public void setOpenValveErrorTimes(int openValveErrorTimes) {
        this.openValveErrorTimes = openValveErrorTimes;
    }

    public int getCloseValveErrorTimes() {
        return closeValveErrorTimes;
    }

    public void setCloseValveErrorTimes(int closeValveErrorTimes) {
        this.closeValveErrorTimes = closeValveErrorTimes;
    }

    public int getExcessFlowStateTimes() {
        return excessFlowStateTimes;
    }

    public void setExcessFlowStateTimes(int excessFlowStateTimes) {
        this.excessFlowStateTimes = excessFlowStateTimes;
    }

    public int getReverseFlowStateTimes() {
        return reverseFlowStateTimes;
    }

    public void setReverseFlowStateTimes(int reverseFlowStateTimes) {
        this.reverseFlowStateTimes = reverseFlowStateTimes;
    }

    @Override
    public String toString() {
        // The EventRecord parts are appended through their own toString, and an unset one prints
        // as "null".
        return "IncidentRecordBean{" +
                "eventRecordFunc=" + eventRecordFunc +
                ", eventRecordFlag=" + eventRecordFlag +
                ", coverOpenTimes=" + coverOpenTimes +
                ", resetTimes=" + resetTimes +
                ", magneticInterferenceTimes=" + magneticInterferenceTimes +
                ", openValveErrorTimes=" + openValveErrorTimes +
                ", closeValveErrorTimes=" + closeValveErrorTimes +
                ", excessFlowStateTimes=" + excessFlowStateTimes +
                ", reverseFlowStateTimes=" + reverseFlowStateTimes +
                '}';
    }
}
