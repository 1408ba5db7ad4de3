/*
 * Contract for the invite screen: a presenter supplies best and other friends, and onItemClicked
 * receives the friend chosen from a list.
 */
package kr.co.daldetor.commander2.friend.view;

import java.util.List;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.friend.data.FriendData;

public interface InviteFriendView extends MvpView {

    void updateBestFriend(List<FriendData> best);

    void updateOtherFriend(List<FriendData> other);

    void onItemClicked(FriendData friendData);

}
