/*
 * Holds the outcome of setting a token on a meter: the token type code, the result code and the
 * value carried in the token. The fields start as a water-volume token with the OK code, and
 * callers fill them through the setters. The constants are bytes while the fields are ints, so
 * comparisons widen the constants, and values up to 0x7F keep their sign.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

public class SetTokenResult {

    /**
     * Volume and currency types list electricity, water, gas and time in the same order, so each
     * currency code is its volume code plus 4; for example, water is 0x01 for volume and 0x05 for
     * currency.
     */
    public static final byte SetTokenType_ElectricVolume = 0x00;       //电量
    public static final byte SetTokenType_WaterVolume = 0x01;          //水量
    public static final byte SetTokenType_GasVolume = 0x02;            //气量
    public static final byte SetTokenType_TimeVolume = 0x03;           //时间量
    public static final byte SetTokenType_ElectricCurrency = 0x04;     //电金额
    public static final byte SetTokenType_WaterCurrency = 0x05;        //水金额
    public static final byte SetTokenType_GasCurrency = 0x06;          //气金额
    public static final byte SetTokenType_TimeCurrency = 0x07;         //时金额
    public static final byte SetTokenType_Test = 0x11;                 //测试状态

    public static final byte SetTokenType_ResetParameter = 0x21;       //参数复位
    public static final byte SetTokenType_NewKeyPart1 = 0x23;          //新Key的一部分
    public static final byte SetTokenType_NewKeyPart2 = 0x24;          //新Key的另一部分
    public static final byte SetTokenType_ClearEventState = 0x25;      //清除事件状态
    public static final byte SetTokenType_SetAlarm = 0x2b;             //设置报警token
    public static final byte SetTokenType_SetOverdraft = 0x2c;         //设置透支token

    /*错误码*/
    public static final byte SetTokenErrorCode_OK = 0x01;
    /**
     * Success is the 0x01 above, not 0, so a zero code does not mean OK. The codes that follow
     * report failures, except 0x17, which marks a recharge that succeeded with a total below 0.
     */
    public static final byte SetTokenErrorCode_CRCError = 0x04;
    public static final byte SetTokenErrorCode_ManufacturerCodeError = 0x05;
    public static final byte SetTokenErrorCode_OldTID = 0x06;
    public static final byte SetTokenErrorCode_UsedBefore = 0x07;
    public static final byte SetTokenErrorCode_RechargeTooMuch = 0x10;
    public static final byte SetTokenErrorCode_InvalidKeyType = 0x11;
    public static final byte SetTokenErrorCode_DataOutofRange = 0x13;

    public static final byte SetTokenErrorCode_RechargeTypeError = 0x14;
    public static final byte SetTokenErrorCode_UnsupportExponent = 0x15;

    //充值成功，但是总共充值的量小于0
    public static final byte SetTokenErrorCode_TotalCurrencyLessThan0 = 0x17;

    public static final byte SetTokenErrorCode_InvalidTokenType = (byte)0x7F;

    //Token类型
    private int setTokenType = SetTokenType_WaterVolume;
    //错误码
    private int setTokenErrorCode = SetTokenErrorCode_OK;
    //Token中的用量
    private double valueInToken = 0.0;

    //Token类型 get/set
    public int getSetTokenType() {
        return setTokenType;
    }

    public void setSetTokenType(int setTokenType) {
        this.setTokenType = setTokenType;
    }

    //错误码 get/set
    public int getSetTokenErrorCode() {
        return setTokenErrorCode;
    }

    public void setSetTokenErrorCode(int setTokenErrorCode) {
        this.setTokenErrorCode = setTokenErrorCode;
    }

    public double getValueInToken(){
        return valueInToken;
    }

    public String getValueInTokenString() {
        // getValueInToken keeps the raw double, while this method returns the text that
        // DataFormatProcessor produces with 2 as its second argument.
        return DataFormatProcessor.doubleToString(this.valueInToken, 2);
    }

    public void setValueInToken(double valueInToken) {
        this.valueInToken = valueInToken;
    }
}
