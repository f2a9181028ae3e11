package com.aliyun.vodplayer.utils;

import org.json.JSONObject;

/**
 * Reads one value of a JSON object without throwing: a missing key gives null for a string and 0
 * for a number.
 */
public class JsonUtil {

    public static String getString(JSONObject jsonObject, String key) {
        // A JSON null counts as missing. optString alone would turn it into the text "null".
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.optString(key);
    }

    public static int getInt(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0;
        }
        // A value that is neither a number nor a numeric string also gives 0.
        return jsonObject.optInt(key, 0);
    }
}
