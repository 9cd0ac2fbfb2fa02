/*
 * Carries the language type just saved by updateLanguage to EventBus subscribers in a public
 * field.
 */
package com.ralbetro.appupdatelibrary.language;

/**
 *文件名:  OnChangeLanguageEvent.java
 *描述: 语言发生改变的消息
 *
 */
public class OnChangeLanguageEvent {

    public OnChangeLanguageEvent(int languageType) {
        this.languageType = languageType;
    }

    public int languageType;
}
