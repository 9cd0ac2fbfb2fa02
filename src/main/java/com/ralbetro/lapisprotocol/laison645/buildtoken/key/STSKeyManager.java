/*
 * Gives static access to meter-key derivation through a shared RootKeyProcessor and holds three
 * integer key identifiers: 0, 1 and 2.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.key;

public class STSKeyManager {

    public static RootKeyProcessor keyProcess = new RootKeyProcessor();
    public static Integer Const_STSKeyID_LaisonDITK = 0;
    public static Integer Const_STSKeyID_LaisonDDTK = 1;
    public static Integer Const_STSKeyID_LaisonDUTK = 2;

    public static byte[] buildDUTKString(String meterNumber, byte[] rootkey) {
        return keyProcess.buildMeterKey(meterNumber, rootkey);
    }
}
