/*
 * Holds a meter's dosage figures as doubles, next to protocol, status-word and counter data. Four
 * constructors fill different subsets of these fields: readings with state, readings with amounts,
 * state only, or everything. Fields that a constructor does not set stay at 0, 0.0 or null. Each
 * *String getter formats its double through StringUtils.getPointDouble with a fixed 3 decimal
 * places, whatever the DecimalParameter holds. toString prints those formatted strings in place of
 * the raw doubles.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import com.ralbetro.lapisprotocol.laison645.objdefine.CalculateCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.Serializable;

/**
 * Meter Dosage And State Bean
 *
 */
public class MeterDosageAndStateBean implements Serializable {
    /**
     * Uses the same value as MeterBasicInfo. That is harmless because the classes differ, but
     * changing it breaks reading older serialized instances of this class.
     */
    private static final long serialVersionUID = 201805171306L;

    private MeasureCode measureCode;
    private CalculateCode calculateCode;
    /**
     * 本地已购用量
     */
    private double totalPurchase;
    /**
     * 累计已用
     */
    private double totalUsed;
    /**
     * 累计剩余
     */
    private double totalResidue;

    /**
     * Set only by the second and fourth constructors or by its setter. Otherwise it stays 0.0.
     */
    private double residualAmount;

    private double cumulativeUse;
    /**
     * Kept exactly as given. Unlike MeterBasicInfo, it is never built from the codes, and the
     * string getters do not use it.
     */
    private DecimalParameter parameter;
    /**
     * 通讯协议版本号
     */
    private String protocol;
    /**
     * 错误状态字
     */
    private ErrorStatusWord errorStatusWord;
    /**
     * 运行状态字
     */
    private RunStatusWord runStatusWord;
    /**
     * 磁攻击次数
     */
    private int magneticTimes;
    /**
     * 电池电压低次数
     */
    private int lowVoltageTimes;
    /**
     * 阀门动作次数
     */
    private int valveTimeoutTimes;
    /**
     * 电池电压
     */
    private double batteryVoltage;
    /**
     * 出产日期
     */
    private String manufacturingDate;

    /**
     * Leaves every double at 0.0, every int at 0 and every reference null.
     */
    public MeterDosageAndStateBean() {

    }

    /**
     * Readings plus state. residualAmount, cumulativeUse, protocol and manufacturingDate keep
     * their defaults.
     */
    public MeterDosageAndStateBean(MeasureCode measureCode, CalculateCode calculateCode, double totalPurchase
            , double totalUsed, double totalResidue, DecimalParameter parameter, ErrorStatusWord errorStatusWord
            , RunStatusWord runStatusWord, int magneticTimes, int lowVoltageTimes, int valveTimeoutTimes, double batteryVoltage) {
        this.measureCode = measureCode;
        this.calculateCode = calculateCode;
        this.totalPurchase = totalPurchase;
        this.totalUsed = totalUsed;
        this.totalResidue = totalResidue;
        this.parameter = parameter;
        this.errorStatusWord = errorStatusWord;
        this.runStatusWord = runStatusWord;
        this.magneticTimes = magneticTimes;
        this.lowVoltageTimes = lowVoltageTimes;
        this.valveTimeoutTimes = valveTimeoutTimes;
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * Readings and amounts only. The status words stay null, the counters stay 0 and
     * batteryVoltage stays 0.0.
     */
    public MeterDosageAndStateBean(MeasureCode measureCode, CalculateCode calculateCode, double totalPurchase
            , double totalUsed, double totalResidue, double residualAmount, double cumulativeUse, DecimalParameter parameter) {
        this.measureCode = measureCode;
        this.calculateCode = calculateCode;
        this.totalPurchase = totalPurchase;
        this.totalUsed = totalUsed;
        this.totalResidue = totalResidue;
        this.residualAmount = residualAmount;
        this.cumulativeUse = cumulativeUse;
        this.parameter = parameter;
    }

    /**
     * State only. Every reading stays 0.0, so the string getters format zero for them.
     */
    public MeterDosageAndStateBean(String protocol, ErrorStatusWord errorStatusWord, RunStatusWord runStatusWord
            , int magneticTimes, int lowVoltageTimes, int valveTimeoutTimes, double batteryVoltage, String manufacturingDate) {
        this.protocol = protocol;
        this.errorStatusWord = errorStatusWord;
        this.runStatusWord = runStatusWord;
        this.magneticTimes = magneticTimes;
        this.lowVoltageTimes = lowVoltageTimes;
        this.valveTimeoutTimes = valveTimeoutTimes;
        this.batteryVoltage = batteryVoltage;
        this.manufacturingDate = manufacturingDate;
    }

    /**
     * Sets every field. The parameters follow the field declaration order, and the long runs of
     * adjacent doubles and ints mean a swapped argument still compiles.
     */
    public MeterDosageAndStateBean(MeasureCode measureCode, CalculateCode calculateCode, double totalPurchase, double totalUsed, double totalResidue, double residualAmount, double cumulativeUse, DecimalParameter parameter, String protocol, ErrorStatusWord errorStatusWord, RunStatusWord runStatusWord, int magneticTimes, int lowVoltageTimes, int valveTimeoutTimes, double batteryVoltage, String manufacturingDate) {
        this.measureCode = measureCode;
        this.calculateCode = calculateCode;
        this.totalPurchase = totalPurchase;
        this.totalUsed = totalUsed;
        this.totalResidue = totalResidue;
        this.residualAmount = residualAmount;
        this.cumulativeUse = cumulativeUse;
        this.parameter = parameter;
        this.protocol = protocol;
        this.errorStatusWord = errorStatusWord;
        this.runStatusWord = runStatusWord;
        this.magneticTimes = magneticTimes;
        this.lowVoltageTimes = lowVoltageTimes;
        this.valveTimeoutTimes = valveTimeoutTimes;
        this.batteryVoltage = batteryVoltage;
        this.manufacturingDate = manufacturingDate;
    }

    public MeasureCode getMeasureCode() {
        return measureCode;
    }

    public void setMeasureCode(MeasureCode measureCode) {
        this.measureCode = measureCode;
    }

    public CalculateCode getCalculateCode() {
        return calculateCode;
    }

    public void setCalculateCode(CalculateCode calculateCode) {
        this.calculateCode = calculateCode;
    }

    public double getTotalPurchase() {
        return totalPurchase;
    }

    public String getTotalPurchaseString() {
        // Always formats with 3 places, whatever the meter's decimal parameter says. The stored
        // double keeps its full precision.
        return StringUtils.getPointDouble(totalPurchase, 3);
    }


    public void setTotalPurchase(double totalPurchase) {
        this.totalPurchase = totalPurchase;
    }

    public double getTotalUsed() {
        return totalUsed;
    }

    public String getTotalUsedString() {
        return StringUtils.getPointDouble(totalUsed, 3);
    }

    public void setTotalUsed(double totalUsed) {
        this.totalUsed = totalUsed;
    }

    /**
     * Returns the stored value as set. It is not derived from purchase minus used, so the three
     * can disagree.
     */
    public double getTotalResidue() {
        return totalResidue;
    }

    public String getTotalResidueString() {
        return StringUtils.getPointDouble(totalResidue,3);
    }

    public void setTotalResidue(double totalResidue) {
        this.totalResidue = totalResidue;
    }

    public double getResidualAmount() {
        return residualAmount;
    }

    public String getResidualAmountString() {
        return StringUtils.getPointDouble(residualAmount, 3);
    }

    public void setResidualAmount(double residualAmount) {
        this.residualAmount = residualAmount;
    }

    public double getCumulativeUse() {
        return cumulativeUse;
    }

    public String getCumulativeUseString() {
        return StringUtils.getPointDouble(cumulativeUse, 3);
    }

    public void setCumulativeUse(double cumulativeUse) {
        this.cumulativeUse = cumulativeUse;
    }

    public DecimalParameter getParameter() {
        return parameter;
    }

    public void setParameter(DecimalParameter parameter) {
        this.parameter = parameter;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public ErrorStatusWord getErrorStatusWord() {
        return errorStatusWord;
    }

    public void setErrorStatusWord(ErrorStatusWord errorStatusWord) {
        this.errorStatusWord = errorStatusWord;
    }

    public RunStatusWord getRunStatusWord() {
        return runStatusWord;
    }

    public void setRunStatusWord(RunStatusWord runStatusWord) {
        this.runStatusWord = runStatusWord;
    }

    public int getMagneticTimes() {
        return magneticTimes;
    }

    public void setMagneticTimes(int magneticTimes) {
        this.magneticTimes = magneticTimes;
    }

    public int getLowVoltageTimes() {
        return lowVoltageTimes;
    }

    public void setLowVoltageTimes(int lowVoltageTimes) {
        this.lowVoltageTimes = lowVoltageTimes;
    }

    public int getValveTimeoutTimes() {
        return valveTimeoutTimes;
    }

    public void setValveTimeoutTimes(int valveTimeoutTimes) {
        this.valveTimeoutTimes = valveTimeoutTimes;
    }

    public double getBatteryVoltage() {
        return batteryVoltage;
    }

    /**
     * Also formatted to 3 places, the same as the dosage values.
     */
    public String getBatteryVoltageString() {
        return StringUtils.getPointDouble(batteryVoltage, 3);
    }

    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getManufacturingDate() {
        return manufacturingDate;
    }

    public void setManufacturingDate(String manufacturingDate) {
        this.manufacturingDate = manufacturingDate;
    }

    @Override
    public String toString() {
        // The doubles appear as their 3-place strings, so the printed values can differ from the
        // stored doubles. The counters and references are printed as they are.
        return "MeterDosageAndStateBean{" +
                "measureCode=" + measureCode +
                ", calculateCode=" + calculateCode +
                ", totalPurchase=" + getTotalPurchaseString() +
                ", totalUsed=" + getTotalUsedString() +
                ", totalResidue=" + getTotalResidueString() +
                ", residualAmount=" + getResidualAmountString() +
                ", cumulativeUse=" + getCumulativeUseString() +
                ", parameter=" + parameter +
                ", protocol='" + protocol + '\'' +
                ", errorStatusWord=" + errorStatusWord +
                ", runStatusWord=" + runStatusWord +
                ", magneticTimes=" + magneticTimes +
                ", lowVoltageTimes=" + lowVoltageTimes +
                ", valveTimeoutTimes=" + valveTimeoutTimes +
                ", batteryVoltage=" + getBatteryVoltageString() +
                ", manufacturingDate='" + manufacturingDate + '\'' +
                '}';
    }
}
