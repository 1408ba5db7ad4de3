/*
 * Callbacks the profile screen gets: fill it from friend data, or report an add or rename as done.
 */
package kr.co.daldetor.commander2.message.view;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.friend.data.FriendData;

public interface ChatProfileView extends MvpView {
    void updateView(FriendData friendData);
    void addBestFriendDone();
    void addUnKownFriendDone();
    void changedFriendName();
}
