package com.ralbetro.appupdatelibrary.constants;

/**
 * Spacing around a list row. AboutRes and UserRes each carry one.
 */
public enum SpaceEnum {
    NONE, //无空白条
    SPACE,//底部空白间隔条
    LINE,//上端间隔
    SPACE_LINE//上下间隔
}
