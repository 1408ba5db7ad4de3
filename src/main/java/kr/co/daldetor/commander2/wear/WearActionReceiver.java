/*
 * Sends a watch play command when a notification action fires. getWearActionPlayPendingIntent
 * builds the broadcast. onReceive clears the app's notifications and passes the carried id to a
 * background thread. There, sendWearActionPlay connects to the Wearable API, sends the id bytes on
 * the play path to each connected node, and disconnects after the last send reports back.
 */
package kr.co.daldetor.commander2.wear;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WearActionReceiver extends BroadcastReceiver {
    public final static String WEAR_ACTION_PLAY = "kr.co.daldetor.commander2.WEAR_ACTION_PLAY";
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.flow(this, "onReceive()");

        final String action = intent.getAction();
        // Intents without an action are ignored, and any action other than WEAR_ACTION_PLAY passes
        // through the switch doing nothing.
        if(TextUtils.isEmpty(action))
            return;

        LogUtil.value(this, "intent.getAction()", action);
        switch (action) {
            case WEAR_ACTION_PLAY:
                NotificationManagerCompat.from(context).cancelAll();

                // onReceive runs on the main thread, and blockingConnect can wait up to 30
                // seconds, so the sending runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendWearActionPlay(context, intent.getStringExtra("id"));
                    }
                }).start();

                break;
        }

    }

    private void sendWearActionPlay(Context context, final String id) {
        // An empty or missing id sends nothing and builds no client.
        if(TextUtils.isEmpty(id))
            return;

        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();

        ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);

        // No callback below will run after a failed connect, so the client is disconnected here.
        if (!connectionResult.isSuccess()) {
            LogUtil.flow(this, "DataLayerListenerService failed to connect to GoogleApiClient, error code: "
                    + connectionResult.getErrorCode());

            mGoogleApiClient.disconnect();
            return;
        }

        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                // Counts outstanding sends so the shared client disconnects once, after the last
                // result: with 3 nodes the counter goes 3, 2, 1, 0, and the callback reaching 0
                // disconnects. With no nodes it disconnects at once.
                final AtomicInteger pending = new AtomicInteger(nodes.getNodes().size());
                if (pending.get() == 0)
                    mGoogleApiClient.disconnect();
                for (Node node : nodes.getNodes()) {
                    Wearable.MessageApi.sendMessage(
                            mGoogleApiClient, node.getId(), AppValues.PATH_ACTION_PLAY, id.getBytes()
                    ).setResultCallback(
                            new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
                                    // A failed send is only logged and still counts toward the
                                    // disconnect.
                                    LogUtil.value(this, "onResult()", sendMessageResult.getStatus().isSuccess());
                                    if (pending.decrementAndGet() == 0)
                                        mGoogleApiClient.disconnect();
                                }
                            }
                    );
                }
            }
        });
    }

    public static PendingIntent getWearActionPlayPendingIntent(Context context, String id) {
        // Request code 0 with FLAG_UPDATE_CURRENT returns one shared PendingIntent whose id extra
        // is replaced by the newest call's id.
        Intent wearIntent = new Intent(WEAR_ACTION_PLAY).setClass(context, WearActionReceiver.class);
        wearIntent.putExtra("id", id);
        return PendingIntent.getBroadcast(context, 0, wearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
