/*
 * Writes a PointsRecord as JSON, with m for the mark and p for the point array, and omits either
 * one when null. With inline true it wraps them in its own object, so mark 3 at (5,7) yields m 3
 * and p [5,7].
 */
package io.draveza.service.main.page.element;

import io.draveza.adapter.ObjectEncoder;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

public final class PointsRecordSerializer extends ObjectEncoder<PointsRecord> {
    public void initialize() {
    }

    @Override
    public void encode(final PointsRecord pos, final JsonWriter writer, final boolean inline) throws IOException {
        if(inline){
            writer.beginObject();
        }
        if(pos.mark != null){
            writer.writeIntField("m", pos.mark);
        }
        int[] point = pos.getPoints();
        if(point!=null){
            writer.writeName("p");
            writer.beginArray();
            for(int tmp:point){
                writer.writeElement(tmp);
            }
            writer.endArray();
        }
        if(inline) {
            writer.endObject();
        }
    }
}
