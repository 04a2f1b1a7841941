/*
 * Gson wrappers that turn objects into JSON and JSON into maps, lists and typed objects, all
 * through one shared static Gson. Every method except the InputStream reader catches any exception
 * and prints its stack trace instead of throwing. Each has its own fallback: an empty string, an
 * empty or null collection, or a null object, so callers must check the result method by method.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({"unused", "unchecked"})
public class JsonUtils {

    // Shared by all methods; Gson instances can be used from several threads.
    private static Gson sGson = new Gson();

    // On a serialization failure the result is an empty string.
    public static String jsonFromObject(Object object) {
        String str = "";
        try {
            str = sGson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String jsonFromObject(Object object, Type type) {
        String str = "";
        try {
            str = sGson.toJson(object, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    // Each array element is converted on its own, e.g. [{"a":1},{"b":2.5}] gives two maps. A
    // non-array top level returns null; a failure partway returns the maps added so far.
    public static List<Map<String, Float>> listMapFromJson(String json) {

        List<Map<String, Float>> data = new ArrayList<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement e : array) {
                    Type type = new TypeToken<Map<String, Float>>() {
                    }.getType();
                    Map<String, Float> map = sGson.fromJson(e, type);
                    data.add(map);
                }
            } else {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Empty input gives an empty TreeMap but a parse failure gives null. Keys come back sorted
    // because the result is a TreeMap.
    public static TreeMap<String, Float> mapFFromJson(String json) {

        TreeMap<String, Float> data = null;
        try {
            if (TextUtils.isEmpty(json)) {
                data = new TreeMap<>();
            } else {
                Type type = new TypeToken<TreeMap<String, Float>>() {
                }.getType();
                data = sGson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Empty input and parse failures both yield an empty HashMap.
    public static Map<String, String> mapFromJson(String json) {

        Map<String, String> data = null;
        try {
            if (TextUtils.isEmpty(json)) {
                data = new HashMap<>();
            } else {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                data = sGson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = new HashMap<>();
        }
        return data;
    }

    // Same fallbacks as mapFromJson. With Object values Gson picks the types itself, so JSON
    // numbers come back as Double, e.g. {"n":1} gives 1.0.
    public static Map<String, Object> mapFromJson1(String json) {

        Map<String, Object> data = null;
        try {
            if (TextUtils.isEmpty(json)) {
                data = new HashMap<>();
            } else {
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                data = sGson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = new HashMap<>();
        }
        return data;
    }

    public static <T> List<T> listFromJson(String json, Class<T> classofT) {

        List<T> data = new ArrayList<>();
        try {
            JsonElement element = new JsonParser().parse(json);

            // For a non-array top level, array is null and iterating it throws inside the try, so
            // the method returns an empty list.
            JsonArray array = element.isJsonArray() ? element.getAsJsonArray() : null;
            for (JsonElement e : array) {
                T item = sGson.fromJson(e, classofT);
                data.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static <T> List<T> listFromJsonWithSubKey(String json, Class<T> classofT, String key) {

        List<T> data = new ArrayList<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            // Reads the array stored under key, e.g. {"items":[...]} with key "items". A
            // non-object top level, a missing key or a non-array value throws inside the try and
            // returns an empty list.
            JsonObject obj = element.isJsonObject() ? element.getAsJsonObject() : null;
            JsonArray array = obj.getAsJsonArray(key);
            for (JsonElement e : array) {
                T item = sGson.fromJson(e, classofT);
                data.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static <T> T objectFromJson(String json, Class<T> clz) {
        T result = null;
        try {
            // Null when parsing fails.
            result = sGson.fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 这个方法用InputStream读出数据
     */
    public static <T> T objectFromJson(InputStream json, Class<T> clz) {
        // Decodes the stream as UTF-8; closing the JsonReader also closes the stream passed in.
        // Only I/O errors return null here, while Gson's runtime parse exceptions reach the
        // caller.
        try {
            InputStream is = json;
            JsonReader reader = null;
            reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            T person = sGson.fromJson(reader, clz);
            reader.close();
            return person;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
