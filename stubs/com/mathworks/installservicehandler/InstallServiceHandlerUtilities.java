package com.mathworks.installservicehandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the installer framework's JSON helpers of the service handlers. The conversions are
 * handed to Gson, which maps objects by field name and fills objects without a no-arg constructor.
 */
public final class InstallServiceHandlerUtilities {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private InstallServiceHandlerUtilities() {
    }

    /** Returns the top-level {@code sessionid} of a JSON object, or null when it has none. */
    public static String extractSessionIdFromJson(String json) {
        JsonElement value = parseObject(json).get("sessionid");
        return value == null || value.isJsonNull() ? null : asText(value);
    }

    /**
     * Converts each top-level member of a JSON object to {@code valueType}. For {@code String} a
     * nested object or array is kept as its JSON text.
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> convertJsonToParameterMap(String json, Class<?> valueType) {
        Map<String, T> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> member : parseObject(json).entrySet()) {
            result.put(member.getKey(), (T) convert(member.getValue(), valueType));
        }
        return result;
    }

    /**
     * Converts each top-level member of a JSON object to the type {@code valueTypes} gives for its
     * name; a member with no listed type becomes a plain Gson value (string, number, map, list).
     */
    public static Map<String, ?> convertJsonToParameterMap(String json, Map<String, Class<?>> valueTypes) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> member : parseObject(json).entrySet()) {
            Class<?> type = valueTypes.get(member.getKey());
            result.put(member.getKey(), convert(member.getValue(), type == null ? Object.class : type));
        }
        return result;
    }

    /** Builds a {@code type} object from JSON, field by field; null for null or empty input. */
    public static <T> T convertJsonToPojo(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Returns the JSON of an object, its members named after its fields. */
    public static String convertPojoToJson(Object pojo) {
        return GSON.toJson(pojo);
    }

    /** Returns the JSON object whose members are the map's entries. */
    public static String convertPojoMapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }

    /** Returns {@code {"success":"true"}} or {@code {"success":"false"}}. */
    public static String getResponseJson(boolean success) {
        JsonObject response = new JsonObject();
        response.addProperty("success", String.valueOf(success));
        return GSON.toJson(response);
    }

    private static JsonObject parseObject(String json) {
        JsonElement element = JsonParser.parseString(json == null ? "" : json);
        if (element.isJsonNull()) {
            return new JsonObject();
        }
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("Not a JSON object: " + json);
        }
        return element.getAsJsonObject();
    }

    private static Object convert(JsonElement value, Class<?> type) {
        if (type == String.class) {
            return value.isJsonNull() ? null : asText(value);
        }
        return GSON.fromJson(value, type);
    }

    private static String asText(JsonElement value) {
        return value.isJsonPrimitive() ? value.getAsString() : GSON.toJson(value);
    }
}
