package io.draveza.adapter.serializer.builtin;

import io.draveza.a.c_2;
import io.draveza.adapter.Serializer;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;
import java.util.List;

public class ListSerializer implements Serializer<List> {
    @Override
    public void serialize(List value, JsonWriter out) throws IOException {
        out.beginArray();
        for (Object item : value) {
            out.writeRaw(c_2.a(item));
        }
        out.endArray();
    }
}
