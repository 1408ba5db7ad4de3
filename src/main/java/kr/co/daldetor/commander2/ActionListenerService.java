/*
 * Receives wearable data-layer messages and, only for the play action path, opens PlayAct with the
 * message payload as the member id; messages on other paths are just logged.
 */
package kr.co.daldetor.commander2;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ActionListenerService extends WearableListenerService {
    public ActionListenerService() {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        LogUtil.flow(this, "onMessageReceived: " + messageEvent);

        String path = messageEvent.getPath();
        LogUtil.value(this, "path", path);

        if (path.equals(AppValues.PATH_ACTION_PLAY)) {
            // The payload bytes become the id string through the platform default charset.
            String id = new String(messageEvent.getData());
            LogUtil.value(this, "id", id);

            Intent intent = new Intent(this, PlayAct.class);
            // NEW_TASK is required to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }
}
