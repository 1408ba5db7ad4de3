package kr.co.daldetor.commander2.message.data;

/**
 * Posted by the group icon pages: 0/1 from the first page, 2/3 from the second (even when an
 * icon was picked there).
 */
public class ChatGroupFragmentData {
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
