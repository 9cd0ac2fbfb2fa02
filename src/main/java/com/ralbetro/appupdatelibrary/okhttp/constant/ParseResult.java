/*
 * Mutable holder for one parse outcome, filled through the constructor or the setters. After the
 * no-arg constructor, code is 0, which the class comment reads as success, and msg and result are
 * null.
 */
package com.ralbetro.appupdatelibrary.okhttp.constant;

/**
 * A parsed reply: code (0 = success), message and the parsed result.
 */
public class ParseResult {

    private int code;
    private String msg;
    private Object result;

    public ParseResult() {
    }

    public ParseResult(int code, String msg, Object result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
