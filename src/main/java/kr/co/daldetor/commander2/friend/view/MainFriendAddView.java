/*
 * View contract for adding a friend: load and clear the list, store the chosen friend, receive its
 * install-check result, and show or hide progress.
 */
package kr.co.daldetor.commander2.friend.view;

import java.util.List;

import kr.co.daldetor.commander2.common.view.ProgressMvpView;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;

public interface MainFriendAddView extends ProgressMvpView {
    void updateFriendProfile();
    void setFriendData(FriendData data);
    void updateFriendDone(List<FriendData> list);
    void clearList();
    void isInstalledAppCallback(FriendCheckData friendCheckData);
}
