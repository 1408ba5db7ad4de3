package kr.co.daldetor.commander2.item;

import java.util.List;

import kr.co.daldetor.commander2.message.data.ChatListData;

/**
 * Reply of getBadgeCount / getFriendsList: one ChatListData (mb_idx, photo, name, badge) per member.
 */
public class MessageResult {
    private List<ChatListData> messageItemList;

    public List<ChatListData> getMessageItemList() {
        return messageItemList;
    }

    @Override
    public String toString() {
        return "MessageResult{" +
                "messageItemList=" + messageItemList +
                '}';
    }
}
