/*
 * Maps DI time types from LaisonDIConstants to the date-time fields they carry, and turns a Date
 * into the matching digit string. buildTimeStyle returns six flags in the order year, month, day,
 * hour, minute, second: HEX_yy sets only the first flag and HEX_ss only the last. buildFrameDate
 * reads the six fields from the library's DateUtils.getDate string and joins two-digit fields
 * smallest first, as the type names spell out. Types without a case keep the defaults, which are
 * all six flags true, or an empty string.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;

import java.util.Date;

public class TimerBuildUtils {

    /**
     * 返回时间 构建所对应的位
     *
     * @param type DI所对应的时间单位
     * @return
     */
    public static boolean[] buildTimeStyle(LaisonDIConstants.DIDetail.DIType type) {
        // HEX_ssmmHHWWddMMyy has no case in this switch and keeps all six flags; a null type makes
        // the switch throw NullPointerException.
        boolean[] result = new boolean[]{true, true, true, true, true, true};

        switch (type) {
            case HEX_mmHHddMMyy:
                result = new boolean[]{true, true, true, true, true, false};
                break;
            case HEX_ddMMyy:
                result = new boolean[]{true, true, true, false, false, false};
                break;
            case HEX_yy:
                result = new boolean[]{true, false, false, false, false, false};
                break;
            case HEX_dd:
                result = new boolean[]{false, false, true, false, false, false};
                break;
            case HEX_ssmmHH:
                result = new boolean[]{false, false, false, true, true, true};
                break;
            case HEX_mmHH:
                result = new boolean[]{false, false, false, true, true, false};
                break;
            case HEX_ss:
                result = new boolean[]{false, false, false, false, false, true};
                break;
        }
        return result;
    }

    /**
     * 根据具体的时间标示类型，生成对应的内容
     *
     * @param date
     * @return
     */
    public static String buildFrameDate(Date date, LaisonDIConstants.DIDetail.DIType type) {
        String dateString = com.ralbetro.lapisprotocol.laison645.frame.utils.DateUtils.getDate(date);
        // These substrings read 14 characters as yyyy MM dd HH mm ss; a shorter string throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        int year = Integer.valueOf(dateString.substring(0, 4));
        int month = Integer.valueOf(dateString.substring(4, 6));
        int day = Integer.valueOf(dateString.substring(6, 8));
        int hour = Integer.valueOf(dateString.substring(8, 10));
        int minute = Integer.valueOf(dateString.substring(10, 12));
        int second = Integer.valueOf(dateString.substring(12, 14));

        String result = "";
        switch (type) {
            case HEX_ssmmHHWWddMMyy:
                // This is the only type built by the library's buildHexDate, which receives all
                // six fields.
                result = com.ralbetro.lapisprotocol.laison645.frame.utils.DateUtils.buildHexDate(year, month, day,
                        hour, minute, second);
                break;
            case HEX_mmHHddMMyy:
                // Minute 5, hour 9, day 7 and month 3 give "05090703", followed by the last two
                // digits of the year.
                result = addZero(minute) + addZero(hour) + addZero(day) + addZero(month) + addZero(year).substring(2);
                break;
            case HEX_ddMMyy:
                result = addZero(day) + addZero(month) + addZero(year).substring(2);
                break;
            case HEX_yy:
                result = addZero(year).substring(2);
                break;
            case HEX_dd:
                result = addZero(day);
                break;
            case HEX_ssmmHH:
                result = addZero(second) + addZero(minute) + addZero(hour);
                break;
            case HEX_mmHH:
                result = addZero(minute) + addZero(hour);
                break;
            case HEX_ss:
                result = addZero(second);
                break;
        }
        return result;
    }

    /**
     * Single digits are padded to two characters and longer values pass unchanged, which is why
     * the four-digit year is cut with substring(2).
     */
    private static String addZero(int time) {
        String result = "" + time;
        if (result.length() < 2)
            result = "0" + result;
        return result;
    }


}
