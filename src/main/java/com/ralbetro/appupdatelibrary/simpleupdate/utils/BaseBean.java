package com.ralbetro.appupdatelibrary.simpleupdate.utils;

import com.ralbetro.appupdatelibrary.AppInfo;

/**
 * The update server's answer. The end-user server sends status/msg, the agent server
 * errorCode/errorMessage; status stays -1 when the answer has none.
 */
public class BaseBean {
    private int status = -1;
    private String msg;
    private int errorCode;
    private String errorMessage;
    private AppInfo data;
    private String imei;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public AppInfo getData() {
        return data;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
