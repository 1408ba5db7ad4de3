package io.draveza.adapter;

import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

/**
 * Writes one value of its type as a JSON value.
 */
public interface Serializer<T> {
    void serialize(T value, JsonWriter out) throws IOException;
}
