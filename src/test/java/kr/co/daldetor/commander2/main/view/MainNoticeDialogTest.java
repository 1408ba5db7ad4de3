package kr.co.daldetor.commander2.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;

/** The notice dialog, shown over its host the way MainActivity.setNotice shows it. */
@RunWith(RobolectricTestRunner.class)
public class MainNoticeDialogTest {
    FragmentActivity host;
    View dialog;

    @Before
    public void showNotice() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        Common.savePref(host, "notice", 5);
        new MainNoticeDialog().show(host.getSupportFragmentManager(), "notice");
        ShadowLooper.idleMainLooper();
        dialog = ((MainNoticeDialog) host.getSupportFragmentManager().findFragmentByTag("notice")).getView();
    }

    @Test
    public void dontShowAgainStoresOneAndCloses() {
        TextView page = dialog.findViewById(R.id.tv_notice);
        assertEquals(host.getResources().getStringArray(R.array.main_notice_pages)[0], page.getText().toString());
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.points)).getChildCount());

        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.findViewById(R.id.notice_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Common.getPref(host, "notice", -1));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("notice"));
    }
}
