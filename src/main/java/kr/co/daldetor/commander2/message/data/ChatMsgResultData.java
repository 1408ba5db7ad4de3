package kr.co.daldetor.commander2.message.data;

import java.util.List;

/**
 * Reply of not_read_msg_list: the messages of a room as ChatData (mb_idx, voice, photo, name, idx).
 */
public class ChatMsgResultData {
    private List<ChatData> chatDataList;

    public List<ChatData> getChatDataList() {
        return chatDataList;
    }

    @Override
    public String toString() {
        return "ChatMsgResultData{" +
                "chatDataList=" + chatDataList +
                '}';
    }
}
