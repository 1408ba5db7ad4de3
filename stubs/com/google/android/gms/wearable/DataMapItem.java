// Stand-in for play-services-wearable's DataMapItem: a data item read as a DataMap.
package com.google.android.gms.wearable;

public final class DataMapItem {
    private final DataMap map;

    private DataMapItem(DataMap map) {
        this.map = map;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.map);
    }

    public DataMap getDataMap() {
        return map;
    }
}
