// Stand-in for play-services-wearable's Asset: bytes carried by a data item, read back through DataApi.getFdForAsset.
package com.google.android.gms.wearable;

import java.util.Arrays;

public final class Asset {
    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Asset && Arrays.equals(data, ((Asset) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "Asset[" + data.length + " bytes]";
    }
}
