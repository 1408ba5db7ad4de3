package kr.co.daldetor.commander2.message.data;

import java.util.List;

/**
 * Reply of getUnidentifiedMsgList / getGroupInfosAtFirstTime: a page of messages; msglist is null
 * when the server sends none.
 */
public class MessageListData {
    private List<MessageData> msglist;

    public List<MessageData> getMsglist() {
        return msglist;
    }

    @Override
    public String toString() {
        return "MessageListData{" +
                "msglist=" + msglist +
                '}';
    }
}
