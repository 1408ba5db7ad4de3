/*
 * Minimal chat-list key pairing an int index with a group flag, plus a free-form flag string that
 * only its own getter and setter touch.
 */
package kr.co.daldetor.commander2.message.data;

public class ChatListCoreData {
    public ChatListCoreData() {
    }

    /**
     * Sets only idx and isGroup, so flag stays null.
     */
    public ChatListCoreData(int idx, boolean isGroup) {
        this.idx = idx;
        this.isGroup = isGroup;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    private int idx;

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    private boolean isGroup;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private String flag;

    /**
     * Prints idx and isGroup but not flag.
     */
    @Override
    public String toString() {
        return "ChatListCoreData{" +
                "idx=" + idx +
                ", isGroup=" + isGroup +
                '}';
    }
}
