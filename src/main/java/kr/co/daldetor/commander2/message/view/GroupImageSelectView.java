/*
 * Callback through which the group image presenter gives its screen the sample image list.
 */
package kr.co.daldetor.commander2.message.view;

import java.util.List;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.message.data.GroupImageData;

public interface GroupImageSelectView extends MvpView {
    void getGroupImages(List<GroupImageData> groupImageDatas);
}
