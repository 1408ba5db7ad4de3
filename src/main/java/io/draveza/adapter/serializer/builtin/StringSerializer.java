package io.draveza.adapter.serializer.builtin;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

public class StringSerializer implements Serializer<String> {
    @Override
    public void serialize(String value, JsonWriter out) {
        out.writeString(value);
    }
}
