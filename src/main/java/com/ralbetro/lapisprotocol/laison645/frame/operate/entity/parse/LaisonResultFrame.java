/*
 * Carries the outcome of FrameParser.parseFrame for one meter reply and can cross Android process
 * boundaries through Parcelable. The raw frame, the split-off signal bytes, the meter address,
 * both control codes and the data area are each set through their own setter. The control-code
 * getters turn the stored bytes into LS645 code objects on each call. Parcel reading in the
 * protected constructor and writing in writeToParcel must keep the same field order.
 */
package com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645DataControlCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645TransmitControlCode;

/**
 * 本实体用于封装<B>同部电表</B>的<B>所有</B>返回结果帧的<B>完整报文的解析结果</B>.
 * <p><br>
 * <p>
 * <p>
 * 注:<br>
 * (1)本类的所有属性<B>都不允许随意修改</B>, 否则将会导致其他相关的解析方法无法正常使用.<br>
 * 本类实体用于记录解析结果的数据流转的唯一标准, 当对其属性值进行修改后, 其他的相关方法将<B>不保证</B>能够正常执行.
 * (2)本类中的<B>所有属性</B>都<B>不应该被较高层次的类直接使用</B>, 而应该通过与其相关的能够
 * 用于"处理"本类实体数据的方法进行数据处理.<br>
 * (3)本类中的某些属性数据需要通过二次<B>其他方法</B>的解析才能够得出所需的数据.需要注意.
 * 比如 <code>signalData</code> 属性, 需要进一步的通过 <code>com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils</code>
 * 类的具体方法进行解析.<br>
 * (4)本类中的<B>某些属性</B>因为其值的属性局限性而<B>没有设定订值</B>, 所以需要<B>额外的注意</B>是否为订值数据.<br>
 * <br>
 * <br>
 */
public class LaisonResultFrame implements Parcelable {


    /**
     * 表地址
     */
    private String meterAddress;

    /**
     * 传送控制码
     */
    private byte transmitControlCode = -1;

    /**
     * 数据控制码
     */
    private byte dataControlCode = -1;

    /**
     * 总数据域 (未扣除 +33H 信号数据).
     * 报文中所有数据部分的数据集合, 其中包括信号数据(如果返回有该数据)和真实数据(返回的总数据除去信号后的数据)
     */
    private byte[] totalAreaData;

    /**
     * 真实的数据域 (未扣除 +33H 信号数据).
     * 总数据域 数据的集合，其中包括所有 DI 数据域的数据
     */
    private byte[] realAreaData;

    /**
     * 表的状态数据. (该数据是一个二进制的数据, 需要由相关方法进一步解析).
     * 该数据返回时, 其数据内容是与数据域的实际数据相同前提下 每个 byte + 33H
     */
    private byte[] signalData;

    public LaisonResultFrame() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: address, transmit code, data
     * code, then the three arrays. Reordering either side corrupts every later field.
     */
    protected LaisonResultFrame(Parcel in) {
        meterAddress = in.readString();
        transmitControlCode = in.readByte();
        dataControlCode = in.readByte();
        totalAreaData = in.createByteArray();
        realAreaData = in.createByteArray();
        signalData = in.createByteArray();
    }

    /**
     * Parcelable factory that Android uses to rebuild instances and arrays of them.
     */
    public static final Creator<LaisonResultFrame> CREATOR = new Creator<LaisonResultFrame>() {
        @Override
        public LaisonResultFrame createFromParcel(Parcel in) {
            return new LaisonResultFrame(in);
        }

        @Override
        public LaisonResultFrame[] newArray(int size) {
            return new LaisonResultFrame[size];
        }
    };

    public String getMeterAddress() {
        return meterAddress;
    }

    public void setMeterAddress(String meterAddress) {
        this.meterAddress = meterAddress;
    }

    /**
     * -1 marks an unset code, so a received byte 0xFF, which is -1 as a signed Java byte, also
     * returns null. Otherwise a new LS645TransmitControlCode is parsed from the byte on every
     * call.
     */
    public LS645TransmitControlCode getTransmitControlCode() {

        if (transmitControlCode == -1) {
            return null;
        }

        LS645TransmitControlCode transmitControlCode = new LS645TransmitControlCode();
        transmitControlCode.parse(this.transmitControlCode);
        return transmitControlCode;
    }

    public void setTransmitControlCode(byte transmitControlCode) {
        this.transmitControlCode = transmitControlCode;
    }

    public LS645DataControlCode getDataControlCode() {

        // Same -1 rule as the transmit code; each call parses a fresh LS645DataControlCode.
        if (dataControlCode == -1) {
            return null;
        }

        LS645DataControlCode code = new LS645DataControlCode();
        code.parse(dataControlCode);
        return code;
    }

    public void setDataControlCode(byte dataControlCode) {
        this.dataControlCode = dataControlCode;
    }

    public byte[] getTotalAreaData() {
        return totalAreaData;
    }

    public void setTotalAreaData(byte[] totalAreaData) {
        this.totalAreaData = totalAreaData;
    }

    /**
     * 返回去除了33H处理的信号数据后的总数据域真实数据
     * (可以由LS645ProtocolBase.checkIsValidFrame方法进行验证,
     * 该数据和realAreaData的数据含义相同)
     * @return 返回总数据域真实数据结果
     */
    public byte[] getTotalRealDataWithoutSignalData() {

        if (totalAreaData == null) {
            return null;
        }

        // Only a two-byte signal block is treated as appended to the frame. Any other signal
        // length, or a frame shorter than two bytes, returns the original array itself rather than
        // a copy.
        if (signalData == null || signalData.length != 2) {
            return totalAreaData;
        }

        if (totalAreaData.length < 2) {
            return totalAreaData;
        }

        // Drops the trailing two bytes: a 20-byte totalAreaData with 2 signal bytes yields a new
        // 18-byte array.
        final int TRUE_DATA_LENGTH = totalAreaData.length - 2;
        byte[] result = new byte[TRUE_DATA_LENGTH];

        System.arraycopy(totalAreaData, 0, result, 0, totalAreaData.length - 2);

        return result;

    }

    public byte[] getRealAreaData() {
        return realAreaData;
    }

    public void setRealAreaData(byte[] realAreaData) {
        this.realAreaData = realAreaData;
    }

    public byte[] getSignalData() {
        return signalData;
    }

    public void setSignalData(byte[] signalData) {
        this.signalData = signalData;
    }

    @Override
    public String toString() {
        // Each control code is parsed anew through its getter, so printing only reads the stored
        // bytes.
        return "LaisonResultFrame{" +
                "meterAddress='" + meterAddress + '\'' +
                ", transmitControlCode=" + (getTransmitControlCode() == null ? "null" : getTransmitControlCode().toString()) +
                ", dataControlCode=" + (getDataControlCode() == null ? "null" : getDataControlCode().toString()) +
                ", totalAreaData=" + (DataFormatProcessor.bytesToHexStringWithSpace(totalAreaData)) +
                ", realAreaData=" + (DataFormatProcessor.bytesToHexStringWithSpace(realAreaData)) +
                ", signalData=" + (DataFormatProcessor.bytesToHexStringWithSpace(signalData)) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor. writeByteArray accepts null arrays,
        // which createByteArray reads back as null.
        dest.writeString(meterAddress);
        dest.writeByte(transmitControlCode);
        dest.writeByte(dataControlCode);
        dest.writeByteArray(totalAreaData);
        dest.writeByteArray(realAreaData);
        dest.writeByteArray(signalData);
    }
}
