package io.draveza.adapter.stream.json;

import org.json.JSONObject;

/**
 * Streams JSON text into memory; toString returns what was written. Commas are put in by the
 * writer, so callers only name fields and write values.
 */
public class JsonWriter {
    private final StringBuilder out = new StringBuilder();
    // true when the next value needs no comma: after an opening bracket or a field name
    private boolean first = true;

    private void open(char c) {
        writeRaw(String.valueOf(c));
        first = true;
    }

    private void close(char c) {
        out.append(c);
        first = false;
    }

    public void beginObject() {
        open('{');
    }

    public void endObject() {
        close('}');
    }

    public void beginArray() {
        open('[');
    }

    public void endArray() {
        close(']');
    }

    public void writeName(String name) {
        writeString(name);
        out.append(':');
        first = true;
    }

    /** Writes text that already is a JSON value. */
    public void writeRaw(String json) {
        if (!first) out.append(',');
        out.append(json);
        first = false;
    }

    public void writeString(String value) {
        writeRaw(value == null ? "null" : JSONObject.quote(value));
    }

    public void writeElement(long value) {
        writeRaw(String.valueOf(value));
    }

    public void writeIntField(String name, long value) {
        writeName(name);
        writeElement(value);
    }

    public void writeStringField(String name, String value) {
        writeName(name);
        writeString(value);
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
