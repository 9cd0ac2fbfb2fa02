/*
 * Decodes a DI reply frame into a display string once, during construction. When the DI is empty,
 * the first data byte is read as a status. When the DI type is unknown, the data is shown as
 * spaced hex. Otherwise the DI type picks a formatter for dates, billing or volume values, plain
 * integers, hex strings, battery voltage, or hourly freeze records. Volume, billing and freeze
 * formatting read the decimal setting from MeterParameterUtils, so that setting has to be in place
 * before a model is built.
 */
package com.ralbetro.serialportlibrary.armmanager.command.model;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.DateUtils;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.serialportlibrary.armmanager.MeterParameterUtils;

public class ParseModel extends BaseModel {
    /**
     * Stays empty when the frame is null or when the DI and area data are both empty.
     */
    private String parseResult = "";

    /**
     * A null frame gives an empty address and DI and null area data, so parse returns early
     * without reading anything.
     */
    public ParseModel(int index, LaisonDIFrame diFrame) {
        super(diFrame == null ? "" : diFrame.getMeterAddress(), index, diFrame == null ? "" : diFrame.getDi(), diFrame == null ? null : diFrame.getAreaData());
        // Runs after super, so the getters already return the frame's values.
        parse();
    }

    private void parse() {
        byte[] areaData = getAreaData();
        if (getDi() == null || getDi().isEmpty()) {
            if (areaData == null) {
                return;
            }
            if (areaData.length > 0) {
                // A first byte of 0x00 means success, and any other value means failure.
                if (areaData[0] == 0x00) {
                    parseResult = SUCCESS;
                } else {
                    parseResult = FAILED;
                }
            }
            return;
        }
        LaisonDIConstants.DIDetail.DIType diType = LaisonDIConstants.getDIType(getDi());
        if (diType == null) {
            // A DI with no known type is still shown, as space-separated hex of its raw bytes.
            parseResult = DataFormatProcessor.bytesToHexStringWithSpace(areaData);
            return;
        }
        switch (diType) {
            case HEX_ss:
            case HEX_mmHH:
            case HEX_ssmmHH:
            case HEX_dd:
            case HEX_yy:
            case HEX_ddMMyy:
            case HEX_mmHHddMMyy:
            case HEX_ssmmHHWWddMMyy:
                // All time-like types get the data as one hex string without spaces, and the DI
                // type tells DateUtils which fields are present.
                parseResult = DateUtils.buildMeterTimeDate(diType, DataFormatProcessor.bytesToHexString(areaData));
                break;
            case HEX_VOLUME:
            case HEX_CURRENCY:
            case HEX_BILLING_DATA:
                // The last argument is true only when the DI is a volume-only DI.
                parseResult = HexDataUtils.parseItem_Hex_BillStrData(MeterParameterUtils.getParameter().getDecimalParameter(), areaData, LaisonDIConstants.checkOnlyVolumeDI(getDi()));
                break;
            case HEX_VALUE:
                // The bytes are converted to a long and shown in decimal.
                long intData = DataFormatProcessor.bytesToInt(areaData);
                parseResult = intData + "";
                break;
            case HEX_STR:
                parseResult = DataFormatProcessor.bytesToHexString(areaData, false);
                break;
            case HEX_BATTERY:
                // The raw reading is multiplied by 5 before the cast to double, so the division by
                // 1023 is done in floating point, and the result is shown to two decimal places. A
                // raw value of 1023 gives 5.00, and 512 gives about 2.50.
                parseResult = HexDataUtils.getPointDouble((double) (HexDataUtils.bytesToInt(areaData) * 5) / 1023, 2);
                break;
            case HEX_HOUR_FREEZE:
                // A 28-byte record is split into a 4-byte time value and 24 single-byte values,
                // shown as "time : [v1,...,v24]"; any other length falls back to spaced hex.
                if (areaData != null && areaData.length == 28) {
                    byte[] timeData = new byte[4];
                    System.arraycopy(areaData, 0, timeData, 0, 4);
                    String time = HexDataUtils.parseItem_Hex_BillStrData(MeterParameterUtils.getParameter().getDecimalParameter(), timeData, true);
                    StringBuilder value = new StringBuilder();
                    for (int i = 4; i < areaData.length; i++) {
                        byte b = areaData[i];
                        byte[] temp = new byte[1];
                        temp[0] = b;
                        String item = HexDataUtils.parseItem_Hex_BillStrData(MeterParameterUtils.getParameter().getDecimalParameter(), temp, true);
                        value.append(item);
                        // A comma goes only between items, never after the last one.
                        if (i < areaData.length - 1) {
                            value.append(",");
                        }
                    }
                    parseResult = time + " : [" + value.toString() + "]";
                } else {
                    parseResult = DataFormatProcessor.bytesToHexStringWithSpace(areaData);
                }
                break;
            default:
                parseResult = DataFormatProcessor.bytesToHexStringWithSpace(areaData);
                break;
        }
    }

    @Override
    public String toString() {
        return "ParseModel{" +
                "meterAddress='" + getMeterAddress() + '\'' +
                ", index=" + getIndex() +
                ", di='" + getDi() + '\'' +
                ", areaData='" + DataFormatProcessor.bytesToHexStringWithSpace(getAreaData()) + "', " +
                "parseResult='" + parseResult + '\'' + '\n' +
                '}';
    }

}
