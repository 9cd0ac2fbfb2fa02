/*
 * Turns raw serial replies from an NB module into strings and values, tests them for success or
 * error, and turns commands into bytes to send. The parsing and CGPADDR/NSORF checks first pass
 * the frame through replaceOK, which calls format to delete CR, LF, tab and space and then drops
 * 'OK', and then uppercase it, so tags compared against them must be upper case with no spaces.
 * The parse methods cut a reply at a tag such as '+CSQ:' and split the rest on commas; the success
 * checks count those comma fields.
 */
package com.ralbetro.serialportlibrary.usbmanager.frame.nb;

import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 描述：解析帧数据
 */
public class NBParseFrame {

    /**
     * 格式化字符串
     */
    public static String formatFrame(String response) {
        // A null reply yields an empty string before format is reached.
        if (response == null) {
            return "";
        }
        return format(response);
    }

    /**
     * 格式化字符串
     */
    public static String formatFrame(byte[] response) {
        return format(byteToStr(response));
    }

    /**
     * 字节数组转字符串
     */
    public static String byteToStr(byte[] response) {
        String result = "";
        if (response == null || response.length < 1) {
            return result;
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(response);
    }

    /**
     * 返回的字段可能带有OK串，需要去掉
     */
    public static String replaceOK(String frame) {
        String format = format(frame);
        if (StringUtils.isBlank(format)) {
            return "";
        }
        // OK is removed only when it sits at either end, but then every occurrence goes; e.g.
        // '\r\n+CGATT:1\r\n\r\nOK\r\n' formats to '+CGATT:1OK' and comes back as '+CGATT:1'. The
        // test is case-sensitive.
        if (format.startsWith(NBConstant.OK) || format.endsWith(NBConstant.OK)) {
            format = format.replace(NBConstant.OK, "");
        }
        return format;
    }

    /**
     * 替换为空字符串
     */
    public static String replaceToSpace(String frame, String tag) {
        return replace(frame, tag, "");
    }

    /**
     * 替换为逗号
     */
    public static String replaceToComma(String frame, String tag) {
        return replace(frame, tag, ",");
    }

    /**
     * 替换
     */
    public static String replace(String frame, String tag, String with) {
        if (StringUtils.isBlank(frame)) {
            return "";
        }
        if (frame.contains(tag)) {
            frame = frame.replace(tag, with);
        }
        return frame;
    }

    /**
     * 根据分割符号获取long后得到对应的数组
     */
    public static long[] buildLongValues(String frame, String split) {
        if (StringUtils.isBlank(frame)) {
            return null;
        }
        // A frame without the separator gives null even if it is one number: '5' with ',' gives
        // null, '1,2,3' gives {1, 2, 3}. split reads the separator as a regular expression.
        if (frame.contains(split)) {
            String[] arrays = frame.split(split);
            if (arrays.length < 1) {
                return null;
            }
            long[] values = new long[arrays.length];
            for (int i = 0; i < arrays.length; i++) {
                String val = arrays[i];
                // isInteger also passes an empty field or a lone sign, which Long.parseLong
                // rejects; that and overflow past the long range land in the catch, so one bad
                // field, as in '1,,2', makes the whole result null.
                if (isInteger(val)) {
                    try {
                        values[i] = Long.parseLong(val);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            return values;
        }
        return null;
    }

    /**
     * 判断字符串是否为数字
     */
    public static boolean isInteger(String str) {
        // Optional sign then zero or more digits, so '', '+' and '-' all count; no length limit
        // applies.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 是否接收到正确的回调
     */
    public static boolean receiveOk(String frame) {
        // Tests the frame as given, so a trailing CR LF hides a final OK: 'AT\r\r\nOK\r\n' fails
        // here but passes receiveFormatOk, which first formats it to 'ATOK'.
        return startReceiveOk(frame) || endReceiveOk(frame);
    }

    /**
     * 是否接收到正确的回调
     */
    public static boolean receiveFormatOk(String frame) {
        if (StringUtils.isBlank(frame)) {
            return false;
        }
        frame = format(frame);
        return startReceiveOk(frame) || endReceiveOk(frame);
    }

    /**
     * 是否以ok开始
     */
    public static boolean startReceiveOk(String frame) {
        if (StringUtils.isBlank(frame)) {
            return false;
        }
        return frame.toUpperCase().startsWith(NBConstant.OK);
    }

    /**
     * 是否结束ok
     */
    public static boolean endReceiveOk(String frame) {
        if (StringUtils.isBlank(frame)) {
            return false;
        }
        return frame.toUpperCase().endsWith(NBConstant.OK);
    }

    /**
     * 接收到了错误数据
     */
    public static boolean receiveError(String frame) {
        if (StringUtils.isBlank(frame)) {
            return false;
        }
        frame = frame.toUpperCase();
        // ERROR must sit at either end, while CMEERROR and NPINGERR may be anywhere; no whitespace
        // is stripped here, so those two match only a reply whose spaces are already gone.
        return frame.startsWith(NBConstant.ERROR) || frame.endsWith(NBConstant.ERROR)
                || frame.contains(NBConstant.CME_ERROR)
                || frame.contains(NBConstant.CME_ERROR)
                || frame.contains(NBConstant.NPING_ERROR)
                || frame.contains(NBConstant.NPING_ERROR);
    }

    /**
     * 获取到iP地址就标识注册入网成功了
     */
    public static boolean successCgpaddr(String frame) {
        frame = replaceOK(frame);
        if (StringUtils.isBlank(frame)) {
            return false;
        }
        frame = frame.toUpperCase();
        // Every '+CGPADDR:' is removed and the rest decides: '+CGPADDR:0,A\r\nOK' leaves '0,A',
        // two fields, so true; '+CGPADDR:0,' leaves '0,', which split trims to one field, so
        // false.
        if (frame.contains(NBConstant.AT_CGPADDR_RECEIVE)) {
            String receive = replace(frame, NBConstant.AT_CGPADDR_RECEIVE, "");
            if (StringUtils.isBlank(receive)) {
                return false;
            }
            // Without a comma the remainder succeeds only when it is not an integer, so '0' alone
            // gives false.
            if (receive.contains(",")) {
                String[] arrays = receive.split(",");
                if (arrays.length >= 2) {
                    return true;
                }
            } else {
                //如果不是数字则为字符串另一种表现形式表示成功
                return !isInteger(receive);
            }
        }
        return false;
    }

    /**
     * 组合注册成功的frame
     */
    public static boolean successCgpaddr2(String frame) {
        if (StringUtils.isBlank(frame)) {
            return false;
        }
        frame = replaceOK(frame);
        if (StringUtils.isBlank(frame)) {
            return false;
        }
        frame = frame.toUpperCase();
        if (frame.contains(NBConstant.AT_CGPADDR_RECEIVE)) {
            // Each '+CGPADDR:' becomes '&' so several replies in one frame can be told apart; e.g.
            // '+CGPADDR:0\r\n+CGPADDR:1,A\r\nOK' becomes '0&1,A' and buildAndCheck finds '1,A'
            // with two fields, so true.
            String receive = frame.replace(NBConstant.AT_CGPADDR_RECEIVE, "&");
            if (receive.startsWith("&")) {
                receive = receive.substring(1);
            }
            if (receive.contains("&")) {
                String[] arrays = receive.split("&");
                if (arrays.length > 0) {
                    String[] params = buildAndCheck(arrays);
                    return params != null && params.length > 1;
                }
            } else {
                if (receive.contains(",")) {
                    String[] arrays = receive.split(",");
                    return arrays.length > 1;
                }
            }
        }
        return false;
    }

    /**
     * NSORF数据是否接收到了
     */
    public static boolean successNsorf(String frame) {
        String upperFrame = replaceOK(frame);
        if (StringUtils.isBlank(upperFrame)) {
            return false;
        }
        upperFrame = upperFrame.toUpperCase();
        // This test runs on the original frame and is case-sensitive, while the branches work on
        // the formatted, OK-stripped, uppercased copy.
        if (!frame.contains(NBConstant.AT_NSONMI)) {
            //如果frame不包含+NSONMI，则默认只需要判断参数满了6个即可,防止出现数据给太快导致的问题
            return parseDefault(upperFrame, 6);
        } else {
            //说明用+NSONMI分割完之后的集合长度大于等于2
            if (!upperFrame.startsWith(NBConstant.AT_NSONMI)) {
                String cutFrame = upperFrame.substring(0, upperFrame.indexOf(NBConstant.AT_NSONMI));
                return parseDefault(cutFrame, 6);
            } else {
                //按原始数据分割
                String temp_frame = frame.replace(NBConstant.AT_NSONMI, "&");
                temp_frame = NBParseFrame.replaceSpeacial(temp_frame, "&");
                if (StringUtils.isNotBlank(temp_frame)) {
                    String[] array = temp_frame.split("&");
                    List<String> temps = new ArrayList<>();
                    for (String param : array) {
                        if (StringUtils.isNotBlank(param)) {
                            temps.add(param);
                        }
                    }
                    if (temps.size() >= 2) {
                        String temp = temps.get(1);
                        return parseDefault(temp, 6);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    private static boolean parseDefault(String frame, int count) {
        // split drops trailing empty fields, so 'a,b,c,d,e,' counts as five.
        return frame.contains(",") && frame.split(",").length >= count;
    }

    /**
     * 获取到组合中的对象
     */
    private static String[] buildAndCheck(String[] params) {
        // Returns the split of the first piece with two or more fields; if none has two, it
        // returns the split of the last piece holding a comma, or null if no piece has one, and
        // the caller treats both as failure.
        String[] param = null;
        if (params != null && params.length > 0) {
            //依次根据","解析非空的参数值
            for (String pp : params) {
                if (StringUtils.isNotBlank(pp)) {
                    if (pp.contains(",")) {
                        param = pp.split(",");
                        //list大于一个的时候返回即标识匹配到了
                        if (param.length > 1) {
                            break;
                        }
                    }
                }
            }
        }
        return param;
    }

    /**
     * 解析一组frame的值
     */
    public static List<String[]> parseFrames(String sendFrame, String receiveFrame) {
        if (StringUtils.isBlank(sendFrame) || StringUtils.isBlank(receiveFrame)) {
            return null;
        }
        receiveFrame = replaceOK(receiveFrame);
        if (StringUtils.isBlank(receiveFrame)) {
            return null;
        }
        // Only the reply is stripped of whitespace, so a tag that contains a space never matches.
        sendFrame = sendFrame.toUpperCase();
        receiveFrame = receiveFrame.toUpperCase();
        if (receiveFrame.contains(sendFrame)) {
            // E.g. '+CSQ:20,99\r\n\r\nOK' with '+CSQ:' gives one entry {'20', '99'}; text before
            // the first tag, such as an echoed 'AT+CSQ', becomes an entry of its own.
            String pInfo = receiveFrame.replace(sendFrame, "&");
            if (pInfo.startsWith("&")) {
                pInfo = pInfo.substring(1);
            }
            List<String[]> arrayList = new ArrayList<>();
            if (pInfo.contains("&")) {
                String[] array = pInfo.split("&");
                for (String aa : array) {
                    String[] frames = parseFrames(aa);
                    if (frames != null)
                        arrayList.add(frames);
                }
            } else {
                String[] frames = parseFrames(pInfo);
                if (frames != null) {
                    arrayList.add(frames);
                }
            }
            // An empty list here means every piece parsed to null; an absent tag gives null
            // instead.
            return arrayList;
        }
        return null;
    }

    /**
     * 直接返回解析后的数据
     */
    public static String[] parseFrames(String receiveFrame) {
        if (StringUtils.isBlank(receiveFrame)) {
            return null;
        }
        receiveFrame = replaceOK(receiveFrame);
        if (StringUtils.isBlank(receiveFrame)) {
            return null;
        }
        receiveFrame = receiveFrame.toUpperCase();
        if (receiveFrame.contains(",")) {
            return receiveFrame.split(",");
        } else {
            return new String[]{receiveFrame};
        }
    }

    /**
     * 解析一个值
     */
    public static String parseFrame(String sendFrame, String receiveFrame) {
        if (StringUtils.isBlank(sendFrame) || StringUtils.isBlank(receiveFrame)) {
            return "";
        }
        receiveFrame = replaceOK(receiveFrame);
        if (StringUtils.isBlank(receiveFrame)) {
            return "";
        }
        sendFrame = sendFrame.toUpperCase();
        receiveFrame = receiveFrame.toUpperCase();
        if (receiveFrame.contains(sendFrame)) {
            // Every occurrence of the tag is deleted; e.g. '+CGSN:123\r\nOK' with '+CGSN:' returns
            // '123'.
            String pInfo = receiveFrame.replace(sendFrame, "");
            if (StringUtils.isBlank(pInfo)) {
                return "";
            }
            return pInfo;
        }
        return "";
    }

    /**
     * 解析一个值
     */
    public static String parseFrame(String receiveFrame) {
        if (StringUtils.isBlank(receiveFrame)) {
            return "";
        }
        receiveFrame = replaceOK(receiveFrame);
        if (StringUtils.isBlank(receiveFrame)) {
            return "";
        }
        return receiveFrame.toUpperCase();
    }

    /**
     * 创建正确的send指令
     */
    public static byte[] buildFrame(boolean isReserve, String frame) {
        if (StringUtils.isBlank(frame)) {
            return null;
        }
        // getBytes() encodes with the platform default charset; without isReserve the text goes
        // out with no CR LF.
        if (isReserve) {
            String ff = String.format("%s\r\n", frame);
            return ff.getBytes();
        } else {
            String ff = String.format("%s", frame);
            return ff.getBytes();
        }
    }

    /**
     * 直接格式化掉回车换行指令以及空格符
     */
    public static String format(String frame) {
        return replaceSpeacial(frame, "");
    }

    /**
     * 特殊字符时行替换
     *
     * @param cutStr 特殊字符时，需要替换成的字符串
     */
    public static String replaceSpeacial(String frame, String cutStr) {
        if (StringUtils.isBlank(frame)) {
            return "";
        }
        //\r、\n、\t和空格替换为cutStr
        if (frame.contains("\r"))
            frame = frame.replace("\r", cutStr);
        if (frame.contains("\n"))
            frame = frame.replace("\n", cutStr);
        if (frame.contains("\t"))
            frame = frame.replace("\t", cutStr);
        if (frame.contains(" "))
            frame = frame.replace(" ", cutStr);
        return frame;
    }
}
