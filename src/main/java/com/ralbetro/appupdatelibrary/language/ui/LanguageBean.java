/*
 * Holds one row of the language picker: the display label, the LanguageType constant it selects,
 * and whether it is the checked row. getLanguages creates these objects, and SetLanguageAdapter
 * reads them and rewrites the check flag in updateSelect.
 */
package com.ralbetro.appupdatelibrary.language.ui;

import java.io.Serializable;

/**
 * 多语言实体类
 *
 */
public class LanguageBean implements Serializable {

    private String language;
    private int languageType;
    private boolean check;

    public LanguageBean(String language,int languageType, boolean check) {
        this.language = language;
        this.languageType = languageType;
        this.check = check;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
