/*
 * Describes one row of a user-info list: a spacing style, a type code from NORMAL (0) to EMPTY
 * (4), a text key and a value of any type. The three-argument constructor always sets type to
 * NORMAL. The four-argument constructor calls it through this(...) and then overwrites type, so
 * the assignment must stay after that call. Only value can change after construction, and toString
 * prints all four fields for logging.
 */
package com.ralbetro.appupdatelibrary.constants;

import java.io.Serializable;

public class UserRes implements Serializable {

    public static final int NORMAL = 0;
    public static final int HEAD_PORTRAIT = 1;
    public static final int USER_STATE = 2;
    public static final int CODE = 3;
    public static final int EMPTY = 4;

    private SpaceEnum spaceEnum;
    private int type;
    private int textKey;
    private Object value;

    public UserRes(SpaceEnum spaceEnum, int type, int textKey, Object value) {
        this(spaceEnum, textKey, value);
        this.type = type;
    }

    public UserRes(SpaceEnum spaceEnum, int textKey, Object value) {
        this.spaceEnum = spaceEnum;
        this.type = NORMAL;
        this.textKey = textKey;
        this.value = value;
    }

    public SpaceEnum getSpaceEnum() {
        return spaceEnum;
    }

    public int getType() {
        return type;
    }

    public int getTextKey() {
        return textKey;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "UserRes{" +
                "spaceEnum=" + spaceEnum +
                ", type=" + type +
                ", textKey=" + textKey +
                ", value=" + value +
                '}';
    }
}
