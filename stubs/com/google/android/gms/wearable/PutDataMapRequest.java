// Stand-in for play-services-wearable's PutDataMapRequest: a DataMap to put under a path.
package com.google.android.gms.wearable;

public final class PutDataMapRequest {
    private final PutDataRequest request;

    private PutDataMapRequest(String path) {
        request = new PutDataRequest(path, new DataMap());
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return request.map;
    }

    public PutDataRequest asPutDataRequest() {
        return request;
    }
}
