/*
 * Contract the my-room screen implements for its presenter. It covers list updates and paging,
 * playback display (container highlight, play icon, timer, progress), and the outcomes of delete,
 * save, share, alarm and send actions.
 */
package kr.co.daldetor.commander2.my.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.List;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.share.data.ShareData;

public interface MyRoomView extends MvpView {




    void setStartPos(Integer startPos);
    void startAutoPlayNext(MyRoomData myRoomData, boolean needAllPlay);
    /**
     * The two-argument form adds the needAllPlay flag; the one-argument form carries none.
     */
    void updateMsgList(final List<MyRoomData> datas);
    void updateMsgList(final List<MyRoomData> datas, final boolean needAllPlay);
    void showContainerPlaying(LinearLayout view);
    void hideContainerPlaying(LinearLayout view);
    void updatePlayStatus(ImageView view, int playing);
    /**
     * The start flag tells the view whether the timer is beginning or ending for this play time.
     */
    void updateTimer(TextView timer,TextView dateTxt, String playTime, boolean start);
    void updateProgressBar(ProgressBar progress, int length);

    void removeMsgDone(MyRoomData data);
    void updateMyRoomVoiceList(List<MyRoomData> list);
    void showNotInstallCatchaUser(final ShareData data);

    void onMediaPlayFailed();
    void onMediaPlayFinished();

    void alarmClick(int position, MyRoomData data);
    void deleteClick(MyRoomData data);


    void resetAllMsg();
    void fetchMore();
    void saveVoiceFailed();
    void saveVoiceDone(ChatData data);

    void scrollLast();
    void setswipeLayout(SwipeLayout swipeLayout);

    void sendVoiceFinished(MyRoomData data, int pagemode);

    /**
     * Lets the presenter query which type the view currently has selected.
     */
    int getSelectType();
}
