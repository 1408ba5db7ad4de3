/*
 * Callbacks the chat-setting presenter uses to push results to its screen: loaded room data, a
 * finished history clear, photo upload, title change, sample images and update success.
 */
package kr.co.daldetor.commander2.message.view;

import java.util.List;

import kr.co.daldetor.commander2.common.view.RxMvpActivityView;
import kr.co.daldetor.commander2.message.data.ChatRoomData;
import kr.co.daldetor.commander2.message.data.GroupImageData;

import util.db.sqlite.datas.ChatDBData;

public interface ChatSettingView extends RxMvpActivityView {
    void setData(ChatDBData chatDBData);
    void hasChangedGroupTitle(ChatRoomData crd);
    void clearHistoryDone();
    void updatePhotoDone();
    void updateGroupSampleImageList(List<GroupImageData> groupImageDatas);
    void updateDone();

}
