package io.draveza.adapter.serializer.builtin;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

public class FloatSerializer implements Serializer<Float> {
    @Override
    public void serialize(Float value, JsonWriter out) {
        out.writeRaw(String.valueOf(value));
    }
}
