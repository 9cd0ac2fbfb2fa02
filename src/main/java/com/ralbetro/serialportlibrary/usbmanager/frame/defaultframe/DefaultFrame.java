/*
 * Bundles a meter address with prepared frame bytes, a port type and an upgrade flag, and makes
 * them Parcelable. Constructors set different subsets. The address-and-frame forms leave portType
 * at 0, and only the boolean form sets the upgrade flag. The address can be read raw, upper-cased,
 * or filtered through DataFormatProcessor.filterHexString.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

/**
 * 设置的ID和标准帧
 */
public class DefaultFrame implements Parcelable {

    //串口类型
    private int portType;
    //表地址
    private String meterAddress = "";
    //默认帧
    private byte[] defaultFrame;
    //是否升级状态
    private boolean isUpgradeState = false;

    /**
     * 构造函数。
     *
     * @param meterAddress 表地址
     * @param defaultFrame 标准帧
     */
    public DefaultFrame(String meterAddress, byte[] defaultFrame) {
        this.meterAddress = meterAddress;
        this.defaultFrame = defaultFrame;
    }

    public DefaultFrame(String meterAddress, byte[] defaultFrame, boolean isUpgradeState) {
        this.meterAddress = meterAddress;
        this.defaultFrame = defaultFrame;
        this.isUpgradeState = isUpgradeState;
    }

    public void setMeterAddress(String meterAddress) {
        this.meterAddress = meterAddress;
    }

    /**
     * 构造函数。
     *
     * @param portType     串口类型
     * @param meterAddress 表地址
     * @param defaultFrame 标准帧
     */
    public DefaultFrame(int portType, String meterAddress, byte[] defaultFrame) {
        this.portType = portType;
        this.meterAddress = meterAddress;
        this.defaultFrame = defaultFrame;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; if one changes without the
     * other, the rebuilt object gets shifted values.
     */
    protected DefaultFrame(Parcel in) {
        portType = in.readInt();
        meterAddress = in.readString();
        defaultFrame = in.createByteArray();
        // The flag travels as a single byte: 1 for true, 0 for false.
        isUpgradeState = in.readByte() != 0;
    }

    public static final Creator<DefaultFrame> CREATOR = new Creator<DefaultFrame>() {
        @Override
        public DefaultFrame createFromParcel(Parcel in) {
            return new DefaultFrame(in);
        }

        @Override
        public DefaultFrame[] newArray(int size) {
            return new DefaultFrame[size];
        }
    };

    public int getPortType() {
        return portType;
    }

    /**
     * Returns the stored address after hex filtering; getNoFilterMeterAddress returns it exactly
     * as set.
     */
    public String getMeterAddress() {
        return DataFormatProcessor.filterHexString(meterAddress);
    }

    public String getNoFilterMeterAddress() {
        return meterAddress;
    }

    /**
     * Upper-cases the unfiltered address. A null address passed to a constructor or setter
     * replaces the empty default and makes this call throw.
     */
    public String getAddress() {
        return meterAddress.toUpperCase();
    }

    public byte[] getDefaultFrame() {
        return defaultFrame;
    }

    public void setDefaultFrame(byte[] defaultFrame) {
        this.defaultFrame = defaultFrame;
    }

    public boolean isUpgradeState() {
        return isUpgradeState;
    }

    public void setUpgradeState(boolean upgradeState) {
        isUpgradeState = upgradeState;
    }

    @Override
    public String toString() {
        // Prints only the address and the frame as spaced hex; portType and the upgrade flag are
        // left out.
        return "DefaultFrame{" +
                "meterAddress='" + meterAddress + '\'' +
                ", buildDIFrame=" + DataFormatProcessor.bytesToHexStringWithSpace(defaultFrame) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(portType);
        dest.writeString(meterAddress);
        dest.writeByteArray(defaultFrame);
        dest.writeByte((byte) (isUpgradeState ? 1 : 0));
    }
}
