// Stand-in for play-services-wearable's WearableListenerService: a service declared in the manifest with a
// MESSAGE_RECEIVED or DATA_CHANGED filter; the Wearable stand-in makes it once and calls it on its thread.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context base) {
        attachBaseContext(base);
        onCreate();
    }
}
