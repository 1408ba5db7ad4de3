package util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.setting.view.EditNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The spinner every BaseActivity screen has; the settings sync shows it (SettingOptionsTest). */
@RunWith(RobolectricTestRunner.class)
public class CustomProgressTest {
    @Test
    public void showsOnTheNextTurnClosesAfterTheScreensDelayAndBackCancelsIt() throws Exception {
        AppHost.start();
        BaseActivity a = Robolectric.buildActivity(EditNameActivity.class, new Intent().putExtra("name", "Mina")).setup().get();
        a.showProgressDialog();
        assertFalse(a.customProgress.isShowing());
        ShadowLooper.idleMainLooper();
        assertTrue(a.customProgress.isShowing());
        assertTrue(((FrameLayout) a.customProgress.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        a.delay = 500;
        a.closeProgressDialog();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(a.customProgress.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(a.customProgress.isShowing());
        assertEquals(0, a.delay); // the next close is immediate

        a.showProgressDialog();
        ShadowLooper.idleMainLooper();
        a.customProgress.onBackPressed();
        assertFalse(a.customProgress.isShowing());
    }
}
