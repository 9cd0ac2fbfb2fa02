/*
 * Holds one process-wide set of values for the current meter: its address, the raw measure and
 * calculate code bytes, a clock string, daily records with an upload flag, and a command list.
 * Callers fetch the shared instance with getParameter, store values as they read them from the
 * meter, and read them back later. getDecimalParameter turns the two code bytes into a decimal
 * layout, but only once both codes have been stored. clear drops the instance, so the next
 * getParameter starts again from defaults.
 */
package com.ralbetro.serialportlibrary.armmanager;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.utils.DateUtils;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.serialportlibrary.armmanager.entity.ExecuteCommand;
import com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity.MeterDailyDataRecord;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.util.List;

/**
 * 保存的一些与仪表相关的数据
 */
public class MeterParameterUtils {

    /**
     * volatile lets the double-checked creation in getParameter publish a fully built object to
     * other threads.
     */
    private static volatile MeterParameterUtils mMeterParameter;

    /**
     * 0x80 is the starting value for both codes, and getDecimalParameter treats it as meaning the
     * code is not yet known.
     */
    private byte measureCode = (byte) 0x80;     // 计量信息
    private byte calculateCode = (byte) 0x80;   // 计费信息

    private String meterAddress = "";   // 仪表地址/通信地址

    private MeterParameterUtils() {
    }

    public static MeterParameterUtils getParameter() {
        if (mMeterParameter == null) {
            synchronized (MeterParameterUtils.class) {
                if (mMeterParameter == null) {
                    mMeterParameter = new MeterParameterUtils();
                }
            }
        }
        return mMeterParameter;
    }

    private String meterClock = "";

    private List<MeterDailyDataRecord> dailyRecords = null;
    private boolean sDailyRecordUpload = false;

    private List<ExecuteCommand> commands = null;

    /**
     * 设置仪表的计量代码
     */
    public void setMeasureCode(byte[] data) {
        // A null or empty array leaves the previous code in place; only the first byte is used and
        // any further bytes are ignored.
        if (data != null && data.length >= 1) {
            measureCode = data[0];
        }
    }

    /**
     * 设置仪表的计费代码
     */
    public void setCalculateCode(byte[] data) {
        if (data != null && data.length >= 1) {
            calculateCode = data[0];
        }
    }

    /**
     * 设置当前仪表地址
     */
    public void setMeterAddress(String meterAddress) {
        this.meterAddress = meterAddress;
    }


    /**
     * 同时保存仪表地址、计量、计费信息
     */
    public void setMeterCode(String meterAddress,byte measureCode,byte calculateCode) {
        this.meterAddress = meterAddress;
        this.measureCode = measureCode;
        this.calculateCode = calculateCode;
    }

    /**
     * 同时保存仪表地址、计量、计费信息
     */
    public void setMeterCode(String meterAddress,String measureCode,String calculateCode) {
        this.meterAddress = meterAddress;
        // This overload parses each code from hex text through DataFormatProcessor, so callers can
        // pass codes as strings instead of bytes.
        this.measureCode = DataFormatProcessor.hexToByte(measureCode);
        this.calculateCode = DataFormatProcessor.hexToByte(calculateCode);
    }

    /**
     * 获取计量信息
     */
    public byte getMeasureCode() {
        return measureCode;
    }

    /**
     * 获取计费信息
     */
    public byte getCalculateCode() {
        return calculateCode;
    }

    /**
     * 获取当前仪表地址
     */
    public String getMeterAddress() {
        return meterAddress;
    }

    /**
     * 获取仪表不同计量方式的小数位数
     */
    public DecimalParameter getDecimalParameter() {

        // Returns null until both codes differ from the 0x80 starting value, so callers must
        // handle null before scaling any values.
        if (measureCode != (byte) 0x80 && calculateCode != (byte) 0x80) {

            return HexDataUtils.getDecimalParameter(measureCode,calculateCode);

        }else {

            return null;
        }

    }

    /**
     * 获取保存的仪表时钟
     */
    public String getMeterClock() {

        // When no clock has been stored, the current date is taken and kept, so later calls return
        // that same value rather than a fresh time.
        if (StringUtils.isBlank(meterClock)) {

            meterClock = DateUtils.getCurrentDate();
        }
        return meterClock;
    }

    public void setMeterClock(String meterClock) {

        // Blank input is ignored, keeping whatever clock was stored before.
        if (StringUtils.isNotBlank(meterClock)) {
            this.meterClock = meterClock;
        }
    }

    public List<MeterDailyDataRecord> getDailyRecords() {
        return dailyRecords;
    }

    public void setDailyRecords(List<MeterDailyDataRecord> dailyRecords) {
        this.dailyRecords = dailyRecords;
    }

    public void setsDailyRecordUpload(boolean sDailyRecordUpload) {
        this.sDailyRecordUpload = sDailyRecordUpload;
    }

    public boolean isDailyRecordUpload() {
        return sDailyRecordUpload;
    }

    /**
     * 重置数据
     */
    public void clear() {
        // Only the static reference is cleared; the next getParameter builds a new instance with
        // 0x80 codes, an empty address and clock, and null lists, while references already held
        // keep the old object.
        mMeterParameter = null;
    }

    public void setAllCommands(List<ExecuteCommand> commands) {

        this.commands = commands;
    }

    public List<ExecuteCommand> getCommands() {
        return commands;
    }
}
