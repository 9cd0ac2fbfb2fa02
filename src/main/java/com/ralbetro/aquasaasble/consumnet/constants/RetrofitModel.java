/*
 * Read-only reply holder: its fields have no setters and no constructor arguments, and data stays
 * an untyped Object.
 */
package com.ralbetro.aquasaasble.consumnet.constants;

/**
 * 服务器返回的数据结构: status, data, msg
 */
public class RetrofitModel {

    private int status;
    private Object data;
    private String msg;

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
