/*
 * Callbacks the chat list screen takes from its presenter: refresh entries or friend state, report
 * deletions, toggle tooltips, apply changed group info, image or title, and show progress or
 * toasts.
 */
package kr.co.daldetor.commander2.message.view;

import android.view.View;

import java.util.List;

import kr.co.daldetor.commander2.common.view.ProgressMvpView;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatListTitleChangedData;
import kr.co.daldetor.commander2.message.data.GroupImageData;

public interface ChatListView extends ProgressMvpView {

    void updateIsFriend(FriendData data);
    void updateFriend(ChatListData data);
    void updateFriend(List<ChatListData> datas);
    void update(String key);
    void deleteDone(Integer cnt, Boolean byRX_idx);
    void deleteTooltips();
    void showTooltips();
    void hasChangedGroupInfo(ChatGroupInfo data);
    void hasChangedImage(GroupImageData data);
    void hasChangedTitle(ChatListTitleChangedData data);

    void showToast(String msg);

    void updateList(int position);
    void updateDone();
    /**
     * Same signatures as the presenter calls the list adapter makes on long click and on click.
     */
    void onItemRemoved(View view, boolean b, int mb_idx);
    void onItemClicked(View view, boolean love);
    void closeProgressDialog();
    void showProgressDialog();
}
