package kr.co.daldetor.commander2.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditNameActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppHost.start();
    }

    @Test
    public void anEmptyGroupNameIsRefusedWithoutAsking() throws Exception {
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), EditNameActivity.class).putExtra("name", "Han").putExtra("isGroup", true);
        EditNameActivity a = Robolectric.buildActivity(EditNameActivity.class, asked).setup().get(); // as ChatSettingActivity asks
        a.ib_erase_name.performClick();
        a.btn_ok.performClick();
        assertEquals(a.getString(R.string.msg_plz_enter_groupname), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(a.isFinishing());
    }
}
