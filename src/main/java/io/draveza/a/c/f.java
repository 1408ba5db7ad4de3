package io.draveza.a.c;

import io.draveza.a.b.a.c_2;

import java.io.IOException;

/**
 * Writes a value under the given field name.
 */
public interface f<T> {
    void a(T value, String name, boolean valueEmpty, c_2 out) throws IOException;
}
