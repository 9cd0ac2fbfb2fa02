/*
 * Mutable record for one data item of a DI scheme, filled through setters with no checks. Next to
 * the numeric format and enum type ids it can hold the matching DIEncodingFormat and DIEnumValue
 * objects. These are set apart from the ids: setting an id does not fetch or replace the object,
 * and setting an object does not change the id, so a caller changing one keeps the other in step.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

//数据标识方案中的一个数据项
public class DIItemBase {
    private String di;                          //所属数据标识
    private int itemIndex;                      //顺序
    private String itemName;                    //名称
    private int encodingFormatID;               //编码
    /**
     * Null until setEncodingFormatItem is called; nothing here checks its ID against
     * encodingFormatID.
     */
    private DIEncodingFormat encodingFormatItem;
    private int enumTypeID;                     //数值类型
    private DIEnumValue enumValueItem;
    /**
     * The position is a byte offset plus a bit offset, both kept as given with no range check.
     */
    private int startIndex_Byte;                //起始字节
    private int startIndex_Bit;                 //起始位

    public void setDi(String di) {
        this.di = di;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getEncodingFormatID() {
        return encodingFormatID;
    }

    public void setEncodingFormatID(int encodingFormatID) {
        this.encodingFormatID = encodingFormatID;
    }

    public void setEncodingFormatItem(DIEncodingFormat encodingFormatItem) {
        this.encodingFormatItem = encodingFormatItem;
    }

    public int getEnumTypeID() {
        return enumTypeID;
    }

    public void setEnumTypeID(int enumTypeID) {
        this.enumTypeID = enumTypeID;
    }

    public void setEnumValueItem(DIEnumValue enumValueItem) {
        this.enumValueItem = enumValueItem;
    }

    public int getStartIndex_Byte() {
        return startIndex_Byte;
    }

    public void setStartIndex_Byte(int startIndex_Byte) {
        this.startIndex_Byte = startIndex_Byte;
    }

    public int getStartIndex_Bit() {
        return startIndex_Bit;
    }

    public void setStartIndex_Bit(int startIndex_Bit) {
        this.startIndex_Bit = startIndex_Bit;
    }
}
