package io.draveza.adapter.serializer.builtin;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

/**
 * Fallback for classes with no serializer of their own: their toString as a JSON string.
 */
public class ObjectSerializer implements Serializer<Object> {
    @Override
    public void serialize(Object value, JsonWriter out) {
        out.writeString(String.valueOf(value));
    }
}
