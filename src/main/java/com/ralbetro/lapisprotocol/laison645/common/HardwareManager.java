/*
 * Drives the device vibrator through one Vibrator fetched lazily and kept in a static field. The
 * first shock call's Context supplies the service and every later call reuses it.
 */
package com.ralbetro.lapisprotocol.laison645.common;

import android.content.Context;
import android.os.Vibrator;

/**
 * 硬件部件管理类
 */
public class HardwareManager {
    public final static int Const_ShockDelay_OK = (4 * 100);
    /**
     * Values alternate wait and vibrate durations, starting with a wait, giving two 400 ms pulses
     * each preceded by 100 ms.
     */
    private static long[] Const__ShockDelay_Error = {100, 4 * 100, 100, 4 * 100};
    private static Vibrator m_shock;

    /**
     * 震动
     */
    public static void shock(Context con, ShockLevel level) {
        if (m_shock == null) {
            m_shock = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (level == ShockLevel.OK) {
            m_shock.vibrate(Const_ShockDelay_OK);
        } else {
            // -1 plays the pattern once without repeating.
            m_shock.vibrate(Const__ShockDelay_Error, -1);

        }

    }

    public static void shock(Context con, long[] pattern) {
        if (m_shock == null) {
            m_shock = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
        }
        m_shock.vibrate(pattern, -1);
    }

    public static void stopShock() {
        if (m_shock == null) {
            // Without a prior shock call no Vibrator is held, so there is nothing to cancel.
            return;
        }
        m_shock.cancel();
    }

    public enum ShockLevel {
        OK(1), Error(2);
        private int _value;

        ShockLevel(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }

    }

}
