package com.ralbetro.lapisprotocol.laison645.objdefine;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

/**
 * One-byte calculate parameter (DI 00000001): D0~D1 price places, D2~D3 calculate (reading)
 * places, D4 dollar sign, D5 K sign. D6 and D7 are not read (0x80 is the "not read yet" value).
 * The layout is not given by the tree; confirm it against a meter's 00000001 byte and its LCD.
 */
public class CalculateCode {
        //计费参数编码Hex
        private String hexCode;

        //金额小数点位数
        private int priceDecimalPlaces = 0;
        private double priceDecimalRate = 0.0;

        //读数小数点位数
        private int calculateDecimalPlaces = 0;
        private double calculateDecimalRate = 0.0;

        //显示$符号
        private boolean displayDollarSign = false;

        //显示K
        private boolean displayKSign = false;

        public void parse(byte value) {
                this.hexCode = DataFormatProcessor.byteToHexStr(value);

                //D0 D1	金额小数点位数
                priceDecimalPlaces = CommonCompute.bitArrayToInt(value, 0, 2);
                priceDecimalRate = DecimalParameter.getRateByPlaces(priceDecimalPlaces);
                //D2 D3	读数小数点位数
                calculateDecimalPlaces = CommonCompute.bitArrayToInt(value, 2, 2);
                calculateDecimalRate = DecimalParameter.getRateByPlaces(calculateDecimalPlaces);
                //D4	$
                displayDollarSign = CommonCompute.getBitValue_Boolean(value, 4);
                //D5	K
                displayKSign = CommonCompute.getBitValue_Boolean(value, 5);
        }

        public int getPriceDecimalPlaces() {
                return priceDecimalPlaces;
        }

        public double getPriceDecimalRate() {
                return priceDecimalRate;
        }

        public int getCalculateDecimalPlaces() {
                return calculateDecimalPlaces;
        }

        public double getCalculateDecimalRate() {
                return calculateDecimalRate;
        }

        public boolean isDisplayDollarSign() {
                return displayDollarSign;
        }

        public boolean isDisplayKSign() {
                return displayKSign;
        }

        public String getHexCode() {
                return hexCode;
        }

        @Override
        public String toString() {
                return "CalculateCode{" +
                        "priceDecimalPlaces=" + priceDecimalPlaces +
                        ", priceDecimalRate=" + priceDecimalRate +
                        ", calculateDecimalPlaces=" + calculateDecimalPlaces +
                        ", calculateDecimalRate=" + calculateDecimalRate +
                        ", displayDollarSign=" + displayDollarSign +
                        ", displayKSign=" + displayKSign +
                        '}';
        }
}
