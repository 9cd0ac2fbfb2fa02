/*
 * Encodes and decodes a one-byte measurement code: payment mode in bit 0, pulse decimal places in
 * bits 1 to 3, meter mode in bits 4 and 5, and the auto-clean flag in bit 6. parse fills every
 * field, records the byte as hex and derives the pulse rate from the places through
 * DecimalParameter.getRateByPlaces. build goes the other way but first recomputes the places from
 * pulseDecimalRate. When building, the rate therefore decides the encoded places, and a value set
 * with setPulseDecimalPlaces alone is overwritten. The meter mode uses the same 0 and 1 values as
 * the CALCULATE_MODE constants.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

public class MeasureCode {
        /**1、计费模式（D0）：0表示预付费；1表示后付费
         * 2、脉冲常数档位（D1~D3）：小数点位数
         * 3、表计模式（D4~D5）：0表示用量模式；1表示金额模式
         * 4、自动清除标志（D6）*/

        //预付费
        public static final int PAYMENT_MODE_PREPAYMENT = 0;
        //后付费
        public static final int PAYMENT_MODE_POSTPAID = 1;

        //按用量计算
        public static final int CALCULATE_MODE_BY_VOLUME = 0;
        //按金额计算
        public static final int CALCULATE_MODE_BY_CURRENCY = 1;


        //水表
        public static final Integer WATER_TYPE = 1;
        //气表
        public static final Integer GAS_TYPE = 2;
        //电表
        public static final Integer ELECTRIC_TYPE = 0;

        //计量参数编码Hex
        private String hexCode;

        //计费模式
        private int paymentMode;

        //脉冲常数小数点率
        private double pulseDecimalRate = 0.0;
        //脉冲常数档位
        private int pulseDecimalPlaces = 0;

        //表计模式
        private int measureMode = 0;

        //自动清除标志
        private boolean enableAutoClean = false;

        /**
         * hexCode is set only here, so it stays null for a code filled through setters and is not
         * refreshed by build.
         */
        public void parse(byte value) {
                this.hexCode = DataFormatProcessor.byteToHexStr(value);

                //D0	计费模式
                paymentMode = CommonCompute.getBitValue_Boolean(value, 0) ? PAYMENT_MODE_POSTPAID : PAYMENT_MODE_PREPAYMENT;
                //D1 D2 D3	S0脉冲常数档位
                pulseDecimalPlaces = CommonCompute.bitArrayToInt(value, 1, 3);
                // Three bits allow places 0 to 7, but only 1 to 3 map to a distinct rate; 0 and 4
                // to 7 all give 1.0, which a later build encodes as 0 places.
                pulseDecimalRate = DecimalParameter.getRateByPlaces(pulseDecimalPlaces);
                //D4 D5	表计模式
                measureMode = CommonCompute.bitArrayToInt(value, 4, 2);
                //D6 自动清除
                enableAutoClean = CommonCompute.getBitValue_Boolean(value, 6);
        }

        /**
         * Bit 7 is never written, a meter mode above 3 keeps only its low two bits, and the
         * object's pulseDecimalPlaces is changed as a side effect.
         */
        public byte build() {
                byte value = (byte) 0x00;

                //D0	计费模式
                value = CommonCompute.setBitValue_Boolean(value, 0, paymentMode == PAYMENT_MODE_POSTPAID);

                //D1 D2 D3	S0脉冲常数档位
                pulseDecimalPlaces = DecimalParameter.getPlacesByRate(pulseDecimalRate);
                // Because value is a byte, += casts each sum back to a byte, and since the target
                // bits are still zero the add acts as an OR. For example, prepaid with rate 0.01
                // (2 places) in currency mode gives 2<<1 = 0x04 plus 1<<4 = 0x10, which is 0x14.
                value += (pulseDecimalPlaces & 0x07) << 1;

                //D4 D5	表计模式
                value += (measureMode & 0x03) << 4;
                //D6 自动清除
                value = CommonCompute.setBitValue_Boolean(value, 6, enableAutoClean);

                return value;
        }

        public int getPaymentMode() {
                return paymentMode;
        }

        public void setPaymentMode(int paymentMode) {
                this.paymentMode = paymentMode;
        }

        public double getPulseDecimalRate() {
                return pulseDecimalRate;
        }

        public void setPulseDecimalRate(double pulseDecimalRate) {
                this.pulseDecimalRate = pulseDecimalRate;
        }

        public int getPulseDecimalPlaces() {
                return pulseDecimalPlaces;
        }

        public void setPulseDecimalPlaces(int pulseDecimalPlaces) {
                this.pulseDecimalPlaces = pulseDecimalPlaces;
        }

        public int getMeasureMode() {
                return measureMode;
        }

        public void setMeasureMode(int measureMode) {
                this.measureMode = measureMode;
        }


        public boolean isEnableAutoClean() {
                return enableAutoClean;
        }

        public void setEnableAutoClean(boolean enableAutoClean) {
                this.enableAutoClean = enableAutoClean;
        }

        public String getHexCode(){
                return hexCode;
        }

        @Override
        public boolean equals(Object o) {
                boolean isSame = false;

                if(o == null || !(o instanceof MeasureCode)){
                        return isSame;
                }

                MeasureCode compareObj = (MeasureCode)o;

                // hexCode is left out, so a parsed code and one filled with the same values
                // compare equal. The rates are compared with ==, which matches when both come from
                // getRateByPlaces.
                if(compareObj.getPaymentMode() == this.getPaymentMode()
                        && compareObj.getPulseDecimalRate() == this.getPulseDecimalRate()
                        && compareObj.getPulseDecimalPlaces() == this.getPulseDecimalPlaces()
                        && compareObj.getMeasureMode() == this.getMeasureMode()
                        && compareObj.isEnableAutoClean() == this.isEnableAutoClean() ){
                        isSame = true;
                }

                return isSame;
        }

        @Override
        public String toString() {
                // Any measureMode other than 0 is labelled Currency, and any paymentMode other
                // than 0 is labelled Postpaid.
                return "MeasureCode{" +
                        "paymentMode=" + paymentMode + ":" + (paymentMode == PAYMENT_MODE_PREPAYMENT ? "Prepayment" : "Postpaid") +
                        ", pulseDecimalRate=" + pulseDecimalRate +
                        ", pulseDecimalPlaces=" + pulseDecimalPlaces +
                        ", measureMode=" + measureMode + ":" + (measureMode == CALCULATE_MODE_BY_VOLUME ? "Volume" : "Currency") +
                        ", enableAutoClean=" + enableAutoClean +
                        '}';
        }
}
