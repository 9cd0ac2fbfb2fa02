/*
 * Holds the decimal precision of a meter's price, reading, cumulative, billing and pulse values.
 * Each value is kept both as a count of places and as the matching rate, so two places go with
 * 0.01. Each constructor takes one form and derives the other through the static converters
 * getRateByPlaces and getPlacesByRate. It then multiplies the price and reading rates to get the
 * cumulative precision and picks the billing precision from the calculate mode. MeasureCode uses
 * the same converters for its pulse field. Setters assign a single field, so after construction
 * the paired and derived values are not kept in step.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

/*仪表各相关计量参数的小数点位数参数*/
public class DecimalParameter {
    /**
     * Compared with MeasureCode.CALCULATE_MODE_BY_CURRENCY when the constructors choose billing
     * precision, and with CALCULATE_MODE_BY_VOLUME in getMeterPlaces.
     */
    private int calculateMode = MeasureCode.CALCULATE_MODE_BY_CURRENCY;//计算模式
    private double priceDecimalRate = 0.0;      //金额小数点位数对应的小数点率 1.0,0.1,0.01,0.001...
    private int priceDecimalPlaces = 0;         //金额小数点位数
    private double calculateDecimalRate = 0.0;  //读数小数点位数对应的小数点率 1.0,0.1,0.01,0.001..
    private int calculateDecimalPlaces = 0;     //读数小数点位数
    private double totalDecimalRate = 0.0;      //累计计量小数点位数对应的小数点率 1.0,0.1,0.01,0.001..
    private int totalDecimalPlaces = 0;         //累计计量小数点位数
    private double billingDecimalRate = 0.0;    //计费小数点位数对应的小数点率 1.0,0.1,0.01,0.001..
    private int billingDecimalPlaces = 0;       //计费小数点位数
    /**
     * Stays at 0.0 with 0 places when the first constructor is used, since that constructor takes
     * no pulse argument.
     */
    private double pulseDecimalRate = 0.0;      //脉冲值小数点位数对应的小数点率 1.0,0.1,0.01,0.001..
    private int pulseDecimalPlaces = 0;         //脉冲值小数点位数
    private boolean displaySign_K = false;      //是否要显示K

    /**
     * Builds from place counts. Only 1 to 3 get a distinct rate, so 4 price places are stored as 4
     * but get rate 1.0.
     */
    public DecimalParameter(int calculateMode, int priceDecimalPlaces, int calculateDecimalPlaces, boolean displaySign_K) {
        this.calculateMode = calculateMode;


        this.priceDecimalPlaces = priceDecimalPlaces;
        this.priceDecimalRate = DecimalParameter.getRateByPlaces(this.priceDecimalPlaces);

        this.calculateDecimalPlaces = calculateDecimalPlaces;
        this.calculateDecimalRate = DecimalParameter.getRateByPlaces(this.calculateDecimalPlaces);

        // Cumulative precision is the product of the two rates. For example, 2 price places (0.01)
        // and 1 reading place (0.1) give about 0.001, which getPlacesByRate turns back into 3
        // places.
        this.totalDecimalRate = this.priceDecimalRate * this.calculateDecimalRate;
        this.totalDecimalPlaces = getPlacesByRate(totalDecimalRate);

        //calculateMode为1时 billingDecimal取totalDecimal
        // calculateMode不为1时 billingDecimal取calculateDecimal
        if (calculateMode == MeasureCode.CALCULATE_MODE_BY_CURRENCY){
            // In currency mode the billed figure carries both price and reading decimals, so it
            // takes the cumulative precision; any other mode value bills at reading precision.
            this.billingDecimalPlaces = this.totalDecimalPlaces;
            this.billingDecimalRate = this.totalDecimalRate;
        } else {
            this.billingDecimalPlaces = this.calculateDecimalPlaces;
            this.billingDecimalRate = this.calculateDecimalRate;
        }


        this.displaySign_K = displaySign_K;
    }


    /**
     * Same derivation as the first constructor, with the pulse places also converted to a rate;
     * the argument order is pulse, reading, then price.
     */
    public DecimalParameter(int calculateMode, int pulseDecimalPlaces, int calculateDecimalPlaces, int priceDecimalPlaces, boolean displaySign_K) {
        this.calculateMode = calculateMode;


        this.priceDecimalPlaces = priceDecimalPlaces;
        this.priceDecimalRate = DecimalParameter.getRateByPlaces(this.priceDecimalPlaces);

        this.calculateDecimalPlaces = calculateDecimalPlaces;
        this.calculateDecimalRate = DecimalParameter.getRateByPlaces(this.calculateDecimalPlaces);

        this.totalDecimalRate = this.priceDecimalRate * this.calculateDecimalRate;
        this.totalDecimalPlaces = getPlacesByRate(totalDecimalRate);

        this.pulseDecimalPlaces = pulseDecimalPlaces;
        this.pulseDecimalRate = DecimalParameter.getRateByPlaces(this.pulseDecimalPlaces);

        //calculateMode为1时 billingDecimal取totalDecimal
        // calculateMode不为1时 billingDecimal取calculateDecimal
        if (calculateMode == MeasureCode.CALCULATE_MODE_BY_CURRENCY){
            this.billingDecimalPlaces = this.totalDecimalPlaces;
            this.billingDecimalRate = this.totalDecimalRate;
        } else {
            this.billingDecimalPlaces = this.calculateDecimalPlaces;
            this.billingDecimalRate = this.calculateDecimalRate;
        }


        this.displaySign_K = displaySign_K;
    }


    /**
     * Builds from rates instead, with each place count coming from getPlacesByRate. A rate it does
     * not recognise, such as 0.0 or 10, gives 0 places. The Boolean is unboxed on assignment, so
     * passing null throws NullPointerException.
     */
    public DecimalParameter(int calculateMode, double priceDecimalRate, double calculateDecimalRate, double pulseDecimalRate, Boolean displaySign_K) {
        this.calculateMode = calculateMode;

        this.priceDecimalRate = priceDecimalRate;
        this.priceDecimalPlaces = getPlacesByRate(priceDecimalRate);

        this.calculateDecimalRate = calculateDecimalRate;
        this.calculateDecimalPlaces = getPlacesByRate(calculateDecimalRate);

        this.totalDecimalRate = this.priceDecimalRate * this.calculateDecimalRate;
        this.totalDecimalPlaces = getPlacesByRate(totalDecimalRate);

        this.pulseDecimalRate = pulseDecimalRate;
        this.pulseDecimalPlaces = getPlacesByRate(pulseDecimalRate);

        //calculateMode为1时 billingDecimal取totalDecimal
        // calculateMode不为1时 billingDecimal取calculateDecimal
        if (calculateMode == MeasureCode.CALCULATE_MODE_BY_CURRENCY){
            this.billingDecimalPlaces = this.totalDecimalPlaces;
            this.billingDecimalRate = this.totalDecimalRate;
        } else {
            // Here the name refers to the field just set from calculateDecimalRate, because this
            // constructor has no place-count parameter.
            this.billingDecimalPlaces = calculateDecimalPlaces;
            this.billingDecimalRate = this.calculateDecimalRate;
        }


        this.displaySign_K = displaySign_K;
    }


    /*小数点位数 get / set*/
    public int getCalculateMode() {
        return calculateMode;
    }

    /**
     * Changing the mode later affects getMeterPlaces at once but leaves the billing precision that
     * the constructor chose.
     */
    public void setCalculateMode(int calculateMode) {
        this.calculateMode = calculateMode;
    }

    public double getPriceDecimalRate() {
        return priceDecimalRate;
    }

    /**
     * Only this field changes; priceDecimalPlaces and the cumulative and billing values keep what
     * the constructor computed.
     */
    public void setPriceDecimalRate(double priceDecimalRate) {
        this.priceDecimalRate = priceDecimalRate;
    }

    public int getPriceDecimalPlaces() {
        return priceDecimalPlaces;
    }

    public void setPriceDecimalPlaces(int priceDecimalPlaces) {
        this.priceDecimalPlaces = priceDecimalPlaces;
    }

    public double getCalculateDecimalRate() {
        return calculateDecimalRate;
    }

    public void setCalculateDecimalRate(double calculateDecimalRate) {
        this.calculateDecimalRate = calculateDecimalRate;
    }

    public int getCalculateDecimalPlaces() {
        return calculateDecimalPlaces;
    }

    public void setCalculateDecimalPlaces(int calculateDecimalPlaces) {
        this.calculateDecimalPlaces = calculateDecimalPlaces;
    }

    public double getTotalDecimalRate() {
        return totalDecimalRate;
    }

    public void setTotalDecimalRate(double totalDecimalRate) {
        this.totalDecimalRate = totalDecimalRate;
    }

    public int getTotalDecimalPlaces() {
        return totalDecimalPlaces;
    }

    public void setTotalDecimalPlaces(int totalDecimalPlaces) {
        this.totalDecimalPlaces = totalDecimalPlaces;
    }

    public double getBillingDecimalRate() {
        return billingDecimalRate;
    }

    public void setBillingDecimalRate(double billingDecimalRate) {
        this.billingDecimalRate = billingDecimalRate;
    }

    public Double getPulseDecimalRate() {
        return pulseDecimalRate;
    }

    public String getPulseDecimalRateString(){
        return DataFormatProcessor.doubleToString(pulseDecimalRate, 4);
    }

    public void setPulseDecimalRate(Double pulseDecimalRate) {
        this.pulseDecimalRate = pulseDecimalRate;
    }

    public int getPulseDecimalPlaces() {
        return pulseDecimalPlaces;
    }

    public void setPulseDecimalPlaces(int pulseDecimalPlaces) {
        this.pulseDecimalPlaces = pulseDecimalPlaces;
    }

    public boolean isDisplaySign_K() {
        return displaySign_K;
    }

    public void setDisplaySign_K(boolean displaySign_K) {
        this.displaySign_K = displaySign_K;
    }

    /**获取使用的小数点位数
     * */
    public int getMeterPlaces(){
        // Only the volume mode value selects reading places, and every other value selects price
        // places. Billing precision is keyed on the currency value instead, so a mode of 2 bills
        // at reading precision yet reports price places here.
        if (getCalculateMode() == MeasureCode.CALCULATE_MODE_BY_VOLUME){
            return getVolumePlaces();
        } else {
            return getCurrencyPlace();
        }
    }

    /*获取用量位数*/
    private int getVolumePlaces(){
        //用量的小数点位数取读数位数
        return getCalculateDecimalPlaces();
    }

    /*获取金额位数*/
    private int getCurrencyPlace(){
        //金额的小数点位数取价格小数点位数
        return getPriceDecimalPlaces();
    }

    /**将类输出为字符串的方法*/
    @Override
    public String toString() {
        return "DecimalParameter{" +
                "calculateMode=" + calculateMode +
                ", priceDecimalRate=" + priceDecimalRate +
                ", priceDecimalPlaces=" + priceDecimalPlaces +
                ", calculateDecimalRate=" + calculateDecimalRate +
                ", calculateDecimalPlaces=" + calculateDecimalPlaces +
                ", totalDecimalRate=" + totalDecimalRate +
                ", totalDecimalPlaces=" + totalDecimalPlaces +
                ", billingDecimalRate=" + billingDecimalRate +
                ", billingDecimalPlaces=" + billingDecimalPlaces +
                ", pulseDecimalRate=" + pulseDecimalRate +
                ", pulseDecimalPlaces=" + pulseDecimalPlaces +
                ", displaySign_K=" + displaySign_K +
                '}';
    }

    /*常量定义*/
    public static final int Rate_0_001 = 0;
    /**
     * The Rate_ constants are ordinal codes 0 to 6 naming the rates from 0.001 up to 1000 in
     * ascending order; the converters below work on rate values and place counts, not on these
     * codes.
     */
    public static final int Rate_0_01 = 1;
    public static final int Rate_0_1 = 2;
    public static final int Rate_1 = 3;
    public static final int Rate_10 = 4;
    public static final int Rate_100 = 5;
    public static final int Rate_1000 = 6;

    /**根据小数点率获取小数点位数，无法识别时返回0*/
    public static int getPlacesByRate(double decimalRate){
        // Each threshold is nine tenths of its rate, so slightly inexact floating products still
        // land in the right band. For example, 0.01 * 0.1 gives 0.0010000000000000002, which is
        // above 0.0009 and so yields 3. Rates of 1 or more, such as 10 or 100, take the first
        // branch and give 0.
        if (decimalRate > 0.9){    //1 0.9 0
            return 0 ;
        } else if (decimalRate > 0.09){   //0.1 0.09 1
            return 1 ;
        } else if (decimalRate > 0.009){ //0.01 0.009 2
            return 2 ;
        } else if (decimalRate > 0.0009) {  //0.001 0.0009 3
            return 3 ;
        } else if (decimalRate > 0.00009) {//0.0001 0.00009 4
            return 4 ;
        } else if (decimalRate > 0.000009) {//0.00001 0.000009 5
            return 5 ;
        }

        // Zero, negative rates and anything at or below 0.000009 end here with 0, the same result
        // as rate 1.0.
        return 0;
    }

    /**根据小数点位数获取小数点率
     * 1:0.1, 2:0.01, 3:0.001, 其他:1.0*/
    public static double getRateByPlaces(int places){
        // Counts of 0, negative counts and 4 or more all return 1.0, so
        // getPlacesByRate(getRateByPlaces(4)) gives 0, not 4.
        double rateValue = 1.0;
        if (places == 1){ //0.1
            rateValue = 0.1;
        } else if (places == 2){    //0.01
            rateValue = 0.01;
        } else if (places == 3){  //0.001
            rateValue = 0.001;
        }
        return rateValue;
    }
}
