/*
 * Plain mutable record for one enum entry: an int id, a name and a string value, each set and read
 * without checks; unset fields stay 0 or null.
 */
package com.ralbetro.lapisprotocol.laison645.objdefine;

//数据项的枚举值类型
public class DIEnumValue {
    private int id;             //编号
    private String name;        //名称
    private String value;       //枚举值

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
