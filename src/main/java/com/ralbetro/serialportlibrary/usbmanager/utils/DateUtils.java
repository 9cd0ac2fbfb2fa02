/*
 * Parses, shifts and formats dates held as compact digit strings such as yyyyMMdd, building a new
 * SimpleDateFormat on every call. betweenDays and addDays both go through parseDate, which turns
 * any parse failure into null so that they can raise IllegalArgumentException instead.
 * getDateYearMonthDay strips separators through format and replaceRegex, then keeps the first
 * eight characters, falling back to today's date when too little is left.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 计算两个字符串之间相隔天数
     * 精确到天
     * @param start 开始时间
     * @param end 结束时间
     * @return
     */
    public static int betweenDays(String start, String end) {
        // Start is pinned to 00:00:00 and end to 23:59:59, so both the first and the last day
        // count in full.
        Date startDate = parseDate(start + "000000", "yyyyMMddHHmmss");
        Date endDate = parseDate(end + "235959", "yyyyMMddHHmmss");
        if (startDate == null || endDate == null) {
            throw new IllegalArgumentException("start and end must be yyyyMMdd");
        }

        // Each division truncates; start and end on the same day give 86399 seconds, which becomes
        // 0 days.
        long betweenSeconds = (endDate.getTime() - startDate.getTime()) / 1000;
        long betweenMinutes = betweenSeconds / 60;
        long betweenHour = betweenMinutes / 60;
        long days = betweenHour / 24;

        // The +1 makes the count inclusive: the same day gives 0 + 1 = 1, and two consecutive days
        // give 1 day 23:59:59, truncated to 1, plus 1 = 2.
        return (int) (days + 1);
    }

    /**
     * 给指定的[yyyyMMdd格式]日期字符串，添加天数day
     *
     * @param date
     * @param days
     * @return
     */
    public static Date addDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        Date parsed = parseDate(date, "yyyyMMdd");
        if (parsed == null) {
            throw new IllegalArgumentException("date must be yyyyMMdd");
        }
        calendar.setTime(parsed);
        // Calendar.add rolls over month and year ends, and a negative days value moves backwards.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * 解析日期
     *
     * @param date
     * @return
     */
    public static Date parseDate(String date, String pattern) {
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(date);

        } catch (Exception e) {
            // Any exception from parse, including ParseException or a null date, becomes null, so
            // callers must check the result.
            return null;
        }
    }

    public static String now(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new java.util.Date());
    }

    /**
     * strDate 获取日期的年月日yyyyMMdd
     * @param
     * @return
     */
    public static String getDateYearMonthDay(String strDate) {
        // An input shaped yyyy-MM-dd HH:mm becomes yyyyMMddHHmm and its leading yyyyMMdd is
        // returned; blank input, or fewer than eight characters left, yields today's date.
        String result = DateUtils.format(strDate);
        if (StringUtils.isBlank(result)) return getCurrentYearMonthDay();
        else if (result.length() < 8) return getCurrentYearMonthDay();
        return result.substring(0, 8);
    }

    /**
     * 格式化 g:v获取年月日
     * yyyyMMdd日期格式
     * @param date 待格式化不符合规范的日期
     * @return 返回格式化后的日期
     */
    public static String format(String date) {
        // The four separators are removed one after another; a null or blank input comes back from
        // the first step as an empty string and stays empty.
        String result = DateUtils.replaceRegex(date, " ");
        result = DateUtils.replaceRegex(result, "/");
        result = DateUtils.replaceRegex(result, ":");
        result = DateUtils.replaceRegex(result, "-");
        return result;
    }

    /**
     * 根据原字符串、待替换的字符串进行正则替换
     * @param source 待处理的字符串
     * @param key 被替换的字符
     * @return
     */
    private static String replaceRegex(String source, String key) {
        // Removal is literal through String.replace, dropping every occurrence of key rather than
        // matching a pattern.
        String result = "";
        if (StringUtils.isBlank(source))
            return result;
        if (StringUtils.isBlank(key))
            return source;
        if (source.contains(key))
            return source.replace(key, "");
        return source;
    }

    /**
     * 获取当前时间yyyyMMdd
     *
     * @return
     */
    public static String getCurrentYearMonthDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new java.util.Date());
    }

    /**
     * 获取日期的年月日时分秒   格式  yyyyMMddHHmmss
     * @param date
     * @return
     */
    public static String getDateDetail(java.util.Date date){
        return getDateDetail(date,"yyyyMMddHHmmss");
    }

    /**
     * 获取日期的年月日时分秒
     * @param date 时间
     * @param pattern  指定的格式
     * @return
     */
    public static String getDateDetail(java.util.Date date,String pattern){
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date.getTime());
    }

    /**
     * 获取当前时间
     *
     * @param pattern 格式
     * 例如:yyyyMMddHHmmss (2009年12月02日 04:04:04)
     * yyyyMMdd
     * @return
     */
    public static String getCurrentDate(String... pattern) {
        // Only the first vararg is used; with none, or a null array, the default yyyyMMddHHmmss
        // applies.
        String patternStr = "yyyyMMddHHmmss";
        if (pattern != null && pattern.length > 0) {
            patternStr = pattern[0];
        }
        SimpleDateFormat sdf = new SimpleDateFormat(patternStr);
        // DateFormat.format accepts the Long from currentTimeMillis, treating a Number as
        // milliseconds.
        return sdf.format(System.currentTimeMillis());
    }
}
