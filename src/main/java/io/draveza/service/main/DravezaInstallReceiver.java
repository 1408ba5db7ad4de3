/*
 * Handles a broadcast carrying install-referrer extras. It stores the "referrer" string and the
 * "referrer_timestamp_seconds" value through ConfigStore, and logs any failure under the
 * DravezaLog tag instead of throwing.
 */
package io.draveza.service.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.draveza.service.main.util.ConfigStore;

public class DravezaInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String referrer = extras.getString("referrer");
                // Bundle.getLong returns 0 when the key is absent, so a missing timestamp is
                // stored as 0.
                long clickTime = extras.getLong("referrer_timestamp_seconds");
                // ConfigStore is initialized with this context before saving, because the receiver
                // does not rely on any earlier SDK setup having done it.
                ConfigStore.getInstance().init(context);
                ConfigStore.getInstance().saveReferrer(referrer, clickTime);
                Log.d("DravezaLog", "referrer : " + referrer);
            }
        } catch (Exception e) {
            Log.e("DravezaLog", "Error DravezaInstallReceiver : " + e.getMessage());
        }
    }
}
