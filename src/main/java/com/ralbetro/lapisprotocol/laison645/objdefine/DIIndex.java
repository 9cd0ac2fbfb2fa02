/*
 * Mutable record for one data identifier and its data items. The scalar fields go through
 * unchecked accessors. The item list starts empty and has only a getter, which hands back the live
 * list, so callers add or remove items on it directly.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

import java.util.ArrayList;
import java.util.List;

//数据标识定义方案：一个DI及其数据项
public class DIIndex {
    private String di;              //数据标识
    private String name;            //名称
    private int readWriteMode;      //可读可写
    /**
     * Stored as given; nothing here compares it with the items' byte offsets.
     */
    private int dataLength;         //数据区长度
    private List<DIItemBase> itemList = new ArrayList<DIItemBase>();   //数据项

    public String getDi() {
        return di;
    }

    public void setDi(String di) {
        this.di = di;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadWriteMode() {
        return readWriteMode;
    }

    public void setReadWriteMode(int readWriteMode) {
        this.readWriteMode = readWriteMode;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public List<DIItemBase> getItemList() {
        return itemList;
    }
}
