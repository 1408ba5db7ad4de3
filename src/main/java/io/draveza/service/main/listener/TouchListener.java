/*
 * Callback that receives a touched view with its InputEvent, the matching ScreenCapture and an
 * integer reason code.
 */
package io.draveza.service.main.listener;

import android.view.View;

import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.page.ScreenCapture;

public interface TouchListener {
    void dispatch(View v, InputEvent event, ScreenCapture capture, int reason);
}
