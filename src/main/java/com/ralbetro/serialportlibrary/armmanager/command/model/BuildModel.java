/*
 * Adds an execute type to the base model's fields for a command about to be built, and gives a
 * readable dump with the area data shown as spaced hex.
 */
package com.ralbetro.serialportlibrary.armmanager.command.model;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.armmanager.command.CommonFrame;

public class BuildModel extends BaseModel {
    private CommonFrame.ExecuteType executeType;

    /**
     * The argument order differs from BaseModel: here the DI comes before the index.
     */
    public BuildModel(String meterAddress, CommonFrame.ExecuteType executeType, String di, int index, byte[] areaData) {
        super(meterAddress, index, di, areaData);
        this.executeType = executeType;
    }

    @Override
    public String toString() {
        return "BuildModel{" +
                "executeType=" + executeType +
                ", meterAddress='" + getMeterAddress() + '\'' +
                ", index=" + getIndex() +
                ", di='" + getDi() + '\'' +
                ", areaData=" + DataFormatProcessor.bytesToHexStringWithSpace(getAreaData()) + '\n' +
                '}';
    }
}
