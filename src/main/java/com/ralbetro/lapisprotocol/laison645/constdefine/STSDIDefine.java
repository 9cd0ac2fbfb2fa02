/*
 * Holds data identifier (DI) constants as eight-character hex strings, as single values and as
 * lists, plus the byte and character widths that FrameBuilder checks a DI against before encoding
 * it.
 */
package com.ralbetro.lapisprotocol.laison645.constdefine;

import java.util.Arrays;
import java.util.List;

public class STSDIDefine {
    public static final String Const_DI_Measure = "00000000";
    public static final String Const_DI_Price = "00000001";
    /** 关阀 */

    public static final String Const_DI_CloseValve = "08000001";
    /** 开阀 */

    public static final String Const_DI_OpenValve = "08000000";
    /** 表号 */

    public static final String Const_DI_MeterAddress = "0000050B";

    /**
     * Arrays.asList gives a fixed-size list backed by an array, so entries can be replaced but add
     * or remove throws UnsupportedOperationException; the same holds for the two lists below, and
     * none of the three fields is final.
     */
    public static List<String> Const_DIlist_PriceStep = Arrays.asList("00000100","00000104","00000108", "0000010C", "00000110","00000114","00000118","0000011C",
            "00000120", "00000124", "00000128", "0000012C",
            "00000130", "00000134", "00000138", "0000013C",
            "00000140","00000148","0000014C","00000150","00000154",
            "00000158", "0000015C", "00000160", "00000164",
            "00000168", "0000016C", "00000170", "00000174",
            "00000178", "0000017C", "00000180", "00000184",
            "00000188", "0000018C", "00000190", "00000194",
            "00000198");

    public static List<String> Const_DIlist_Prepaid = Arrays.asList("00000200","00000201","00000205", "00000209",
            "0000020D", "00000211", "00000213", "00000217");

    public static List<String> Const_DIlist_FriendlyPeriod = Arrays.asList("00000300","00000301","00000302", "00000303", "00000304","00000305","00000306","00000307",
            "00000308", "00000309", "0000030A", "0000030B",
            "0000030C", "0000030E","00000310","00000311","00000312");

    /** 同步时间 */

    public static final byte[] constDIBytes_SynchronizingTime = { 0x00, 0x07, 0x00, 0x00 };

    /**
     * A DI is four bytes, so its hex form is eight characters; buildSetParamFrame checks both
     * widths.
     */
    public static final int Const_DIBytes = 4;
    public static final int Const_DIChars = Const_DIBytes * 2;
}
