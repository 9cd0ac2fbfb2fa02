/*
 * Checks 20-digit token building and the keys behind it against the platform's own ciphers. A
 * purchase token is built for a fixed meter. It is then parsed with a key made by decrypting the
 * built-in root key and deriving the meter key from it. The parse must give back the time-based
 * TID and the volume, and it must fail once the key changes. The key steps are checked against
 * plain DES and AES in ECB mode with no padding, and the two AES managers against AES on a 16-byte
 * transaction ID.
 */
package com.ralbetro.lapisprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralbetro.lapisprotocol.laison645.buildtoken.TokenManager;
import com.ralbetro.lapisprotocol.laison645.buildtoken.exception.TokenException;
import com.ralbetro.lapisprotocol.laison645.buildtoken.key.Constant;
import com.ralbetro.lapisprotocol.laison645.buildtoken.key.DecryptKey;
import com.ralbetro.lapisprotocol.laison645.buildtoken.key.STSKeyManager;
import com.ralbetro.lapisprotocol.laison645.buildtoken.tid.FixedTID;
import com.ralbetro.lapisprotocol.laison645.buildtoken.token.GetToken;
import com.ralbetro.lapisprotocol.laison645.buildtoken.utils.SysConfigUtils;
import com.ralbetro.lapisprotocol.laison645.common.AESManager;
import com.ralbetro.lapisprotocol.laison645.common.BankAESManager;
import com.ralbetro.lapisprotocol.laison645.objdefine.MeasureCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** J23: 20-digit tokens and the keys they are built with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenJobsTest {
    /**
     * Thirteen-digit meter number used both to build the token and to derive the key that parses
     * it.
     */
    static final String METER = "0120190197315";

    /**
     * Reference cipher from the platform in ECB mode with no padding, so the data must be whole
     * blocks: 8 bytes for DES, 16 for AES.
     */
    static byte[] cipher(String algorithm, int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(algorithm + "/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(key, algorithm));
        return c.doFinal(data);
    }

    @Test
    public void purchaseTokenParsesBackWithItsTidAndVolume() throws Exception {
        // built today, with the default base year
        FixedTID last = new FixedTID();
        // The TID checked after parsing is computed from this date.
        last.lastTid = new Date();
        last.TID = 5;
        // Epoch milliseconds of 1 January of the default TID year in UTC, the zero point of the
        // expected TID.
        long base = Instant.parse(SysConfigUtils.DEFAULT_TID_YEAR + "-01-01T00:00:00Z").toEpochMilli();
        String token = TokenManager.buildToken(METER, 0, MeasureCode.WATER_TYPE, last, new BigDecimal("12.3"));
        assertTrue(token, token.matches("[0-9]{20}"));

        // Decrypts the stored root key for this meter, then builds the meter's key from the meter
        // number and that root key.
        byte[] key = STSKeyManager.buildDUTKString(METER, DecryptKey.decryptRootKey(Constant.Const_EncryptedRootKey, METER));
        // One-element arrays serve as out parameters that the parse fills.
        int[] kct = new int[1];
        int[] tid = new int[1];
        double[] volume = new double[1];
        assertTrue(new GetToken().parseToken_Purchase(token.getBytes(StandardCharsets.US_ASCII), key, kct, tid, volume));
        // The expected TID is the whole minutes from the base to the build date, kept to 24 bits;
        // for example, a date one day after the base gives 1440.
        assertEquals((last.lastTid.getTime() - base) / 60000L & 0xFFFFFF, tid[0]);
        assertEquals(12.3, volume[0], 0.001);
        // another key does not open it
        key[0] ^= 1;
        assertTrue(!new GetToken().parseToken_Purchase(token.getBytes(StandardCharsets.US_ASCII), key, kct, tid, volume));
        // a counter without its date is refused, not built as an empty token
        assertThrows(TokenException.class, () -> TokenManager.buildToken(METER, 0, MeasureCode.WATER_TYPE, new FixedTID(), new BigDecimal("12.3")));
    }

    @Test
    public void meterAndRootKeysAreStandardDesAndAes() throws Exception {
        byte[] root = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
        byte[] block = com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor.hexStringToBytes(Constant.Const_MeterKeyHead + "012345678901");
        byte[] expected = cipher("DES", Cipher.ENCRYPT_MODE, root, block);
        // The expected block is the key head followed by the 12-digit number, encrypted with
        // single DES under the root key.
        assertArrayEquals(expected, STSKeyManager.buildDUTKString("012345678901", root));
        // 10 digits get the "01" head, 13 digits lose the last one
        assertArrayEquals(expected, STSKeyManager.buildDUTKString("2345678901", root));
        assertArrayEquals(expected, STSKeyManager.buildDUTKString("0123456789015", root));

        byte[] plain16 = "root-key-16bytes".getBytes(StandardCharsets.US_ASCII);
        // The AES key the test expects puts CODE between "012" and "345", the first six digits of
        // the meter number passed below, split three and three.
        byte[] aesKey = ("012" + Constant.CODE + "345").getBytes(StandardCharsets.US_ASCII);
        byte[] enc = cipher("AES", Cipher.ENCRYPT_MODE, aesKey, plain16);
        // The 16 plain bytes fold to 8 by XOR of each pair: byte i is plain[2i] XOR plain[2i+1],
        // so bytes 0 and 1 give byte 0.
        byte[] folded = new byte[8];
        for (int i = 0; i < 8; i++) {
            folded[i] = (byte) (plain16[2 * i] ^ plain16[2 * i + 1]);
        }
        // The encrypted root key is passed in as hex text.
        assertArrayEquals(folded, DecryptKey.decryptRootKey(DecryptKey.bytes2HexString(enc), "0123456789"));
    }

    @Test
    public void aesManagersEncryptTransactionIdsWithAes128() throws Exception {
        // Sixteen ASCII characters make exactly one AES block, and the 16-byte key selects
        // AES-128.
        String tranId = "0123456789ABCDEF";
        byte[] key = "sixteen byte key".getBytes(StandardCharsets.US_ASCII);
        byte[] expected = cipher("AES", Cipher.ENCRYPT_MODE, key, tranId.getBytes(StandardCharsets.US_ASCII));
        AESManager aes = new AESManager(key);
        assertArrayEquals(expected, aes.getEncryptTokenBytes(tranId));
        assertEquals(tranId, aes.getDecodePlainAsciiStr(expected));
        // The bank manager takes the transaction ID and key as text at construction, yet must give
        // the same bytes as AESManager and decrypt them back.
        BankAESManager bank = new BankAESManager(tranId, "sixteen byte key");
        assertArrayEquals(expected, bank.getEncryptTokenBytes());
        assertEquals(tranId, bank.getDecodePlainAsciiStr(expected));
    }
}
