// Stand-in for the Wearable support library's WearableActivity.
package android.support.wearable.activity;

import android.app.Activity;
import android.view.WindowManager;

public class WearableActivity extends Activity {
    /** Ambient mode keeps the activity on screen instead of the watch face: the screen stays on. */
    public void setAmbientEnabled() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
