/*
 * Holds the shared XMPP singleton, the given context and a CompositeDisposable that each instance
 * creates for its own subscriptions.
 */
package kr.co.daldetor.commander2.xmpp.model;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

public class XmppHelper {

    XMPP xmpp;
    Context mContext;
    CompositeDisposable compositeSubscription;

    public XmppHelper(Context context){
        xmpp = XMPP.getInstance();
        mContext = context;
        compositeSubscription = new CompositeDisposable();
    }

    public void register(String friendJid){
    }
}
