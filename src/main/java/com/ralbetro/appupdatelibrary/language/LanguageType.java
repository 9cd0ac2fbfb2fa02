package com.ralbetro.appupdatelibrary.language;

/**
 *文件名:  LanguageType.java
 *描述: 多语言类型
 *
 */
public class LanguageType {
    //自动选择
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    //英语
    public static final int LANGUAGE_EN = 1;
    //阿拉伯语
    public static final int LANGUAGE_AR = 2;
    //法语
    public static final int LANGUAGE_FR = 3;
    //葡萄牙语
    public static final int LANGUAGE_PT = 4;
    //简体中文
    public static final int LANGUAGE_ZH = 5;


}
