package io.draveza.adapter.serializer.builtin;

import io.draveza.a.c_2;
import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Keys are written as their toString.
 */
public class MapSerializer implements Serializer<Map<?, ?>> {
    @Override
    public void serialize(Map<?, ?> value, JsonWriter out) throws IOException {
        out.beginObject();
        for (Map.Entry<?, ?> entry : value.entrySet()) {
            out.writeName(String.valueOf(entry.getKey()));
            out.writeRaw(c_2.a(entry.getValue()));
        }
        out.endObject();
    }
}
