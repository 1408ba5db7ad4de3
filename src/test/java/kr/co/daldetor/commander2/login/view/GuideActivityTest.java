package kr.co.daldetor.commander2.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The swipe guide, declared in the manifest and opened by nothing else. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void startedFromTheManifestItSwipesAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewGroup dots = guide.findViewById(R.id.points);
        View close = guide.findViewById(R.id.closeTxt);
        assertEquals(4, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.INVISIBLE, close.getVisibility());

        swipeLeft(guide.findViewById(R.id.viewPager));
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutGrantsItAsksAndToastsADenial() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        assertEquals(7, shadowOf(guide).getLastRequestedPermission().requestedPermissions.length);
        guide.onRequestPermissionsResult(9787, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission always deny", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGuideFlagSkipsThePermissionRequest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("guide", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertNull(shadowOf(guide).getLastRequestedPermission());
    }

    private static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2, w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
