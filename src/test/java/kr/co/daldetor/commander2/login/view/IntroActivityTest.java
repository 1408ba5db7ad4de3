package kr.co.daldetor.commander2.login.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void newUserGetsTheIntroVideo() {
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroVideoActivity.class.getName(), next.getComponent().getClassName());
    }
}
