/*
 * Merges consecutive data identifiers from a frame list into one request while their combined data
 * length stays within a per-frame limit. Starting at the given index, doLoop takes frames one at a
 * time, adds each length and, for SET, appends each write payload. It recurses while the
 * identifier after the current one is present in the list. Afterwards getIndex is the position
 * after the last frame taken and getLength the merged total. Totals accumulate, so one instance
 * serves one pass.
 */
package com.ralbetro.serialportlibrary.armmanager.laisonfactory;

import com.ralbetro.lapisprotocol.laison645.frame.operate.defaultframe.CommonUtils;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.serialportlibrary.armmanager.command.CommonFrame;

import java.util.List;

public class FrameBuildLoop {
    /**
     * Running total of merged lengths; doLoop has a local with the same name, so it must use
     * this.length.
     */
    private int length = 0;

    private String di;
    private int index;
    private int eachFrameMaxSize;
    private CommonFrame.ExecuteType executeType;
    private byte[] writeData;

    public FrameBuildLoop(String di,int index, int eachFrameMaxSize, CommonFrame.ExecuteType executeType) {
        this.di = di;
        this.index = index;
        this.eachFrameMaxSize = eachFrameMaxSize;
        this.executeType = executeType;
    }

    public void doLoop(List<LaisonFrame> list) {
        LaisonFrame frame = list.get(index);
        // The index moves past the frame before any check, so a frame with length -1 ends the loop
        // with the index already beyond it.
        index++;
        String currentDI = frame.getDi();
        int length = frame.getCorrespondingDataLength();
        byte[] currentWriteData = frame.getWriteData();
        if (length == -1) {
            return;
        }
        // A frame that would overflow is put back by the decrement, so getIndex points at it.
        // Example: with limit 200 and total 180, a length of 26 gives 206 > 200, so the frame is
        // left for later.
        if (this.length + length > eachFrameMaxSize) {
            index--;
            return;
        } else {
            this.length += length;
            if(executeType == CommonFrame.ExecuteType.SET){
                //合并写数据
                writeData = copyData(writeData, currentWriteData);
            }

            // Each merged frame adds one level of recursion; the chain stops when the next
            // identifier is not in the list.
            String nextDI = CommonUtils.buildNextDI(currentDI);
            if (CommonUtils.containsDi(nextDI, list)) {
                doLoop(list);
            } else {
                return;
            }
        }
    }

    /**
     * Joins two arrays, treating null as empty. If either side is null, the other array itself is
     * returned, not a copy; two nulls give null.
     */
    private byte[] copyData(byte[] one, byte[] two) {
        byte[] data = null;
        if (one == null) {
            if (two == null) {
                return null;
            } else {
                data = two;
            }
        } else {
            if (two == null) {
                data = one;
            } else {
                data = new byte[one.length + two.length];
                System.arraycopy(one, 0, data, 0, one.length);
                System.arraycopy(two, 0, data, one.length, two.length);
            }
        }

        return data;
    }

    public String getDi() {
        return di;
    }

    public int getLength() {
        return length;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getWriteData() {
        return writeData;
    }
}
