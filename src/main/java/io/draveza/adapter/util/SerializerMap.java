package io.draveza.adapter.util;

import java.util.HashMap;

public class SerializerMap<K, V> extends HashMap<K, V> {
}
