package io.draveza.adapter.encoder;

import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

/**
 * Writes a value under the given field name of the object being written.
 */
public interface FieldEncoder<T> {
    void encodeField(T value, String key, boolean inline, JsonWriter writer) throws IOException;
}
