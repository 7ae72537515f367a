/*
 * Each parse call reads the text given to the constructor into a new HashMap of the object's
 * top-level keys. Nested objects and arrays stay as org.json values.
 */
package com.garnotra.ec.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object into a map of its top-level values.
 */
public class JsonParser {
    private final String json;

    public JsonParser(String json) {
        this.json = json;
    }

    /** The object's values by key, or null when the text is no JSON object. */
    public Object parse() {
        if (json == null) {
            return null;
        }
        try {
            // Text that is not an object, such as an array or malformed JSON, throws JSONException
            // here and makes parse return null instead of throwing.
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
