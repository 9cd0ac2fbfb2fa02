/*
 * Splits a byte array into chunks of at most onceLength bytes and tracks the position for progress
 * reporting. A caller reads a chunk with getOutputData and then calls next to advance.
 * getOutputData alone never moves currentIndex, so repeated reads return the same chunk.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils.resource;

/**
 * @ClassName: SpiteData
 */
public class SpiteData {
    private int currentIndex;
    private byte[] inputData;
    private int onceLength;
    private int readLength;

    /**
     * Replaces the data and chunk size but keeps currentIndex and readLength, so clear must come
     * first to restart from the beginning.
     */
    public void setInputParam(byte[] inputData, int onceLength) {
        this.inputData = inputData;
        this.onceLength = onceLength;
        this.totalDataLength = inputData == null ? 0 : inputData.length;
    }

    private int totalDataLength;

    public SpiteData(byte[] inputData, int onceLength) {
        this.currentIndex = 0;
        this.inputData = inputData;
        this.onceLength = onceLength;
        this.totalDataLength = inputData == null ? 0 : inputData.length;
    }


    /**
     * Returns null once currentIndex reaches the end. With 10 bytes and an onceLength of 4, the
     * chunks are 4, 4 and 2 bytes long; readLength is still set to 4 after the short last chunk.
     */
    public byte[] getOutputData() {
        byte[] newBytes = null;
        if (currentIndex < totalDataLength) {
            int freeLength = totalDataLength - currentIndex;
            if (freeLength <= onceLength) {
                newBytes = new byte[freeLength];
            } else {
                newBytes = new byte[onceLength];
            }
            System.arraycopy(inputData, currentIndex, newBytes, 0, newBytes.length);
            readLength = onceLength;
        }
        return newBytes;
    }

    public void clear() {
        currentIndex = 0;
        readLength = 0;
    }

    public int getOffsetIndex() {
        return currentIndex;
    }

    public void next() {
        // Steps by the onceLength used for the last chunk read (or the current onceLength if none)
        // and can pass totalDataLength. For example, 0, 4, 8, then 12 for 10 bytes.
        this.currentIndex += readLength > 0 ? readLength : this.onceLength;
        readLength = 0;
    }

    public boolean outputComplete() {
        return currentIndex >= totalDataLength;
    }

    /**
     * Empty data reports 0, and any position at or past the end reports 100. Otherwise, for 10
     * bytes at index 4, it gives 40.0.
     */
    public double getProgress() {
        if (totalDataLength == 0) {
            return 0;
        }
        if (outputComplete()) {
            return (double) 100;
        }
        return ((double) currentIndex) / totalDataLength * 100;
    }

    public byte[] getInputData() {
        return inputData;
    }

    public String getUpgradeProgressStr() {
        return currentIndex + "/" + totalDataLength;
    }

    public void setOnceBytes(int onceBytes) {
        this.onceLength = onceBytes;
    }

    public int getOnceByes() {
        return this.onceLength;
    }
}
