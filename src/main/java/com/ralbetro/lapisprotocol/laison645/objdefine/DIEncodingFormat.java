/*
 * Plain mutable record for one encoding format: an int ID, a name, a format type code, a rate type
 * code and a length. Every field has a getter and a setter with no checks, so the ints stay 0 and
 * the name null until set, and what each code means is left to the caller.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

//数据项编码格式
public class DIEncodingFormat {
    private int ID;                     //编号
    private String name;                //名称
    private int encodingFormatType;     //编码类型
    private int rateType;               //倍率类型
    private int length;                 //长度

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEncodingFormatType() {
        return encodingFormatType;
    }

    public void setEncodingFormatType(int encodingFormatType) {
        this.encodingFormatType = encodingFormatType;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
