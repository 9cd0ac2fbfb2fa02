package com.ralbetro.appupdatelibrary.db;

import android.content.SharedPreferences;

import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.db.entity.LoginInfo;
import com.ralbetro.appupdatelibrary.utils.DateUtils;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

public class OperateSPUtils {
    /**
     * Read once when the class loads, so UpdateInitializer must be able to supply its
     * SharedPreferences before any member here is first used.
     */
    public static final SharedPreferences mSP = UpdateInitializer.getInstance().
            getSP();
    private static final String LOGIN_INFO = "login_info";
    private static final String DIAL_CODE = "dial_code";
    private static final String LOGIN_MODE = "login_mode";
    public static final int MODE_MOBILE = 0;
    public static final int MODE_EMAIL = 1;


    /**
     * Set login information, merging it into the stored information if present
     */
    public static void setLoginInfo(LoginInfo loginInfo) {
        // A null argument is ignored, so this method never clears the saved login info.
        if (loginInfo == null) {
            return;
        }
        LoginInfo info = getLoginInfo();
        LoginInfo targetInfo;
        if (null != info) {
            // Merges the new values into the saved ones and writes them back; on first save the
            // argument is stored as given.
            info.update(loginInfo);
            targetInfo = info;
        } else {
            targetInfo = loginInfo;
        }
        // apply() writes in the background; reads made right after already see the new value in
        // memory.
        mSP.edit().putString(LOGIN_INFO, JsonUtils.object2Json(targetInfo)).apply();
    }

    /**
     * Fetch login information
     */
    public static LoginInfo getLoginInfo() {
        String info = mSP.getString(LOGIN_INFO, "");
        // A missing or blank entry means no saved login and is reported as null.
        if (StringUtils.isBlank(info)) {
            return null;
        }
        return JsonUtils.jsonToObject(info, LoginInfo.class);
    }

    /**
     * Whether you can automatically login
     * <p>
     * Automatic login needs a saved LoginInfo with account and password not blank, <br>
     * {@link LoginInfo#isAutoLogin} true, a login that has not expired and an access token not blank
     *
     * @return true: can
     */
    public static boolean checkCanAutoLogin() {
        LoginInfo info = getLoginInfo();
        if (info == null) {
            return false;
        }
        return StringUtils.isNotBlank(info.getAccount())
                && StringUtils.isNotBlank(info.getPassword()) && info.isAutoLogin()
                && !DateUtils.isExpiresTime(info.getLoginTime(), info.getExpiresIn())
                && StringUtils.isNotBlank(info.getAccessToken());
    }

    /**
     * Get the currently logged in accounts
     */
    public static String getLoginAccount() {
        LoginInfo info = getLoginInfo();
        if (info == null) {
            // Returns an empty string, not null, when nothing is saved.
            return "";
        }
        return info.getAccount();
    }

    /**
     * Get the currently logged in account password
     */
    public static String getLoginPassword() {
        LoginInfo info = getLoginInfo();
        if (info == null) {
            return "";
        }
        return info.getPassword();
    }

    /**
     * Get login mode, mailbox or mobile phone
     */
    public static int getLoginMode() {
        // Falls back to MODE_MOBILE until a mode has been saved.
        return mSP.getInt(LOGIN_MODE, MODE_MOBILE);
    }

    /**
     * Set the login mode, you need to set the mailbox or mobile phone
     */
    public static void setLoginMode(int loginMode) {
        // The value is stored as given and not checked against MODE_MOBILE or MODE_EMAIL.
        mSP.edit().putInt(LOGIN_MODE, loginMode).apply();
    }

    public static int getSelectDialCode() {
        // Returns 86 until a dial code has been saved.
        return mSP.getInt(DIAL_CODE,86);
    }

    /**
     * Set country area code
     */
    public static void setSelectDialCode(int dialCode) {
        mSP.edit().putInt(DIAL_CODE, dialCode).apply();
    }
}
