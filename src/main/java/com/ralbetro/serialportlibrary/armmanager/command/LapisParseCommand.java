/*
 * Maps a token reply frame to one of four recharge-state codes, then maps a code to a string
 * resource id for display. parseRechargeState checks the frame's error code first and looks at the
 * token type only when the error code is neither the success value nor one of the fixed failure
 * values; its result is meant to be passed to buildRechargeState.
 */
package com.ralbetro.serialportlibrary.armmanager.command;

import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonTokenFrame;
import com.ralbetro.serialportlibrary.R;

public class LapisParseCommand {

    /**
     * RECHARGE_NEVER is never returned by parseRechargeState; only buildRechargeState handles it.
     */
    public static final int RECHARGE_NEVER = 0;
    public static final int RECHARGE_SUCCESS = 1;
    public static final int RECHARGE_FAIL = 2;
    public static final int RECHARGE_HAD_USED = 3;

    public static int parseRechargeState(LaisonTokenFrame laisonTokenFrame) {
        if (laisonTokenFrame == null) {
            return RECHARGE_FAIL;
        }
        byte tokenType = laisonTokenFrame.getTokenType();
        byte errorCode = laisonTokenFrame.getErrorCode();
        // Error code 0x01 means success whatever the token type is, so it is tested before
        // anything else.
        if (errorCode == 0x01) {
            return RECHARGE_SUCCESS;
        } else if (errorCode == 0x04 || errorCode == 0x7F) {
            return RECHARGE_FAIL;
        } else if (tokenType == 0x01 || tokenType == 0x02 || tokenType == 0x04 || tokenType == 0x21 || tokenType == 0x25) {
            if (errorCode == 0x07) {
                return RECHARGE_HAD_USED;
            }
            return RECHARGE_FAIL;
        }
        return RECHARGE_FAIL;
    }

    /**
     * Returns the resource id as a boxed Integer, and any state outside the four constants falls
     * back to the fail text.
     */
    public static Object buildRechargeState(int state) {
        int strRes;
        switch (state) {
            case RECHARGE_NEVER:
                strRes = R.string.RechargeNever;
                break;
            case RECHARGE_SUCCESS:
                strRes = R.string.RechargeSuccess;
                break;
            case RECHARGE_HAD_USED:
                strRes = R.string.RechargeHadUsed;
                break;
            case RECHARGE_FAIL:
            default:
                strRes = R.string.RechargeFail;
                break;
        }
        return strRes;
    }
}
