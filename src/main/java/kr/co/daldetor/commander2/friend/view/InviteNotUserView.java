/*
 * View contract for the non-user invite screen: receive loaded contacts, filter by name, and open
 * a chat record.
 */
package kr.co.daldetor.commander2.friend.view;

import java.util.List;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.friend.data.FriendData;

public interface InviteNotUserView extends MvpView {
    void updateNotUserDone(List<FriendData> dataList);
    void search(String searchContent);
    void showRecordFragment(FriendData friendData);
}
