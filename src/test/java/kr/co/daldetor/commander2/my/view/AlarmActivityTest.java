package kr.co.daldetor.commander2.my.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    /** Nothing opens this screen: it is started from the manifest as it is. */
    @Test
    public void theAlarmListShowsItsRowsAndAMenuTapClosesIt() throws Exception {
        AppHost.signIn("01011221122");
        AlarmActivity a = Robolectric.setupActivity(AlarmActivity.class);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(20, a.circleRecyclerView.getAdapter().getItemCount());
        assertTrue(a.circleRecyclerView.getChildCount() > 0);
        a.findViewById(R.id.alarm_setting).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife's click guard turns back on
        assertTrue(a.isFinishing());
    }
}
