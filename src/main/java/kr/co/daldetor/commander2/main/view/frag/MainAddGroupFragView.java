/*
 * Declares the calls a presenter can make on the best-group picker screen: group data delivery,
 * search, add-new-group, member list updates and the member popup.
 */
package kr.co.daldetor.commander2.main.view.frag;

import java.util.List;

import kr.co.daldetor.commander2.common.view.RxMvpFragmentView;
import kr.co.daldetor.commander2.friend.data.FriendData;

import util.db.sqlite.datas.ChatDBData;

public interface MainAddGroupFragView extends RxMvpFragmentView {
    void updateGroupData(List<ChatDBData> groupInfoList);

    void addNewGroup();
    void selectedNewGroup(ChatDBData groupInfo);

    void search(String searchContent);

    void finish();

    void refresh();

    /**
     * Single-group overload: appends one group after those already shown, without reloading the
     * whole list.
     */
    void updateGroupData(ChatDBData groupInfo);


    /**
     * 현재 멤버를 표시하는 다이얼로그.
     *
     * @param x 좌표
     * @param y 좌표
     * @param position 리스트 포지션
     * */
    void showDialog(int members_count, int x, int y, int position);


    void updateGroupMemberList(List<FriendData> friendData);

}
