/*
 * Parses JSON into a given class with one shared Gson instance, which is thread-safe. Malformed
 * JSON gives null rather than an exception, so callers must check the result for null.
 */
package com.hikvision.carservice.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * json 解析，格式不对时返回 null
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
