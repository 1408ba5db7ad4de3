package kr.co.daldetor.commander2.xmpp.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.xmpp.model.XMPP;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** XmppService against prosody (stubs/prosody.sh): the login BaseActivity's bind starts, and a chat from another phone. */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {
    static final String ME = "01013001300", FRIEND = "01013101300";
    final List<Object> sent = new CopyOnWriteArrayList<>(), events = new CopyOnWriteArrayList<>();

    /** A new phone process: the app's XMPP session starts empty. */
    @Before
    public void newProcess() throws Exception {
        Field f = XMPP.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Another phone's XMPP client, registered in band on first use. */
    static XMPPTCPConnection client(String user) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("chat.example")
                .setHostAddress(InetAddress.getByName("chat.example")).setResource("test").build());
        try {
            AccountManager.getInstance(c.connect()).createAccount(Localpart.from(user), "1234");
        } catch (XMPPException.XMPPErrorException registered) {
        }
        c.login(user, "1234");
        return c;
    }

    /** The voice URL of a voice the friend sends with send3. */
    static String voice(int from, int to) throws Exception {
        return new JSONObject(AppHost.send3("is_group=false&send_idx=" + from + "&receive_idx=" + to)).getString("voice");
    }

    static void chat(XMPPTCPConnection from, String body, Message.Type type) throws Exception {
        Message m = new Message(JidCreate.entityBareFrom(ME + "@chat.example"), type);
        m.setBody(body);
        from.sendStanza(m);
    }

    /** Opens the home screen after sign-in: BaseActivity.onResume binds XmppService, which logs in. */
    static XmppService home() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, AppHost.signIn(ME, FRIEND)).setup().get();
        Field bound = BaseActivity.class.getDeclaredField("xmppService");
        bound.setAccessible(true);
        until(() -> bound.get(a) != null && XMPP.getInstance().getUser() != null);
        return (XmppService) bound.get(a);
    }

    @Test
    public void firstBindRegistersLogsInAndStoresAChatFromAFriend() throws Exception {
        XMPPTCPConnection friend = client(FRIEND);
        AccountManager.getInstance(client(ME)).deleteAccount();
        ConnectionCreationListener record = c -> c.addPacketSendingListener(s -> sent.add(s.toXML()), null);
        XMPPConnectionRegistry.addConnectionCreationListener(record);
        home();
        until(() -> sent.toString().contains("urn:xmpp:ping"));
        XMPPConnectionRegistry.removeConnectionCreationListener(record);
        assertTrue(sent.toString().contains("jabber:iq:register"));
        assertTrue(sent.toString().contains("<status>mode</status>"));
        assertEquals(ME + "@chat.example/catcha", XMPP.getInstance().getUser().toString());

        RxEventBusProvider.provide().onEvent(String.class, events::add);
        int me = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=" + ME)), from = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=" + FRIEND));
        String voice = voice(from, me);
        chat(friend, voice, Message.Type.chat);
        until(() -> events.contains("xmpp_receive_message"));
        assertEquals(from + "," + me, sql("select sender || ',' || receiver from message where content = ?", voice));
    }

    @Test
    public void onlyChatMessagesAreTakenAndAnUnknownVoiceStoresNothing() throws Exception {
        home();
        RxEventBusProvider.provide().onEvent(String.class, events::add);
        XMPPTCPConnection friend = client(FRIEND);
        chat(friend, "http://media-server.example/uploads/sound/x/normal.m4a", Message.Type.normal);
        chat(friend, "http://media-server.example/uploads/sound/x/unknown.m4a", Message.Type.chat);
        until(() -> events.contains("update_chat_room"));
        Thread.sleep(500);
        assertEquals(1, events.stream().filter("xmpp_receive_message"::equals).count());
        assertEquals("0", sql("select count(*) from message where content like ?", "%/x/%"));
    }

    @Test
    public void rosterEntryIsAddedAndDeletedAsFriendModelAndMainPresenterDo() throws Exception {
        XmppService service = home();
        Roster roster = Roster.getInstanceFor(client(ME));
        BareJid friend = JidCreate.bareFrom(FRIEND + "@chat.example");
        assertTrue(service.addFriend(FRIEND, "Mina", null));
        until(() -> roster.getEntry(friend) != null && !service.getFriendList().isEmpty());
        assertEquals("Mina", roster.getEntry(friend).getName());
        assertFalse(service.addFriend(FRIEND, "Mina", null));
        service.deleteFriend(FRIEND);
        until(() -> roster.getEntry(friend) == null);
    }
}
