package com.ralbetro.lapisprotocol.laison645.meterkey;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonDIConstants;

/**
 * The set-parameter key of a meter. No per-meter key is held, so every address gets the default
 * meter key (LaisonDIConstants.DEFAULT_METER_KEY, which the tree holds only as a placeholder).
 */
public class MeterKeyManager {
    private static MeterKeyManager mManager;

    public static MeterKeyManager getManager() {
        if (mManager == null) {
            mManager = new MeterKeyManager();
        }
        return mManager;
    }

    /** The key as 16 hex chars, written as FrameBuilder reads it (byte-reversed). */
    public String GetMeterKeyString(String meterAddress) {
        return LaisonDIConstants.DEFAULT_METER_KEY;
    }

    /** The 8 key bytes, or null when the key is not 16 hex chars. */
    public byte[] GetMeterKeyBytes(String meterAddress) {
        byte[] key = DataFormatProcessor.hexStringToBytes(GetMeterKeyString(meterAddress), true);
        return key == null || key.length != 8 ? null : key;
    }
}
