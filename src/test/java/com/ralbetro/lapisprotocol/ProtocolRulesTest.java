/*
 * Pins down the low-level rules that frame and token code depends on. These include CRC-16 and
 * byte-sum checks and how findFrame accepts or rejects a frame. Token digits are covered by BCD
 * and ASCII conversions and the sign bit of currency amounts. Error and event flags, unsigned
 * multi-byte reads, TID minute counting and the measure and calculate code bit fields are checked
 * as well. Each test stands alone; only the TID test changes shared state, the static config's
 * base year, and it restores that year in finally.
 */
package com.ralbetro.lapisprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbetro.lapisprotocol.laison645.buildtoken.tid.FixedTID;
import com.ralbetro.lapisprotocol.laison645.buildtoken.tid.TIDManager;
import com.ralbetro.lapisprotocol.laison645.buildtoken.token.BcdHex;
import com.ralbetro.lapisprotocol.laison645.buildtoken.token.CommonCom;
import com.ralbetro.lapisprotocol.laison645.buildtoken.token.Sts;
import com.ralbetro.lapisprotocol.laison645.buildtoken.token.StsFunc;
import com.ralbetro.lapisprotocol.laison645.buildtoken.utils.SysConfigUtils;
import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.objdefine.CalculateCode;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645RealDataInfo;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/** The rules the frame and token jobs rest on. */
public class ProtocolRulesTest {

    @Test
    public void frameChecksumCrcAndLength() {
        // CRC-16 with the reflected 0xA001 polynomial, seed 0xFFFF: the standard check value
        byte[] digits = "123456789".getBytes(StandardCharsets.US_ASCII);
        // 0x4B37 is the well-known CRC-16/MODBUS check value; in the byte-sum call below, index 1
        // with count 2 adds 0xFF and 2 to get 0x101, which is kept as 0x01.
        assertEquals(0x4B37, CommonCompute.calculateCRC16(digits, 0, 9, 0xFFFF));
        // the byte sum takes a count, not an end index, and wraps at 256
        assertEquals((byte) 0x01, CommonCompute.calculateBytesSum(new byte[]{9, (byte) 0xFF, 2, 7}, 1, 2));

        // The layout is: 68, address, 68, length 04 at index 8, four data bytes, sum at index 13,
        // tail 16 at index 14.
        byte[] frame = FrameJobsTest.hex("68 01 89 67 45 23 01 68 04 82 00 07 08 00 16");
        // The sum covers the 13 bytes before it.
        frame[13] = CommonCompute.calculateBytesSum(frame, 0, 13);
        byte[] found = LS645ProtocolBase.findFrame(frame, 0, frame.length);
        assertArrayEquals(frame, found);
        // A wrong sum is enough for findFrame to reject the frame and return null.
        frame[13]++;
        assertNull(LS645ProtocolBase.findFrame(frame, 0, frame.length));
        frame[13]--;
        // With length 5, the sum would land at index 14 and the tail past the end of the array.
        frame[8] = 5; // the length byte no longer puts the tail at the end
        assertNull(LS645ProtocolBase.findFrame(frame, 0, frame.length));
    }

    @Test
    public void tokenDigitsAreBcdMostSignificantFirst() {
        byte[] value = {0x15, (byte) 0xCD, 0x5B, 0x07, 0, 0, 0, 0, 0}; // 123456789, low byte first
        byte[] bcd = new byte[10];
        // 0x075BCD15 is 123456789; ten BCD bytes hold 20 digits.
        new Sts().f_hex_to_bcd2(value, bcd);
        byte[] ascii = new byte[20];
        new CommonCom().bytesToASCIIString(bcd, 10, ascii, false);
        // The ASCII form has the most significant digit first and is padded with leading zeros to
        // 20 characters.
        assertEquals("00000000000123456789", new String(ascii, StandardCharsets.US_ASCII));
        byte[] back = new byte[9];
        // Converting the ASCII digits back must restore the original low-byte-first value exactly.
        new BcdHex().f_bcd_to_hex(ascii, back, 10);
        assertArrayEquals(value, back);

        // StsFunc's converter agrees with Sts's for bytes of 0x80 and more
        byte[] high = {(byte) 0xF0, (byte) 0x9A, 0x7F, (byte) 0x80, 1, 2, 3, 4, 3};
        byte[] bcd2 = new byte[10];
        // The bcd array is reused, and both converters get the same input that has bytes of 0x80
        // and above.
        new Sts().f_hex_to_bcd2(high, bcd);
        new StsFunc().f_hex_to_bcd2(high, bcd2);
        assertArrayEquals(bcd, bcd2);
        // a currency amount keeps its sign in bit 19 of its 3 bytes
        byte[] plus = new byte[3];
        byte[] minus = new byte[3];
        new StsFunc().creditCurrencyTo3Bytes(0.12345, plus);
        new StsFunc().creditCurrencyTo3Bytes(-0.12345, minus);
        // 0.12345 is held as 12345 = 0x3039, low byte first; the negative amount only adds 0x08 to
        // the third byte, bit 16 + 3 = 19.
        assertArrayEquals(new byte[]{0x39, 0x30, 0x00}, plus);
        assertArrayEquals(new byte[]{0x39, 0x30, 0x08}, minus);
    }

    @Test
    public void errorWordAndEventBitsReadAsTheMeterSetsThem() {
        LS645RealDataInfo info = new LS645RealDataInfo();
        // 00000807 error word 0x11 (flash fault, event store full); 00000904 events: bit 3 valve open
        assertTrue(info.parseEventParameters(FrameJobsTest.hex("02 07 08 00 00 01 04 09 00 00 04 11 08 00 00 00")));
        // The flash and event-store flags come from the two set bits of 0x11, while the RTC flag
        // stays clear; the valve flags are ints, 1 and 0.
        assertTrue(info.isFlashError());
        assertFalse(info.isRwRTCError());
        assertTrue(info.isEventRecordState());
        assertEquals(1, info.isValveIsOpen());
        assertEquals(0, info.isValveIsClose());
    }

    @Test
    public void multiByteValuesReadUnsigned() {
        byte[] b = {(byte) 0xD2, (byte) 0x84, 0x00, (byte) 0x80};
        // With the high byte 0x80, the long result stays positive (0x800084D2) instead of being
        // sign-extended.
        assertEquals(0x800084D2L, DataFormatProcessor.bytes4ToLong(b, 0, true));
        assertEquals(0xD2840080L, DataFormatProcessor.bytes4ToLong(b, 0, false));
        // D2 84 gives 0x84D2 = 33970, which is not negative despite the top bit.
        assertEquals(0x84D2, DataFormatProcessor.bytes2ToInt(b, 0, true));
        assertEquals(0xD284, DataFormatProcessor.bytes2ToInt(b, 0, false));
    }

    @Test
    public void tidIsMinutesSinceTheBaseYearRollingIn24BitsAfterThePreviousOne() throws Exception {
        try {
            SysConfigUtils.getConfig().setTidBaseYear(2014);
            FixedTID tid = new FixedTID();
            tid.lastTid = new Date(1388534400000L + 90 * 60000L); // 2014-01-01T01:30Z
            // With a previous TID of 0, the TID is the plain minute count since the base year: 90.
            TIDManager.fixedTID(tid, 0);
            assertEquals(90, tid.TID);
            // A previous value of 200 is ahead of 90 minutes, so the TID becomes previous + 1 =
            // 201.
            TIDManager.fixedTID(tid, 200);
            assertEquals(201, tid.TID);
            // the 24-bit counter rolls over
            tid.lastTid = new Date(1388534400000L + (0x1000000L + 7) * 60000L);
            // 0x1000007 minutes, taken modulo 2^24, gives 7.
            TIDManager.fixedTID(tid, 0);
            assertEquals(7, tid.TID);
            // The previous value 0xFFFFFF is ahead of 7; one more is 0x1000000, which wraps to 0.
            TIDManager.fixedTID(tid, 0xFFFFFF);
            assertEquals(0, tid.TID);
        } finally {
            SysConfigUtils.getConfig().setTidBaseYear(SysConfigUtils.DEFAULT_TID_YEAR);
        }
    }

    @Test
    public void measureAndCalculateCodeBitFields() {
        MeasureCode measure = new MeasureCode();
        measure.parse((byte) 0x55); // D0 postpaid, D1-D3 places 2, D4-D5 currency, D6 auto clean
        assertEquals(MeasureCode.PAYMENT_MODE_POSTPAID, measure.getPaymentMode());
        assertEquals(2, measure.getPulseDecimalPlaces());
        assertEquals(MeasureCode.CALCULATE_MODE_BY_CURRENCY, measure.getMeasureMode());
        assertTrue(measure.isEnableAutoClean());
        // build packs the parsed fields back into the same 0x55.
        assertEquals((byte) 0x55, measure.build());

        CalculateCode calc = new CalculateCode();
        // 0x2B is 0010 1011: D0-D1 = 3, D2-D3 = 2, D4 clear, D5 set; each rate is 10 to the minus
        // places.
        calc.parse((byte) 0x2B); // D0-D1 price places 3, D2-D3 calculate places 2, D5 K sign
        assertEquals(3, calc.getPriceDecimalPlaces());
        assertEquals(0.001, calc.getPriceDecimalRate(), 1e-12);
        assertEquals(2, calc.getCalculateDecimalPlaces());
        assertEquals(0.01, calc.getCalculateDecimalRate(), 1e-12);
        assertFalse(calc.isDisplayDollarSign());
        assertTrue(calc.isDisplayKSign());
        assertEquals("2b", calc.getHexCode().toLowerCase());
        // 0x90 is 1001 0000: only D4 and D7 are set, so both place fields read 0.
        calc.parse((byte) 0x90); // D4 dollar sign; D7 is not a field
        assertTrue(calc.isDisplayDollarSign());
        assertFalse(calc.isDisplayKSign());
        assertEquals(0, calc.getPriceDecimalPlaces() + calc.getCalculateDecimalPlaces());

        byte[] words = {0x00, 0x02};
        // A single bit index counts across the array: bit 9 is bit 1 of words[1] (0x02), so it
        // gives 1; the three-argument form names byte 1 directly, and bit 1 of words[0] is 0.
        assertEquals(1, CommonCompute.getBitValue_Byte(words, 9));
        assertEquals(1, CommonCompute.getBitValue_Byte(1, words, 1));
        assertEquals(0, CommonCompute.getBitValue_Byte(words, 1));
    }
}
