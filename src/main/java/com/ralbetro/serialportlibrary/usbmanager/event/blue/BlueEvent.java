/*
 * Carries an unchecked int status; BlueStatus holds codes 0 to 2, but nothing here requires them.
 */
package com.ralbetro.serialportlibrary.usbmanager.event.blue;

public class BlueEvent {

    private int blueStatus;

    public BlueEvent(int blueStatus){
        this.blueStatus = blueStatus;
    }

    public int getBlueStatus() {
        return blueStatus;
    }
}
