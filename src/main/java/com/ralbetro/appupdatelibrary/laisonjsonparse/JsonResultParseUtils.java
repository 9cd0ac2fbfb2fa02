/*
 * getResult never throws. It parses the text, fills a ParseResultBean and turns any failure into
 * errorCode -1 with the exception's message. data is read only when errorCode is 0, and type
 * decides whether it becomes one Gson object or a list built by JsonUtils.
 */
package com.ralbetro.appupdatelibrary.laisonjsonparse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbetro.appupdatelibrary.utils.JsonUtils;

/**
 * Reads a reply {"errorCode":n,"errorMessage":"...","data":...}: errorCode 0 is success and data is
 * parsed as one object or a list of the given class.
 */
public class JsonResultParseUtils {

    public enum ResultType {
        OBJECT, ARRAY
    }

    public static ParseResultBean getResult(String json, Class<?> cls, ResultType type) {
        ParseResultBean bean = new ParseResultBean();
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // A reply without errorCode counts as a failure (-1).
            bean.errorCode = root.has("errorCode") ? root.get("errorCode").getAsInt() : -1;
            if (root.has("errorMessage") && !root.get("errorMessage").isJsonNull()) {
                bean.errorMessage = root.get("errorMessage").getAsString();
            }
            JsonElement data = root.get("data");
            // On an error code, or when data is missing or JSON null, parseResult stays null; e.g.
            // {"errorCode":3,"data":{}} gives code 3 and no result.
            if (bean.errorCode == 0 && data != null && !data.isJsonNull()) {
                if (type == ResultType.ARRAY) {
                    bean.parseResult = JsonUtils.jsonToArrayList(data.toString(), cls);
                } else {
                    bean.parseResult = new Gson().fromJson(data, cls);
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a root that is not an object, a non-numeric errorCode and data that
            // doesn't fit cls all end up here.
            bean.errorCode = -1;
            bean.errorMessage = e.getMessage();
        }
        return bean;
    }

    public static class ParseResultBean {
        /**
         * Starts at -1, so a bean that was never filled reads as a failure.
         */
        private int errorCode = -1;
        private String errorMessage;
        private Object parseResult;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public Object getParseResult() {
            return parseResult;
        }
    }
}
