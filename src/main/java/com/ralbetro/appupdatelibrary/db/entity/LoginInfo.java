/*
 * Plain holder for the saved login, read and written through getters and setters. update() merges
 * a partial record into an existing one.
 */
package com.ralbetro.appupdatelibrary.db.entity;

/**
 * The saved login, stored as JSON by OperateSPUtils. loginTime is in millis, expiresIn in seconds
 * (the token's validity from the moment of login).
 */
public class LoginInfo {

    private String account;
    private String password;
    private boolean autoLogin;
    private long loginTime;
    private long expiresIn;
    private String accessToken;

    /**
     * Leaves every field at its default: null texts, 0 for both times and false for the flag.
     */
    public LoginInfo() {
    }

    public LoginInfo(String account, String password, boolean autoLogin, long loginTime, long expiresIn, String accessToken) {
        this.account = account;
        this.password = password;
        this.autoLogin = autoLogin;
        this.loginTime = loginTime;
        this.expiresIn = expiresIn;
        this.accessToken = accessToken;
    }

    /**
     * Takes over the values the other one holds (non-null texts, non-zero times); autoLogin is
     * always taken.
     */
    public void update(LoginInfo other) {
        // A null record leaves this one unchanged.
        if (other == null) {
            return;
        }
        if (other.account != null) account = other.account;
        if (other.password != null) password = other.password;
        if (other.accessToken != null) accessToken = other.accessToken;
        // Zero counts as "not given" for both times, so update can never reset a time to 0. For
        // example, another record with loginTime 0 and expiresIn 7200 keeps the old loginTime and
        // sets expiresIn to 7200.
        if (other.loginTime != 0) loginTime = other.loginTime;
        if (other.expiresIn != 0) expiresIn = other.expiresIn;
        // A boolean has no "not given" value, so even a false flag from the other record
        // overwrites this one.
        autoLogin = other.autoLogin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
