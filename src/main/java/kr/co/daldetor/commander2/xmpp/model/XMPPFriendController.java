/*
 * Wraps the Smack roster of one XMPP connection so contacts can be added and read back with their
 * presence. addFriend creates a roster entry and rethrows any failure as unchecked. getFriendList
 * copies each entry's name, JID and presence type into XmppFriend objects and swallows failures.
 */
package kr.co.daldetor.commander2.xmpp.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kr.co.daldetor.commander2.xmpp.data.XmppFriend;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jxmpp.jid.impl.JidCreate;

public class XMPPFriendController {

    private XMPPConnection mConnection;

    private String domain;
    private String resoure;

    public XMPPFriendController(XMPPConnection connection) {
        mConnection = connection;
    }

    public void setInfomation(String domain, String resoure) {
        this.domain = domain;
        this.resoure = resoure;
    }

    /**
     * 사용자 추가
     *
     * @param user      사용자 ID (email)
     * @param name      사용자 이름 (ID)
     * @param groupName 사용자를 넣을 그릅
     */
    public void addFriend(String user, String name, String[] groupName) {

        //여기서 장점을 보완한다. 자동으로 승인이 되도록 하는 것!
        Roster roster = Roster.getInstanceFor(mConnection);
        // The default mode is static, so accepting every subscription request applies to rosters
        // Smack creates from now on, not only to this connection's roster.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        try {

            roster.createEntry(
                    JidCreate.bareFrom(user), name, groupName);
        } catch (Exception e) {
            // A failure such as an unparsable JID string or a lost connection reaches the caller
            // as an unchecked IllegalStateException, with the cause attached.
            throw new IllegalStateException("Failed to add roster entry", e);
        }
    }


    /**
     * Friend 리스트
     */
    public ArrayList<XmppFriend> getFriendList() {

        ArrayList<XmppFriend> usersList = new ArrayList<>();
        try {
            Roster roster = Roster.getInstanceFor(mConnection);
            //여기서 장점을 보완한다. 자동으로 승인이 되도록 하는 것!
            //로스터 모드 선택

            roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
            Presence presence = null;
            Collection<RosterEntry> entries = roster.getEntries();
            for (RosterEntry entry : entries) {
                new HashMap<String, String>();
                // Smack returns an unavailable presence when none is known, so the type here is
                // never null and an offline contact reads as "unavailable".
                presence = roster.getPresence(JidCreate.bareFrom(entry.getUser()));
                Presence.Type entryIsPresence = presence.getType();

                XmppFriend friends = new XmppFriend();
                friends.setName(entry.getName());
                friends.setUser(entry.getUser());
                friends.setType(entryIsPresence.toString());
                usersList.add(friends);
            }
        } catch (Exception e) {
            // On any failure the entries gathered so far are returned, so callers may get a
            // partial or empty list rather than an exception.
            e.printStackTrace();
        }

        return usersList;
    }
}
