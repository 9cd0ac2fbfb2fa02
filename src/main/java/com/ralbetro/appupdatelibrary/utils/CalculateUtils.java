/*
 * Static helpers that pad strings, round numbers through BigDecimal or DecimalFormat, check update
 * metadata against the installed app, and build, parse, compare and count calendar values held as
 * fixed-width digit strings such as yyyyMMdd, yyyyMM and yyyyMMddHHmmss. The date helpers create a
 * SimpleDateFormat or Calendar on each call, so results follow the device's default time zone.
 * Several methods feed each other: getDays parses through getTimeFromDate, getAgoYearLater ends in
 * getYear, calculateFreezeList uses getAppointYyyyMMddDate and getLastDate, and
 * checkIsSameYearAndMonth and getTaskDay read the current month through getYYYYMM.
 */
package com.ralbetro.appupdatelibrary.utils;

import android.content.Context;

import com.ralbetro.appupdatelibrary.AppInfo;
import com.ralbetro.appupdatelibrary.AppInfoForOld;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalculateUtils {

    /***
     *<div>Description: 字符串长度自定义
     *      left不足length所需长度，补足字符，补在左边</div>
     */
    public static String padLeftString(String src, int length, char ch) {
        if (src == null) {
            src = "";
        }

        // Prepends one character per pass until the target length is reached, so ("7", 3, '0')
        // gives "007"; a source already that long or longer is returned unchanged.
        while (src.length() < length) {
            src = ch + src;
        }
        return src;
    }

    /***
     *<div>Description: 字符串长度自定义
     *      right不足length所需长度，补足字符，补在右边</div>
     */
    public static String padRightString(String src, int length, char ch) {
        if (src == null) {
            src = "";
        }

        // Same loop as padLeftString but appends, so ("ab", 4, '*') gives "ab**"; a null source
        // becomes a string made only of ch.
        while (src.length() < length) {
            src = src + ch;
        }
        return src;
    }

    public static String formatDetailDate(String source) {

        // Separators are stripped first, so dash, slash and plain 14-digit forms all collapse to
        // YYYYMMDDhhmmss; null or empty input becomes "" here and then fails the length check.
        source = replace(source, " ");
        source = replace(source, "/");
        source = replace(source, "-");
        source = replace(source, ":");
        // Anything but exactly 14 characters after stripping, such as a date without a time,
        // yields an empty string.
        if (source.length() != 14)
            return "";
        // Rebuilds the value as MM/DD/YYYY, two spaces, then hh:mm:ss by slicing fixed positions.
        StringBuffer sb = new StringBuffer();
        sb.append(source.substring(4, 6));
        sb.append("/");
        sb.append(source.substring(6, 8));
        sb.append("/");
        sb.append(source.substring(0, 4));
        sb.append("  ");
        sb.append(source.substring(8, 10));
        sb.append(":");
        sb.append(source.substring(10, 12));
        sb.append(":");
        sb.append(source.substring(12, 14));
        return sb.toString();

    }

    /**
     * replaceAll treats replaceStr as a regular expression; the four separators passed by
     * formatDetailDate have no special meaning there, so each is removed literally.
     */
    private static String replace(String source, String replaceStr) {
        if (source == null || source.isEmpty()) {
            return "";
        }
        if (source.contains(replaceStr)) {
            source = source.replaceAll(replaceStr, "");
        }
        return source;
    }

    /**
     * 检查是否需要更新
     */
    public static boolean checkNeedUpdate(Context context,AppInfo info) {
        // Returns false unless the info names this very package and offers a strictly higher
        // versionCode than the installed one; an equal code means no update.
        if (info == null) return false;
        boolean need = false;
        String packageName = info.getPackageName();
        String appPackageName = PackageUtils.getAppPackageName(context);
        if (!appPackageName.equals(packageName))
            return false;
        int vCode = info.getVersionCode();
        int lVersionCode = PackageUtils.getAppVersionCode(context);
        if (vCode > lVersionCode)
            need = true;

        return need;
    }

    /**
     * Same rule for the older metadata shape, whose project name is what gets compared with the
     * installed package name.
     */
    public static boolean checkNeedUpdate(Context context, AppInfoForOld info) {
        if (info == null) return false;
        boolean need = false;

        String pkName = info.getProjectName();
        String packageName = PackageUtils.getAppPackageName(context);
        if (!packageName.equals(pkName))
            return false;
        int vCode = info.getVersionCode();
        int lVersionCode = PackageUtils.getAppVersionCode(context);
        if (vCode > lVersionCode)
            need = true;

        return need;
    }

    /**
     * 返回小数点后2位四舍五入
     */
    public static double get2Double(double d) {
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value rather
        // than the printed decimal: 2.675 is stored just below 2.675 and becomes 2.67.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static double getDoubleFromScale(double data, int scale) {
        // Caller-chosen decimals with the same rounding; 1.25 is exact in binary, so scale 1 gives
        // 1.3.
        BigDecimal bigDecimal = new BigDecimal(data);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Returns the BigDecimal itself, which keeps trailing zeros: 1.5 at scale 2 prints as 1.50.
     */
    public static BigDecimal getBigDecimalFromScale(double data, int scale) {
        BigDecimal bigDecimal = new BigDecimal(data);
        bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal;
    }


    public static double get2Double(String d) {
        // Parsing from text avoids the binary approximation, so "2.675" rounds to 2.68; text that
        // is not a decimal number makes the constructor throw NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Double点后几位，四舍五入
     */
    public static String getPointDouble(double d, int point) {
        String format = "0.";
        // A point below 1 skips rounding and returns Java's default text for the double.
        if (point < 1)
            return String.valueOf(d);
        // Builds "0." plus point zeros, e.g. "0.000" for 3, forcing exactly that many decimals and
        // at least one integer digit: 0.5 prints as 0.500.
        StringBuilder sb = new StringBuilder();
        sb.append(format);
        for (int i = 0; i < point; i++) {
            sb.append("0");
        }
        double vLogRate = d;
        // DecimalFormat takes its decimal separator from the default locale, so the text may
        // contain a comma; StringToDouble turns such a comma back into a dot.
        DecimalFormat df = new DecimalFormat(sb.toString());
        df.setRoundingMode(RoundingMode.HALF_UP);
        String str = df.format(vLogRate);
        return str;
    }

    /**
     * BigDecimal点后几位，四舍五入
     */
    public static String getPointDouble(BigDecimal bigDecimal, int point) {
        // Null gives "" and a point below 1 gives BigDecimal's own text; otherwise the same
        // pattern and HALF_UP rounding as the double overload apply to the exact decimal value.
        if (bigDecimal == null)
            return "";
        String format = "0.";
        if (point < 1)
            return String.valueOf(bigDecimal);
        StringBuilder sb = new StringBuilder();
        sb.append(format);
        for (int i = 0; i < point; i++) {
            sb.append("0");
        }
        DecimalFormat df = new DecimalFormat(sb.toString());
        df.setRoundingMode(RoundingMode.HALF_UP);
        String str = df.format(bigDecimal);
        return str;
    }

    /**
     * 计算两个日期(yyyyMMdd)相差的天数
     */
    public static int getDays(String one_day, String two_day) {


        // Both dates go through getTimeFromDate, which returns 0 when parsing fails, so a
        // malformed day is counted as the epoch instant.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(getTimeFromDate(one_day)));

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(getTimeFromDate(two_day)));

        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        //不同年份时累加中间年份的天数
        if (year1 != year2) {
            int timeDistance = 0;
            // Adds the length of every whole year from the earlier year up to, not including, the
            // later one, then corrects by the day-of-year difference: day1 = 360 in a 365-day year
            // and day2 = 5 in the next give 365 + (5 - 360) = 10.
            for (int i = Math.min(year1, year2); i < Math.max(year1, year2); i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            // When the first date is later the year total is negated, giving a negative count:
            // -365 + (360 - 5) = -10 for the swapped case.
            return (year1 < year2 ? timeDistance : -timeDistance) + (day2 - day1);
        } else {
            return day2 - day1;
        }
    }

    /**
     * 获取相隔limitYear年对应的年份
     */
    public static String getAgoYearLater(long timeInMillis, int limitYear) {
        // Shifts the instant by limitYear calendar years, negative to go back, and returns that
        // year as four digits.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        calendar.add(Calendar.YEAR, limitYear);
        Date agoDate = calendar.getTime();

        return getYear(agoDate.getTime());
    }

    /**
     * 传long类型的值，返回字符串类型的年份，格式 yyyy
     */
    public static String getYear(long value) {
        // The long is epoch milliseconds formatted in the default time zone; getMonth and getDay
        // return the matching two-digit month and day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        String format = df.format(value);
        return format;
    }

    public static String getMonth(long value) {
        SimpleDateFormat df = new SimpleDateFormat("MM");
        return df.format(value);
    }

    public static String getDay(long value) {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        return df.format(value);
    }


    public static String addZeroToMonthOrDay(int value) {

        String str = value + "";

        // Values 0 to 9 get a leading zero; anything of two or more characters, including -5, is
        // returned as is.
        if (str.length() <= 1) {
            return "0" + value;
        }

        return value + "";
    }

    public static int getStrToInteger(String str) {
        // Throws NumberFormatException for null or non-numeric text.
        return Integer.parseInt(str);
    }

    public static String getYYYYMM(long value) {
        // These formatters produce the fixed-width strings the rest of the class slices by
        // position: yyyyMM here, yyyyMMdd and yyyyMMddHHmmss below.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
        String time = df.format(value);
        return time;
    }

    public static String getYYYYMMhh(long value) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String time = df.format(value);
        return time;
    }

    public static String getYYYYMMhms(long value) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = df.format(value);
        return time;
    }

    public static long getTimeFromDate(String day) {
        // A parse failure is printed and swallowed, leaving 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        long timeInMillis = 0;
        try {
            timeInMillis = simpleDateFormat.parse(day).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillis;
    }

    /**
     * 字符串时间截取前8位
     */
    public static String getYyyyMmSs(String str) {
        // Keeps the leading yyyyMMdd part of a longer timestamp; null or shorter input yields "".
        if (str == null || str.length() < 8)
            return "";
        return str.substring(0, 8);
    }

    /**
     * 判断日期是否在当前年月内 yyyyMM
     */
    public static boolean checkIsSameYearAndMonth(String day) {
        // Only the first six characters count, so any string starting with the current year and
        // month matches.
        if (day == null || day.isEmpty() || day.length() < 6)
            return false;
        day = day.substring(0, 6);
        long timeInMillis = System.currentTimeMillis();
        String yyyymm = getYYYYMM(timeInMillis);
        return day.equals(yyyymm);
    }

    /**
     * 判断两个日期相差几个月
     */
    public static int getMonths(String oldDay, String newDay) {
        // Only the yyyyMM prefix is read; a one-year gap with old month 11 and new month 2 gives
        // 12 + 2 - 11 = 3. A later oldDay gives a negative count, and strings shorter than six
        // characters make substring throw.
        int oldYear = Integer.parseInt(oldDay.substring(0, 4));
        int oldMonth = Integer.parseInt(oldDay.substring(4, 6));

        int newYear = Integer.parseInt(newDay.substring(0, 4));
        int newMonth = Integer.parseInt(newDay.substring(4, 6));

        int months = 0;
        if (oldYear == newYear) {
            months = newMonth - oldMonth;
        } else {
            int income = newYear - oldYear;
            months = income * 12 + newMonth - oldMonth;
        }
        return months;
    }

    /**
     * @param monthByNow 当前时间到支付时间的月份
     */
    private static List<String> calculateFreezeList(String id, int monthByNow, int freezeCount) {

        // When the payment lies more than freezeCount months back, only id is listed.
        List<String> days = new ArrayList<>();
        if (monthByNow > freezeCount) {
            days.add(id);
        } else {

            // If id cannot be parsed as yyyyMMdd, the list holds only id.
            Date appointYyyyMMddDate = getAppointYyyyMMddDate(id);
            if (appointYyyyMMddDate == null) {
                days.add(id);
            } else {
                //依次添加之前各月的同一天，最后添加当天
                for (int freeCount = monthByNow; freeCount >= 1; freeCount--) {
                    String val = getLastDate(appointYyyyMMddDate, -freeCount);
                    val = val + id.substring(6, 8);
                    days.add(val);
                }
                days.add(id);
            }
        }
        return days;
    }

    public static Date getAppointYyyyMMddDate(String sdate) {

        // Returns null instead of throwing when sdate does not parse, which calculateFreezeList
        // checks for.
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            date = format.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 把时间date往后添加month个月，返回yyyyMM
     */
    private static String getLastDate(Date date, int month) {
        // Moves the date by month months, backward when negative, and returns only yyyyMM of the
        // result.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, month);// 把日期往后增加个月
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        return format.format(calendar.getTime());
    }


    public static String getTaskDay(int day, boolean isStart) {
        // Combines the current month and year with the given day, padded to two digits, into
        // MM/DD/YYYY plus a start- or end-of-day time; the day is not checked against the month's
        // length.
        long l = System.currentTimeMillis();
        String yyyymm = getYYYYMM(l);
        String day1 = day + "";
        if (day1.length() <= 1) day1 = "0" + day;

        String time = isStart ? " 00:00:01" : " 23:59:59";

        StringBuilder builder = new StringBuilder();
        builder.append(yyyymm.substring(4, 6));
        builder.append("/");
        builder.append(day1);
        builder.append("/");
        builder.append(yyyymm.substring(0, 4));
        builder.append(time);

        return builder.toString();
    }

    /**
     * 比较两个日期的前后，返回较晚的一个
     */
    public static String compare(String first, String second) {
        // String order matches time order only when both values share one fixed-width digit
        // format; on a tie first is returned.
        return first.compareTo(second) < 0 ? second : first;
    }

    /**
     * 判断今天是否是本月的最后一天
     */
    public static boolean isLastDayOrMonth() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTimeMillis);
        // Compares today's day, cut from positions 6 to 8 of the yyyyMMddHHmmss text, with this
        // month's largest day, so it is true on the 28th, 29th, 30th or 31st as the month
        // requires.
        int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
        String yymmhms = getYYYYMMhms(currentTimeMillis);
        yymmhms = yymmhms.substring(6, 8);
        int day = Integer.parseInt(yymmhms);
        return actualMaximum == day;
    }

    public static String queryMaxDate(List<String> updateTimes) {
        // Null or empty gives null; otherwise the lexicographically greatest entry, the latest
        // time when all entries share one format, with ties keeping the earliest occurrence.
        if (updateTimes == null || updateTimes.size() < 1) return null;
        String maxTime = updateTimes.get(0);
        for (int i = 0; i < updateTimes.size(); i++) {
            String updateTime = updateTimes.get(i);
            if (maxTime.compareTo(updateTime) < 0) {
                maxTime = updateTime;
            }
        }
        return maxTime;
    }

    public static double StringToDouble(String value) {
        // Null or empty becomes 0 and a comma becomes a dot, so comma-decimal text parses; other
        // non-numeric text makes parseDouble throw.
        if (value == null || value.isEmpty()) return 0;
        if (value.contains(",")) {
            value = value.replace(",", ".");
        }
        double d = Double.parseDouble(value);
        return d;
    }

    /**
     * @param date     yyyyMMddhhmmss
     * @param onlyDate 只返回日期，否则只返回时间
     */
    public static String formatDate(String date, boolean onlyDate) {
        // Input must be exactly 14 characters in yyyyMMddHHmmss order; the flag picks the
        // MM/DD/YYYY half or the hh:mm:ss half, never both.
        if (date == null || date.isEmpty() || date.length() != 14) return "";
        StringBuilder sb = new StringBuilder();
        if (onlyDate) {
            //月/日/年
            sb.append(date.substring(4, 6));
            sb.append("/");
            sb.append(date.substring(6, 8));
            sb.append("/");
            sb.append(date.substring(0, 4));
        } else {
            //时:分:秒
            sb.append(date.substring(8, 10));
            sb.append(":");
            sb.append(date.substring(10, 12));
            sb.append(":");
            sb.append(date.substring(12, 14));
        }


        return sb.toString();
    }
}
