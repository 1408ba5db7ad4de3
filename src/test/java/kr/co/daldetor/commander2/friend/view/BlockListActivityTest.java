package kr.co.daldetor.commander2.friend.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;
import util.db.sqlite.DBHelper;

/** The legacy block list (util.Adp, Block_dialog) and BlockListAdapter's BlockClearDialog. */
@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {
    private int me, other;

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("01012221222");
        me = Common.getInstance().my_item.idx;
        other = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01012221293&mb_email=01012221293&mb_name=Blocked"));
        AppHost.post("method=block&my_mb_idx=" + me + "&other_mb_idx=" + other);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "insert into friend (name, mobile, mb_idx, block) values (?, ?, ?, ?)", new Object[]{"Blocked", "01012221293", other, "true"});
    }

    @Test
    public void confirmingARowUnblocksOnTheServerAndInTheDb() throws Exception {
        BlockListActivity list = Robolectric.setupActivity(BlockListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        for (int i = 0; i < 150 && rows.getCount() == 0; i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertEquals("Blocked", ((TextView) rows.getChildAt(0).findViewById(R.id.nameTxt)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.deleteImg).performClick();
        confirm(ShadowDialog.getLatestDialog());
        for (int i = 0; i < 150 && rows.getCount() > 0; i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertEquals(0, rows.getCount());
        assertEquals("[]", blockList());
        assertEquals("false", block());
    }

    @Test
    public void blockClearDialogUnblocksTheFriendWithBlockDel() throws Exception {
        FriendData friend = new FriendData();
        friend.setMb_idx(other);
        friend.setName("Blocked");
        friend.setPhoto("");
        BlockListAdapter adapter = new BlockListAdapter(Robolectric.setupActivity(BlockListActivity.class));
        adapter.add(friend);
        adapter.getView(0, null, null).findViewById(R.id.deleteImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog);
        for (int i = 0; i < 150 && dialog.isShowing(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertEquals("[]", blockList());
        assertEquals("0", block());
    }

    private static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.firstLayout).performClick();
        dialog.findViewById(R.id.sendTxt).performClick();
    }

    private String blockList() throws Exception {
        return AppHost.post("method=block_list2&my_mb_idx=" + me).replaceAll("(?s).*\"data\":(\\[.*?\\]).*", "$1");
    }

    private String block() {
        try (Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select block from friend where mb_idx = ?", new String[]{"" + other})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
