// Stand-in for play-services-wearable's MessageEvent: a message as its receiver gets it.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
