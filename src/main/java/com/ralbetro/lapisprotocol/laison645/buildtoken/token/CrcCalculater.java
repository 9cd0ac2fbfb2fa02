/*
 * Passes CRC requests straight to CommonCompute, always starting at byte 0 of data, with the
 * initial value moved to the first argument.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.token;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;

//Token 的 CRC-16（反射多项式 0xA001，无结果异或）
public class CrcCalculater {

    public int calculateCRC16(int init, byte[] data, int len) {
        return CommonCompute.calculateCRC16(data, 0, len, init);
    }
}
