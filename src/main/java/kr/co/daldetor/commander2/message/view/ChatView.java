/*
 * Declares the callbacks that a chat screen's presenter uses to drive the screen. It builds on
 * ProgressMvpView, whose showProgressDialog and closeProgressDialog are declared again here. The
 * methods cover loading and paging the message list, read counts, member lists, group title and
 * photo changes, recording, saving and playing voice messages, and leaving the room. Several
 * playback methods take a row's own widgets (TextView, ProgressBar, ImageView, LinearLayout), so
 * an implementation updates those views directly instead of looking them up.
 */
package kr.co.daldetor.commander2.message.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.common.view.ProgressMvpView;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.share.data.ShareData;

public interface ChatView extends ProgressMvpView {
    void startGroupChat(int idx);

    void updateMsgRead(MsgReadData msgReadData);

    void updateMsgList(List<ChatData> list);

    void updateRightMemberList(List<FriendData> members, boolean isGroupChat);

    /**
     * Overload of updateMsgList whose flag marks whether the new list follows a message sent from
     * this screen.
     */
    void updateMsgList(List<ChatData> list, boolean isSendMsg);

    void fetchMore();

    void setNotReadMsgCount(int line);

    void updateMsgListDone();

    void setSlide_done();

    void activitiListUpdate();

    void finishCurrentActivity();

    void scrollLast();

    void showTooltips();

    void updateFriendData();

    void deleteTooltips();

    void deleteVoiceConfirm(ChatData chatData);

    /**
     * Starts playback of the voice at url, with the row container, its time label and its progress
     * bar passed in for updating.
     */
    void startplaying(LinearLayout cp, TextView lt, ProgressBar pb, String url);

    void inviteFriendProc(ArrayList<FriendData> afds);

    void exitRoomProc();

    /**
     * Returns a friend's name for the given page index, with the group flag telling whether the
     * chat is a group chat.
     */
    String getFriendName(int page, boolean groupChat);

    void longClickMessage(ChatData chatData);

    void updateProfileDone(FriendCheckData fcd);

    void addFriendDone();

    void updateAddedKnownFriend();

    void updateTitleDone(String groupTitle);

    void updateTitlePro();

    void saveVoiceDone(ChatData cd);

    void saveVoiceFailed();

    void updateChatListData(ChatListData change_ld);

    void updateFirstDateLabel(ChatData cd);

    void setMemberInfo(ChatListData ld);

    /**
     * Moves the given bar to the current playback position, in the same units as the total passed
     * to onMediaPlayReady.
     */
    void updateProgressBar(ProgressBar pb, int currentDuration);

    void updatePlayStatus(ImageView iv, int status);

    /**
     * Called once the media is prepared, with the total duration to show in the given label.
     */
    void onMediaPlayReady(TextView tt, int totalDuration);

    void updateTimer(TextView tt, String timer, boolean b);

    void updateChatPhoto();

    void updateChatBackground(String bgpath);

    void leftFragAllListen();

    void showUserPage(ImageView rp, ChatData cd);

    void updateGroupMemberList(ArrayList<FriendData> members);

    /**
     * Plays one message as part of playing all of them in turn, with its status and the row
     * widgets to update.
     */
    void allListenPlay(ChatData cd, int voice_playStatus, TextView tt, ImageView iv, ProgressBar pb, LinearLayout cplv);

    void showNotInstallCatchaUser(ShareData sd);

    void sendVoiceFinished(ChatData cd2);

    /**
     * Paired with onMediaPlayFailed; exactly one of the two reports how a playback ended.
     */
    void onMediaPlayFinished();

    void onMediaPlayFailed();

    void updateGroupUI(ChatGroupInfo chatGroupInfo);

    void showIndividualRecordFragment(ChatData cd);

    void updateGroupPhoto(GroupImageData groupImageData);

    void showContainerPlaying(LinearLayout cplv);

    void hideContainerPlaying(LinearLayout cplv);

    void showConversationNoti();

    void startAutoPlayNext(ChatData cd, boolean nextAutoPlay);

    void removeMsgDone(ChatData chatData);

    void resetAllMsg();

    void updateMsgInGroup();

    /**
     * Reports a received message, with its type and the id of the room it belongs to.
     */
    void onMsgReceiveSuccess(int type, int roomId);
    void setStartPos(Integer sharePos);

    @Override
    void closeProgressDialog();

    @Override
    void showProgressDialog();

    void sendNotCatchaUsers(ChatData cd);

    /**
     * Hands the swipe row layout to the view.
     */
    void setswipeLayout(SwipeLayout sl);
}
