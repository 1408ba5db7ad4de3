/*
 * Streams a TouchInfo under keys i for index, m for mark, d for description, o for label, p for
 * position and s for target position, skipping each null one. With inline false the caller owns
 * the surrounding object.
 */
package io.draveza.service.main.page.element;

import io.draveza.adapter.ObjectEncoder;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

public final class TouchInfoSerializer extends ObjectEncoder<TouchInfo> {

    public void initialize() {
    }

    @Override
    public void encode(final TouchInfo pos, final JsonWriter writer, final boolean inline) throws IOException {
        if(inline){
            writer.beginObject();
        }
        // index stays null when the constructor got -1 and setIndex was never called, so i is left
        // out.
        if(pos.index!=null){
            writer.writeIntField("i", pos.index);
        }
        if(pos.getMark()!=null){
            writer.writeIntField("m", pos.getMark());
        }
        if(pos.description!=null){
            writer.writeStringField("d", pos.description);
        }
        if(pos.label!=null){
            writer.writeStringField("o", pos.label);
        }
        int []point = pos.getPosition();
        if(point!=null){
            writer.writeName("p");
            writer.beginArray();
            for(int tmp:point){
                writer.writeElement(tmp);
            }
            writer.endArray();
        }

        // mark and targetPosition are only set together, in setMarkedTargetPosition with a
        // non-null array, so s and m either both appear or both stay out.
        int []targetPoint = pos.getTargetPosition();
        if(targetPoint!=null){
            writer.writeName("s");
            writer.beginArray();
            for(int tmp:targetPoint){
                writer.writeElement(tmp);
            }
            writer.endArray();
        }
        if(inline) {
            writer.endObject();
        }
    }
}
