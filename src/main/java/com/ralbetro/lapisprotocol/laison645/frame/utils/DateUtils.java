/*
 * Date helpers for the meter protocol: they convert calendar fields or a 14-digit yyyyMMddHHmmss
 * string into the ssmmhhWWddMMyy field order, parse free-form date text against a fixed list of
 * patterns, and format millisecond times. They also turn the reversed date fields of a DI reply
 * back into readable text. The current-year, current-month and current-day getters all slice the
 * string built by getCurrentDate, so they depend on its yyyyMMddHHmmssSSS layout.
 */
package com.ralbetro.lapisprotocol.laison645.frame.utils;

import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants.DIDetail.DIType;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	
	/**
	 * Tried in this order by parseDate(Object); a pattern is accepted only if it consumes the
	 * whole input.
	 */
	private static String[] parsePatterns = {"yyyy-MM",
			"yyyy.MM",
			"yyyy-MM-dd",
			"yyyy/MM/dd",
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd HH:mm:ss",
			"yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm",
			"yyyy/MM", 
			"yyyy.MM.dd",
			"yyyy.MM.dd HH:mm:ss",
			"yyyy.MM.dd HH:mm",
			"yyyyMMddHHmmss",
			"yyyyMMdd",
			"yyyyMM",
			"yyyy"};
	
	/**
	 * 構建16进制日期字符串---ssmmhhWWddMMyy
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @param hour 時
	 * @param minute 分
	 * @param second 秒
	 * @return 格式：ssmmhhWWddMMyy
	 */
	public static String buildHexDate(int year,int month,int day,int hour,int minute,int second){
		// The Calendar is used only to find the weekday for the given date; its time fields come
		// from the arguments, and the returned string is built from the raw arguments.
		Calendar cal=Calendar.getInstance();
		cal.set(year, month-1, day, hour, minute, second);
		int weeK=cal.get(Calendar.DAY_OF_WEEK);
		
		// Each field is padded to two digits, and the year keeps only its last two digits. For
		// example, 2023-05-17 09:04:30 gives "30" "04" "09", then the weekday string, then "17"
		// "05" "23".
		return addZeroToStart(second)+addZeroToStart(minute)+addZeroToStart(hour)
				+LS645ProtocolBase.getWeekValString(weeK)+addZeroToStart(day)
				+addZeroToStart(month)+(Integer.toString(year)).substring(2);
	}
	
	/**
	 * 構建16进制日期字符串
	 * @param datestr 日期字符串  格式yyyyMMddHHmmss
	 * @return ssmmhhWWddMMyy
	 */
	public static String buildHexDate(String datestr){
		// Any input other than exactly 14 characters yields an empty string, and the digits are
		// not checked before parsing.
		if(datestr==null||datestr.length()!=14){
			return "";
		}
		
		int year = Integer.parseInt(datestr.substring(0,4));
		int month = Integer.parseInt(datestr.substring(4,6));
		int day = Integer.parseInt(datestr.substring(6,8));
		int hour = Integer.parseInt(datestr.substring(8,10));
		int minute=Integer.parseInt(datestr.substring(10,12));
		int second=Integer.parseInt(datestr.substring(12,14));
		
		return buildHexDate(year,month,day,hour,minute,second);
	}
	
	/**
	 * Pads a single-digit value with a leading zero, so 5 becomes "05"; values with two or more
	 * digits are returned unchanged.
	 */
	private static String addZeroToStart(int time){
		String tempStr=""+time;
		if(tempStr.length()<=1){
			tempStr="0"+tempStr;
		}
		return tempStr;
	}
	
	/**
	 * 获取UTC标准时间
	 * @return UTC时间
	 */
	public static Date utcDate(){
		return new Date();
	}
	
    public static Date parseDate(Object str) {  
        if (str == null){  
            return null;  
        }  
        try {  
            // The input is converted with toString and tried against the default pattern list, and
            // a failed parse gives null instead of an exception.
            return parseDate(str.toString(), parsePatterns);  
        } catch (ParseException e) {  
            return null;  
        }  
    }
	    
    /** 
     * 得到一个日期 
     */  
    public static Date parseDate(String str, String... parsePatterns) throws ParseException {  
        return parseDate(str, null, parsePatterns);  
    }  
        
    public static Date parseDate(String str, Locale locale, String... parsePatterns) throws ParseException {  
        return parseDateWithLeniency(str, locale, parsePatterns, true);  
    }  
        
    /** 
     * 
     * 得到一个日期 
     */  
    
    private static Date parseDateWithLeniency(String str, Locale locale, String[] parsePatterns, boolean lenient) throws ParseException {  
        // Builds one parser and re-applies each pattern to it in turn, resetting the ParsePosition
        // each time. A match counts only when the position reaches the end of the text:
        // "2023-05-17" parses under "yyyy-MM" but stops at index 7, so the loop moves on to
        // "yyyy-MM-dd".
        if (str == null || parsePatterns == null) {  
            throw new IllegalArgumentException("Date and Patterns must not be null");  
        }  
        SimpleDateFormat parser = null;  
        if (locale == null) {  
            // The pattern set by the constructor is replaced by applyPattern inside the loop, so
            // only the locale choice matters here.
            parser = new SimpleDateFormat();  
        } else {  
            parser = new SimpleDateFormat("", locale);  
        }  
        parser.setLenient(lenient);  
        ParsePosition pos = new ParsePosition(0);  
        for (String parsePattern : parsePatterns) {  
            String pattern = parsePattern;  
    
            // A pattern ending in "ZZ" loses one Z, and a trailing offset such as "+08:00" in the
            // input is rewritten to "+0800" to suit the single-Z form.
            if (parsePattern.endsWith("ZZ")) {  
                pattern = pattern.substring(0, pattern.length() - 1);  
            }  
                
            parser.applyPattern(pattern);  
            pos.setIndex(0);  
                
            String str2 = str;  
            if (parsePattern.endsWith("ZZ")) {  
                str2 = str.replaceAll("([-+][0-9][0-9]):([0-9][0-9])$", "$1$2");  
            }  
                
            Date date = parser.parse(str2, pos);  
            if (date != null && pos.getIndex() == str2.length()) {  
                return date;  
            }  
        }  
        // Reached when no pattern consumes the full string.
        throw new ParseException("Unable to parse the date: " + str, -1);  
    }  
    
    /**
     * 指定日期时间格式
     * @param millis 时间毫秒
     * @return 格式 MM/yyyy/dd HH:mm:ss
     */
    public static String formatDetailDate(long millis){
    	// The output puts the month before the year, for example "05/2023/17 09:04:30".
    	SimpleDateFormat sdf_tmp=new SimpleDateFormat("MM/yyyy/dd HH:mm:ss");
    	return sdf_tmp.format(millis);
    }
    
    /**
     * 指定日期时间格式
     * @param millis 时间毫秒
     * @return 格式 yyyyMMddHHmmss
     */
    public static String formatDetailDate2(long millis){
    	SimpleDateFormat sdf_tmp=new SimpleDateFormat("yyyyMMddHHmmss");
    	return sdf_tmp.format(millis);
    }
	
    /**
     * 获取当前时间  精确到毫秒
     * @return yyyyMMddHHmmssSSS
     */
    public static String getCurrentDate(){
    	SimpleDateFormat sdf_tmp=new SimpleDateFormat("yyyyMMddHHmmssSSS");
    	return sdf_tmp.format(System.currentTimeMillis());
    }
    
    /**
     * 指定日期时间格式
     * @param dateStr 日期时间字符串 yyyyMMddHHmmss[SSS]
     * @return 格式 yyyy/MM/dd HH:mm:ss[ SSS]
     */
    public static String buildDetailDate(String dateStr){
    	// Needs at least 14 characters. The first 17 are split as year/month/day
    	// hour:minute:second, and a millisecond part is appended only when there are 17 or more.
    	if(dateStr==null||dateStr.length()<14){
    		return "";
    	}
    	
    	StringBuilder resultSB=new StringBuilder();
    	resultSB.append(dateStr.substring(0,4));
    	resultSB.append("/");
    	resultSB.append(dateStr.substring(4,6));
    	resultSB.append("/");
    	resultSB.append(dateStr.substring(6,8));
    	resultSB.append(" ");
    	resultSB.append(dateStr.substring(8,10));
    	resultSB.append(":");
    	resultSB.append(dateStr.substring(10,12));
    	resultSB.append(":");
    	resultSB.append(dateStr.substring(12,14));
    	
    	if(dateStr.length()>=17){
    		resultSB.append(" ");
    		resultSB.append(dateStr.substring(14,17));
    	}
    	return resultSB.toString();  
    }
    
    /**
     * 指定日期时间格式
     * @param dateStr 日期时间字符串  yyyyMMdd...
     * @return 格式 yyyy/MM/dd
     */
    public static String formatDetailDate2(String dateStr){
    	// Keeps only the first 8 characters as yyyy/MM/dd and ignores the rest; shorter input
    	// gives an empty string.
    	if(dateStr==null||dateStr.length()<8){
    		return "";
    	}
    	return dateStr.substring(0,4)+"/"+dateStr.substring(4,6)+"/"+dateStr.substring(6,8);
    }
    
    /**
     * 获取当前年份 
     * @param yearChange 变化年份  负数为减  正数为加   
     * @return 形如2013
     */
    public static int getYear(int yearChange){
    	// Reads the year from the first four characters of the current timestamp and then adds the
    	// offset, so -1 in 2024 gives 2023.
    	String currentDate=getCurrentDate();
    	return Integer.parseInt(currentDate.substring(0,4))+yearChange;
    }
    
    /**
     * 获取当前月份
     * @return 1~12
     */
    public static int getMonth(){
    	String currentDate=getCurrentDate();
    	return Integer.parseInt(currentDate.substring(4,6));
    }
    
    /**
     * 获取当前日期 本月的第几天
     * @return
     */
    public static int getDay(){
    	return Integer.parseInt(getCurrentDate().substring(6,8));
    }
    
    /**
     * 根据日期获取字符串
     * @param date
     * @return
     */
    public static String getDate(Date date){
    	// Formats as yyyyMMddHHmmss through the long overload of formatDetailDate2.
    	return formatDetailDate2(date.getTime());
    }
    
    /**
     * 构建电表显示日期
     * @param dIType DI类型
     * @param resultData DI对应日期数据
     * @return 满足电表液晶显示日期 格式
     */
    public static String buildMeterTimeDate(DIType dIType,String resultData){
		// The data holds its fields lowest unit first, so each branch reads the two-character
		// pairs from the end backwards and prefixes "20" to the year. The length test and the DI
		// type must both match a branch; otherwise the data is returned unchanged.
		if(resultData==null){
			return "";
		}
		
		int resultLen=resultData.length();
		if(resultLen<2){
			return resultData;
		}
		
		if(resultLen<4&&dIType==DIType.HEX_yy){
			return "20"+resultData.substring(0,2);
		}
		
		// For HEX_mmHH, "3015" gives "15:30".
		if(resultLen>=4&&resultLen<6&&dIType==DIType.HEX_mmHH){
			return resultData.substring(2,4)+":"+resultData.substring(0,2);
		}
		
		if (resultLen < 8) {
			if (dIType == DIType.HEX_ssmmHH) {
				return resultData.substring(4, 6) + ":"
						+ resultData.substring(2, 4) + ":"
						+ resultData.substring(0, 2);
			}else if(dIType==DIType.HEX_ddMMyy){
				return "20"+resultData.substring(4,6) + "/"
						+ resultData.substring(2, 4) + "/"
						+ resultData.substring(0, 2);
			}
		}

		if (resultLen < 12 && dIType == DIType.HEX_mmHHddMMyy ) {
			return "20"+resultData.substring(8, 10)+"/"+resultData.substring(6, 8)+"/"
					+resultData.substring(4, 6)+" "+resultData.substring(2, 4)+":"+resultData.substring(0, 2);
		}
		
		if(resultLen>=12&&resultLen<=14&&dIType==DIType.HEX_ssmmHHWWddMMyy){
			// With "30150203170524", the pair at 6..8 is the weekday and is skipped, giving
			// "2024/05/17 02:15:30".
			return "20"+resultData.substring(12)+"/"+resultData.substring(10,12)
					+"/"+resultData.substring(8,10)+" "+resultData.substring(4,6)
					+":"+resultData.substring(2,4)+":"+resultData.substring(0,2);
		}
		return resultData;
	}
    
}
