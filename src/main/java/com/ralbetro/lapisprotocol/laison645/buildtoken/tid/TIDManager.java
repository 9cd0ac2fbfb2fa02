package com.ralbetro.lapisprotocol.laison645.buildtoken.tid;

import com.ralbetro.lapisprotocol.laison645.buildtoken.utils.SysConfigUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Token ID: the minutes from 1 January of the base year (SysConfigUtils, UTC) to lastTid, a 24-bit
 * counter that rolls over, and always after the previous token's TID.
 */
public class TIDManager {
    public static final int MAX_TID = 0xFFFFFF;

    public static void fixedTID(FixedTID fixedTID, int previousTid) throws Exception {
        if (fixedTID == null || fixedTID.lastTid == null) {
            throw new Exception("TID date is null!");
        }
        Calendar base = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(SysConfigUtils.getConfig().getTidBaseYear(), Calendar.JANUARY, 1);

        long minutes = (fixedTID.lastTid.getTime() - base.getTimeInMillis()) / 60000L;
        if (minutes < 0) {
            throw new Exception("TID out of range: " + minutes);
        }
        minutes &= MAX_TID;
        if (minutes <= previousTid) {
            minutes = (previousTid + 1L) & MAX_TID;
        }
        fixedTID.TID = (int) minutes;
    }
}
