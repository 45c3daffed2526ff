/*
 * Lookup helpers for org.json objects. Each falls back to the caller's default when the object or
 * key is null, the key is absent, or its value is JSON null; has makes this check before each
 * typed read.
 */
package ralreza.oubago.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON取值工具，对象为空或键不存在时返回默认值
 */
public class JSONUtils {

    private static boolean has(JSONObject jsonObject, String key) {
        return jsonObject != null && key != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        // A present value can still yield the default through opt*, e.g. getInt on "abc" returns
        // defaultValue, while the number 3.9 is truncated to 3.
        return has(jsonObject, key) ? jsonObject.optString(key, defaultValue) : defaultValue;
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        return has(jsonObject, key) ? jsonObject.optInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        return has(jsonObject, key) ? jsonObject.optLong(key, defaultValue) : defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        // A present value of another type, such as a string, makes optJSONObject return null, so
        // the default is used.
        JSONObject value = has(jsonObject, key) ? jsonObject.optJSONObject(key) : null;
        return value != null ? value : defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        JSONArray value = has(jsonObject, key) ? jsonObject.optJSONArray(key) : null;
        return value != null ? value : defaultValue;
    }

    /**
     * 把对象的每个键值转成字符串放入Map
     */
    public static Map<String, String> parseKeyAndValueToMap(JSONObject jsonObject) {
        // A null object gives an empty map; nested objects and arrays are stored as their JSON
        // text.
        Map<String, String> map = new HashMap<String, String>();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }
}
