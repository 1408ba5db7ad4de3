/*
 * Calls the presenter makes back into the screen: clear the other icon page for a flag, handle a
 * finished save, and close.
 */
package kr.co.daldetor.commander2.message.view;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.message.data.ChatGroupFragmentData;

public interface GroupMakeView extends MvpView {
    void updateFragmentState(ChatGroupFragmentData chatGroupFragmentData);
    void updateDone();

    void finish();
}
