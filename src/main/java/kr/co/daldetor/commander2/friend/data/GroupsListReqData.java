package kr.co.daldetor.commander2.friend.data;

import java.util.List;

import kr.co.daldetor.commander2.message.data.ChatGroupInfo;

/**
 * Reply of getGroupsInfoList: one ChatGroupInfo per requested group.
 */
public class GroupsListReqData {
    private List<ChatGroupInfo> chatGroupInfos;

    public List<ChatGroupInfo> getChatGroupInfos() {
        return chatGroupInfos;
    }

    @Override
    public String toString() {
        return "GroupsListReqData{" +
                "chatGroupInfos=" + chatGroupInfos +
                '}';
    }
}
