/*
 * Describes one command to send to a meter: its build type, priority level, frame, DI, and its
 * place within that meter's batch of commands. Instances pass between Android components as a
 * Parcelable, so the constructor that reads a Parcel must read fields in exactly the order that
 * writeToParcel writes them. Enums are written as their ordinals, with -1 standing for null. The
 * static checkAddMeasureCode scans a list of commands to decide whether a measure-code step is
 * needed.
 */
package com.ralbetro.serialportlibrary.armmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

import java.util.List;

public class ExecuteCommand implements Parcelable {
    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ExecuteCommand> CREATOR = new Creator<ExecuteCommand>() {
        @Override
        public ExecuteCommand createFromParcel(Parcel in) {
            return new ExecuteCommand(in);
        }

        @Override
        public ExecuteCommand[] newArray(int size) {
            return new ExecuteCommand[size];
        }
    };

    public enum LevelType {
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * typeValue is separate from the ordinal, and parceling uses the ordinal. DEFAULT has
     * typeValue 0 but ordinal 6, and reordering the constants changes how parcels written before
     * and after the change are read.
     */
    public enum BuildType {
        MEASURE_CALCULATE(1),
        DAY_FREEZE(2),
        TOKEN(3),
        METER_CLOCK(4),
        METER_USED(5),
        METER_STATUS(6),
        DEFAULT(0);

        int typeValue;

        BuildType(int value) {
            typeValue = value;
        }

        public int getTypeValue() {
            return typeValue;
        }
    }

    private BuildType buildType;
    /**
     * The constructors that take no level keep NORMAL from this initializer, while a parcel that
     * holds -1 sets the level to null.
     */
    private LevelType levelType = LevelType.NORMAL;
    private DefaultFrame buildCommand;
    private String di;
    /**
     * Index of this command within the current meter's batch, 0 unless passed to the five-argument
     * constructor.
     */
    private int currentMeterCommandIndex;//当前命令数量
    /**
     * Total number of commands in the current meter's batch, 0 unless passed to the five-argument
     * constructor.
     */
    private int currentMeterCommandCount;//需要执行的命令总数

    /**
     * Reads in the same order as writeToParcel, and -1 maps back to null. An ordinal outside the
     * enum's range throws ArrayIndexOutOfBoundsException.
     */
    protected ExecuteCommand(Parcel in) {
        int tmpBuildType = in.readInt();
        this.buildType = tmpBuildType == -1 ? null : BuildType.values()[tmpBuildType];
        int tmpLevelType = in.readInt();
        this.levelType = tmpLevelType == -1 ? null : LevelType.values()[tmpLevelType];
        buildCommand = in.readParcelable(DefaultFrame.class.getClassLoader());
        di = in.readString();
        currentMeterCommandIndex = in.readInt();
        currentMeterCommandCount = in.readInt();
    }

    /**
     * The frame is used as given, and the batch index and count stay 0.
     */
    public ExecuteCommand(BuildType buildType, DefaultFrame buildCommand, String di) {
        this.buildType = buildType;
        this.buildCommand = buildCommand;
        this.di = di;
    }

    public ExecuteCommand(BuildType buildType, DefaultFrame buildCommand, String di, int currentMeterCommandIndex, int currentMeterCommandCount) {
        this.buildType = buildType;
        this.buildCommand = buildCommand;
        this.di = di;
        this.currentMeterCommandIndex = currentMeterCommandIndex;
        this.currentMeterCommandCount = currentMeterCommandCount;
    }

    /**
     * Wraps the address and data in a new DefaultFrame and sets the level to NORMAL.
     */
    public ExecuteCommand(BuildType buildType, String meterAddress, String di, byte[] buildData) {
        this.buildType = buildType;
        this.levelType = LevelType.NORMAL;
        this.buildCommand = new DefaultFrame(meterAddress, buildData);
        this.di = di;
    }

    /**
     * A command built with an explicit level always gets the DEFAULT build type.
     */
    public ExecuteCommand(LevelType levelType, String meterAddress, String di, byte[] buildData) {
        this.buildType = BuildType.DEFAULT;
        this.levelType = levelType;
        this.buildCommand = new DefaultFrame(meterAddress, buildData);
        this.di = di;
    }

    public ExecuteCommand(String meterAddress, String di, byte[] buildData) {
        this.buildType = BuildType.DEFAULT;
        this.levelType = LevelType.NORMAL;
        this.buildCommand = new DefaultFrame(meterAddress, buildData);
        this.di = di;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public DefaultFrame getBuildCommand() {
        return buildCommand;
    }

    public String getDi() {
        return di;
    }

    public int getCurrentMeterCommandIndex() {
        return currentMeterCommandIndex;
    }

    public int getCurrentMeterCommandCount() {
        return currentMeterCommandCount;
    }

    @Override
    public String toString() {
        return "ExecuteCommand{" +
                "buildType=" + buildType +
                ", levelType=" + levelType +
                ", buildCommand=" + (buildCommand == null ? "" : buildCommand.toString()) +
                ", di='" + di + '\'' +
                ", currentMeterCommandIndex=" + currentMeterCommandIndex +
                ", currentMeterCommandCount=" + currentMeterCommandCount +
                '}';
    }

    /**
     * 判断是否有需要执行校表码得命令
     */
    public static boolean checkAddMeasureCode(List<ExecuteCommand> executeCommands) {
        // A null or empty list gives false. Otherwise the scan returns true at the first command
        // that is not MEASURE_CALCULATE and is either DAY_FREEZE or has a DI that
        // LaisonDIConstants flags. For example, [MEASURE_CALCULATE, DAY_FREEZE] gives true, while
        // [MEASURE_CALCULATE] alone gives false.
        boolean needMeasureCode = false;
        if (executeCommands != null && executeCommands.size() >= 1) {
            for (ExecuteCommand executeCommand : executeCommands) {
                if (executeCommand.getBuildType() == BuildType.MEASURE_CALCULATE) {
                    // Measure-calculate commands are skipped, so their DI is never checked.
                    continue;
                }
                if (executeCommand.getBuildType() == BuildType.DAY_FREEZE || LaisonDIConstants.checkAddMeasureCode(executeCommand.getDi())) {
                    needMeasureCode = true;
                    break;
                }
            }
        }
        return needMeasureCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with the Parcel constructor: build type, level,
        // frame, DI, index, count.
        dest.writeInt(this.buildType == null ? -1 : this.buildType.ordinal());
        dest.writeInt(this.levelType == null ? -1 : this.levelType.ordinal());
        dest.writeParcelable(buildCommand, flags);
        dest.writeString(di);
        dest.writeInt(currentMeterCommandIndex);
        dest.writeInt(currentMeterCommandCount);
    }
}
