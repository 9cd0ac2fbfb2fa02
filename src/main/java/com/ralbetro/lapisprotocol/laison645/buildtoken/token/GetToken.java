/*
 * Builds 10-byte raw tokens for purchases, settings, resets and key changes, and decodes purchase
 * tokens. Each builder fills a fixed layout: index 8 holds a class value, the high nibble of index
 * 7 a subclass with a 4-bit value below it, indices 4 to 6 a three-byte field, and indices 2 and 3
 * two data bytes. Sts then adds the CRC, encrypts the array and writes the decimal form into the
 * caller's output array. parseToken_Purchase runs that path backwards through Sts.f_extract_token.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

import com.ralbetro.lapisprotocol.laison645.common.DataFormatProcessor;

import java.util.Arrays;

public class GetToken {
    public CommonCom commonCom = new CommonCom();
    public StsFunc stsFunc = new StsFunc();
    public Sts sts = new Sts();

    /**
     * TT goes to index 8, TT1 and the low four bits of KCT to index 7, nTariffIndex to offset 4,
     * and TokenDate[0..1] to indices 2 and 3, so TokenDate needs at least two bytes. Example: TT1
     * 2 and KCT 0x1F give index 7 = 0x2F. It returns true for any input.
     */
    public boolean buildToken_2Bytes(int TT, int TT1, int KCT, int nTariffIndex, byte[] TokenDate, byte[] dlks, byte[] OutTokernSJ) {
        byte[] OctTokenSJ = new byte[10];
        Arrays.fill(OctTokenSJ, (byte) 0x00);
        OctTokenSJ[8] = (byte) TT;
        OctTokenSJ[7] = (byte) (TT1 << 4 & 0xFF);
        OctTokenSJ[7] |= (byte) (KCT & 0x0F);
        commonCom.intTo3Bytes(nTariffIndex, OctTokenSJ, 4);
        OctTokenSJ[2] = TokenDate[0];
        OctTokenSJ[3] = TokenDate[1];
        sts.rawTokenToTokenString(OctTokenSJ, dlks, OutTokernSJ);
        return true;
    }

    public boolean buildToken_PurchaseVolume(int TT1, int KCT, int nTariffIndex, double rgPurchasedEnergy, byte[] dlks, byte[] ImportElectfTokens) {
        if (TT1 < 0 || TT1 > 3) {
            return false;
        }
        byte[] TokenDate = new byte[2];
        // Adding 0.01 before narrowing to float lifts a value such as 12.3, which a double holds
        // just below 12.3, slightly above it before volumeToBytes encodes it.
        stsFunc.volumeToBytes((float) (rgPurchasedEnergy + 0.01), TokenDate);
        return buildToken_2Bytes(0x00, TT1, KCT, nTariffIndex, TokenDate, dlks, ImportElectfTokens);
    }

    public boolean buildToken_PurchaseCurrency(int TT1, int rawTokenIndex, double dtPurchasingCur20, byte[] dlks, byte[] rawTokenKhString218) {
        // Currency purchases use subclasses 4 to 7; any other value returns false before any
        // output is written.
        if (TT1 < 4 || TT1 > 7) {
            return false;
        }
        byte[] CurD3 = new byte[3];
        stsFunc.creditCurrencyTo3Bytes(dtPurchasingCur20 + 0.00001, CurD3);
        byte[] OctTokenkh = new byte[10];
        Arrays.fill(OctTokenkh, (byte) 0x00);
        OctTokenkh[8] = (byte) 0;
        OctTokenkh[7] = (byte) (TT1 << 4);
        OctTokenkh[7] |= (byte) (CurD3[2] & 0x0F);
        commonCom.intTo3Bytes(rawTokenIndex, OctTokenkh, 4);
        OctTokenkh[2] = CurD3[0];
        OctTokenkh[3] = CurD3[1];
        // Index 1 is set only in this token type; the other builders leave it zero.
        OctTokenkh[1] = (byte) 0x01;
        // This takes the currency path in Sts, whose CRC covers one more byte than the path the
        // other builders use.
        sts.purchaseCurrencyTokenToTokenString(OctTokenkh, dlks, rawTokenKhString218);
        return true;
    }

    /**
     * Emits two tokens, both encrypted with CurrentKey. Subclass 3 carries KEN shifted right by
     * four, KRN, RO, KeyType and NewKey bytes 4..7. Subclass 4 carries the low nibble of KEN, TI
     * and NewKey bytes 0..3, so NewKey needs eight bytes. Example: KEN 0x2A puts 2 in the first
     * token and 0xA in the second.
     */
    public boolean buildToken_ChangeKey(ChangeKeyTokenParam NewDLKey, byte[] rawTokendlbg0_131, byte[] rawTokendlbg1_131) {

        if (NewDLKey == null || rawTokendlbg0_131 == null || rawTokendlbg1_131 == null) {
            return false;
        }
        byte[] tmp = new byte[10];
        Arrays.fill(tmp, (byte) 0x00);
        tmp[8] = 2;
        tmp[7] = 0x30;
        tmp[7] |= (byte) ((NewDLKey.KEN & 0xFFFF) >> 4);

        tmp[6] = (byte) (NewDLKey.KRN << 4);
        tmp[6] = commonCom.setBitValue(tmp[6], 3, NewDLKey.RO);
        tmp[6] |= (byte) (NewDLKey.KeyType & 0x03);

        System.arraycopy(NewDLKey.NewKey, 4, tmp, 2, 4);
        sts.rawTokenToTokenString(tmp, NewDLKey.CurrentKey, rawTokendlbg0_131);

        // The buffer must be cleared and refilled because rawTokenToTokenString rewrote it in
        // place while adding the CRC, encrypting and swapping bits.
        Arrays.fill(tmp, (byte) 0x00);
        tmp[8] = 2;
        tmp[7] = 0x40;
        tmp[7] |= (byte) (NewDLKey.KEN & 0x0F);

        tmp[6] = (byte) NewDLKey.TI;

        System.arraycopy(NewDLKey.NewKey, 0, tmp, 2, 4);
        sts.rawTokenToTokenString(tmp, NewDLKey.CurrentKey, rawTokendlbg1_131);
        return true;
    }

    /**
     * Accepts only a class 0 token whose CRC checks. It then fills element 0 of each output array
     * with the 24-bit field at offset 4, the low nibble of index 7 and the volume read from index
     * 2. On false the outputs keep their prior values.
     */
    public boolean parseToken_Purchase(byte[] rawTokenKh218, byte[] dlks, int[] key_control_bit, int[] token_ss_type, double[] parsedToken_Purchas) {
        System.out.println(DataFormatProcessor.bytesToHexStringWithSpace(rawTokenKh218));
        byte[] OctTokenkh = new byte[10];
        Arrays.fill(OctTokenkh, (byte) 0x00);
        if (!sts.f_extract_token(rawTokenKh218, OctTokenkh, dlks, 0)) {
            return false;
        }
        byte TokenTypeBits = OctTokenkh[8];
        if (TokenTypeBits != 0x00) {
            return false;
        }
        byte[] ParsedToken = new byte[3];
        System.arraycopy(OctTokenkh, 4, ParsedToken, 0, 3);
        token_ss_type[0] = commonCom.bytesToInt24(OctTokenkh, 4);
        key_control_bit[0] = OctTokenkh[7] & 0x0f;
        parsedToken_Purchas[0] = stsFunc.bytesToVolume(OctTokenkh, 2);
        return true;
    }


    /**
     * The float is scaled by 100 and truncated, so 1.5 becomes 150. nTariffIndex lands in the
     * 4-bit KCT slot and limitHigh in the three-byte field at offset 4, and the setting builders
     * below follow the same order.
     */
    public boolean buildToken_SetTariff(int nTariffIndex, int limitHigh, float imuSqr, byte[] dlks, byte[] rawTokenKh218) {
        byte[] octBuf = new byte[2];
        commonCom.intTo2Bytes((int) (imuSqr * 100), octBuf);
        return buildToken_2Bytes(0x02, 0x02, nTariffIndex, limitHigh, octBuf, dlks, rawTokenKh218);
    }

    public boolean buildToken_SetAlarm(int nTariffIndex, int limitHigh, int volume, byte[] dlks, byte[] rawTokenKh218) {
        byte[] octBuf = new byte[2];
        stsFunc.volumeToBytes(volume, octBuf);
        return buildToken_2Bytes(0x02, 0x0b, nTariffIndex, limitHigh, octBuf, dlks, rawTokenKh218);
    }

    public boolean buildToken_SetOverdraft(int nTariffIndex, int limitHigh, int volume, byte[] dlks, byte[] rawTokenKh218) {
        byte[] octBuf = new byte[2];
        stsFunc.volumeToBytes(volume, octBuf);
        return buildToken_2Bytes(0x02, 0x0c, nTariffIndex, limitHigh, octBuf, dlks, rawTokenKh218);
    }

    public boolean buildToken_SetMaxPurchase(int nTariffIndex, int limitHigh, int volume, byte[] dlks, byte[] rawTokenKh218) {
        // Integer division drops the last digit before encoding, so 1234 becomes 123 and 9 becomes
        // 0.
        volume = volume / 10;
        byte[] octBuf = new byte[2];
        stsFunc.volumeToBytes(volume, octBuf);
        return buildToken_2Bytes(0x02, 0x0d, nTariffIndex, limitHigh, octBuf, dlks, rawTokenKh218);
    }

    public boolean buildToken_ClearCredit(int nTariffIndex, int limitHigh, int credit, byte[] dlks, byte[] rawTokenKh218) {
        byte[] octBuf = new byte[2];
        commonCom.intTo2Bytes(credit, octBuf);
        return buildToken_2Bytes(0x02, 0x01, nTariffIndex, limitHigh, octBuf, dlks, rawTokenKh218);
    }


    /**
     * Here TT1 fills the 4-bit KCT slot and index fills the three-byte field, with both data bytes
     * zero.
     */
    public boolean buildToken_ClearEventState(int TT1, int index, byte[] dlks, byte[] rawToken218) {
        return buildToken_2Bytes(0x02, 0x05, TT1, index, new byte[]{0, 0}, dlks, rawToken218);
    }

    public boolean buildToken_ResetMeter(int nTariffIndex, int limitHigh, byte[] dlks, byte[] rawTokenKh218) {
        return buildToken_2Bytes(0x02, 0x0e, nTariffIndex, limitHigh, new byte[2], dlks, rawTokenKh218);
    }

    /**
     * Delegates to StsFunc.f_hex_to_bcd2, not to the method of the same name in Sts.
     */
    public void binaryToDecimal(byte[] hexBytes, byte[] bcdBytes) {
        stsFunc.f_hex_to_bcd2(hexBytes, bcdBytes);
    }

}
