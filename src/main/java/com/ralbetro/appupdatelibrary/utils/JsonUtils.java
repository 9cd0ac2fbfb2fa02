/*
 * Converts between JSON text and Java objects or lists with Gson. Conversion failures are mostly
 * turned into null results rather than thrown; getEntityFromJson is the exception and lets Gson's
 * errors propagate. List parsing first reads a list of JsonElement and then converts each element
 * with the caller's Class, so elements come out as the requested type.
 */
package com.ralbetro.appupdatelibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class JsonUtils {

    /**
     * Only JsonParseException counts as invalid. Gson's parser is lenient, so a top-level
     * primitive such as 42 also returns true; true does not guarantee an object or an array.
     */
    public static boolean checkStrIsJsonFormat(String jsonStr) {
        try {
            JsonParser jsonParser = new JsonParser();
            jsonParser.parse(jsonStr);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }


    /**
     * 字符串转化为 对象
     */
    public static <T> T jsonToObject(String str, Class<T> pojoclass) {
        T result;
        try {
            Gson gson = new Gson();
            // Any exception gives null, and Gson also returns null for null input.
            result = gson.fromJson(str, pojoclass);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将JSON形式的字符串转换为集合对象
     */
    public static <T> ArrayList<T> jsonToArrayList(String jsonStr, Class<T> pojoClass) {
        try {
            Gson gson = new Gson();
            ArrayList<T> itemList = new ArrayList<T>();
            // Parsing to a list of JsonElement and converting each element with pojoClass keeps
            // the real element type, which an erased T could not supply. For example,
            // [{"a":1},{"a":2}] yields two pojoClass objects. Non-array JSON, or an empty string
            // (Gson returns null, so size() throws), yields null.
            Type type = new TypeToken<ArrayList<JsonElement>>() {
            }.getType();
            ArrayList<JsonElement> listResult = gson.fromJson(jsonStr, type);
            for (int i = 0; i < listResult.size(); i++) {
                T t = new Gson().fromJson(listResult.get(i), pojoClass);
                itemList.add(t);
            }
            return itemList;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 将json字符串或对象转成 ArrayList
     * 集合对象
     */
    public static <T> ArrayList<T> jsonToArrayList(Object jsonObject, Class<T> pojoClass) {
        // A String is used as it is, and any other object is first serialized with object2Json. A
        // null or blank result returns null before parsing.
        String jsonStr;
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject instanceof String) {
            jsonStr = String.valueOf(jsonObject);
        } else {
            jsonStr = object2Json(jsonObject);
        }
        if (StringUtils.isBlank(jsonStr)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            ArrayList<T> itemList = new ArrayList<T>();
            Type type = new TypeToken<ArrayList<JsonElement>>() {
            }.getType();
            ArrayList<JsonElement> listResult = gson.fromJson(jsonStr, type);
            for (int i = 0; i < listResult.size(); i++) {
                T t = new Gson().fromJson(listResult.get(i), pojoClass);
                itemList.add(t);
            }
            return itemList;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Round-trips obj through Gson into JSON text and then parses it into a list of cl with the
     * String overload. A null obj gives null.
     */
    public static ArrayList<?> getArrayList(Object obj, Class<?> cl) {
        if (obj == null) {
            return null;
        }

        Gson gson = new Gson();
        String json = gson.toJson(obj);
        if (checkStrIsJsonFormat(json)) {
            return jsonToArrayList(json, cl);
        } else {
            return null;
        }
    }

    /**
     * Gson serializes a null obj as the text null. Unlike object2Json, a failure here prints the
     * stack trace before returning null.
     */
    public static String objectToJson(Object obj) {
        String json = "";
        try {
            json = new Gson().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * 对象 转化 字符串
     */
    public static String object2Json(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String result = gson.toJson(obj);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any Gson exception propagates to the caller.
     */
    public static <T> T getEntityFromJson(String jsonStr, Class<T> cl) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, cl);
    }

    /**
     * Returns "" for a null or empty map or a missing key; otherwise returns the stored value,
     * which may itself be null.
     */
    public static Object getValueFromMap(String key, Map map) {
        if (null == map) {
            return "";
        } else {
            if (map.size() < 1) {
                return "";
            } else {
                if (!map.containsKey(key)) {
                    return "";
                } else {
                    return map.get(key);
                }
            }
        }
    }

}
