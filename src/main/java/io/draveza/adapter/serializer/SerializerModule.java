package io.draveza.adapter.serializer;

import io.draveza.adapter.Serializer;
import io.draveza.adapter.util.SerializerMap;

public interface SerializerModule {
    void register(SerializerMap<Class, Serializer> serializerMap);
}
