package kr.co.daldetor.commander2.xmpp.model;

import android.content.Context;

import org.jivesoftware.smack.packet.Presence;

/**
 * The XMPP service's handle on the app's one XMPP session (XMPP's connection).
 */
public class MyXMPPController {
    private static MyXMPPController instance;

    private final Context mContext;

    private MyXMPPController(Context context) {
        mContext = context;
    }

    public static synchronized MyXMPPController getInstance(Context context) {
        if (instance == null) {
            instance = new MyXMPPController(context);
        }
        return instance;
    }

    /**
     * Announces this user as unavailable while the socket is still up. Closing the connection is
     * left to XMPP.close(), which the caller runs next.
     */
    public void disconnect() {
        XMPP xmpp = XMPP.getInstance();
        if (xmpp.isConnected()) {
            xmpp.sendPacket(mContext, new Presence(Presence.Type.unavailable));
        }
    }
}
