/*
 * Bound Android service that owns one UploadWorker and feeds it Tagged events. onStartCommand
 * picks the worker's setting and start behaviour from the SDK state, and addEvent queues events on
 * whichever worker is current.
 */
package io.draveza.service.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.event.Tagged;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.service.json.UploadWorker;

public class DravezaService extends Service {

    private final IBinder binder = new LocalBinder();
    private UploadWorker worker;
    private boolean running = false;

    public boolean isService() {
        return running;
    }

    public class LocalBinder extends Binder {
        public DravezaService getService() {
            return DravezaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int rt = START_NOT_STICKY;
        // A running worker still alive is kept, with the strategy its session open set.
        if (running && worker.isAlive()) return START_STICKY;
        worker = new UploadWorker(this);
        // State 3 starts the worker with resetSetting(true) and queues the pending session as a
        // code 123 event before start; running stays unchanged and START_NOT_STICKY is returned.
        if (DravezaSdk.getState() == 3) {
            worker.resetSetting(true);

            Session session = SessionManager.getInstance().sendSession();
            if (session != null) {
                addEvent(new Tagged(123, session));
            }

            worker.start();
        } else if (DravezaSdk.getState() != 0) {
            worker.resetSetting(false);
            running = true;
            worker.start();
            rt = START_STICKY;
        }
        return rt;
    }

    /**
     * Requires a prior onStartCommand, because worker is only assigned there; a code 120 event
     * resets the worker setting to false before it is queued.
     */
    public void addEvent(Tagged data) {
        if (data.getCode() == 120) {
            worker.resetSetting(false);
        }
        worker.enqueue(data);
    }
}
