// Stand-in for play-services-wearable's Node: a device of the Data Layer.
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
