/*
 * Callbacks through which an attached presenter updates ChatRoomFrag's member list, alarm icon and
 * tooltips.
 */
package kr.co.daldetor.commander2.message.view;

import kr.co.daldetor.commander2.common.view.MvpView;

public interface ChatRoomFragView extends MvpView {
    void updateAdapter();
    void updateAlarmUI(boolean isAlarmOn);
    void setTooltip();
    void showTooltips();
    void deleteTooltips();
}
