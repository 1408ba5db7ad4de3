package io.draveza.service.main.page;

import io.draveza.adapter.ObjectEncoder;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

public final class ViewDetailSerializer extends ObjectEncoder<ViewDetail> {

    @Override
    public void encode(final ViewDetail detail, final JsonWriter writer, final boolean inline) throws IOException {
        // Like ValueItemAdapter: the name is written as "t" and the value as "v", nulls skipped.
        if(inline){
            writer.beginObject();
        }
        if(detail.getName() != null){
            writer.writeStringField("t", detail.getName());
        }
        if(detail.getValue() != null){
            writer.writeStringField("v", detail.getValue());
        }
        if(inline) {
            writer.endObject();
        }
    }
}
