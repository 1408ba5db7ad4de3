/*
 * Screen contract for friend lists: a presenter passes in best, blocked and other friends and can
 * ask for a refresh, with progress calls coming from ProgressMvpView.
 */
package kr.co.daldetor.commander2.friend.view;

import java.util.List;

import kr.co.daldetor.commander2.common.view.ProgressMvpView;
import kr.co.daldetor.commander2.friend.data.FriendData;

public interface FriendListView extends ProgressMvpView {

    void updateBestFriend(List<FriendData> best);

    void updateBlockFriend(List<FriendData> block);

    void updateOtherFriend(List<FriendData> other);

    void refresh();

}
