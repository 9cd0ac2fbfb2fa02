/*
 * Decodes one received meter frame into readable fields. The constructor keeps the frame only if
 * it is the parse-frame subtype. One of the parse methods then reads the frame's byte arrays and
 * fills the fields through the setters, and callers read them back through the getters.
 * parseAllParams slices a fixed 34-byte data area into flows, balance, meter date, status flags
 * and signal values, handing the multi-byte quantities to FrameProtocol; parseDefaultData only
 * takes the address from a 16- or 18-byte frame. Each parse call returns false when there is no
 * usable frame or a length check fails, and fields keep what an earlier call set until
 * overwritten.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.serialportlibrary.usbmanager.frame.defaultframe.DefaultFrame;
import com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming.parse.JinYuMingParseFrame;
import com.ralbetro.serialportlibrary.usbmanager.utils.UsbLogger;

public class JinYuMingDataParser {
    /**
     * Null when the constructor got null or a DefaultFrame of another subtype; every parse method
     * then returns false at once.
     */
    private JinYuMingParseFrame mParseFrame;
    /**
     * 当前累计流量N(m³)
     */
    private UnitValue currentCumulativeFlow; //当前累计流量
    /**
     * 倒表累计流量(m³)
     */
    private UnitValue reverseCumulativeFlow; //倒表累计流量
    /**
     * 剩余金额/余量YE(元/m³)
     */
    private double residueBalance; //剩余金额
    /**
     * 即时量Q(m³/h)
     */
    private UnitValue instantaneousVolume; //即时量
    /**
     * 表内日期
     */
    private String meterDate; //表内日期
    /**
     * 阀门状态
     */
    private boolean valueIsOpen = false; // 阀门状态 状态`00`开启，`01`关闭
    /**
     * These status flags each come from a single bit of the status word and stay false until
     * parseAllParams runs; a clear bit maps to true.
     */
    private boolean batteryIsNormal = false; //电池状态
    private boolean measuringModuleIsNormal = false; //计量模块状态
    private boolean valueIsNormal = false; //阀门状态
    private boolean systemResetIsNormal = false; //系统复位状态
    /**
     * 上次购买气量的序号
     */
    private int purchaseSerialNumber; //上次购买气量的序号
    /**
     * 软件内部采集的十六进制地址
     */
    private String hexAddress;
    /**
     * 信号强度
     */
    private int signalIntensity ;//信号强度
    /**
     * 信噪比
     */
    private int signalNoiseRatio;//信噪比
    /**
     * Holds the same four-byte array that parseAllParams built; getStatusCode hands out that array
     * itself, so a caller's changes show up here.
     */
    private byte[] statusCode; //状态字


    /**
     * A frame of the wrong subtype is not an error here; it only makes the later parse calls fail.
     */
    public JinYuMingDataParser(DefaultFrame result) {
        if (result == null) {
            mParseFrame = null;
        } else {
            if (result instanceof JinYuMingParseFrame) {
                mParseFrame = (JinYuMingParseFrame) result;
            } else {
                mParseFrame = null;
            }
        }
    }

    /**
     * 解析协议返回的所有相关参数
     *
     * @return
     */
    public boolean parseAllParams() {
        if (mParseFrame == null) {
            return false;
        }

        byte[] allData = mParseFrame.getAllData();
        if (allData == null) {
            return false;
        }
        // The address is taken from the full frame before the data area is checked, so it is
        // updated even when this call later returns false; the full frame needs at least 7 bytes
        // or the copy throws.
        setHexAddress(allData);

        byte[] onlyDataArea = mParseFrame.getOnlyDataArea();
        if (onlyDataArea == null) {
            return false;
        }
        UsbLogger.e("6->onlyDataArea:："+"length:" + onlyDataArea.length + ",data:" + DataFormatProcessor.bytesToHexStringWithSpace(onlyDataArea));

        // The data area must be exactly 34 bytes: offsets 0-1 fixed, 2-6 and 7-11 two 5-byte
        // flows, 12-15 balance, 16-19 instantaneous rate, 20-26 date, 27-30 status, then one byte
        // each for purchase serial, signal and signal-to-noise. Any other length returns false
        // before any field other than the address changes.
        if (onlyDataArea.length != (19 + 15)) { // 数据域：自定义19 + 仪表标识等 s 15
            return false;
        }
        // 解析数据 ：
        //  前两个固定
        byte bCollectNum[] = new byte[2];
        // These two leading bytes are copied but not used further.
        System.arraycopy(onlyDataArea, 0, bCollectNum, 0, 2);
        //当前累计流量N(m³)
        byte[] bCurrentCumulativeFlow = new byte[5];
        System.arraycopy(onlyDataArea, 2, bCurrentCumulativeFlow, 0, 5);
        setCurrentCumulativeFlow(FrameProtocol.calculateValueWithUnit(bCurrentCumulativeFlow));
        //倒表累计流量(m³)
        byte[] bReverseCumulativeFlow = new byte[5];
        System.arraycopy(onlyDataArea, 7, bReverseCumulativeFlow, 0, 5);
        setReverseCumulativeFlow(FrameProtocol.calculateValueWithUnit(bReverseCumulativeFlow));
        //剩余金额/余量YE(元/m³)
        byte[] bResidueBalance = new byte[4];
        System.arraycopy(onlyDataArea, 12, bResidueBalance, 0, 4);
        // Only the numeric value is kept for the balance; any unit or decimal count in the result
        // is dropped.
        setResidueBalance(FrameProtocol.calculateValue(bResidueBalance).getValue());
        //即时量Q(m³/h)
        byte[] bInstantaneousVolume = new byte[4];
        System.arraycopy(onlyDataArea, 16, bInstantaneousVolume, 0, 4);
        setInstantaneousVolume(FrameProtocol.calculateValueWithUnit(bInstantaneousVolume));
        //表内日期：年月日时分秒
        String second = FrameProtocol.byteToInt2(onlyDataArea[20]);
        String minute = FrameProtocol.byteToInt2(onlyDataArea[21]);
        String hour = FrameProtocol.byteToInt2(onlyDataArea[22]);
        String day = FrameProtocol.byteToInt2(onlyDataArea[23]);
        String month = FrameProtocol.byteToInt2(onlyDataArea[24]);
        byte[] years = new byte[2];
        System.arraycopy(onlyDataArea, 25, years, 0, 2);
        // The string is joined in the opposite order, year, month, day, hour, minute, second, with
        // no separators, so it reads most significant first.
        String year = DataFormatProcessor.bytesToInt(years) + month + day + hour + minute + second;
        setMeterDate(year);
        /**
         * 状态字(4Byte):
         */
        byte bStatusCode[] = new byte[4];
        System.arraycopy(onlyDataArea, 27, bStatusCode, 0, 4);
        setStatusCode(bStatusCode);
        // Bit 0 of the first status byte is 0 when the valve is open, so a clear bit gives true;
        // the same clear-means-normal rule holds for the battery, measuring-module, valve-fault
        // and reset bits. Other bits, and status bytes 2 and 3, are kept only in the raw status
        // word.
        setValueIsOpen(CommonCompute.getBitValue_Byte(bStatusCode[0], 0) == 0); // 00开启，01关闭
        //电池状态,0x00正常，0x01电池欠压
        setBatteryIsNormal(CommonCompute.getBitValue_Byte(bStatusCode[0], 1) == 0); //电池状态
        // 计量模块状态	0正常
        setMeasuringModuleIsNormal(CommonCompute.getBitValue_Byte(bStatusCode[0], 7) == 0); //计量模块状态
        // 阀门状态	0正常
        setValueIsNormal(CommonCompute.getBitValue_Byte(bStatusCode[1], 0) == 0); //阀门状态
        //系统复位状态	0正常
        setSystemResetIsNormal(CommonCompute.getBitValue_Byte(bStatusCode[1], 7) == 0); //系统复位状态
        //上次购买气量的序号
        setPurchaseSerialNumber(FrameProtocol.byteToInt(onlyDataArea[31]));
        //信号强度
        setSignalIntensity(-FrameProtocol.byteToInt((byte) -onlyDataArea[32]));
        //信噪比
        setSignalNoiseRatio(FrameProtocol.byteToInt(onlyDataArea[33]));

        return true;
    }

    /**
     * 解析默认数据帧，只获取地址
     *
     * @return
     */
    public boolean parseDefaultData(boolean isLongFrame) {
        if (mParseFrame == null) {
            return false;
        }

        byte[] allData = mParseFrame.getAllData();
        if (allData == null) {
            return false;
        }
        // A long frame must be 18 bytes and a short one 16; any other length returns false and
        // leaves the address unchanged.
        if (allData.length != ((isLongFrame ? 18 : 16))) { // 长帧
            return false;
        }
        setHexAddress(allData);
        return true;
    }

    /**
     * Takes the five bytes at offsets 2 to 6 of the full frame as the meter address and stores
     * them as a hex string; the caller must supply at least 7 bytes.
     */
    private void setHexAddress(byte[] allData) {

        byte[] bAddress = new byte[5];
        System.arraycopy(allData, 2, bAddress, 0, 5);
        setHexAddress(DataFormatProcessor.bytesToHexString(bAddress,false));
    }

    /**
     * 解析协议返回的所有相关参数， 解析阀门数据
     *
     * @return
     */
    public boolean parseValve() {
        if (mParseFrame == null) {
            return false;
        }

        byte[] allData = mParseFrame.getAllData();
        if (allData == null) {
            return false;
        }

        // Succeeds whenever a frame with non-null data is present; nothing is read from the frame
        // and no field changes.
        return true;
    }

    public UnitValue getCurrentCumulativeFlow() {
        return currentCumulativeFlow;
    }

    public void setCurrentCumulativeFlow(UnitValue currentCumulativeFlow) {
        this.currentCumulativeFlow = currentCumulativeFlow;
    }

    public UnitValue getReverseCumulativeFlow() {
        return reverseCumulativeFlow;
    }

    public void setReverseCumulativeFlow(UnitValue reverseCumulativeFlow) {
        this.reverseCumulativeFlow = reverseCumulativeFlow;
    }

    public double getResidueBalance() {
        return residueBalance;
    }

    public void setResidueBalance(double residueBalance) {
        this.residueBalance = residueBalance;
    }

    public UnitValue getInstantaneousVolume() {
        return instantaneousVolume;
    }

    public void setInstantaneousVolume(UnitValue instantaneousVolume) {
        this.instantaneousVolume = instantaneousVolume;
    }

    public String getMeterDate() {
        return meterDate;
    }

    public void setMeterDate(String meterDate) {
        this.meterDate = meterDate;
    }

    /**
     * Null until parseAllParams reaches the status word.
     */
    public byte[] getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(byte[] statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isValueIsOpen() {
        return valueIsOpen;
    }

    public void setValueIsOpen(boolean valueIsOpen) {
        this.valueIsOpen = valueIsOpen;
    }

    public boolean isValueIsNormal() {
        return valueIsNormal;
    }

    public void setValueIsNormal(boolean valueIsNormal) {
        this.valueIsNormal = valueIsNormal;
    }

    public boolean isBatteryIsNormal() {
        return batteryIsNormal;
    }

    public void setBatteryIsNormal(boolean batteryIsNormal) {
        this.batteryIsNormal = batteryIsNormal;
    }

    public boolean isMeasuringModuleIsNormal() {
        return measuringModuleIsNormal;
    }

    public void setMeasuringModuleIsNormal(boolean measuringModuleIsNormal) {
        this.measuringModuleIsNormal = measuringModuleIsNormal;
    }

    public boolean isSystemResetIsNormal() {
        return systemResetIsNormal;
    }

    public void setSystemResetIsNormal(boolean systemResetIsNormal) {
        this.systemResetIsNormal = systemResetIsNormal;
    }

    public int getPurchaseSerialNumber() {
        return purchaseSerialNumber;
    }

    public void setPurchaseSerialNumber(int purchaseSerialNumber) {
        this.purchaseSerialNumber = purchaseSerialNumber;
    }

    public String getHexAddress() {
        return hexAddress;
    }

    public void setHexAddress(String hexAddress) {
        this.hexAddress = hexAddress;
    }

    public int getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(int signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    public int getSignalNoiseRatio() {
        return signalNoiseRatio;
    }

    public void setSignalNoiseRatio(int signalNoiseRatio) {
        this.signalNoiseRatio = signalNoiseRatio;
    }

    @Override
    public String toString() {
        // Builds a debug string over all fields, including the frame's own toString and the status
        // word rendered as spaced hex.
        return "DataParserResult{" +
                "mParseFrame=" + mParseFrame +
                ", currentCumulativeFlow=" + currentCumulativeFlow +
                ", reverseCumulativeFlow=" + reverseCumulativeFlow +
                ", residueBalance=" + residueBalance +
                ", instantaneousVolume=" + instantaneousVolume +
                ", meterDate='" + meterDate + '\'' +
                ", statusCode=" + DataFormatProcessor.bytesToHexStringWithSpace(statusCode) +
                ", valueIsOpen=" + valueIsOpen +
                ", batteryIsNormal=" + batteryIsNormal +
                ", measuringModuleIsNormal=" + measuringModuleIsNormal +
                ", valueIsNormal=" + valueIsNormal +
                ", systemResetIsNormal=" + systemResetIsNormal +
                ", purchaseSerialNumber=" + purchaseSerialNumber +
                ", hexAddress='" + hexAddress + '\'' +
                ", signalIntensity='" + signalIntensity + '\'' +
                ", signalNoiseRatio='" + signalNoiseRatio + '\'' +
                '}';
    }
}
