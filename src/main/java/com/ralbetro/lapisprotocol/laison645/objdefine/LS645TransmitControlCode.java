/*
 * Encodes and decodes the one-byte transmit control code of an LS645 frame. The sender type sits
 * in bits 0 to 2, the response flag in bit 3, the continuation flag in bit 4 and the encryption
 * mode in bits 5 to 7. build packs the four fields into a byte, and parse unpacks them with masks
 * that also clear the sign bits a negative byte brings into the shift. For in-range values, each
 * method is the inverse of the other. LS645Frame holds one instance per frame.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;

/**LS645传输控制码的解析类（一个字节，8位）
 * D0~D2 发送源，D3 应答标志，D4 续传标志，D5~D7 加密方式
 * 解析代码和组装代码，一般都是相反的操作
 * */
public class LS645TransmitControlCode {

    /*D0~D2 信息传送方向*/
    public static final byte SenderType_Master = 0;     //主站发出
    public static final byte SenderType_Meter = 1;      //表发出
    public static final byte SenderType_CIU = 2;        //CIU发出

    /*D5~D7 加密方式*/
    public static final byte LS645EncryptMode_None = 0;         //不加密
    public static final byte LS645EncryptMode_STS = 1;          //STS加密模式
    public static final byte LS645EncryptMode_LaisonSetParam = 2;   //设置参数加密模式

    //D0~D2 信息传送方向
    private byte senderType = SenderType_Master;
    //D3 应答标志
    private boolean isResponse = false;
    //D4 续传标志：1表示后续还有数据需要传送；0表示结束
    private boolean hasContinue = false;
    //D5~D7 加密方式
    private byte encryptMode = LS645EncryptMode_None;


    /**
     * Sets the same defaults as the field initialisers: a frame sent by the master, not a
     * response, with no continuation and no encryption.
     */
    public LS645TransmitControlCode() {
        this.senderType = SenderType_Master;
        this.isResponse = false;
        this.hasContinue = false;
        this.encryptMode = LS645EncryptMode_None;
    }


    /*传输控制码 参数 get / set*/
    public byte getSenderType() {
        return senderType;
    }

    public void setSenderType(byte senderType) {
        this.senderType = senderType;
    }

    public boolean isResponse() {
        return isResponse;
    }

    public void setResponse(boolean response) {
        isResponse = response;
    }

    public boolean isHasContinue() {
        return hasContinue;
    }

    public void setHasContinue(boolean hasContinue) {
        this.hasContinue = hasContinue;
    }

    public byte getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(byte encryptMode) {
        this.encryptMode = encryptMode;
    }


    /** 构建传输控制码
     * @return 数据传输控制码，一个字节 */
    public byte build(){
        // 信息传送方向
        int tranControlCode = senderType;

        // The sender type is not masked, so it must stay within 0 to 7; a larger value would reach
        // the flag bits before they are written.
        tranControlCode = CommonCompute.setBitValue_Boolean((byte)tranControlCode, 3, isResponse);
        tranControlCode = CommonCompute.setBitValue_Boolean((byte)tranControlCode, 4, hasContinue);

        //加密方式
        int tempEncryptMode = encryptMode & 0x07;
        // Bits 5 to 7 are still zero here, so adding the shifted mode works like an OR. For
        // example, meter sender (1) with the response flag, no continuation and STS (1) gives 1 +
        // 0x08 + 0x20 = 0x29.
        tranControlCode += tempEncryptMode << 5;

        return (byte) tranControlCode;
    }

    /** 解析传输控制码
     * @param dataControlByte 传输控制码，一个字节 */
    public void parse(byte dataControlByte){
        // 信息传送方向
        senderType = (byte)(dataControlByte & 0x07);
        //D3 应答标志
        isResponse = CommonCompute.getBitValue_Boolean(dataControlByte, 3);
        //D4 续传标志：1表示后续还有数据需要传送；0表示结束
        hasContinue = CommonCompute.getBitValue_Boolean(dataControlByte, 4);
        //D5~D7 加密方式
        encryptMode = (byte)((dataControlByte >> 5) & 0x07);
    }

    @Override
    public String toString() {
        return "LS645TransmitControlCode{" +
                "senderType=" + senderType +
                ", isResponse=" + isResponse +
                ", hasContinue=" + hasContinue +
                ", encryptMode=" + encryptMode +
                '}';
    }
}
