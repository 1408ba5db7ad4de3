/*
 * Streams an ElementInfo as JSON under one-letter keys: a for target points, b for path, i for
 * type, m for mark, d for name, o for text, p for start and t for end. Each null value is left out
 * entirely, except i, which is always written.
 */
package io.draveza.service.main.page.element;

import io.draveza.adapter.ObjectEncoder;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

public final class ElementInfoSerializer extends ObjectEncoder<ElementInfo> {
    public void initialize() {
    }

    @Override
    public void encode(final ElementInfo pos, final JsonWriter writer, final boolean inline) throws IOException {
        // With inline true this method opens and closes its own object; otherwise the caller must
        // have begun one and must end it afterwards.
        if(inline){
            writer.beginObject();
        }

        int [] point = pos.getTargetPoints();
        if(point!=null){
            writer.writeName("a");
            writer.beginArray();
            // Each array becomes a flat list, so a start point of (10,20) is written as p with
            // elements 10 and 20.
            for(int tmp:point){
                writer.writeElement(tmp);
            }
            writer.endArray();
        }

        int [] point1 = pos.getPathPoints();
        if(point1!=null){
            writer.writeName("b");
            writer.beginArray();
            for(int tmp:point1){
                writer.writeElement(tmp);
            }
            writer.endArray();
        }

        writer.writeIntField("i", pos.getType());

        // mark is read from the package-private field, since ElementInfo has no getter for it; it
        // stays null until setMarkedPathPoints is called.
        if(pos.mark != null){
            writer.writeIntField("m", pos.mark);
        }

        if(pos.getName() != null){
            writer.writeStringField("d", pos.getName());
        }

        if(pos.getText() != null){
            writer.writeStringField("o", pos.getText());
        }

        int [] point2 = pos.getStartPoints();
        if(point2!=null){
            writer.writeName("p");
            writer.beginArray();
            for(int tmp:point2){
                writer.writeElement(tmp);
            }
            writer.endArray();
        }

        int [] point3 = pos.getEndPoints();
        if(point3!=null){
            writer.writeName("t");
            writer.beginArray();
            for(int tmp: point3){
                writer.writeElement(tmp);
            }
            writer.endArray();
        }
        if(inline) {
            writer.endObject();
        }

    }
}
