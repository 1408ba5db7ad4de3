package kr.co.daldetor.commander2.xmpp.data;

/**
 * A roster entry: its name, its JID and its presence type.
 */
public class XmppFriend {
    private String name;
    private String user;
    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setType(String type) {
        this.type = type;
    }
}
