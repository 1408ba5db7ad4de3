package io.draveza.a;

import io.draveza.a.b.a.c_2;
import io.draveza.adapter.ObjectEncoder;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

/**
 * Short form of ObjectEncoder: a() initialises, a(value, out, valueObject) encodes.
 */
public abstract class a_2<T> extends ObjectEncoder<T> {

    public abstract void a();

    public abstract void a(T value, c_2 out, boolean valueObject) throws IOException;

    @Override
    public void initialize() {
        a();
    }

    @Override
    public void encode(T value, JsonWriter writer, boolean inline) throws IOException {
        a(value, (c_2) writer, inline);
    }
}
