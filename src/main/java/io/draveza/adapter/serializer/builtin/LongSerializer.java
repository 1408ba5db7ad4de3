package io.draveza.adapter.serializer.builtin;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

public class LongSerializer implements Serializer<Long> {
    @Override
    public void serialize(Long value, JsonWriter out) {
        out.writeRaw(String.valueOf(value));
    }
}
