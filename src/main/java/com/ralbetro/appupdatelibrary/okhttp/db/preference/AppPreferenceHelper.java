/*
 * Contract for persisting a saved account, password and automatic-login flag.
 */
package com.ralbetro.appupdatelibrary.okhttp.db.preference;

public interface AppPreferenceHelper {

    void saveLoginInfo(String account, String psw);

    String[] getLoginInfo();

    void saveAutoLogin(boolean auto);

    boolean getAutoLogin();

}
