/*
 * Callbacks a presenter can invoke on the main screen: showing toasts and badges, reporting media
 * recording and playback events, running tutorials, syncing friend data from push messages or
 * local lists, and sending chat messages. Implementations receive these calls and update the
 * screen; the interface itself holds no state or call order.
 */
package kr.co.daldetor.commander2.main.view;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.common.view.RxMvpActivityView;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.share.data.ShareData;

public interface MainView extends RxMvpActivityView {
    void showToast(String text);
    void setVolume();
    void setdata();
    void setBadgeText();
    void delayed_recordBtn();
    void onMediaRecordFailed();
    /**
     * Reports a finished recording with its file path and its length in seconds.
     */
    void onMediaRecordFinished(String path, int sec);
    void onMediaPlayFailed();
    void onMediaFinished();
    void showTooltips();
    void deleteTooltips();
    void initTutorials();
    void updateProgress(int current);
    /**
     * Passes the media duration once playback is ready, before progress updates arrive through
     * updateProgress.
     */
    void onMediaPlayReady(int duration);
    void startBestPos(int pos);
    void updatePreviousDone();
    void sendVoiceDone();
    void deleteFriend(String userName);
    void syncData(RemoteMessage remoteMessage);
    void syncMyData(ArrayList<Friends_Item> items);
    void startTutorial();
    void updateName();
    void showUpdateLoading();
    void dissmissUpdateDialog();
    void updateRecordTooltip();
    /**
     * Sends a chat message to the given recipient over XMPP.
     */
    void sendXmppMessage(String to, String message);

    void updateMainFriendItems(List<Friends_Item> items);

    void updateChatBoxBadge(int count);
    void exitOverlay();
    void updateBadge();
    void sendNotCatchaUsers(ChatData dto);

    void setBadgeFriend(ArrayList<Integer> usernames);
    void showNotInstallCatchaUser(ShareData shareData);
    void finishedTutorial();
}
