package io.draveza.adapter.serializer.builtin;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

public class DoubleSerializer implements Serializer<Double> {
    @Override
    public void serialize(Double value, JsonWriter out) {
        out.writeRaw(String.valueOf(value));
    }
}
