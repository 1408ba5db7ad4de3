package io.draveza.a;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.SerializerRegistry;
import io.draveza.adapter.util.SerializerMap;

import java.io.IOException;

/**
 * Turns a value into JSON text with the serializer registered for its class, or the Object one.
 */
public final class c_2 {
    private static final SerializerMap<Class, Serializer> serializers = new SerializerMap<>();

    static {
        new SerializerRegistry().register(serializers);
    }

    public static String a(Object value) throws IOException {
        if (value == null) return "null";
        Serializer serializer = serializers.get(value.getClass());
        if (serializer == null) serializer = serializers.get(Object.class);
        io.draveza.a.b.a.c_2 out = new io.draveza.a.b.a.c_2();
        serializer.serialize(value, out);
        return out.toString();
    }
}
