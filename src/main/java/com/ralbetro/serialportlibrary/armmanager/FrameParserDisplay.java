/*
 * Maps a type code and an exception code from a meter reply to the string resource ID of the
 * message to show. getParserToken chooses a table by type, then an entry by exception code. Any
 * code a type does not list, and any type without a case, falls back to getDefaultTokenError,
 * which knows codes 1, 4 and 127 and otherwise gives UnknownError.
 */
package com.ralbetro.serialportlibrary.armmanager;

import com.ralbetro.serialportlibrary.R;

public class FrameParserDisplay {
    /**
     * 根据类型码和异常码获取提示文字资源
     *
     * @param httpType      类型码
     * @param exceptionCode 异常码
     * @return 字符串资源ID
     */
    public static int getParserToken(byte httpType, byte exceptionCode) {
        // Types 1 and 2 share one table through fall-through, and so do types 35 and 36. For
        // example, (4, 21) gives NotSupportIndexType, while (1, 21) is not in type 1's table and
        // falls back to UnknownError.
        switch (httpType) {
            case 1:
            case 2:
                switch (exceptionCode) {
                    case 20:
                        return R.string.RechargeTypeError;
                    case 16:
                        return R.string.OverRechargeLimit;
                    case 7:
                        return R.string.TokenHadRecharge;
                    case 6:
                        return R.string.TIDOverdue;
                    default:
                        return getDefaultTokenError(exceptionCode);
                }
            case 4:
                switch (exceptionCode) {
                    case 20:
                        return R.string.RechargeTypeError;
                    case 16:
                        return R.string.OverRechargeLimit;
                    case 7:
                        return R.string.TokenHadRecharge;
                    case 6:
                        return R.string.TIDOverdue;
                    case 5:
                        return R.string.MakerCodeError;
                    case 21:
                        return R.string.NotSupportIndexType;
                    case 22:
                        return R.string.RechargeCalRecharge;
                    case 23:
                        return R.string.RechargeCalRechargeAmountLessZero;
                    default:
                        return getDefaultTokenError(exceptionCode);
                }
            // Exception codes listed under other types are not matched here. (17, 7) falls back
            // and gives UnknownError, while (17, 1) gives TokenParseRight.
            case 17:
                switch (exceptionCode) {
                    case 5:
                        return R.string.MakerCodeError;
                    case 127:
                        return R.string.NotSupportType;
                    default:
                        return getDefaultTokenError(exceptionCode);
                }
            case 33:
                switch (exceptionCode) {
                    case 7:
                        return R.string.TokenHadRecharge;
                    case 6:
                        return R.string.TIDOverdue;
                    case 127:
                        return R.string.NotSupportType;
                    default:
                        return getDefaultTokenError(exceptionCode);
                }
            case 35:
            case 36:
                switch (exceptionCode) {
                    case 17:
                        return R.string.PasswordTypeError;
                    case 19:
                        return R.string.DataRangeError;
                    default:
                        return getDefaultTokenError(exceptionCode);
                }
            case 37:
                switch (exceptionCode) {
                    case 7:
                        return R.string.TokenHadRecharge;
                    case 6:
                        return R.string.TIDOverdue;
                    default:
                        return getDefaultTokenError(exceptionCode);
                }
            // An unknown type still yields a specific message for codes 1, 4 and 127.
            default:
                return getDefaultTokenError(exceptionCode);
        }
    }

    /**
     * exceptionCode is a signed byte, so raw values 128 to 255 arrive negative, match no case here
     * and give UnknownError.
     */
    private static int getDefaultTokenError(byte exceptionCode) {
        switch (exceptionCode) {
            case 1:
                return R.string.TokenParseRight;
            case 4:
                return R.string.CRCError;
            case 127:
                return R.string.NotSupportType;
            default:
                return R.string.UnknownError;
        }
    }


}
