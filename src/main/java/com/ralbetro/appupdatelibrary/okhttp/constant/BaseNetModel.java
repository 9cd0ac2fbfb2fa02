/*
 * Holder for the fields a server reply may carry. It has only getters, so the values arrive
 * through whatever fills these fields directly.
 */
package com.ralbetro.appupdatelibrary.okhttp.constant;

/**
 * The server's reply envelope. errorCode and code stay -1 when the reply has no such field.
 */
public class BaseNetModel {

    private int errorCode = -1;
    private int code = -1;
    /**
     * data and user are typed Object so that any JSON shape fits; callers must convert them
     * further.
     */
    private Object data;
    private Object user;
    private String errors;
    private String msg;
    private String reason;
    private String fileLocation;

    public BaseNetModel() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public Object getUser() {
        return user;
    }

    public String getErrors() {
        return errors;
    }

    public String getMsg() {
        return msg;
    }

    public String getReason() {
        return reason;
    }

    public String getFileLocation() {
        return fileLocation;
    }
}
