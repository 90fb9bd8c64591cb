/*
 * Gson serializer and deserializer for Long. A value it cannot read as a long becomes 0L instead
 * of failing the whole parse, and longs are written back as plain JSON numbers.
 */
package com.quasavel.cub.base.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 描述：long字段为""或无法解析时返回0L
 */
public class LongDefaultAdapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A numeric string parses, so "1700" gives 1700. "" and "3.7" throw
            // NumberFormatException, and an object or an array throws one of the other caught
            // exceptions; each ends at 0L.
            return json.getAsLong();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            return 0L;
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
