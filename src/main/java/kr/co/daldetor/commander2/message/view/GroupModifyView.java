/*
 * Callbacks the presenter uses to push loaded group data, page resets, completion and closing to
 * the group-modify screen.
 */
package kr.co.daldetor.commander2.message.view;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.message.data.ChatGroupFragmentData;

import util.db.sqlite.datas.ChatDBData;

public interface GroupModifyView extends MvpView {
    void updateFragmentState(ChatGroupFragmentData chatGroupFragmentData);
    void updateDone();

    void updateInitView(ChatDBData chatDBData);

    void finish();
}
