package io.draveza.adapter;

import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

/**
 * Base of the model serializers. Written as a value, an object gets its own braces.
 */
public abstract class ObjectEncoder<T> implements Serializer<T> {

    public void init() {
        initialize();
    }

    public void initialize() {
    }

    public abstract void encode(T value, JsonWriter writer, boolean inline) throws IOException;

    @Override
    public void serialize(T value, JsonWriter out) throws IOException {
        encode(value, out, true);
    }
}
