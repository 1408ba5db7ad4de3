package io.draveza.adapter.serializer.builtin;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

public class BooleanSerializer implements Serializer<Boolean> {
    @Override
    public void serialize(Boolean value, JsonWriter out) {
        out.writeRaw(String.valueOf(value));
    }
}
