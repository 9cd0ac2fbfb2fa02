/*
 * Holds a meter's basic reading as raw strings, along with status objects and counters. Setters
 * store values untouched, but the numeric getters pass each stored string through
 * NumberUtil.trantsString first. The DecimalParameter comes from an explicit set or is built
 * lazily in getParameter from measureCode and calculateCode. getTotalResidue relies on it when no
 * stored surplus exists. The two codes, or a parameter, must therefore be in place before a
 * computed residue is requested. toString calls getTotalResidue, so printing can also build the
 * cached parameter.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.laison.entity;

import com.ralbetro.lapisprotocol.laison645.objdefine.CalculateCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;
import com.ralbetro.serialportlibrary.usbmanager.utils.CalculateUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.NumberUtil;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.Serializable;

/**
 * Meter Basic Info
 *
 */
public class MeterBasicInfo implements Serializable {
    /**
     * Serialization identity. Changing it breaks the reading of instances that were serialized
     * earlier.
     */
    private static final long serialVersionUID = 201805171306L;

    /**
     * Together with calculateCode, this is the input getParameter needs before it can build a
     * DecimalParameter. Both must be non-null.
     */
    private MeasureCode measureCode;
    private CalculateCode calculateCode;
    /**
     * 累计已用
     */
    private String totalUsed;
    /**
     * 累计购用(当前费率累,上时段累,总累)
     */
    private String totalPurchase;
    /**
     * 累计剩余(:总剩余,剩余金额，当前费率剩，下时段剩）
     */
    private String totalSurplus;

    /**
     * Kept raw here. getResidualAmount returns it through NumberUtil.trantsString.
     */
    private String residualAmount;

    private String cumulativeUse;

    private String reverseUsage;

    private String monthUsage;

    /**
     * Cached decimal-place settings. The field is null until it is set, or until getParameter
     * builds it from both codes. Once built, it is not rebuilt when the codes change later.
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
     * 开关阀次数
     */
    private int valveTimeoutTimes;
    /**
     * 磁攻击次数
     */
    private int magneticTimes;
    /**
     * 电池电压低次数
     */
    private int lowVoltageTimes;
    /**
     * 电池电压
     */
    private String batteryVoltage;
    /**
     * 出产日期
     */
    private String manufacturingDate;

    /**
     * 当前表时钟
     */
    private String meterClock;

    /**
     * Written only by setTokenRechargeState. It is left out of toString.
     */
    private int rechargeState;


    public MeterBasicInfo() {

    }

    /**
     * Fills only the four usage strings, so the codes and the parameter stay null. If totalSurplus
     * is blank, set the codes or a parameter before calling getTotalResidue. Its computed branch
     * reads getParameter().getMeterPlaces().
     */
    public MeterBasicInfo(String totalPurchase, String totalUsed, String totalSurplus, String monthUsage) {
        this.totalPurchase = totalPurchase;
        this.totalUsed = totalUsed;
        this.totalSurplus = totalSurplus;
        this.monthUsage = monthUsage;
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

    /**
     * 本地已购用量（字符串）
     */
    public String getTotalPurchase() {
        // The getter normalizes the value through NumberUtil.trantsString while the field keeps
        // the raw string. This is why toString, which reads the fields directly, can print
        // something different from what this returns.
        return NumberUtil.trantsString(totalPurchase);
    }

    public void setTotalPurchase(String totalPurchase) {
        this.totalPurchase = totalPurchase;
    }

    /**
     * 累计已用（字符串）
     *
     * @return String
     */
    public String getTotalUsed() {
        return NumberUtil.trantsString(totalUsed);
    }

    public void setTotalUsed(String totalUsed) {
        this.totalUsed = totalUsed;
    }


    /**
     * 总剩余：优先取表内剩余，否则为总购买量 - 总已用
     */
    public String getTotalResidue() {
        // A non-blank stored surplus always wins, even when purchase minus used would give another
        // number.
        if (StringUtils.isNotBlank(totalSurplus)) {
            return NumberUtil.trantsString(totalSurplus);
        }
        // Both operands come through the normalizing getters before conversion to BigDecimal. The
        // subtraction therefore runs in decimal arithmetic and is rounded once at the end. For
        // example, purchase "100.5" and used "20.25" give 80.25, which
        // CalculateUtils.getPointDouble then cuts to the meter's decimal places.
        if (StringUtils.isNotBlank(getTotalPurchase()) && StringUtils.isNotBlank(getTotalUsed())) {
            return NumberUtil.trantsString(CalculateUtils.getPointDouble(NumberUtil.trantsBigDecimal(getTotalPurchase()).subtract(NumberUtil.trantsBigDecimal(getTotalUsed())), getParameter().getMeterPlaces()));
        }
        // Callers get an empty string, never null, when there is neither a surplus nor both
        // purchase and used.
        return "";
    }

    /**
     * 剩余金额
     */
    public String getResidualAmount() {
        return NumberUtil.trantsString(residualAmount);
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public String getCumulativeUse() {
        return NumberUtil.trantsString(cumulativeUse);
    }

    public void setCumulativeUse(String cumulativeUse) {
        this.cumulativeUse = cumulativeUse;
    }

    /**
     * 反向使用量
     */
    public String getReverseUsage() {
        return NumberUtil.trantsString(reverseUsage);
    }

    public void setReverseUsage(String reverseUsage) {
        this.reverseUsage = reverseUsage;
    }

    public String getMonthUsage() {
        return NumberUtil.trantsString(monthUsage);
    }

    public void setMonthUsage(String monthUsage) {
        this.monthUsage = monthUsage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * 电池电压
     */
    public String getBatteryVoltage() {
        return NumberUtil.trantsString(batteryVoltage);
    }

    /**
     * 小数位数，未设置时由计量码和计算码生成
     */
    public DecimalParameter getParameter() {
        // The parameter is built only when none is cached and both codes are present. Otherwise
        // whatever is stored is returned, which may be null.
        if (parameter == null && measureCode != null && calculateCode != null) {
            parameter = new DecimalParameter(measureCode.getMeasureMode(), measureCode.getPulseDecimalPlaces(),
                    calculateCode.getCalculateDecimalPlaces(), calculateCode.getPriceDecimalPlaces(),
                    calculateCode.isDisplayKSign());
        }
        return parameter;
    }

    /**
     * 设置小数位参数
     */
    public void setParameter(DecimalParameter parameter) {
        // After this method runs, the field holds the argument. Passing null leaves it null, so
        // the next getParameter call rebuilds it from the codes if both are set.
        if (parameter == null) {
            this.parameter = getParameter();
        }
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

    public String getManufacturingDate() {
        return manufacturingDate;
    }

    public void setManufacturingDate(String manufacturingDate) {
        this.manufacturingDate = manufacturingDate;
    }


    /**
     * Stored and returned as given, without normalization. It is not included in toString.
     */
    public void setMeterClock(String meterClock) {
        this.meterClock = meterClock;
    }

    public String getMeterClock() {
        return meterClock;
    }

    @Override
    public String toString() {
        // Prints the raw field values. The exception is totalResidue, which comes from
        // getTotalResidue and can therefore be computed here, and can trigger the lazy parameter
        // build.
        return "MeterBasicInfo{" +
                "measureCode=" + measureCode +
                ", calculateCode=" + calculateCode +
                ", totalUsed='" + totalUsed + '\'' +
                ", totalPurchase='" + totalPurchase + '\'' +
                ", totalResidue='" + getTotalResidue() + '\'' +
                ", residualAmount='" + residualAmount + '\'' +
                ", cumulativeUse='" + cumulativeUse + '\'' +
                ", reverseUsage='" + reverseUsage + '\'' +
                ", monthUsage='" + monthUsage + '\'' +
                ", parameter=" + parameter +
                ", protocol='" + protocol + '\'' +
                ", errorStatusWord=" + errorStatusWord +
                ", runStatusWord=" + runStatusWord +
                ", magneticTimes=" + magneticTimes +
                ", lowVoltageTimes=" + lowVoltageTimes +
                ", valveTimeoutTimes=" + valveTimeoutTimes +
                ", batteryVoltage='" + batteryVoltage + '\'' +
                ", manufacturingDate='" + manufacturingDate + '\'' +
                '}';
    }

    /**
     * The setter and getter names differ, but both use the same rechargeState field.
     */
    public void setTokenRechargeState(int rechargeState) {
        this.rechargeState=rechargeState;
    }

    public int getRechargeState() {
        return rechargeState;
    }
}
