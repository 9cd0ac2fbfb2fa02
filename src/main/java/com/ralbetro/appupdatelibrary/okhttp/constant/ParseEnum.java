package com.ralbetro.appupdatelibrary.okhttp.constant;

/**
 * @desc 结果解析方式
 */
public enum ParseEnum {
    /**
     * list列表解析List<T>
     */
    LIST,
    /**
     * List解析一个<T>
     */
    OBJECT,
    /**
     * List解析一个key-value字符串
     */
    STRING,

}
