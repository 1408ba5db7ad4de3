/*
 * Watches smoothed three-axis readings in m/s² for a flip of the device: face down for over 250ms,
 * then face up for over 250ms, after which it asks the SDK, if enabled, to flush. A single shared
 * instance keeps the smoothing buffer and gesture state across calls, so readings are expected to
 * arrive in order from one sensor stream.
 */
package io.draveza.service.main.monitor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.util.ErrorReporter;

public class ShakeDetector implements SensorEventListener {

    private ShakeDetector() {
    }

    public static ShakeDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final float ALPHA = 0.70f;
    /**
     * Flip progress. It starts at -1, the same value as GESTURE_FACED_DISPLAY, so a face-down hold
     * only counts after one neutral second has reset it to GESTURE_NONE.
     */
    private int gestureState = -1;
    private static final int
            GESTURE_NONE = 0,
            GESTURE_FACED_BACK = 1,
            GESTURE_FACED_DISPLAY = -1;
    private int currentGesture = GESTURE_NONE;
    /**
     * Timestamp in nanoseconds of the last change of currentGesture.
     */
    private long stateSince = -1;
    private final float[] smoothedValues = new float[3];
    private float[] smooth(float[] values) {
        for (int i = 0; i < 3; i++) {
            // Exponential smoothing that keeps 30% of the old value: starting from 0, a steady
            // reading of 10 gives 7, then 9.1, then 9.73.
            smoothedValues[i] += ALPHA * (values[i] - smoothedValues[i]);
        }
        // Returns the shared buffer itself, so the caller's values alias this detector's state.
        return smoothedValues;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            float[] values = smooth(event.values);
            int oldGesture = currentGesture;
            // Squared magnitude avoids a square root and is compared with the squared bounds
            // below.
            float length2 = values[0] * values[0] + values[1] * values[1] + values[2] * values[2];
            currentGesture = 0;
            if (values[2] > 7.8f && values[2] < 11.8f ) /* more or less vertical */
                currentGesture = GESTURE_FACED_DISPLAY;
            if ( values[2] < -7.8f && values[2] > -11.8f) /* faced back */
                currentGesture = GESTURE_FACED_BACK;
            // An in-range z reading is discarded when the total magnitude falls outside 7.8 to
            // 11.8.
            if (length2 < 60.840004f /* (7.8m / s^2)^2 */
                    || length2 > 139.24f /* (11.8m / s^2)^2 */)
                // beyond tolerance
                currentGesture = GESTURE_NONE;
            // The timer restarts only on a change, so durationStateNs measures how long the
            // current orientation has lasted.
            if (oldGesture != currentGesture)
                stateSince = event.timestamp;
            long durationStateNs = event.timestamp - stateSince;
            switch (currentGesture) {
                case GESTURE_FACED_BACK:
                    if (durationStateNs > 250000000) /* 250ms */ {
                        if (gestureState == GESTURE_NONE) {
                            gestureState = GESTURE_FACED_BACK;
                        }
                    }
                    break;
                case GESTURE_FACED_DISPLAY:
                    if (durationStateNs > 250000000) /* 250ms */ {
                        // Completes the flip only if face-down was registered first; the state is
                        // reset before the flush, so each flip flushes once.
                        if (gestureState == GESTURE_FACED_BACK) {
                            gestureState = GESTURE_NONE;
                            if (DravezaSdk.isEnabled()) {
                                DravezaSdk.getInstance().flush();
                            }
                        }
                    }
                    break;
                default:
                    if (durationStateNs > 1000000000) /* 1000ms */ {
                        if (gestureState != GESTURE_NONE) {
                            gestureState = GESTURE_NONE;
                        }
                    }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("onSensorChanged", e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do none.
    }

    private static class InstanceHolder {
        private static final ShakeDetector INSTANCE = new ShakeDetector();
    }
}
