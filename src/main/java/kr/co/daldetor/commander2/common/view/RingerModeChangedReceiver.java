/*
 * Broadcast receiver that logs every action it gets and, for a ringer mode change only, posts the
 * string "RINGER_MODE_CHANGED" on the app's Rx event bus. Other actions are logged and ignored.
 */
package kr.co.daldetor.commander2.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import kr.co.daldetor.commander2.common.model.RxEventBusProvider;

import util.Logger;

public class RingerModeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("RingerModeChangedReceiver get a message -> " + intent.getAction());

        if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
            // new String makes a distinct instance, so subscribers must compare with equals, not
            // ==.
            RxEventBusProvider.provide().post(new String("RINGER_MODE_CHANGED"));
        }
    }
}
