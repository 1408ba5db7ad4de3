/*
 * Writes a ScreenSize under the given key as an object with integer fields w and h, and writes
 * nothing at all for a null size.
 */
package io.draveza.service.main.page;

import io.draveza.adapter.encoder.FieldEncoder;
import io.draveza.adapter.stream.json.JsonWriter;
import io.draveza.service.main.util.ErrorReporter;

import java.io.IOException;

class SizeSerializer implements FieldEncoder<ScreenSize> {
    public SizeSerializer() {
    }

    @Override
    public void encodeField(ScreenSize s, String key, boolean inline, JsonWriter writer) throws IOException {
        if(s != null) {
            // Exceptions from the writer are reported here instead of reaching the caller.
            try{
                writer.writeName(key);
                writer.beginObject();
                writer.writeIntField("w", s.getWidth());
                writer.writeIntField("h", s.getHeight());
                writer.endObject();
            }catch (Exception e){
                ErrorReporter.reportException("size serialize", e);
            }

        }
    }
}
