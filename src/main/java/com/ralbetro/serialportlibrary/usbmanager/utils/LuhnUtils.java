/*
 * Computes and checks Luhn check digits for digit strings. getBankCardCheckCode sums the digits
 * with doubling and returns the digit that brings the total to a multiple of ten, or 'N' for
 * non-digit input. matchLuhn compares that digit with a string's last character.
 * buildLuhnLastNumber tries each digit 0 to 9 as an appended check digit until matchLuhn accepts
 * one, and generateLuhnList does this for every list entry.
 */
package com.ralbetro.serialportlibrary.usbmanager.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：LuhnUtils
 */
public class LuhnUtils {
    /**
     * 判断卡号是否匹配
     *
     * @param cardNum
     * @return
     */
    public static boolean matchLuhn(String cardNum) {
        // cardNum must be non-null and non-empty, because an empty string makes substring throw; a
        // one-character input leaves an empty prefix, which gives 'N' and therefore false.
        int len = cardNum.length();
        char luhnCountCheckCode = getBankCardCheckCode(cardNum.substring(0, len - 1));
        if (luhnCountCheckCode == 'N') return false;
        return cardNum.charAt(cardNum.length() - 1) == luhnCountCheckCode;
    }

    /**
     * 取得卡号校验位
     * 从右到左  偶数位的数字乘以2，小于等于9的结果即为最终值，大于9之后进行拆分，取个位与十位之和作为最终结果
     * 将步骤1的计算结果相加，用10减去和的个位数（个位为0时取0）。
     * 最后计算获得的结果，即为最后一位验证码。
     *
     * @param nonCheckCodeCardId:校验之前的卡号
     * @return
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null
                || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            // 如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhnSum = 0;
        // j counts from the rightmost digit of the prefix starting at 0, so that digit is doubled,
        // because the check digit will stand to its right.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                // Doubled values above 9 have their digits summed, so 7 becomes 14 and then 1 + 4
                // = 5.
                k = k / 10 + k % 10;
            }
            luhnSum += k;
        }
        // For prefix 7992739871 the sum is 67, so the check digit is 10 - 7 = 3.
        return (luhnSum % 10 == 0) ? '0'
                : (char) ((10 - luhnSum % 10) + '0');
    }

    /**
     * 根据生产出的校验位产生完整的卡号字符串
     *
     * @param luhnList
     * @return
     */
    public static List<String> generateLuhnList(List<String> luhnList) {
        if (luhnList == null || luhnList.size() < 1) return null;
        List<String> result = new ArrayList<>();
        // Null, empty or non-numeric entries become empty strings, which keeps positions aligned
        // with the input.
        for (String lastNumber : luhnList) {
            result.add(buildLuhnLastNumber(lastNumber));
        }
        return result;
    }


    /**
     * 生成luhn校验码
     *
     * @param lastNumber
     * @return
     */
    public static String buildLuhnLastNumber(String lastNumber) {
        if (lastNumber == null || lastNumber.length() < 1) return "";
        String luhn = "";
        String temp = "";
        String other = "0123456789";
        // A digit-only prefix is matched by exactly one of the ten candidates; a prefix with any
        // non-digit never matches and the result stays empty.
        for (int i = 0; i < 10; i++) {
            temp = lastNumber + other.charAt(i);
            if (matchLuhn(temp)) {
                luhn = temp;
                break;
            }
        }
        return luhn;
    }

    public static void main(String[] args) {
        System.out.println(buildLuhnLastNumber("012003004197"));
    }
}
