/*
 * Interprets one RetrofitModel envelope held by the parser. parse copies the envelope's status and
 * message into a ParseResult. When the status is 200 it serialises data back to JSON with Gson and
 * uses the leading characters of that JSON, together with the requested ParseEnum, to decide how
 * to convert it. Any mismatch between the data's shape and the requested mode leaves the result
 * unset, and conversion errors become code -1.
 */
package com.ralbetro.aquasaasble.consumnet;

import com.google.gson.Gson;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseEnum;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseResult;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;
import com.ralbetro.appupdatelibrary.utils.rsa.DataUtils;
import com.ralbetro.aquasaasble.consumnet.constants.RetrofitModel;

import java.util.ArrayList;

/**
 * 网络请求返回参数解析器
 */
public class Retrofit2Parser {
    /**
     * May be null when the HTTP response carried no body; parse handles that case.
     */
    private RetrofitModel mModel;

    public Retrofit2Parser(RetrofitModel model) {
        mModel = model;
    }

    public ParseResult parse(Class<?> requireClz, ParseEnum parseEnum) {
        // A missing target class is a programming error and throws, even when the model is null.
        if (null == requireClz) {
            throw new IllegalArgumentException("Input class type is null!");
        }

        if (null == mModel) {
            return new ParseResult(-2, "json is null!", null);
        }

        int code = mModel.getStatus();
        Object dataValue = mModel.getData();
        String msg = mModel.getMsg();
        ParseResult pr = new ParseResult();
        pr.setCode(code);
        pr.setMsg(msg);

        // When the status is not 200, no conversion is attempted; the result is the data as text,
        // or null.
        if (200 != code) {
            if (null == dataValue) {
                pr.setResult(null);
                return pr;
            }

            pr.setResult(String.valueOf(dataValue));
            return pr;
        }

        // 如果data为null, 则替换设置为空的文本
        if (null == dataValue) {
            dataValue = "";
        }

        return getParseResult(requireClz, parseEnum, pr, dataValue,
                new Gson().toJson(dataValue));
    }

    private ParseResult getParseResult(Class<?> requireClz,
                                       ParseEnum parseEnum,
                                       ParseResult pr,
                                       Object dataValue,
                                       String json) {
        // 如果是解析用的文本不为空
        if (!json.isEmpty()) {
            try {
                // Data that is a JSON array is converted only in LIST mode; in any other mode the
                // result stays unset.
                if (json.startsWith("[")) {// 一组列表数据
                    if (parseEnum == ParseEnum.LIST) {
                        ArrayList arrayList = JsonUtils
                                .jsonToArrayList(json,
                                        requireClz);
                        pr.setResult(arrayList);
                    }
                } else if (json.startsWith("\"[")) {// 一组列表数据但是带了""
                    if (parseEnum == ParseEnum.LIST) {
                        ArrayList arrayList = JsonUtils
                                .getArrayList(dataValue, requireClz);
                        pr.setResult(arrayList);
                    }
                } else if (json.startsWith("{")) {// 一个实体类数据
                    if (parseEnum == ParseEnum.OBJECT) {
                        Object obj = JsonUtils
                                .jsonToObject(json, requireClz);
                        pr.setResult(obj);
                    }
                } else if (json.startsWith("\"{")
                        && json.endsWith("}\"")) {// 一个实体类单字符串返回时, 前后有""
                    if (parseEnum == ParseEnum.OBJECT) {
                        // Example: data "{\"a\":1}" as a string serialises to "\"{\\\"a\\\":1}\"".
                        // The original string value {"a":1} is parsed directly.
                        Object obj = JsonUtils.jsonToObject(String.valueOf(dataValue), requireClz);
                        pr.setResult(obj);
                    }
                } else {// 普通数据
                    // Covers numbers, booleans and plain strings. The cast below requires
                    // dataValue to already be a Double; a ClassCastException is caught and turned
                    // into code -1.
                    if (parseEnum == ParseEnum.STRING) {
                        pr.setResult(String.valueOf(dataValue));
                    } else {
                        // 判断是否为数字
                        if (DataUtils.isNumeric2(json)) {
                            // String 型判断为数字一定为 Double
                            pr.setResult((Double) dataValue);
                        }
                    }
                }
            } catch (Exception e) {
                // The new result replaces the one built from the envelope, so the caller sees -1
                // and the exception message instead of the server's status and message.
                pr = new ParseResult(-1, e.getMessage(), null);
            }
        } else {
            pr = new ParseResult(-1, "Parse json is empty!", null);
        }

        return pr;
    }
}
