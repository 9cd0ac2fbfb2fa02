package com.ralbetro.appupdatelibrary.okhttp.retrofit2.helper;

import com.google.gson.Gson;
import com.ralbetro.appupdatelibrary.okhttp.constant.BaseNetModel;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseEnum;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseResult;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

/**
 * Retrofit Parser
 *
 * @description Retrofit Parser
 * @useFor Retrofit Parser
 */
public class RetrofitParser {

    private BaseNetModel mModel;

    /**
     * Constructor of parser.
     *
     * @param model formal NetModel type instance.
     */
    public RetrofitParser(BaseNetModel model) {
        mModel = model;
    }

    /**
     * Retrofit parse
     *
     * @description Retrofit parse data model
     * @param clazz target class
     * @param parseEnum
     * @return parser result
     */
    public ParseResult parse(Class<?> clazz, ParseEnum parseEnum) {
        // The class is checked before the body, so a null class throws even for an empty response.
        if (clazz == null) {
            throw new IllegalArgumentException("Input class type is null!");
        }
        if (mModel == null) {
            // -2 marks a null body, which executeRequire handles separately.
            return new ParseResult(-2, "json is null!", null);
        }

        // Parse the entity.
        int errorCode = mModel.getErrorCode();
        int code = mModel.getCode();
        // An errorCode of -1 means it is absent, so code is used instead. For example, errorCode
        // -1 and code 0 give 0. If both are -1, the result stays -1.
        if (code != -1 && errorCode == -1) {
            errorCode = code;
        }
        Object data = mModel.getData();
        Object user = mModel.getUser();
        String errors = mModel.getErrors();
        String msg = mModel.getMsg();
        String reason = mModel.getReason();
        ParseResult parseResult = new ParseResult();

        // Setting the parse result.
        parseResult.setCode(errorCode);
        errors = (StringUtils.isNotBlank(errors) ? errors : "");
        // Message priority is errors first, then msg, then reason.
        msg = (StringUtils.isBlank(errors) ? msg : errors);
        msg = (StringUtils.isBlank(msg) ? reason : msg);
        parseResult.setMsg(msg);

        // Parse the model.
        if (errorCode == 0) {
            if (data == null && user == null) {
                parseResult.setResult(null);
            } else {
                if (data != null) {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(data);
                    parseResult = getParseResult(clazz, parseEnum, parseResult, data, jsonStr);
                }

                // When both data and user are present, the result from user replaces the one from
                // data.
                if (user != null) {
                    Gson gson = new Gson();
                    String jsonStr = gson.toJson(user);
                    parseResult = getParseResult(clazz, parseEnum, parseResult, user, jsonStr);
                }
            }
        } else {
            if (data == null && user == null) {
                parseResult.setResult(null);
            } else {
                // On failure the result is raw text: user's text if present, otherwise data's.
                String result = (data == null ? "" : String.valueOf(data));
                result = (user == null ? result : String.valueOf(user));
                parseResult.setResult(result);
            }
        }

        // Return the parse result entity.
        return parseResult;
    }

    /**
     * Get parse result
     *
     * @description Get parse result
     * @param clazz     Class
     * @param parseEnum Retrofit parse data structure type(Retrofit 解析数据结构类型)
     * @param parseResult      parse result(解析结果)
     * @param obj       obj
     * @param jsonStr   json str
     * @return parse result(解析结果)
     */
    private ParseResult getParseResult(Class<?> clazz, ParseEnum parseEnum, ParseResult parseResult,
            Object obj, String jsonStr) {
        // Chooses the parse from the JSON's first character. If parseEnum does not fit that shape,
        // the result is left as it was.
        if (!jsonStr.isEmpty()) {
            try {
                if (jsonStr.startsWith("[")) {
                    if (parseEnum == ParseEnum.LIST) {
                        parseResult.setResult(JsonUtils.jsonToArrayList(jsonStr, clazz));
                    }
                } else if (jsonStr.startsWith("\"[")) {
                    if (parseEnum == ParseEnum.LIST) {
                        parseResult.setResult(JsonUtils.getArrayList(obj, clazz));
                    }
                } else if (jsonStr.startsWith("{")) {
                    if (parseEnum == ParseEnum.OBJECT) {
                        parseResult.setResult(JsonUtils.jsonToObject(jsonStr, clazz));
                    }
                } else if (jsonStr.startsWith("\"{") && jsonStr.endsWith("}\"")) {
                    // A JSON string holding an object. The string's own text {"a":1} is parsed.
                    if (parseEnum == ParseEnum.OBJECT) {
                        parseResult.setResult(JsonUtils.jsonToObject(String.valueOf(obj), clazz));
                    }
                } else {
                    if (parseEnum == ParseEnum.STRING) {
                        parseResult.setResult(String.valueOf(obj));
                    }
                }
            } catch (Exception e) {
                // Any parse error replaces the whole result with -1 and the exception message,
                // dropping the server's message.
                parseResult = new ParseResult(-1, e.getMessage(), null);
            }
        } else {
            parseResult = new ParseResult(-1, "Parse json is empty!", null);
        }

        return parseResult;
    }

}
