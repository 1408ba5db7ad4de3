// Stand-in for play-services-wearable's DataEventBuffer: the events of one data change.
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;

public final class DataEventBuffer implements Iterable<DataEvent> {
    private final DataEvent event;

    DataEventBuffer(DataEvent event) {
        this.event = event;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.singletonList(event).iterator();
    }

    @Override
    public String toString() {
        return "DataEventBuffer[" + event.getDataItem().getUri() + "]";
    }
}
