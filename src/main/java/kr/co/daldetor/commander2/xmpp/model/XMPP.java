/*
 * Keeps one shared XMPP session: it opens a TLS-required TCP connection to a fixed server and logs
 * in with the user's email. If a login fails for a reason other than a dropped connection, it
 * registers that account and tries once more. After login it attaches listeners, adds
 * service-discovery features and starts a ping manager. Almost every public method first calls
 * connectAndLogin, so any operation can lazily rebuild the session; the connection, the listener
 * flag and the current chat are mutable state shared on the single instance. Incoming stanzas go
 * from stanzaListener to procMessage, which looks up the sender, fetches message info from the
 * API, stores it through DBHelper and posts refresh events. compositeSubscription and dbHelper are
 * created only in buildConfiguration, so a connection must have been built before procMessage
 * runs.
 */
package kr.co.daldetor.commander2.xmpp.model;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kr.co.daldetor.commander2.common.datas.BadgeData;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.xmpp.data.XmppFriend;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.rsm.packet.RSMSet;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

/**
 * Used as a singleton through getInstance; the class declares no constructor of its own.
 */
public class XMPP {
    public static final String ACTION_LOGGED_IN ="liveapp.loggedin";

    private static XMPP instance;
    /**
     * XMPP domain for the connection configuration, and the domain part of every recipient JID
     * built in sendMessage and sendMessageVer2.
     */
    private String HOST = "chat.example";
    private String RESOURCE = "catcha";
    private static String TAG="XMPP-EXAMPLE";
    /**
     * Domain that CommonUtils.getXmppAccount combines with a friend id to build roster JIDs in
     * addFriend and deleteFriend.
     */
    private static final String DOMAIN="chat.example";		// 도메인주소를 주의해야한다.
    public static final int PORT=5222;
    /**
     * Keeps addStanzaListener from registering stanzaListener twice on one connection; it is reset
     * in close, in removeStanzaListener, and whenever connectAndLogin replaces the connection.
     */
    boolean isStanzaListenerAdded = false;

    /**
     * The current old-API chat, shared between sendMessage, which overwrites it on every send, and
     * onChatCreated, which may swap it for a newly created chat.
     */
    Chat chat;
    /**
     * Holds the chat2 chat from the most recent sendMessageVer2 call.
     */
    org.jivesoftware.smack.chat2.Chat newChat;


    Context mContext;
    DBHelper dbHelper;

    /**
     * Holds the Rx chains started by procMessage; buildConfiguration creates it again for each new
     * connection and close clears it, disposing chains still in flight.
     */
    CompositeDisposable compositeSubscription;
    /**
     * Guards the register-and-retry branch of login so it nests at most one level deep.
     */
    int loginTryCount = 0;


    private XMPPTCPConnection connection;

    /**
     * Attached to chats but only logs; incoming messages are actually handled by stanzaListener.
     */
    private ChatMessageListener chatMessageListener = new ChatMessageListener() {
        @Override
        public void processMessage(Chat chat, Message message) {
            Logger.log("#3900 #message processMessage done");
        }
    };

    /**
     * Registered with a null filter, so it receives every stanza; only Message stanzas go on to
     * procMessage.
     */
    private StanzaListener stanzaListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            if (packet instanceof Message) {
                Message message = (Message) packet;
                Logger.log("#3900 #message all message is comming");
                procMessage(message);
            }
        }
    };

    /**
     * Registered with the ChatManager in initListener so that chats created by either side go
     * through onChatCreated.
     */
    private ChatManagerListener chatManagerListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            Logger.log("chatCreated");
            onChatCreated(chat);
        }
    };

    /**
     * Besides building the configuration, this stores the context and creates a new
     * compositeSubscription and dbHelper, which procMessage and close depend on.
     */
    private XMPPTCPConnectionConfiguration buildConfiguration(Context context) throws XmppStringprepException {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();

        mContext = context;

        DomainBareJid serviceName = JidCreate.domainBareFrom(HOST);
        builder.setXmppDomain(serviceName);
        builder.setResource(RESOURCE);


        builder.setPort(PORT);

        try {
            // The host is resolved by DNS on the calling thread; if that fails the error is only
            // printed and the builder gets no explicit host address.
            builder.setHostAddress(InetAddress.getByName("chat.example"));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        builder.setCompressionEnabled(false);
        if(Logger.isDebugMode)
        builder.setDebuggerEnabled(true);
        // With SecurityMode.required, Smack refuses to continue when the server does not offer
        // TLS.
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        // Presence is sent as part of login; login also sends its own available presence
        // afterwards.
        builder.setSendPresence(true);

        compositeSubscription = new CompositeDisposable();
        dbHelper = DBHelper.getInstance(mContext);

        return builder.build();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Has three outcomes: it returns the live connection unchanged, reconnects an existing one, or
     * builds a new configuration and connection. Connect errors are logged and swallowed, so the
     * returned connection may still be unconnected.
     */
    private XMPPTCPConnection getConnection(Context context) throws XMPPException, SmackException, IOException, InterruptedException {
        Logger.log("#1200 Getting XMPP Connect");
        if (isConnected()) {
            Logger.log("#1200 Returning already existing connection");
            return connection;
        }

        long startTime = System.currentTimeMillis();

        try {
            if (connection != null) {
                Logger.log("#1200 Connection found, trying to connect");
                connection.connect();
            } else {
                Logger.log("#1200 No Connection found, trying to create a new connection");
                XMPPTCPConnectionConfiguration config = buildConfiguration(context);
                // Sets Smack's global debug flag on every new connection, whatever
                // Logger.isDebugMode says.
                SmackConfiguration.DEBUG = true;
                connection = new XMPPTCPConnection(config);
                connection.connect();

            }
        } catch (Exception e) {
            Logger.error("#1200 some issue with getting connection :", e);
            Logger.error(e);
        }


        Logger.log("#1200 Connection Properties: " + connection.getHost() + " " + connection.getServiceName());
        Logger.log("#1200 Time taken in first time connect: " + (System.currentTimeMillis() - startTime));

        return connection;
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static XMPP getInstance() {
        if (instance == null) {
            synchronized (XMPP.class) {
                if (instance == null) {
                    instance = new XMPP();
                }
            }
        }
        return instance;
    }




    /**
     * 현재 진행되고있는 XMPP Connection을 Close 시켜준다.
     */
    public void close() {
        Logger.log ("Inside XMPP close method");
        // Does nothing when no connection was ever built. The finally block clears pending
        // procMessage chains even if listener removal or disconnect throws.
        if (connection != null) {
            try {
               // Both removals act on the current connection and never reconnect or log in.
               ChatManager.getInstanceFor(connection).removeChatListener(chatManagerListener);
                connection.removeAsyncStanzaListener(stanzaListener);
                isStanzaListenerAdded = false;
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                compositeSubscription.clear();
            }
        }
    }

    /**
     * 연결되어 있지 않으면 새로 접속하고 로그인한 뒤 연결을 돌려준다.
     */
    public XMPPTCPConnection connectAndLogin(Context context) {
        Logger.log("Inside connect and Login");
        // A connected but unauthenticated connection is returned as is. Only a missing or
        // disconnected one triggers a fresh connect and login.
        if (!isConnected()) {
            Logger.log("Connection not connected, trying to login and connect");
            try {
                // Clearing the field makes getConnection build a new configuration and connection
                // instead of reconnecting the old object. The flag is reset because the new
                // connection has no stanza listener yet.
                connection = null;
                isStanzaListenerAdded = false;
                String username = Common.getMyEmail(context);
                // Every account uses this same fixed password; register and the retry paths in
                // login reuse it.
                String password = "XMPP_PASSWORD_PLACEHOLDER";
                connection = getConnection(context);
                Logger.log("XMPP username :" + username);
                // login calls initListener, whose helpers call connectAndLogin again. By then
                // isConnected is true, so those nested calls return the connection at once instead
                // of recursing.
                login(username, password, null);
                Logger.log("Connect and Login method, Login successful");
            } catch (Exception e) {
                Logger.log("Error in Connect and Login Method");
                Logger.error(e);
            }
        }
        Logger.log("Inside getConnection - Returning connection");
        return connection;
    }

    /**
     * 소켓접속상태를 돌려준다.
     */
    public boolean isConnected() {
        // Reports only the socket state; a connected session may still be unauthenticated.
        return (connection != null && connection.isConnected());
    }

    public EntityFullJid getUser() {
        return isConnected() ? connection.getUser() : null;
    }


    /**
     * Order matters only in that each helper goes through connectAndLogin, which must already find
     * a connected session for this to add listeners to the current connection.
     */
    public void initListener(Context context) {
        addStanzaListener(context, stanzaListener);

        addChatListener(context, chatManagerListener);
        getSrvDeliveryManager(context);
    }

    /**
     * 로그인을 진행한다.
     *
     * @param user local part, Username
     * @param pass
     * @throws XMPPException
     * @throws SmackException
     * @throws IOException
     * @throws InterruptedException
     */
    public synchronized boolean login(String user, String pass, String friendEmail) throws XMPPException, SmackException, IOException, InterruptedException {
        //이미 로그인되여있는 경우에는 true를 돌려준다.
        boolean isLogin = false;
        // With an empty user or password nothing connects and the result is false.
        if (!StringUtils.isEmpty(user) && !StringUtils.isEmpty(pass)) {
            Logger.log("#8150 login inside XMPP getlogin Method");
            long startTime = System.currentTimeMillis();


            // Shadows the field with the same connection object that getConnection stores.
            XMPPTCPConnection connection = getConnection(mContext);
            // An already authenticated session returns true without adding listeners, presence or
            // pinging again.
            if (connection.isAuthenticated()) {
                Logger.log ("User already logged in");
                return true;
            }
            isLogin = false;
            startTime = System.currentTimeMillis();
            try {
                Logger.log ("#777 xmpp login do -> " + user);
                connection.login(user, pass);
                isLogin = true;

                // Listeners and features are attached only after authentication succeeds.
                initListener(mContext);

                Presence presence = new Presence(Presence.Type.available);
                presence.setStatus("mode");
                sendPacket(mContext, presence);
                PingManager pingManager = PingManager.getInstanceFor(connection);
                // Smack's ping interval is in seconds, so the server is pinged every 10 seconds
                // while the connection is otherwise idle.
                pingManager.setPingInterval(10);
                // Sends one ping right away; its boolean result is ignored.
                pingManager.pingMyServer();
                // A failed ping is only logged; nothing here reconnects.
                pingManager.registerPingFailedListener(new PingFailedListener() {
                    @Override
                    public void pingFailed() {
                        Logger.log("============ #0001 pingFailed !!!!!!!");
                    }
                });
                Logger.log ("#888 xmpp login done");
            } catch (SmackException.AlreadyConnectedException e) {
                e.printStackTrace();
                Logger.error(e);
            } catch (SmackException.NotConnectedException e) {
                // After a one-second pause the whole connect-and-login sequence is repeated; this
                // call returns whether the retry left the connection authenticated.
                close();
                try {
                    Thread.sleep(1000);
                } catch (Exception e1) {
                }

                // This nested connectAndLogin discards the closed connection and builds a new one.
                XMPPTCPConnection retried = connectAndLogin(mContext);
                isLogin = retried != null && retried.isAuthenticated();
            } catch (Exception e) {
                Logger.log("Issue in login, check the stacktrace");
                Logger.error(e);
                // The connection is closed before registering; register then calls getConnection,
                // which reconnects the same connection object.
                close();
                try {
                    Thread.sleep(1000);
                } catch (Exception e1) {
                }

                // Any other failure creates an account with the same credentials, with
                // registration errors only logged, and then retries login once; this call still
                // returns false.
                if (loginTryCount == 0) {
                    // While the counter is 1, a failure in the nested login skips this branch, so
                    // registration happens only once per outer call; finally puts it back to 0 for
                    // later calls.
                    loginTryCount++;
                    try {
                        register(user, pass);
                        login(user, pass, friendEmail);
                    } finally {
                        loginTryCount = 0;
                    }
                }
            }
        }
        return isLogin;
    }



    /**
     * Every failure, including an account that already exists, is logged and swallowed, so login's
     * retry goes ahead either way.
     */
    public void register(String username, String password) throws XMPPException, SmackException.NoResponseException, SmackException.NotConnectedException {
        Logger.log ("#8150 register inside XMPP register method, " + username);
        long startTime = System.currentTimeMillis();

        try {
            AccountManager accountManager = AccountManager.getInstance(getConnection(mContext));
            Logger.log ("#8150 inside XMPP register method, " + username + "," + Localpart.from(username));
            // Localpart.from applies XMPP stringprep to the username; a value it rejects throws
            // XmppStringprepException, which is caught and logged by the IOException handler
            // below.
            accountManager.createAccount(Localpart.from(username), password);
            Logger.log("#8150 Time taken to register: " + (System.currentTimeMillis() - startTime));
        } catch (SmackException e) {
            Logger.error(e);
        } catch (IOException e) {
            Logger.error(e);
        } catch (InterruptedException e) {
            Logger.error(e);
        } catch (XMPPException e) {
            Logger.error(e);
        }
    }

    /**
     * The parameter shadows the field, so callers can pass any listener, but the shared flag
     * allows only one to be added per connection.
     */
    public void addStanzaListener(Context context, StanzaListener stanzaListener) {
        final XMPPTCPConnection conn = connectAndLogin(context);
        if (conn != null && !isStanzaListenerAdded) {
            // A null filter means the listener receives every incoming stanza, on Smack's
            // asynchronous delivery threads.
            conn.addAsyncStanzaListener(stanzaListener, null);
            isStanzaListenerAdded = true;
            Logger.log ("#614 addStanzaListener done");
        }
    }

    public void removeStanzaListener(Context context, StanzaListener stanzaListener) {
        final XMPPTCPConnection conn = connectAndLogin(context);
        if (conn != null) {
            conn.removeAsyncStanzaListener(stanzaListener);
            // The flag is cleared even if a different listener was passed in from the one that was
            // added.
            isStanzaListenerAdded = false;
            Logger.log ("#614 removeAsyncStanzaListener done");
        }
    }

    /**
     * No guard like isStanzaListenerAdded exists here; initListener adds chatManagerListener on
     * each successful login, and each new connection has its own ChatManager.
     */
    public void addChatListener(Context context, ChatManagerListener chatManagerListener) {
        final XMPPConnection conn = connectAndLogin(context);
        if (conn != null) {
            ChatManager.getInstanceFor(conn).addChatListener(chatManagerListener);
            Logger.log("#614 addChatListener done");
        }
    }


    public void removeChatListener(Context context, ChatManagerListener chatManagerListener) {
        final XMPPConnection conn = connectAndLogin(context);
        if (conn != null) {
            ChatManager.getInstanceFor(conn).removeChatListener(chatManagerListener);
            Logger.log("#614 removeChatListener done");
        }
    }

    /**
     * The added namespaces are advertised in this client's disco#info replies to other entities.
     */
    public void getSrvDeliveryManager(Context context) {
        try {
            final XMPPConnection conn = getInstance().connectAndLogin(context);
            if(conn!=null) {
                ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(conn);
                // Set to true if your chat client supports the sending of chat state notifications.
                sdm.addFeature("http://jabber.org/protocol/chatstates");

                sdm.addFeature("http://jabber.org/protocol/disco#info");
                sdm.addFeature("jabber:iq:privacy");
                sdm.addFeature("urn:xmpp:archive");

                Logger.log ("#9100 getSrvDeliveryManager start");
            } else {
                Logger.log ("#9100 getSrvDeliveryManager start but connection is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns the local part of the full JID bound at login.
     */
    public String getUserLocalPart(Context context) {
        return connectAndLogin(context).getUser().getLocalpart().toString();
    }

    public EntityFullJid getUser(Context context) {
        return connectAndLogin(context).getUser();
    }


    /**
     * Looks up an existing old-API chat by the thread id part1-part2; the result is null when none
     * exists.
     */
    public Chat getThreadChat(Context context, String part1, String part2) {
        ChatManager chatManager = ChatManager.getInstanceFor(getInstance().connectAndLogin(context));
        Chat chat = chatManager.getThreadChat(part1 + "-" + part2);
        return chat;
    }


    /**
     * part1 and part2 are not used. The thread id is built from the user's email and the JID's
     * local part, so with email M and target T it is M-T. That matches what sendMessage later
     * passes to getThreadChat when the target is a plain local part.
     */
    public Chat createChat(Context context, EntityJid jid, String part1, String part2, ChatMessageListener chatMessageListener) {
        String threadName = Common.getMyEmail(context) + "-" + jid.getLocalpart();
        ChatManager chatManager = ChatManager.getInstanceFor(getInstance().connectAndLogin(context));
        Chat chat = chatManager.createChat(jid, threadName, chatMessageListener);
        return chat;
    }

    /**
     * Nothing is sent when no connection can be obtained, and send errors are only printed.
     */
    public void sendPacket(Context context, Stanza interPacket) {

        try {
            XMPPConnection conn = connectAndLogin(context);
            if (conn != null) {
                conn.sendStanza(interPacket);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bare JID target@HOST and sends through the chat2 API, which uses no thread ids or
     * message listeners.
     */
    public void sendMessageVer2(Context context, String target_jid, String msg) {
        org.jivesoftware.smack.chat2.ChatManager chatManager = org.jivesoftware.smack.chat2.ChatManager.getInstanceFor(getInstance().connectAndLogin(context));
        try {
            BareJid targetUserJid = JidCreate.bareFrom(Localpart.from(target_jid), Domainpart.from(HOST));
            // JidCreate.bareFrom with a local part returns an entity bare JID, which is why the
            // cast holds.
            newChat = chatManager.chatWith((EntityBareJid) targetUserJid);

            newChat.send(msg);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one chat listened to. A new chat with the same participant local part replaces
     * the current one and moves chatMessageListener to it. A chat with a different participant is
     * ignored while a current chat exists.
     */
    void onChatCreated(Chat chatCreated){
        if(chat!=null){
            if(chat.getParticipant().getLocalpart().toString().equals(chatCreated.getParticipant().getLocalpart().toString())){
                chat.removeMessageListener(chatMessageListener);
                chat = chatCreated;
                chat.addMessageListener(chatMessageListener);
            }
        }else {
            chat = chatCreated;
            chat.addMessageListener(chatMessageListener);
        }
    }

    /**
     * Returns true only if sendMessage did not throw; a malformed target leaves the chat unchanged
     * and the send is still attempted on it.
     */
    public boolean sendMessage(Context context, String target_jid, String msg) {
        boolean ret = false;
        // The result, even null, replaces the shared chat field before any fallback.
        chat = getInstance().getThreadChat(context, Common.getMyEmail(context), target_jid);

        if (chat == null) {
            try {
                BareJid targetUserJid = JidCreate.bareFrom(Localpart.from(target_jid), Domainpart.from(HOST));
                Logger.log ("#9100 send Message -> " + targetUserJid);
                chat = createChat(context, (EntityJid) targetUserJid, Common.getMyEmail(context), target_jid, chatMessageListener);
            } catch (XmppStringprepException e) {
                e.printStackTrace();
            }
        } else {
            // Re-adds chatMessageListener on each send to an existing thread chat.
            chat.addMessageListener(chatMessageListener);
        }

        try {
            chat.sendMessage(msg);
            ret = true;
            Logger.log ("#9100 #222 send Message -> " + chat.getThreadID() + "," + chat.getParticipant());
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true only when a new roster entry was created. An empty jid, an entry that already
     * exists, or any exception gives false.
     */
    public boolean addFriend(String jid, String alias, String[] groups) {
        if (!StringUtils.isEmpty(jid)) {
            Logger.log ("#238 #333 xmppAddRoast -> " + jid + "," + alias);

            boolean st = false;

            XMPPConnection connection = connectAndLogin(MainActivity.context);
            Roster roster = Roster.getInstanceFor(connection);

            // Combines the friend id with DOMAIN into the account string that is matched against
            // roster entries and turned into a bare JID.
            String domainJDI = CommonUtils.getXmppAccount(jid, DOMAIN);

            //목록에 있는가?
            boolean valid = false;
            Collection<RosterEntry> entries = roster.getEntries();
            for (RosterEntry entry : entries) {
                // Matching is exact string equality against the entry's user, so case or format
                // differences count as different users.
                if (entry.getUser().equals(domainJDI)) {
                    valid = true;
                    break;
                }
            }

            try {
                if (!valid) {
                    // Smack's createEntry adds the roster item on the server and sends a
                    // subscription request to that user.
                    roster.createEntry(JidCreate.bareFrom(domainJDI), alias, groups);
                    Logger.log ("added roaster done <- " + domainJDI + ">>" + JidCreate.bareFrom(domainJDI).toString());
                    st = true;
                } else {
                    Logger.log ("added roaster failed <- " + JidCreate.bareFrom(domainJDI).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return st;
        }

        return false;
    }

    /**
     * Removes every roster entry whose user equals the built account string; each removal failure
     * is printed and the loop goes on.
     */
    public void deleteFriend(String jid) {
        XMPPConnection connection = connectAndLogin(MainActivity.context);
        Roster roster = Roster.getInstanceFor(connection);

        String domainJDI = CommonUtils.getXmppAccount(jid, DOMAIN);

        Collection<RosterEntry> entries = roster.getEntries();
        for (RosterEntry entry : entries) {
            Logger.log ("#8100 #111 deleted roaster match -> " + entry.toString() + " <= " + domainJDI);
            if(domainJDI.equals(entry.getUser())) {
                try {
                    roster.removeEntry(entry);
                    Logger.log ("#8100 #222 deleted roaster done <- " + jid);

                } catch (SmackException.NotLoggedInException e) {
                    e.printStackTrace();
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns one XmppFriend per roster entry with name, user and presence type; if anything
     * throws, the entries collected so far are returned.
     */
    public ArrayList<XmppFriend> getFriendList() {
        ArrayList<XmppFriend> usersList = new ArrayList<XmppFriend>();
        try {
            XMPPConnection connection = connectAndLogin(MainActivity.context);
            Roster roster = Roster.getInstanceFor(connection);
            // Set on every call, so from then on incoming subscription requests are approved
            // automatically.
            roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
            Collection<RosterEntry> entries = roster.getEntries();
            for (RosterEntry entry : entries) {
                HashMap<String, String> userList = new HashMap<String, String>();
                // Roster.getPresence returns the best presence known for the bare JID, or an
                // unavailable presence when none is known, so the type is never missing here.
                Presence entryPresence = roster.getPresence(JidCreate.bareFrom(entry.getUser()));
                Presence.Type type = entryPresence.getType();
                XmppFriend friends = new XmppFriend();
                friends.setName(entry.getName());
                friends.setUser(entry.getUser());
                friends.setType(type.toString());
                usersList.add(friends);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usersList;
    }

    /**
     * Returns null when jid is empty, no connection is available, the server does not support
     * message archive management, or the query throws.
     */
    public MamManager.MamQueryResult getArchivedMessages(String jid, int maxCount) {
        MamManager.MamQueryResult mamQueryResult = null;
        try {
            if (!StringUtils.isEmpty(jid)) {
                XMPPConnection connection = connectAndLogin(MainActivity.context);

                if (connection != null) {
                    MamManager mamManager = MamManager.getInstanceFor(connection);
                    if (mamManager.isSupportedByServer()) {
                        DataForm additionalForm = new DataForm(DataForm.Type.submit);

                        // The hidden FORM_TYPE field names the urn:xmpp:mam:1 namespace, and the
                        // with field limits results to messages exchanged with jid.
                        FormField formField3 = new FormField("FORM_TYPE");
                        formField3.setType(FormField.Type.hidden);
                        formField3.addValue("urn:xmpp:mam:1");
                        additionalForm.addField(formField3);
                        FormField formField4 = new FormField("with");
                        formField4.addValue(jid);
                        additionalForm.addField(formField4);

                        // In result set management, an empty before value asks for the last page,
                        // so this fetches the newest maxCount archived messages.
                        RSMSet rsmSet = new RSMSet(maxCount, "", RSMSet.PageDirection.before);

                        mamQueryResult = mamManager.page(additionalForm, rsmSet);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mamQueryResult;
    }


    public void sendGroupMessage(Context context, int group_idx, String vData) {
    }

    public void procMessage(Message message) {
        // 4-1. 메시지를 처리한다.
        Logger.log ("#613 processMessage -> " + message);
        // Each received message starts its own chain, added to compositeSubscription so that close
        // can dispose it.
        compositeSubscription.add(

                Observable.just(message)
                        .filter(m -> m.getType().equals(Message.Type.chat) || m.getType().equals(Message.Type.normal))
                        .filter(m -> m.getType() == Message.Type.chat && m.getBody() != null)
                        .flatMap(new Function<Message, ObservableSource<Integer>>() {
                            @Override
                            public ObservableSource<Integer> apply(@NonNull Message message) throws Exception {
                                CommonUtils.isUIMainThread("#8400 #1234");
                                // Takes the local part of the sender's bare JID, so a sender of
                                // bob@host gives bob.
                                final String sender = message.getFrom().asBareJid().toString().split("\\@")[0];
                                Logger.log("receive msg -> " + message.getBody());
                                String msg = message.getBody().toString();
                                Logger.log ("#9100 receive msg -> " + msg + " from " + sender);
                                // The sender's local part is turned into a member index, which the
                                // next step receives as its Integer.
                                return CommonParsers.getMemberIdx(mContext, sender).toObservable();
                            }
                        })
                        .flatMap(new Function<Integer, ObservableSource<ComReqData>>() {
                            @Override
                            public ObservableSource<ComReqData> apply(@NonNull Integer sender) throws Exception {
                                HashMap<String, String> paramMap = new HashMap<>();
                                paramMap.put("method", "getMessageInfo");
                                paramMap.put("version", "3.0");
                                // The message body is sent to the API in the voice parameter.
                                paramMap.put("voice", message.getBody().toString());

                                return MessageApiService.Factory.create().getMessageInfo(paramMap)
                                        .toObservable()
                                        .map(new Function<ComReqData, ComReqData>() {
                                            @Override
                                            public ComReqData apply(@NonNull ComReqData comReqData) throws Exception {
                                                // A message is stored only when the API returns
                                                // message data; either way the response goes on
                                                // downstream.
                                                if (comReqData.getMessageData() != null) {
                                                    Logger.log("#614 comReqData -> " + comReqData.toString());
                                                    comReqData.getMessageData().setSender(sender);

                                                    MessageData messageData = new MessageData();
                                                    messageData.setSender(comReqData.getMessageData().getSender());
                                                    // NumberUtils.toInt gives 0 when the stored index is
                                                    // missing or not a number.
                                                    messageData.setReceiver(NumberUtils.toInt(Common.getMyIdx(mContext)));
                                                    messageData.setServer_id(comReqData.getMessageData().getIdx());
                                                    messageData.setCreateDate(comReqData.getMessageData().getCreateDate());
                                                    messageData.setDuration(comReqData.getMessageData().getDuration());
                                                    String msg = message.getBody().toString();
                                                    messageData.setContent(msg);


                                                    // Uses the dbHelper created in buildConfiguration
                                                    // for the current connection.
                                                    dbHelper.addMessage(messageData);
                                                } else {
                                                    Logger.log("#614 comReqData is null");
                                                }
                                                return comReqData;
                                            }
                                        });
                            }
                        }).subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<ComReqData>() {
                            @Override
                            public void accept(ComReqData comReqData) throws Exception {
                                // These events are posted for every response that reaches here,
                                // including ones whose message data was null and stored nothing.
                                RxEventBusProvider.provide().post("xmpp_receive_message");
                                RxEventBusProvider.provide().post("update_chat_room");
                                RxEventBusProvider.provide().post(new BadgeData());
                                Logger.log ("#9100 #222 complete receive message");
                            }
                        }, throwable -> Logger.log("#9100 #222 receive message error -> " + throwable))
        );
    }

}
