/*
 * Checks the meter-protocol library through its public builders and parsers. Frames built for one
 * twelve-digit address are compared byte for byte with expected hex, and a meter reply is built,
 * buried in a longer buffer, found again and decoded into a scaled reading. Set-parameter, upgrade
 * and time-sync frames are parsed back to the values that went in. The wireless type is a static
 * setting on FrameBuilder shared by every test; lierda() puts it back to LIERDA around each test,
 * so a test that switches it cannot affect the next one.
 */
package com.ralbetro.lapisprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbetro.lapisprotocol.laison645.buildtoken.token.Sts;
import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;
import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;
import com.ralbetro.lapisprotocol.laison645.frame.config.LaisonContract;
import com.ralbetro.lapisprotocol.laison645.frame.operate.build.FrameBuilder;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.build.LaisonFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonDIFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.entity.parse.LaisonResultFrame;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.FrameParser;
import com.ralbetro.lapisprotocol.laison645.frame.operate.parse.UpgradeFrame;
import com.ralbetro.lapisprotocol.laison645.frame.utils.HexDataUtils;
import com.ralbetro.lapisprotocol.laison645.objdefine.DecimalParameter;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645Frame;
import com.ralbetro.lapisprotocol.laison645.objdefine.LS645TransmitControlCode;
import com.ralbetro.lapisprotocol.laison645.processor.LS645ProtocolBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** J22: meter frames built, found and parsed through the protocol library's entry points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameJobsTest {
    /**
     * HEAD is the expected frame start for ADDR: the 68 marker, ADDR's six digit pairs with the
     * last pair first, then a second 68.
     */
    static final String ADDR = "012345678901";
    static final String HEAD = "68 01 89 67 45 23 01 68 ";

    /**
     * Spaces are stripped first, so expected frames can be written as readable spaced dumps.
     */
    static byte[] hex(String s) {
        return DataFormatProcessor.hexStringToBytes(s.replace(" ", ""));
    }

    /**
     * Gives uppercase spaced hex with no trailing space, the same form as the expected strings, so
     * whole frames compare as text.
     */
    static String hex(byte[] b) {
        return DataFormatProcessor.bytesToHexStringWithSpace(b).trim().toUpperCase();
    }

    /**
     * Running both before and after each test means the static wireless type is LIERDA at the
     * start of every test, whatever the previous one set.
     */
    @Before
    @After
    public void lierda() {
        FrameBuilder.setWirelessType(LaisonContract.WirelessType.LIERDA);
    }

    /**
     * In LIERDA mode each frame carries eight leading bytes ending in FE FE ahead of HEAD.
     */
    @Test
    public void readTokenDayFreezeAndRecordFrames() {
        assertEquals("30 67 89 01 00 00 FE FE " + HEAD + "0A 02 00 01 00 00 00 00 1A 01 80 D2 16",
                hex(FrameBuilder.buildDIFrame(ADDR, new LaisonFrame("00000000", 26))));
        // 20 typed digits become 10 BCD bytes, least significant pair first; DC 3 = set token.
        assertEquals("30 67 89 01 00 00 FE FE " + HEAD + "14 02 03 01 00 00 00 06 0A 90 78 56 34 12 90 78 56 34 12 08 0F B3 16",
                hex(FrameBuilder.buildTokenFrame(ADDR, "12345678901234567890")));
        assertEquals("30 67 89 01 00 00 FE FE " + HEAD + "0A 02 00 01 01 00 00 34 1E C2 AA F6 16",
                hex(FrameBuilder.buildAppointDayFreeze(ADDR, 1, 30)));
        // In DEFAULT mode the leading bytes shrink to 00 00 FE FE; only the head of the record
        // frame is checked.
        FrameBuilder.setWirelessType(LaisonContract.WirelessType.DEFAULT);
        byte[] record = FrameBuilder.buildRecordFrame(ADDR, (byte) 0x02, 1, 10);
        assertTrue(hex(record).startsWith("00 00 FE FE " + HEAD + "0A 02 00 01 01 00 02 05 0A"));
    }

    @Test
    public void meterReplyIsFoundInTheBufferAndSplitIntoScaledValues() {
        // The reply is marked as a meter's response, so the parser reads it back as a response
        // from ADDR.
        LS645Frame reply = new LS645Frame();
        reply.setMeterAddress(ADDR);
        reply.getControlCode().setSenderType(LS645TransmitControlCode.SenderType_Meter);
        reply.getControlCode().setResponse(true);
        // measure code 00 (volume), calculate code 08 (2 reading places), total 1234 raw
        reply.setDataArea(LS645ProtocolBase.appendCRC(hex(
                "03 00 00 00 00 01 01 00 00 00 01 02 00 00 00 05 00 08 D2 04 00 00 00")));
        byte[] frame = LS645ProtocolBase.buildFrame(reply);
        // The buffer has four noise bytes, then the frame, then two zero bytes left over, so
        // findFrame must skip data on both sides.
        byte[] buffer = new byte[frame.length + 6];
        System.arraycopy(hex("30 78 90 01"), 0, buffer, 0, 4);
        System.arraycopy(frame, 0, buffer, 4, frame.length);

        byte[] found = LS645ProtocolBase.findFrame(buffer, 0, buffer.length);
        // The expectation drops the first four bytes of buildFrame's own output, because findFrame
        // returns the frame from its 68 marker onward.
        assertArrayEquals(Arrays.copyOfRange(frame, 4, frame.length), found);
        LaisonResultFrame result = FrameParser.parseFrame(found, false);
        assertEquals(ADDR, result.getMeterAddress());
        assertTrue(result.getTransmitControlCode().isResponse());
        // parseDIFrame yields one entry per DI; the third, 00000002, carries the raw total.
        List<LaisonDIFrame> dis = FrameParser.parseDIFrame(result);
        assertEquals(3, dis.size());
        assertEquals("00000002", dis.get(2).getDi());
        // The measure and calculate code bytes combine into the decimal parameter; calculate code
        // 08 gives two places, so the raw D2 04 (0x04D2 = 1234, low byte first) reads as 12.34.
        DecimalParameter dp = HexDataUtils.getDecimalParameter(dis.get(0).getAreaData()[0], dis.get(1).getAreaData()[0]);
        assertEquals("12.34", HexDataUtils.parseItem_Hex_BillStrData(dp, dis.get(2).getAreaData(), true));
    }

    @Test
    public void setParameterFramesPlainAndEncrypted() {
        byte[] key = hex("01 02 03 04 05 06 07 08");
        // body is the expected plain data area: DI 08000007 with its bytes reversed, followed by
        // the value 11 22 33.
        byte[] body = hex("01 07 00 00 08 03 11 22 33");
        FrameBuilder.setWirelessType(LaisonContract.WirelessType.DEFAULT);

        byte[] plain = FrameBuilder.buildSetParamFrame(ADDR, "08000007", hex("11 22 33"), key, false);
        // The four DEFAULT leading bytes are cut off, so the parser starts at the 68 marker.
        LaisonResultFrame p = FrameParser.parseFrame(Arrays.copyOfRange(plain, 4, plain.length), false);
        assertArrayEquals(body, p.getRealAreaData());
        assertEquals(1, p.getDataControlCode().getOperateMode());
        assertEquals(0, p.getTransmitControlCode().getEncryptMode());

        byte[] enc = FrameBuilder.buildSetParamFrame(ADDR, "08000007", hex("11 22 33"), key, true);
        LaisonResultFrame e = FrameParser.parseFrame(Arrays.copyOfRange(enc, 4, enc.length), false);
        // Encrypt mode 2 marks the encrypted form; the 9-byte body is zero-padded to 16 bytes, two
        // 8-byte cipher blocks.
        assertEquals(2, e.getTransmitControlCode().getEncryptMode());
        byte[] area = e.getRealAreaData();
        assertEquals(16, area.length);
        byte[] padded = Arrays.copyOf(body, 16);
        // Each 8-byte block is decrypted on its own with the same key and must match its slice of
        // the padded body.
        for (int i = 0; i < 16; i += 8) {
            byte[] block = Arrays.copyOfRange(area, i, i + 8);
            new Sts().f_sta_decrypt(block, key);
            assertArrayEquals(Arrays.copyOfRange(padded, i, i + 8), block);
        }
        // the CRC of the padded plain text follows the cipher blocks, high byte first
        int crc = CommonCompute.calculateCRC16(padded, 0, 16, 0xFFFF);
        // The two CRC bytes sit just ahead of the frame's last two bytes.
        assertEquals((byte) (crc >> 8), enc[enc.length - 4]);
        assertEquals((byte) crc, enc[enc.length - 3]);
    }

    @Test
    public void upgradeFrameBuildsAndParsesBack() {
        // The 32-bit argument appears in the area low byte first: 0x12345678 becomes 78 56 34 12.
        byte[] frame = FrameBuilder.buildEnterUpgradeMode(0x12345678);
        assertEquals("60 AA AA AA AA AA AA 00 04 00 78 56 34 12 74 16", hex(frame));
        UpgradeFrame parsed = FrameParser.parseUpgradeFrame(frame);
        assertArrayEquals(hex("78 56 34 12"), parsed.getAreaData());
        // Bumping the byte just before the final 16 breaks the frame's check, and
        // parseUpgradeFrame then returns null rather than a frame.
        frame[frame.length - 2]++;
        assertNull(FrameParser.parseUpgradeFrame(frame));
    }

    @Test
    public void olderApiTimeSyncFrameParsesBackWithItsCrc() {
        byte[] sync = LS645ProtocolBase.buildFrame_synchronizingTime(2024, 2, 15, 9, 30, 5, 6);
        assertEquals("FF FF FF FF 00 00 FE FE 68 AA AA AA AA AA AA 68 11 00 01 01 00 07 00 00 07 05 30 09 20 15 03 24 E6 CC 39 16",
                hex(sync));
        // The first eight bytes (FF FF FF FF 00 00 FE FE) are skipped, so parsing starts at 68;
        // the sync frame goes to the all-AA address.
        LS645Frame parsed = LS645ProtocolBase.parseFrame(Arrays.copyOfRange(sync, 8, sync.length));
        assertNotNull(parsed);
        assertEquals("AAAAAAAAAAAA", parsed.getMeterAddress().toUpperCase());

        // A data area longer than 127 bytes: its length byte reads unsigned.
        byte[] data = new byte[150];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // A 150-byte area needs a length byte above 127, which would turn negative if it were read
        // as signed.
        byte[] read = LS645ProtocolBase.buildFrame_ReadData(ADDR, data);
        LS645Frame found = LS645ProtocolBase.parseFrame(LS645ProtocolBase.findFrame(read, 0, read.length));
        // Only the first 150 bytes of the parsed area are compared, since the frame's area may
        // hold more after them.
        assertArrayEquals(data, Arrays.copyOf(found.getDataArea(), data.length));
    }

    @Test
    public void olderApiDayFreezeTotalReadsTheSameInEveryOverload() {
        byte[] area = new byte[6 + 28];
        area[6] = 0x39; // total 12345, low byte first
        area[7] = 0x30;
        for (int i = 10; i < area.length; i++) area[i] = 1;
        // Both overloads must give one decimal place: 12345 becomes 1234.5.
        assertEquals("1234.5", LS645ProtocolBase.parseDataArea_ReadFreeze_Day(area)[0]);
        assertEquals("1234.5", LS645ProtocolBase.parseDataArea_ReadFreeze_Day(new DecimalParameter(0, 0, 1, false), area)[0]);
    }
}
