package kr.co.daldetor.commander2.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The help video list, started from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void listsFourteenVideosAndBackCloses() throws Exception {
        AppHost.start(); // BaseActivity binds XmppService
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recycler_view);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("0. 제목", text(list, R.id.tv_title));
        assertEquals("0. 내용입니다.", text(list, R.id.tv_contents));
        assertEquals("00 : 00", text(list, R.id.tv_duration));

        help.findViewById(R.id.backImg).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's debounce take clicks again in later tests
        assertTrue(help.isFinishing());
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
