/*
 * Holds one decoded number together with its unit and decimal count. buildValueWithUnit fills all
 * three from a byte array whose last byte is a unit code and whose earlier bytes hold the raw
 * integer. buildValue fills only the value, always with two decimals. The getters return whatever
 * the last successful build or setter stored.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.jinyuming;

import android.util.Log;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

/**
 * 带单位的值
 */
public class UnitValue {

    /**
     * 单位
     */
    private String mUnit;
    /**
     * 小数位
     */
    private int mDecimalsPoint;
    /**
     * 值
     */
    private double mValue;



    /**
     * A null or one-byte array returns at once and leaves all fields as they were.
     */
    public void buildValueWithUnit(byte[] data) {
        if (data == null) return;
        if (data.length < 2) return;

        int digitLength = data.length - 1;
        String unit = "";
        int pointCount = 2;

        try {
            //数字部分
            byte[] digitBytes = new byte[digitLength];
            System.arraycopy(data, 0, digitBytes, 0, digitLength);
            String digitStr = DataFormatProcessor.bytesToHexString(digitBytes, false);
            // The leading bytes are rendered as hex and parsed in base 16, so they must fit a
            // signed int; a larger value throws NumberFormatException, which the catch logs,
            // leaving the fields untouched.
            int digit = Integer.parseInt(digitStr, 16);

            //单位
            String unitData = DataFormatProcessor.byteToHexString(data[digitLength]).toUpperCase();
            // The unit code picks the unit and how many decimal places the raw integer carries;
            // for example, leading bytes rendering as hex 3039 (12345) with code 2B give 12345 /
            // 10^3 = 12.345 m³. Codes 26 to 2C are volumes with 8 down to 2 decimals, and 34 to 37
            // are flow rates with 3 down to 0.
            switch (unitData) {
                case "27": //0x27	*10000000	m³
                    unit = "m³";
                    pointCount = 7;
                    break;
                case "28": //0x28	*1000000	m³
                    unit = "m³";
                    pointCount = 6;
                    break;
                case "29": //0x29	*100000	m³
                    unit = "m³";
                    pointCount = 5;
                    break;
                case "2A": //	0x2A	*10000	m³
                    unit = "m³";
                    pointCount = 4;
                    break;
                case "2B": //	0x2B	*1000	m³
                    unit = "m³";
                    pointCount = 3;
                    break;
                case "2C": //	0x2C	*100	m³
                    unit = "m³";
                    pointCount = 2;
                    break;
                case "35": //	0x35	*100	m³/h
                case "36": //	0x36	*10	m³/h
                case "37": //	0x37		m³/h
                    unit = unitData.equals("35") ? "m³/h" : unitData.equals("36") ? "m³/h" : "m³/h";
                    pointCount = unitData.equals("35") ? 2 : unitData.equals("36") ? 1 : 0;
                    break;
                case "34": //	0x34	*1000	m³/h
                    unit = "m³/h";
                    pointCount = 3;
                    break;
                case "26": //	0x26	*100000000	m³
                    unit = "m³";
                    pointCount = 8;
                    break;
                // An unknown code leaves the unit empty and treats the integer as a whole number.
                default: //未知单位：无单位，无小数位
                    pointCount = 0;
                    break;
            }
            setUnit(unit);
            setDecimalsPoint(pointCount);
            double des = digit / Math.pow(10, pointCount);
            setValue(des);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PARSE", "buildVauleWithUnit: data error");
        }
    }

    /**
     * Unlike buildValueWithUnit, this has no null or length check and no catch, so bad input
     * throws to the caller, and the unit and decimal count stay unchanged; for example, hex 04D2
     * (1234) gives 12.34.
     */
    public void buildValue(byte[] data) {
        String digitStr = DataFormatProcessor.bytesToHexString(data, false);
        int digit = Integer.parseInt(digitStr, 16);
        double des = digit / Math.pow(10, 2);
        setValue(des);
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public int getDecimalsPoint() {
        return mDecimalsPoint;
    }

    public void setDecimalsPoint(int decimalsPoint) {
        mDecimalsPoint = decimalsPoint;
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return "UnitValue{" +
                "unit='" + mUnit + '\'' +
                ", decimalsPoint=" + mDecimalsPoint +
                ", value=" + mValue +
                '}';
    }
}
