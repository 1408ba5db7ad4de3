package kr.co.daldetor.commander2.message;

import static kr.co.daldetor.commander2.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.view.ChatRecordFragTest;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import util.common.Common;

@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {
    /** A voice I sent to a friend, as send3 keeps it. */
    public static JSONObject sent(int from, int to) throws Exception {
        return new JSONObject(AppHost.send3("is_group=false&send_idx=" + from + "&receive_idx=" + to));
    }

    /** Nothing opens this screen: it is started from the manifest after sign-in. */
    @Test
    public void mySentVoicesAreListedPlayedAndDeletedOnTheServer() throws Exception {
        AppHost.signIn("01011221122", "01011221123");
        int me = Common.getInstance().my_item.idx, friend = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01011221123"));
        JSONObject voice = sent(me, friend);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getString("voice")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MyListActivity a = Robolectric.setupActivity(MyListActivity.class);
        until(() -> a.listView.getAdapter() != null && a.listView.getChildCount() > 0);
        int row = a.listView.getAdapter().getCount() - 1;
        assertEquals(voice.getInt("idx"), a.myAdapter.getItem(row).getIdx());
        View item = a.listView.getAdapter().getView(row, null, a.listView);
        item.findViewById(R.id.play_btn).performClick();
        assertTrue(a.myAdapter.mPlayer.isPlaying());
        item.findViewById(R.id.deleteImg).performClick();
        assertFalse(a.myAdapter.mPlayer != null && a.myAdapter.mPlayer.isPlaying());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> a.myAdapter.getCount() == row);
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.post("method=my_send_list&mb_idx=" + me).contains("\"idx\":" + voice.getInt("idx") + ","));
        ShareListActivity list = Robolectric.setupActivity(ShareListActivity.class); // then a new voice, a link from the share list
        ChatRecordFragTest.record(list);
        ShareData link = AppHost.waitForNext(list).getParcelableExtra("sharedata");
        assertTrue(link.getMsg_idx() > voice.getInt("idx")); // a fresh number, not the deleted voice's
    }
}
