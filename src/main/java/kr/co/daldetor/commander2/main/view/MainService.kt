/*
 * Background service that, for each intent, clears the Remote Config defaults, starts a fetch and,
 * on success, activates and logs the fetched "force_update_current_version" string. The config
 * reference is taken when the service is constructed and dropped in onDestroy.
 */
package kr.co.daldetor.commander2.main.view

import android.app.IntentService
import android.content.ContentValues
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import util.Logger

class MainService : IntentService("MainService"){
    var firebaseRemoteConfig : FirebaseRemoteConfig? = FirebaseRemoteConfig.getInstance()
    override fun onBind(intent : Intent) : IBinder? = null

    override fun onCreate() {
        super.onCreate()
    }

    override fun setIntentRedelivery(enabled: Boolean) {
        super.setIntentRedelivery(enabled)
    }

    override fun onHandleIntent(intent: Intent?) {

        firebaseRemoteConfig!!.setDefaults(null)

        Logger.log("#9720 firebase main service start")
        // The listener captures this local reference rather than the field, because the fetch
        // finishes asynchronously and onDestroy may null the field first.
        val config = firebaseRemoteConfig!!
        // The argument is the cache expiration in seconds, so values fetched under 60 seconds ago
        // come from cache.
        config.fetch(60L)
                .addOnCompleteListener(object : OnCompleteListener<Void?> {
                    override fun onComplete(task: Task<Void?>) {
                        if (task.isSuccessful) {
                            // Activation makes the fetched values visible to getString; otherwise
                            // the next line reads the previously active values.
                            config.activateFetched()
                            Logger.log("#9720 remoteConfig -> " + config.getString("force_update_current_version"))
                            Log.d(ContentValues.TAG, "#9720 remote config is fetched.")
                        }
                    }
                })
    }

    override fun onDestroy() {
        firebaseRemoteConfig?.let {
            firebaseRemoteConfig = null
        }
        super.onDestroy()
    }

}
