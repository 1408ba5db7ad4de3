// Stand-in for play-services-wearable's PutDataRequest. Every put is delivered at once here, so urgent changes nothing.
package com.google.android.gms.wearable;

public final class PutDataRequest {
    final String path;
    final DataMap map;

    PutDataRequest(String path, DataMap map) {
        this.path = path;
        this.map = map;
    }

    public PutDataRequest setUrgent() {
        return this;
    }
}
