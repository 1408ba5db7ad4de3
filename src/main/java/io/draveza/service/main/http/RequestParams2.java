package io.draveza.service.main.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Multipart form fields: text values (JSON objects as their text) and files. A name put again
 * replaces its earlier value.
 */
public class RequestParams2 {
    final Map<String, String> values = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();
    final Map<String, String> fileTypes = new LinkedHashMap<>();

    public void put(String name, Object value) {
        values.put(name, String.valueOf(value));
    }

    public void put(String name, File file) {
        put(name, file, "application/octet-stream");
    }

    public void put(String name, File file, String contentType) {
        files.put(name, file);
        fileTypes.put(name, contentType);
    }
}
