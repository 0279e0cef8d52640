/*
 * Wraps one shared Gson instance so that bad or empty JSON yields null for objects and an empty
 * list for lists rather than an exception.
 */
package com.valtavo.android.code;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * Gson instances are thread-safe, so one serves every caller.
     */
    private static final Gson gson = new Gson();

    /**
     * Returns null for null, empty or unparsable text.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson's syntax errors are subclasses of JsonParseException, so malformed text lands
            // in the catch.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Never null: callers read size() directly, so null, empty or unparsable text gives an empty
     * list.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The parameterized type makes Gson build clazz elements instead of generic maps.
                list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (JsonParseException e) {
                list = null;
            }
        }
        // Also covers fromJson returning null itself.
        return list == null ? new ArrayList<T>() : list;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
