/*
 * One shared Jackson mapper serialises through fields only, ignoring getters and setters. It
 * writes type information for every non-final type, so reading back rebuilds the original classes
 * instead of plain maps and lists.
 */
package com.garnotra.ec.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;

import java.io.IOException;

/**
 * Writes objects as JSON that records their classes, so fromJson gives back the same kind of
 * object (for example a list of bottom-menu items). Only the app's and java.util's classes are
 * read back.
 */
public final class JsonUtils {
    private static final JsonUtils instance = new JsonUtils();
    private final ObjectMapper mapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
                    .allowIfSubType("app.").allowIfSubType("java.util.").build(),
                    ObjectMapper.DefaultTyping.NON_FINAL);

    public static JsonUtils getInstance() {
        return instance;
    }

    public String toJson(Object value) throws IOException {
        return mapper.writeValueAsString(value);
    }

    /** Throws IOException when the text is not JSON that toJson wrote. */
    public Object fromJson(String json) throws IOException {
        // The target Object only works because the recorded types pick the real classes.
        return mapper.readValue(json, Object.class);
    }
}
