// Stand-in for play-services-wearable's DataEvent: one changed data item.
package com.google.android.gms.wearable;

public final class DataEvent {
    public static final int TYPE_CHANGED = 1;
    private final DataItem item;

    DataEvent(DataItem item) {
        this.item = item;
    }

    public DataItem getDataItem() {
        return item;
    }

    public int getType() {
        return TYPE_CHANGED;
    }
}
