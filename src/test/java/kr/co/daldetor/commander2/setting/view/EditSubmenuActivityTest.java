package kr.co.daldetor.commander2.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the quick-menu entries, started from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class EditSubmenuActivityTest {

    @Test
    public void listsTheFiveEntriesAndTapsToggleTheirCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSubmenuActivity.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        EditSubmenuActivity edit = Robolectric.buildActivity(EditSubmenuActivity.class, intent).setup().get();
        RecyclerView list = edit.findViewById(R.id.rv_menu);
        assertEquals(5, list.getChildCount());
        assertEquals(edit.getString(R.string.block_list), ((TextView) list.getChildAt(0).findViewById(R.id.tv_menu)).getText().toString());
        assertEquals(edit.getString(R.string.user_info), ((TextView) list.getChildAt(4).findViewById(R.id.tv_menu)).getText().toString());
        assertEquals(R.drawable.img_subnav_uncheck, check(list, 2));

        list.getChildAt(2).performClick();
        assertEquals(R.drawable.img_subnav_checked, check(list, 2));
        assertEquals(R.drawable.img_subnav_uncheck, check(list, 1));
        list.getChildAt(2).performClick();
        assertEquals(R.drawable.img_subnav_uncheck, check(list, 2));
    }

    private static int check(RecyclerView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_checked)).getDrawable()).getCreatedFromResId();
    }
}
