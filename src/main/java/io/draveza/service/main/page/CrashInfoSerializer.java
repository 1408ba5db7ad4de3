package io.draveza.service.main.page;

import io.draveza.adapter.ObjectEncoder;
import io.draveza.adapter.stream.json.JsonWriter;

import java.io.IOException;

public final class CrashInfoSerializer extends ObjectEncoder<CrashInfo> {

    @Override
    public void encode(final CrashInfo crash, final JsonWriter writer, final boolean inline) throws IOException {
        if(inline){
            writer.beginObject();
        }
        writer.writeStringField("n", crash.getExceptionName());
        writer.writeStringField("m", crash.getMessage());
        writer.writeStringField("s", crash.getStackTrace());
        writer.writeIntField("b", crash.getSessionCode());
        writer.writeIntField("f", crash.getFreeBytes());
        writer.writeIntField("t", crash.getTotalBytes());
        writer.writeIntField("c", crash.getCacheSize());
        writer.writeIntField("u", crash.getUptime());
        writer.writeIntField("o", crash.getOrientation());
        writer.writeIntField("p", crash.getSdkLevel());
        writer.writeIntField("r", crash.isRooted() ? 1 : 0);
        writer.writeIntField("d", crash.isDebugMode() ? 1 : 0);
        if(inline) {
            writer.endObject();
        }
    }
}
