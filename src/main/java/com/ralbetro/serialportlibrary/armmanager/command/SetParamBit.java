/*
 * Holds eight independent flags and packs them into one byte, with bit0 as the least significant
 * bit. Flags come from a constructor or from setBitValue by index, and getRebuildValue turns the
 * current flags into the byte.
 */
package com.ralbetro.serialportlibrary.armmanager.command;

public class SetParamBit {
    private boolean bit0 = false;
    private boolean bit1 = false;
    private boolean bit2 = false;
    private boolean bit3 = false;
    private boolean bit4 = false;
    private boolean bit5 = false;
    private boolean bit6 = false;
    private boolean bit7 = false;

    public SetParamBit() {
    }

    /**
     * Only the low four flags are set here, so bit4 to bit7 stay false.
     */
    public SetParamBit(boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
        this.bit0 = bit0;
        this.bit1 = bit1;
        this.bit2 = bit2;
        this.bit3 = bit3;
    }

    public SetParamBit(
            boolean bit0, boolean bit1, boolean bit2, boolean bit3,
            boolean bit4, boolean bit5, boolean bit6, boolean bit7) {
        this.bit0 = bit0;
        this.bit1 = bit1;
        this.bit2 = bit2;
        this.bit3 = bit3;
        this.bit4 = bit4;
        this.bit5 = bit5;
        this.bit6 = bit6;
        this.bit7 = bit7;
    }

    /**
     * Index 0 to 7 selects one flag, and any other index changes nothing without reporting an
     * error.
     */
    public void setBitValue(int index, boolean value) {
        if (index == 0) {
            this.bit0 = value;
        }
        if (index == 1) {
            this.bit1 = value;
        }
        if (index == 2) {
            this.bit2 = value;
        }
        if (index == 3) {
            this.bit3 = value;
        }
        if (index == 4) {
            this.bit4 = value;
        }
        if (index == 5) {
            this.bit5 = value;
        }
        if (index == 6) {
            this.bit6 = value;
        }
        if (index == 7) {
            this.bit7 = value;
        }
    }

    @Override
    public String toString() {
        return "SetParamBit{" +
                "bit0=" + bit0 +
                ", bit1=" + bit1 +
                ", bit2=" + bit2 +
                ", bit3=" + bit3 +
                ", bit4=" + bit4 +
                ", bit5=" + bit5 +
                ", bit6=" + bit6 +
                ", bit7=" + bit7 +
                '}';
    }

    /**
     * Adds 2 to the power of each set bit's index, so the total ranges from 0 to 255 and is exact
     * in a double. For example, with bit0, bit2 and bit7 set the sum is 1 + 4 + 128 = 133.
     */
    public byte getRebuildValue() {
        double value = 0;
        if (bit0) {
            value += java.lang.Math.pow(2, 0);
        }
        if (bit1) {
            value += java.lang.Math.pow(2, 1);
        }
        if (bit2) {
            value += java.lang.Math.pow(2, 2);
        }
        if (bit3) {
            value += java.lang.Math.pow(2, 3);
        }
        if (bit4) {
            value += java.lang.Math.pow(2, 4);
        }
        if (bit5) {
            value += java.lang.Math.pow(2, 5);
        }
        if (bit6) {
            value += java.lang.Math.pow(2, 6);
        }
        if (bit7) {
            value += java.lang.Math.pow(2, 7);
        }
        // The narrowing cast keeps the low eight bits, so a sum above 127 comes out negative: 133
        // becomes -123, and all bits set gives 255, which becomes -1.
        return (byte) value;
    }
}
