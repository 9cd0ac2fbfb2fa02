/*
 * Plain holder for one meter's hourly billing record: the meter number, the billing date, the
 * hour-by-hour data packed into one string, and a total usage figure. It stores only what callers
 * set and does no parsing, so fields stay null or 0.0 until assigned.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

public class HourBillingRecord {

    //表号
    private String meterNumber;
    //日期
    private String billingDate;
    //逐小时信息
    private String hourBillingData;

    //总用量
    private double totalUsed;

    public String getMeterNumber() {
        return meterNumber;
    }

    public void setMeterNumber(String meterNumber) {
        this.meterNumber = meterNumber;
    }

    public String getHourBillingData() {
        return hourBillingData;
    }

    public void setHourBillingData(String hourBillingData) {
        this.hourBillingData = hourBillingData;
    }

    public double getTotalUsed() {
        return totalUsed;
    }

    public void setTotalUsed(double totalUsed) {
        this.totalUsed = totalUsed;
    }

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }
}
