/*
 * Holds one selectable port choice: two int labels, a type code and a checked flag. All four are
 * set at construction and never change, since there are no setters; buildPortType fills the labels
 * with string resource ids.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils.resource;

/**
 * @ClassName: PortTypeBean
 */
public class PortTypeBean {
    private int portName;
    private int portIntroduce;
    private boolean checked;
    private int portType;

    /**
     * Starts the entry unchecked; the four-argument constructor lets a caller preselect it
     * instead.
     */
    public PortTypeBean(int portName, int portIntroduce, int portType) {
        this.portName = portName;
        this.portIntroduce = portIntroduce;
        this.checked = false;
        this.portType = portType;
    }

    public PortTypeBean(int portName, int portIntroduce, boolean checked, int portType) {
        this.portName = portName;
        this.portIntroduce = portIntroduce;
        this.checked = checked;
        this.portType = portType;
    }

    public int getPortName() {
        return portName;
    }

    public int getPortIntroduce() {
        return portIntroduce;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getPortType() {
        return portType;
    }
}
