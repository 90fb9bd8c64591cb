/*
 * Gson serializer and deserializer for Double. A value it cannot read as a number becomes 0.0
 * instead of failing the whole parse, and doubles are written back as plain JSON numbers.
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
 * 描述：double字段为""或无法解析时返回0.0
 */
public class DoubleDefaultAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A JSON string that holds a number parses too: "12.5" gives 12.5. "" or "abc" throws
            // NumberFormatException, and an object or a multi-element array throws one of the
            // other two exceptions, so all of these end at 0.0.
            return json.getAsDouble();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            return 0.0;
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
