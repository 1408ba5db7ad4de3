package io.draveza.service.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.event.PagerInfo;
import io.draveza.service.main.event.SensorListener;
import io.draveza.service.main.event.Tagged;
import io.draveza.service.main.event.WebViewInfo;
import io.draveza.service.main.page.CrashInfo;
import io.draveza.service.main.page.DialogInfo;
import io.draveza.service.main.page.ValueItem;
import io.draveza.service.main.page.ViewDetail;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.action.EventRecorder;
import io.draveza.service.main.util.ErrorReporter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Single consumer thread that drains the event queue. Codes below 100 go to the EventRecorder, and
 * codes 100 and above are forwarded to the bound DravezaService.
 */
public class JobManager extends Thread {

    private DravezaService service;

    /**
     * Capacity is 20 and fairness is on. add() throws once 20 events are waiting, and enqueue
     * swallows that, so a burst beyond the capacity drops events instead of blocking the caller.
     */
    private BlockingQueue<Tagged> eventQueue = new ArrayBlockingQueue<>(20, true);

    private boolean running = true;

    private EventRecorder eventHandler;

    public JobManager(Context context) {
        eventHandler = new EventRecorder(context);
    }

    /**
     * Re-reads the service on every call because the binding can connect or disconnect between
     * events, and the field is what addEvent uses right after.
     */
    private boolean isServiceAvailable() {
        service = DravezaSdk.getService();
        return service != null && service.isService();
    }

    /**
     * Never blocks the producer. A full queue or a null event makes add() throw, and the event is
     * then silently dropped.
     */
    public void enqueue(Tagged event) {
        try {
            eventQueue.add(event);
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        try {
            while (running) {
                // Blocks until an event arrives. An interrupt throws here and, through the outer
                // catch, ends the thread.
                Tagged data = eventQueue.take();
                int type = data.getCode();
                if (type < 100) {
                    //Handler Action
                    switch (type) {
                        case 0:
                            if (eventHandler != null) {
                                eventHandler.onAppLaunch();
                            }
                            break;

                        case 8:
                            eventHandler.onAppQuit();
                            break;

                        case 10:
                            // A payload of the wrong type, or null, fails the instanceof check,
                            // and the event is then ignored.
                            if (data.getPayload() instanceof CrashInfo) {
                                eventHandler.addCrashEvent((CrashInfo) data.getPayload());
                            }
                            break;

                        case 20:
                            if (data.getPayload() instanceof Boolean) {
                                eventHandler.takeScreenShot((Boolean) data.getPayload());
                            }
                            break;
                        case 21:
                            eventHandler.forceScreenShot();
                            break;

                        case 4:
                            eventHandler.flushActions();
                            break;
                        case 5:
                            eventHandler.onBackground();
                            break;

                        case 9:
                            eventHandler.setAppIcon();
                            break;

                        case 2:
                            if (data.getPayload() instanceof Activity) {
                                eventHandler.onActivityResume(((Activity) data.getPayload()));
                            }
                            break;

                        case 3:
                            if (data.getPayload() instanceof Activity) {
                                eventHandler.onActivityPause(((Activity) data.getPayload()));
                            }
                            break;

                        case 6:
                            if (data.getPayload() instanceof InputEvent) {
                                InputEvent event = ((InputEvent) data.getPayload());
                                if (event != null) {
                                    eventHandler.addOnDownEvent(event);
                                }
                            }
                            break;

                        case 7:
                            if (data.getPayload() instanceof InputEvent) {
                                eventHandler.dispatchTouchAction(((InputEvent) data.getPayload()));
                            }
                            break;

                        case 11:
                            if (data.getPayload() instanceof ViewDetail) {
                                eventHandler.addContentEvent(((ViewDetail) data.getPayload()));
                            }
                            break;

                        case 19:
                            if (data.getPayload() instanceof View) {
                                eventHandler.onViewAttached(((View) data.getPayload()));
                            }
                            break;

                        case 14:
                            if (data.getPayload() instanceof SensorListener) {
                                eventHandler.sendViewEvent(((SensorListener) data.getPayload()));
                            }
                            break;

                        case 15:
                            if (data.getPayload() instanceof PagerInfo) {
                                eventHandler.registerViewPager(((PagerInfo) data.getPayload()));
                            }
                            break;

                        case 13:
                            if (data.getPayload() instanceof ValueItem) {
                                eventHandler.addSessionEvent(((ValueItem) data.getPayload()));
                            }
                            break;

                        case 16:
                            if (data.getPayload() instanceof WebViewInfo) {
                                eventHandler.registerWebView(((WebViewInfo) data.getPayload()));
                            }
                            break;

                        case 17:
                            if (data.getPayload() instanceof DialogInfo) {
                                eventHandler.showDialog(((DialogInfo) data.getPayload()));
                            }
                            break;
                        case 18:
                            eventHandler.dismissDialog();
                            break;

                        case 12:
                            if (data.getPayload() instanceof Integer) {
                                eventHandler.addKeyEvent(((Integer) data.getPayload()));
                            }
                            break;
                        case 22:
                            eventHandler.scrollScreenShot();
                            break;
                        default:
                            break;
                    }
                } else {
                    //Service Action
                    switch (type) {
                        case 120:
                        case 121:
                        case 122:
                        case 123:
                        case 125:
                        case 127:
                        case 128:
                        case 129:
                            // While the service is not bound these events are discarded; they are
                            // only logged when debug is on.
                            if (isServiceAvailable()) {
                                service.addEvent(data);
                            } else {
                                if (SessionInfo.getInstance().isDebugEnabled()) {
                                    SessionInfo.getInstance().logEvent("SERVICE", "Service is not available type :" + type);
                                }
                            }
                            break;

                        default:
                            // Any other code of 100 or more is reported with the code appended to
                            // the tag, e.g. code 124 gives "handleMessage124".
                            ErrorReporter.reportException("handleMessage" + data.getCode(), null);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from a handler leaves the while loop, so the thread ends and later
            // enqueued events are no longer taken from the queue.
            if (SessionInfo.getInstance().isDebugEnabled()) {
                SessionInfo.getInstance().logEvent("JobManager", e.getMessage());
            }
        }
    }
}
