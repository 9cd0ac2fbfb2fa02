/*
 * Encodes and decodes the one-byte data control code of an LS645 frame, with the operate mode in
 * the low four bits and the error flag in bit 4. parse fills the two fields from a received byte,
 * and build packs them back into a byte. A byte passed through parse and then build keeps its low
 * five bits, while bits 5 to 7 are dropped by parse and written as 0 by build. LS645Frame creates
 * one instance per frame.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import com.ralbetro.lapisprotocol.laison645.common.CommonCompute;

/**LS645 数据控制码的解析类（一个字节，8位）
 * 该数据控制码包含：操作方式（D0,D1，D2,D3）+错误位（D4）+保留位（D5,D6,D7）
 * 解析代码和组装代码，一般都是相反的操作
 * */
public class LS645DataControlCode {

    /**
     * Error codes come in bands (0 to 3, 10 to 12, 20 to 21 and 30 to 35), so they are not
     * contiguous and their declaration order does not follow value order.
     */
    public static final int LS645ErrorCode_OK = 0;
    public static final int LS645ErrorCode_InvalidDI = 1;       //无效数据标识
    public static final int LS645ErrorCode_LengthError = 2;     //通讯长度错误
    public static final int LS645ErrorCode_ReadForbidden = 3;   //有数据标识，但无读权限，或者禁止读
    public static final int LS645ErrorCode_WorkModeError = 20;  //操作与当前工作模式不符
    public static final int LS645ErrorCode_StateError = 21;     //操作与当前状态不符
    public static final int LS645ErrorCode_DataFormatError = 11;//数据格式错误
    public static final int LS645ErrorCode_DataError = 12;      //数据错误
    public static final int LS645ErrorCode_EncryptError = 10;   //加密错误
    public static final int LS645ErrorCode_TokenUsed = 30;      //Token已用过
    public static final int LS645ErrorCode_InvalidToken = 31;   //无效的Token
    public static final int LS645ErrorCode_CurrencyTooMuch = 32;   //金额超出范围
    public static final int LS645ErrorCode_CurrencyTooLittle = 33;   //金额少于0
    public static final int LS645ErrorCode_InvalidTID = 34;   //新旧TID错误
    public static final int LS645ErrorCode_DecryptTokenError = 35;   //解密Token错误

    //仪表侧-操作
    public static final int LS645OperateMode_Read = 0;                  //表计读数据
    public static final int LS645OperateMode_Write = 1;                 //表计写数据
    public static final int LS645OperateMode_ActiveReportData = 2;      //表计主动上报数据
    public static final int LS645OperateMode_SetToken = 3;              //设置充值码

    //操作方式（D0~D3）
    private int operateMode = LS645OperateMode_Read;
    //错误位
    private boolean hasError = false;

    public LS645DataControlCode(){}

    /*拷贝本对象*/
    public void copyFrom(LS645DataControlCode dataControlCode){
        // A null source leaves this object unchanged rather than resetting it.
        if(dataControlCode == null){
            return;
        }

        this.operateMode = dataControlCode.getOperateMode();
        this.hasError = dataControlCode.isHasError();
    }


    /*数据控制码 参数 get / set*/
    public int getOperateMode() {
        return operateMode;
    }

    public void setOperateMode(int operateMode) {
        this.operateMode = operateMode;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    /** 构建数据控制码
     * @return 数据控制码，一个字节 */
    public byte build(){
        // The mode is not masked here, so it must stay within 0 to 15; a larger value would reach
        // bit 4 and above before the error bit is written. For example, Write (1) with an error
        // gives 0x11.
        int dataControlCode = operateMode;
        dataControlCode = CommonCompute.setBitValue_Boolean((byte)dataControlCode, 4, hasError);

        return (byte) dataControlCode;
    }

    /** 解析数据控制码
     * @param dataControlCodeByte 数据控制码，一个字节 */
    public boolean parse(byte dataControlCodeByte){
        // Every byte decodes, so the method always returns true; for example, 0x13 gives mode 3
        // (SetToken) with the error flag set.
        operateMode = dataControlCodeByte & 0x0F;
        hasError = CommonCompute.getBitValue_Boolean(dataControlCodeByte, 4);

        return true;
    }

    @Override
    public String toString(){
        return "LS645DataControlCode{" +
                "operateMode=" + operateMode +
                ", hasError=" + hasError +
                '}';
    }
}
