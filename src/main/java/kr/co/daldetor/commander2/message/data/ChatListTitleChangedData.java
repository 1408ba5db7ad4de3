package kr.co.daldetor.commander2.message.data;

/**
 * A room's new title for the chat list: a group's (the default) or a person's, named by idx.
 * Posted on the event bus, so it must not be a ChatListCoreData, which means "room deleted" there.
 */
public class ChatListTitleChangedData {
    private int idx;
    private boolean isGroup = true;
    private String name;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ChatListTitleChangedData{" +
                "idx=" + idx +
                ", isGroup=" + isGroup +
                ", name='" + name + '\'' +
                '}';
    }
}
