/*
 * Callback contract through which the friend-adding logic pushes results to its screen, on top of
 * the progress display inherited from ProgressMvpView. It covers group sample images, friend
 * lists, adding and removing group member names, single-friend selection, profile refresh and the
 * installed-app check result; implementers only receive these calls, and the interface itself
 * holds no state.
 */
package kr.co.daldetor.commander2.friend.view;

import java.util.List;

import kr.co.daldetor.commander2.common.view.ProgressMvpView;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.GroupImageData;

import org.apache.commons.lang3.tuple.Pair;

public interface FriendAddView extends ProgressMvpView {


    void updateGroupSampleImageList(List<GroupImageData> groupSampleImageList);
    void updateFriendDone(List<FriendData> resultFriendList);
    void updateDone(Pair<Integer, String> result);
    /**
     * The signature matches Activity.finish, so an Activity implementing this interface satisfies
     * it with its existing method.
     */
    void finish();
    void setFriendData(FriendData friendData);
    void getMemberInfo(FriendData friendData);
    void addGroupMemberName(FriendData friendData);
    void deleteGroupMemeberName(FriendData friendData);
    /**
     * The friend is identified by its int idx here, rather than by a FriendData object.
     */
    void selectedGroupFriend(int friendIdx);
    void saveGroupInfo();
    void selectedSingleFriendDone(ChatListData chatListData);
    void clearList();
    void updateFriendProfile();
    void isInstalledAppCallback(FriendCheckData friendCheckData);

}
