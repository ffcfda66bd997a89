package com.brasavo.waimai_send.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson parsing for the callers that pass a TypeToken's type, e.g.
 * GsonUtil.fromJson(obj, new TypeToken<List<A>>(){}.getType()).
 */
public class GsonUtil {
    /**
     * One Gson instance is reused for every call.
     */
    private static Gson gson = new Gson();

    /**
     * Returns null for null or empty text and for text that does not parse as the given type.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || "".equals(json)) {
            return null;
        }
        try {
            // Only JsonParseException and its subclasses are caught. Other runtime exceptions
            // reach the caller.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
