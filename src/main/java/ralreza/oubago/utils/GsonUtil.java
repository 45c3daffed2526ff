/*
 * Thin wrappers over one shared Gson instance that turn JSON text into a bean or, given a generic
 * Type, into a list.
 */
package ralreza.oubago.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson解析工具
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * type 为 List<X> 时 Gson 返回 ArrayList
     */
    public static List<?> jsonToList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
