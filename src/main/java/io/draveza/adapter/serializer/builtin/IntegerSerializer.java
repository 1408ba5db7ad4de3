package io.draveza.adapter.serializer.builtin;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

public class IntegerSerializer implements Serializer<Integer> {
    @Override
    public void serialize(Integer value, JsonWriter out) {
        out.writeRaw(String.valueOf(value));
    }
}
