package io.draveza.a.b.a;

import io.draveza.adapter.stream.json.JsonWriter;

/**
 * JsonWriter under short names: c/d begin and end an object, a(name) names a field, a(name, value)
 * writes a field, d(json) writes a value that already is JSON.
 */
public class c_2 extends JsonWriter {

    public void c() {
        beginObject();
    }

    public void d() {
        endObject();
    }

    public void a(String name) {
        writeName(name);
    }

    public void a(String name, String value) {
        writeStringField(name, value);
    }

    public void a(String name, long value) {
        writeIntField(name, value);
    }

    public void d(String json) {
        writeRaw(json);
    }
}
