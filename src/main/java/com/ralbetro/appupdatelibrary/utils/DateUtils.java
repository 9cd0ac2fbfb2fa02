package com.ralbetro.appupdatelibrary.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are kept as yyyyMMddHHmmss text (sorts in time order) and formatted only for display. The
 * protocol library's date helpers (getYear, getMonth, getDay) are reached through this class too.
 */
public class DateUtils extends com.ralbetro.lapisprotocol.laison645.frame.utils.DateUtils {

    public static final String DETAIL_PATTERN = "yyyyMMddHHmmss";

    public static final String SHOW_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time as yyyyMMddHHmmss.
     */
    public static String now() {
        return getDetailDate(System.currentTimeMillis());
    }

    /**
     * A stored date shown as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatDiffDate(String date) {
        return formatDiffDate(date, SHOW_PATTERN);
    }

    /**
     * A stored date (yyyyMMddHHmmss or yyyyMMdd, separators ignored) in the given pattern. Text
     * that is not such a date comes back unchanged.
     */
    public static String formatDiffDate(String date, String pattern) {
        Date d = parseDigits(date);
        if (d == null) {
            return date;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
    }

    public static String getCurrentYear() {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * Millis as yyyyMMddHHmmss, the form getTimeDetail reads back.
     */
    public static String getDetailDate(long millis) {
        return new SimpleDateFormat(DETAIL_PATTERN, Locale.US).format(new Date(millis));
    }

    public static String getCurrentDetailDate() {
        return getDetailDate(System.currentTimeMillis());
    }

    /**
     * yyyyMMddHHmmss (separators ignored) as millis; 0 when it does not parse.
     */
    public static long getTimeDetail(String date) {
        Date d = parseDigits(date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * yyyyMMddHHmmss as "MM/dd/yyyy  HH:mm:ss"; "" when it is not such a date.
     */
    public static String formatDetailDate(String date) {
        Date d = parseDigits(date);
        return d == null ? "" : new SimpleDateFormat("MM/dd/yyyy  HH:mm:ss", Locale.US).format(d);
    }

    /**
     * Whether the device clock is within errorRange minutes of the server time. A server time that
     * does not parse is not legitimate.
     */
    public static boolean isLegitimateTime(String serverTime, int errorRange) {
        Date server = parseDigits(serverTime);
        if (server == null) {
            return false;
        }
        long diff = Math.abs(System.currentTimeMillis() - server.getTime());
        return diff <= errorRange * 60 * 1000L;
    }

    /**
     * A login made at loginTime (millis) with a token valid for expiresIn seconds has expired once
     * that span has passed. No login time counts as expired.
     */
    public static boolean isExpiresTime(long loginTime, long expiresIn) {
        if (loginTime <= 0) {
            return true;
        }
        return System.currentTimeMillis() >= loginTime + expiresIn * 1000L;
    }

    /**
     * A span of millis as mm:ss, or HH:mm:ss when showHour; "" for a negative span.
     */
    public static String getDuration(Context context, long millis, boolean showHour) {
        if (millis < 0) {
            return "";
        }
        long seconds = millis / 1000;
        if (showHour) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static Date parseDigits(String date) {
        if (date == null) {
            return null;
        }
        String digits = date.replaceAll("[^0-9]", "");
        String pattern;
        if (digits.length() == 14) {
            pattern = DETAIL_PATTERN;
        } else if (digits.length() == 8) {
            pattern = "yyyyMMdd";
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }
}
