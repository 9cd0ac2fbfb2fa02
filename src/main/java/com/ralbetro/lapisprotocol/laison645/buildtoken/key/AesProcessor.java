/*
 * Implements AES decryption of one 16-byte block. initKey expands a 128-, 192- or 256-bit key into
 * the round-key words w, and decrypt then runs the inverse cipher over the shared 4x4 State using
 * invShiftRows, invSubBytes, addRoundKey and invMixColumns. initKey must run before decrypt,
 * because Nb, Nr and w are set only there. Expansion is skipped when a schedule exists and the key
 * bytes match, gated by a flag kept in Constant. The GF(2^8) helpers build multiplications by 9,
 * 11, 13 and 14 from repeated doubling.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.key;

import java.util.Arrays;

public class AesProcessor
{
    //记录AES密码长度，因为具体WORD bytes 长度与密码长度相等，而公式与密码长度相关，因此可以直接替换字节长度值为密码长度，因需要与Nb 区分，因此名为Nk
    public int Nb = 0;    //分组的 WORD 数量，固定为 4
    public int Nk = 0;     //set for : 4 | 6 | 8
    public int Nr = 0;     //set for :  10 | 12 | 14
    public byte[] key; //用户密钥
    /**
     * Expanded key schedule of Nb*(Nr+1) words of 4 bytes, e.g. 4*11 = 44 words for a 128-bit key;
     * round r uses words 4r to 4r+3.
     */
    public byte[][] w;
    public byte[][] State = new byte[4][4];


    public void initKey(byte[] cipherKey, int numBits)
    {
        // Too-short keys return early and leave the current schedule and flag untouched.
        if (cipherKey == null || cipherKey.length < Constant.Const_KeyBytes)
            return;

        // Reuses the existing schedule when the stored key starts with the same Const_KeyBytes
        // bytes; while key is still null, bytesEqual returns false, so expansion runs.
        if (Constant.m_InitedRootKey && w != null && bytesEqual(key, 0, cipherKey, 0, Constant.Const_KeyBytes))
            return;

        Constant.m_AesKey = Arrays.copyOf(cipherKey, Constant.Const_KeyBytes);

        //分组的 WORD 数量 , 16 bytes / 4 = 4
        Nb = 4;

        // Initialize based on the number of key bits
        switch (numBits)
        {
            //WORD 32 位长度的 数量为 4 ,10, = 16 bytes(128 bit)  对应的是10个128的 轮密钥对，因此是 * (Nr + 1)
            case 128: Nk = 4; Nr = 10; break;
            //WORD 32 位长度的 数量为 6,12, = 24 bytes(192 bit)
            case 192: Nk = 6; Nr = 12; break;
            //WORD 32 位长度的 数量为 8,14, = 32 bytes(256 bit)
            default: Nk = 8; Nr = 14;
        }

        // Arrays.copyOf keeps the first Nk*4 bytes and pads with zero bytes if cipherKey is
        // shorter; any numBits other than 128 or 192 took the 256-bit parameters above.
        key = Arrays.copyOf(cipherKey, Nk * 4);
        // Round keys are 128/32 = 4 words each, for Nr + 1 rounds
        w = new byte[Nb * (Nr + 1)][4];

        for (int i = 0; i < w.length; i++)
        {
            w[i] = new byte[4];
        }

        //Nk  = 密钥 WORD 数量 = 4 | 6 | 8
        for (int i = 0; i < Nk; i++)
        {
            // The first Nk words are the key itself, taken 4 bytes at a time.
            w[i][0] = key[ 4 * i];
            w[i][1] = key[4 * i + 1];
            w[i][2] = key[4 * i + 2];
            w[i][3] = key[4 * i + 3];
        }

        byte[] temp = new byte[4];

        // Expand the remaining words of the key schedule
        for (int i = Nk; i < (Nb * (Nr + 1)); i++)
        {
            temp[0] = w[i - 1][0];
            temp[1] = w[i - 1][1];
            temp[2] = w[i - 1][2];
            temp[3] = w[i - 1][3];

            // Every Nk-th word gets the full transform, e.g. i = 4, 8, ..., 40 for Nk = 4; across
            // the three key sizes Rcon rows 1 to 10 are read.
            if (i % Nk == 0)
            {
                //Rotate word, apply S-box substitution on all 4 parts of the word, then XOR with the round constant
                temp = subWord(rotWord(temp));
                temp[0] ^= Constant.Rcon[i / Nk][0];
                temp[1] ^= Constant.Rcon[i / Nk][1];
                temp[2] ^= Constant.Rcon[i / Nk][2];
                temp[3] ^= Constant.Rcon[i / Nk][3];
            }
            else if (Nk > 6 && (i % Nk == 4))
            {
                //Apply S-box substitution on all 4 parts of the word
                temp = subWord(temp);
            }

            // Each word is the word Nk places back XORed with temp, e.g. for 128 bits w[4] = w[0]
            // ^ SubWord(RotWord(w[3])) ^ Rcon[1].
            w[i][0] = (byte) (w[i - Nk][0] ^ temp[0]);
            w[i][1] = (byte) (w[i - Nk][1] ^ temp[1]);
            w[i][2] = (byte) (w[i - Nk][2] ^ temp[2]);
            w[i][3] = (byte) (w[i - Nk][3] ^ temp[3]);
        }

        Constant.m_InitedRootKey = true;
    }

    /**
     * Returns false without writing output when either array is null or its length is not
     * Const_KeyBytes.
     */
    public boolean decrypt(byte[] bytesIn,  byte[] decryptedBytes)
    {
        if (bytesIn == null || bytesIn.length != Constant.Const_KeyBytes)
            return false;

        if (decryptedBytes == null || decryptedBytes.length != Constant.Const_KeyBytes)
        {
            return false;
        }

        // Loads State column by column: byte b goes to row b%4, column b/4, so byte 5 lands at row
        // 1, column 1.
        for (int b = 0; b < (4 * Nb); b++)
        {
            State[b % 4][b / 4] = bytesIn[b];
        }

        // Round keys are applied backwards, starting with round Nr (words 40 to 43 for 128 bits).
        addRoundKey(Nr);

        // Runs nine middle rounds for 128 bits; the last round, below, has no invMixColumns.
        for (int i = Nr - 1; i >= 1; i--)
        {
            //invShiftRows
            invShiftRows();
            //invSubBytes
            invSubBytes();
            addRoundKey(i);

            //invMixColumns
            invMixColumns();
        }

        //invShiftRows
        invShiftRows();
        //invSubBytes
        invSubBytes();
        //addRoundKey
        addRoundKey(0);

        for (int b = 0; b < (4 * Nb); b++)
        {
            decryptedBytes[b] = State[b % 4][b / 4];
        }

        return true;
    }

    /**
     * Returns false instead of throwing for null arrays, len below 1, or a range running past
     * either array.
     */
    public boolean bytesEqual(byte[] bytesSrc, int srcoffset, byte[] bytesDst, int dstoffset, int len)
    {
        if (bytesSrc == null || bytesDst == null)
            return false;

        int srcLen = bytesSrc.length;
        int dstLen = bytesDst.length;
        if (srcoffset < 0 || srcoffset >= srcLen || dstoffset < 0 || dstoffset >= dstLen || len < 1 || (srcoffset + len) > srcLen || (dstoffset + len) > dstLen)
            return false;

        for (int i = 0; i < len; i++)
        {
            if (bytesSrc[i + srcoffset] != bytesDst[i + dstoffset])
                return false;
        }

        return true;
    }

    public byte[] rotWord(byte[] oneWord)
    {
        // {a,b,c,d} becomes {b,c,d,a}.
        byte[] resultWord = new byte[] { oneWord[1], oneWord[2], oneWord[3], oneWord[0] };
        return resultWord;
    }

    public byte[] subWord(byte[] in)
    {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            //直接查表，输入字节当作坐标。其中高四位代表行，低四位代表 列，在行上*16加上 列就是其在S-Box的位置 提取其当字节值
            result[i] = Constant.Sbox[(in[i] & 0xFF) >> 4][in[i] & 0xF];
        }
        return result;
    }

    public void addRoundKey(int round)
    {
        // XOR is its own inverse, so this same step serves every round; round 0 uses words w[0] to
        // w[3].
        for (int row = 0; row < 4; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                //对应 4*4 的 state 四行四列，与 轮密钥的一列的 四行数据分别进行异或操作 ，下一次异或其他列数据
                //注意： w[列][行] ,因为轮密钥是以转置 密钥为定义的
                State[row][col] ^= w[round * 4 + col][row];
            }
        }
    }

    public void invShiftRows()
    {
        // A copy is needed because the loop overwrites State cells that are still to be read.
        byte[][] tmpState = getBytes4Ary();
        copyBytes(State, tmpState);

        // Row r rotates right by r: column c moves to (c+r)%Nb, e.g. row 1, column 3 goes to
        // column 0; row 0 stays. Relies on Nb being 4.
        for (int row = 1; row < 4; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                //上一步骤已经写入当 temp
                State[row][(col + row) % Nb] = tmpState[row][col];
            }
        }
    }

    public void invMixColumns()
    {
        byte[][] tmpState = getBytes4Ary();
        copyBytes(State, tmpState);

        // Multiplies each column by the matrix with rows {0e,0b,0d,09}, {09,0e,0b,0d},
        // {0d,09,0e,0b}, {0b,0d,09,0e}, with XOR as addition.
        for (int col = 0; col < 4; col++)
        {
            State[0][col] = (byte) ((gfmultby0e(tmpState[0][col]) & 0xFF) ^ (gfmultby0b(tmpState[1][col]) & 0xFF) ^
                    (gfmultby0d(tmpState[2][col]) & 0xFF) ^ (gfmultby09(tmpState[3][col]) & 0xFF));
            State[1][col] = (byte) (gfmultby09(tmpState[0][col]) ^ gfmultby0e(tmpState[1][col]) ^
                    gfmultby0b(tmpState[2][col]) ^ gfmultby0d(tmpState[3][col]));
            State[2][col] = (byte) (gfmultby0d(tmpState[0][col]) ^ gfmultby09(tmpState[1][col]) ^
                    gfmultby0e(tmpState[2][col]) ^ gfmultby0b(tmpState[3][col]));
            State[3][col] = (byte) (gfmultby0b(tmpState[0][col]) ^ gfmultby0d(tmpState[1][col]) ^
                    gfmultby09(tmpState[2][col]) ^ gfmultby0e(tmpState[3][col]));
        }
    }

    public void invSubBytes()
    {
        for (int row = 0; row < 4; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                //直接查表，输入字节当作坐标。其中高四位代表行，低四位代表 列，在行上*16加上 列就是其在S-Box的位置 提取其当字节值
                State[row][col] = Constant.iSbox[(State[row][col] & 0xFF) >> 4][State[row][col] & 0xF];
            }
        }
    }

    public byte[][] getBytes4Ary()
    {
        byte[][] bytesAry = new byte[4][];

        for (int i = 0; i < 4; i++)
        {
            bytesAry[i] = new byte[4];
        }

        return bytesAry;
    }

    public void copyBytes(byte[][] source, byte[][] dest)
    {
        for (int row = 0; row < 4; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                dest[row][col] = source[row][col];
            }
        }
    }

    public byte gfmultby01(byte b)
    {
        return b;
    }

    //Multiply by 0x02 in GF(2^8)
    public byte gfmultby02(byte b)
    {
        // Doubling: shift left and XOR 0x1b when the top bit was set, e.g. 0x57 gives 0xAE, and
        // 0x80 gives 0x100 ^ 0x1b, which the byte cast cuts to 0x1b.
        int value;
        int result;
        if (b < 0)
        {
            value = b & 0xFF;
            if (value >= 128)
            {
                result = value << 1 ^ 0x1b;
            }
            else
            {
                result = value << 1;
            }
        }
        else if (b >= 128)
        {
            value = b & 0xFF;
            result = value << 1 ^ 0x1b;
        }
        else
        {
            value = b & 0xFF;
            result = value << 1;
        }
        return (byte) result;
    }

    public byte gfmultby03(byte b)
    {
        return (byte) (gfmultby02(b) ^ b & 0xFF);
    }

    //Multiply by 0x09 in GF(2^8)
    public byte gfmultby09(byte b)
    {
        // x*9 = x*8 ^ x, with x*8 from three doublings.
        return (byte) (gfmultby02(gfmultby02(gfmultby02(b))) ^ b & 0xFF);
    }

    //Multiply by 0x0b in GF(2^8)
    public byte gfmultby0b(byte b)
    {
        // x*11 = x*8 ^ x*2 ^ x.
        return (byte) (gfmultby02(gfmultby02(gfmultby02(b))) ^ gfmultby02(b) ^ b & 0xFF);
    }

    //Multiply by 0x0d in GF(2^8)
    public byte gfmultby0d(byte b)
    {
        // x*13 = x*8 ^ x*4 ^ x.
        return (byte) (gfmultby02(gfmultby02(gfmultby02(b))) ^ gfmultby02(gfmultby02(b)) ^ b & 0xFF);
    }

    //Multiply by 0x0e in GF(2^8)
    public byte gfmultby0e(byte b)
    {
        // x*14 = x*8 ^ x*4 ^ x*2.
        return (byte) (gfmultby02(gfmultby02(gfmultby02(b))) ^ gfmultby02(gfmultby02(b)) ^ gfmultby02(b) & 0xFF);
    }

    /**
     * Writes two uppercase hex digits per byte, e.g. {0x0A, 0xFF} gives 0AFF.
     */
    public String parseByte2HexStr(byte buf[])
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++)
        {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1)
            {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
