package kr.co.daldetor.commander2.xmpp.data;

/**
 * An XMPP message event on the app's event bus: its body, the target JID and the event type
 * (e.g. "xmpp_type_send").
 */
public class XmppMessage {
    private String msg;
    private String targetJid;
    private String type;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTargetJid(String targetJid) {
        this.targetJid = targetJid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
