/*
 * Declares the calls through which the friend-adding grid is filled, checked, searched, cleared
 * and navigated; MainAddSingleFrag implements every one of them.
 */
package kr.co.daldetor.commander2.main.view.frag;

import java.util.List;

import kr.co.daldetor.commander2.common.view.RxMvpFragmentView;
import kr.co.daldetor.commander2.friend.data.FriendData;

import util.common.ComReqData;

public interface MainAddSingleFragView extends RxMvpFragmentView {

    void updateNotUserDone(List<FriendData> notUserDatas);

    // 친구 데이터 받아오기
    void updateFriendDone(List<FriendData> friendDatas);

    void checkFriendInstalledDone(ComReqData comReqData);

    void finish();

    void search(String searchContent);

    void clearList();

    void clearAllList();

    void showRecordFragment(FriendData item);

}
