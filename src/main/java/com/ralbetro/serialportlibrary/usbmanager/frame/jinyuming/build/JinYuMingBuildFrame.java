/*
 * Holds the inputs for one outgoing request of this frame family: a data identifier, a command
 * type, a meter type, a version code, a control code and an optional already built command. The
 * meter address and write data go to DefaultFrame together with the constant 3. The hex getters
 * run their field through DataFormatProcessor.filterHexString on every call, while toString prints
 * the raw fields. Instances travel as Parcelable, so writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.build;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;

/**
 * 构造的金宇明的帧
 *
 */
public class JinYuMingBuildFrame extends DefaultFrame implements Parcelable {
    // 数据标识
    private String diHexStr;
    // 指令类型 1-读
    private int commandType;
    // 表类型码
    private String meterType;
    // 版本码
    private String versionCode;
    // 控制码
    private String controlCode;
    // 构造后的帧
    private byte[] buildCommand;

    public JinYuMingBuildFrame(String meterAddress, String diHexStr) {
        // Short form for a read: writeData is null and commandType is 1, the read code named in
        // the field comment; meterType, versionCode, controlCode and buildCommand stay null.
        this(meterAddress, diHexStr, null, 1);
    }

    public JinYuMingBuildFrame(String meterAddress, String diHexStr, byte[] writeData, int commandType,
                               String meterType, String versionCode, String controlCode, byte[] buildCommand) {
        // Chains to the four-argument constructor so the base frame, diHexStr and commandType are
        // set first; the four extra fields are then assigned as given.
        this(meterAddress, diHexStr, writeData, commandType);
        this.meterType = meterType;
        this.versionCode = versionCode;
        this.controlCode = controlCode;
        this.buildCommand = buildCommand;
    }

    public JinYuMingBuildFrame(String meterAddress, String diHexStr, byte[] writeData, int commandType) {
        // Every public constructor path ends here, so the base frame always receives 3 together
        // with the address and write data.
        super(3, meterAddress, writeData);
        this.diHexStr = diHexStr;
        this.commandType = commandType;
    }


    public String getDiHexStr() {
        // The filtered string is computed on each call and never stored, so diHexStr keeps
        // whatever was passed in.
        return DataFormatProcessor.filterHexString(this.diHexStr);
    }

    public int getCommandType() {
        return commandType;
    }

    public String getMeterType() {
        return DataFormatProcessor.filterHexString(meterType);
    }

    public String getVersionCode() {
        return DataFormatProcessor.filterHexString(versionCode);
    }

    public String getControlCode() {
        return DataFormatProcessor.filterHexString(controlCode);
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes this
     * frame.
     */
    public byte[] getBuildCommand() {
        return buildCommand;
    }

    @Override
    public String toString() {
        return "JinYuMingBuildFrame{" +
                "diHexStr='" + diHexStr + '\'' +
                ", commandType=" + commandType +
                ", meterType='" + meterType + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", controlCode='" + controlCode + '\'' +
                ", buildCommand=" + DataFormatProcessor.bytesToHexStringWithSpace(buildCommand) +
                "，meterAddress='" + getMeterAddress() + '\'' +
                ", writeCommand=" + DataFormatProcessor.bytesToHexStringWithSpace(getDefaultFrame()) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the Parcel constructor reads them first through super(in); a
        // new field must be written and read at the same position in both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.diHexStr);
        dest.writeInt(this.commandType);
        dest.writeString(this.meterType);
        dest.writeString(this.versionCode);
        dest.writeString(this.controlCode);
        dest.writeByteArray(this.buildCommand);
    }

    protected JinYuMingBuildFrame(Parcel in) {
        super(in);
        this.diHexStr = in.readString();
        this.commandType = in.readInt();
        this.meterType = in.readString();
        this.versionCode = in.readString();
        this.controlCode = in.readString();
        this.buildCommand = in.createByteArray();
    }

    /**
     * Android rebuilds instances through this CREATOR, which hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<JinYuMingBuildFrame> CREATOR = new Creator<JinYuMingBuildFrame>() {
        @Override
        public JinYuMingBuildFrame createFromParcel(Parcel source) {
            return new JinYuMingBuildFrame(source);
        }

        @Override
        public JinYuMingBuildFrame[] newArray(int size) {
            return new JinYuMingBuildFrame[size];
        }
    };
}
