/*
 * Receives one-to-one XMPP chat messages, resolves each sender to a member index and stores the
 * message through the SQLite helper; it also sends plain text chats. The constructor registers
 * both listeners with the connection's ChatManager. Each incoming message goes through
 * procMessage, an RxJava chain on the IO scheduler. The chain looks the sender up locally, falls
 * back to a server request, inserts the row and then posts "xmpp_receive_message" on the event
 * bus. Every chain is added to the CompositeDisposable the caller passes in, so clearing it there
 * cancels pending work. setInfomation should run before sendMsg, which builds the recipient
 * address from the stored domain.
 */
package kr.co.daldetor.commander2.xmpp.model;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.model.LoginApiService;
import kr.co.daldetor.commander2.message.data.MessageData;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class XMPPSingleChatController {

    Context mContext;

    /**
     * CompositeSubscription 로 구독관리
     */
    CompositeDisposable compositeSubscription;

    private XMPPConnection mConnection;
    ChatManager chatManager;
    /**
     * Holds the chat from the most recent sendMsg call and is replaced on each send.
     */
    Chat newChat;

    private String domain;
    private String resoure;

    DBHelper dbHelper;

    public XMPPSingleChatController(Context context, XMPPConnection connection, CompositeDisposable compositeSubscription) {
        mConnection = connection;
        this.compositeSubscription = compositeSubscription;
        dbHelper = DBHelper.getInstance(context);
        mContext = context;

        // Field initializers run before this constructor body, so both listener fields are already
        // non-null when registered here.
        ChatManager.getInstanceFor(mConnection).addListener(incomingChatMessageListener);
        ChatManager.getInstanceFor(mConnection).addListener(outgoingChatMessageListener);
    }

    public void setInfomation(String domain, String resoure) {
        this.domain = domain;
        this.resoure = resoure;
    }

    /**
     * 메시지 전송
     *
     * @param user    사용자 ID
     * @param message 메시지
     */
    public void sendMsg(String user, String message) {
        // When the connection is down, the message is dropped without any log or error.
        if (mConnection.isConnected()) {
            chatManager = ChatManager.getInstanceFor(mConnection);
            try {
                // If setInfomation has not been called yet, domain is still null when it is passed
                // here.
                EntityBareJid jid = JidCreate.entityBareFrom(CommonUtils.getXmppAccount(user, domain));
                newChat = chatManager.chatWith(jid);
                newChat.send(message);

                Logger.log("#9100 sendMsg -> " + user + "," + message);

            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (XmppStringprepException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Smack calls this for every incoming chat message; procMessage moves the real work onto the
     * IO scheduler.
     */
    IncomingChatMessageListener incomingChatMessageListener = new IncomingChatMessageListener() {
        @Override
        public void newIncomingMessage(EntityBareJid messageFrom, final Message message, org.jivesoftware.smack.chat2.Chat chat) {

            //db save at here
            procMessage(messageFrom,message,chat);
        }
    };

    OutgoingChatMessageListener outgoingChatMessageListener = new OutgoingChatMessageListener() {
        @Override
        public void newOutgoingMessage(EntityBareJid to, final Message message, org.jivesoftware.smack.chat2.Chat chat) {

        }
    };

    /**
     * Each call builds one independent chain for a single message. Together the two filters let
     * through only chat-type messages with a non-null body, so normal, error and headline
     * messages, and bodiless chat messages, end the chain without being stored.
     */
    public void procMessage(EntityBareJid from, final Message message, Chat chat){
        compositeSubscription.add(Observable.just(message)
            //- 타입별로 필터링
            .filter(message1 -> message1.getType().equals(Message.Type.chat)||message1.getType().equals(Message.Type.normal))
            //- chat type message
            .filter(message1 -> message1.getType() == Message.Type.chat && message1.getBody() != null)
            //- 보낸 사람 번호로 idx 조회
            .flatMap(new Function<Message, Observable<Integer>>() {
                @Override
                public Observable<Integer> apply(@NonNull Message message) throws Exception {
                    CommonUtils.isUIMainThread("#8400 #1234");
                    // Takes the local part of the sender's bare JID. For example,
                    // "alice@host/phone" becomes "alice@host" through asBareJid, and the split
                    // gives "alice".
                    String node = message.getFrom().asBareJid().toString().split("\\@")[0];
                    Logger.log("receive msg -> " + message.getBody());
                    String reciveMsg = message.getBody().toString();
                    Logger.log("#9100 receive msg -> " + reciveMsg + " from " + from.asEntityBareJidString() + "," + node);
                    // An empty local part ends the chain here, so nothing is stored or posted for
                    // that message.
                    return Observable.just(node)
                        .filter(s -> !StringUtils.isEmpty(s))
                        //- 친구 idx 가져오기
                        .flatMap(new Function<String, ObservableSource<Integer>>() {
                            @Override
                            public ObservableSource<Integer> apply(@NonNull String mobile) throws Exception {
                                // When the friend is already in the local database, its member
                                // index is used without any network call.
                                FriendData friendData = dbHelper.getFriend(mobile);

                                Observable<Integer> resultObservable;

                                if(friendData != null){
                                    resultObservable = Observable.just(friendData.getMb_idx());
                                }else{
                                    Logger.log("#8400 #444 dont find idx -> toServer -> " + mobile);
                                    HashMap<String, String> requestMap = new HashMap<>();
                                    requestMap.put("method", "checkFriend");
                                    requestMap.put("version", "3.0");
                                    requestMap.put("mb_mobile", mobile);

                                    // The server is asked, with method "checkFriend", for the
                                    // member matching this local part. A null response maps to -1.
                                    resultObservable =  LoginApiService.Factory.create()
                                            .loginPro2(requestMap).toObservable()
                                            .flatMap(new Function<MY_Item, ObservableSource<Integer>>() {
                                                @Override
                                                public ObservableSource<Integer> apply(@NonNull MY_Item my_item) throws Exception {

                                                    Logger.log("#8400 #555 my_item -> " + my_item.toString());
                                                    Observable<Integer> resultIdx;
                                                    if(my_item == null){
                                                        resultIdx = Observable.just(-1);
                                                    }else{
                                                        resultIdx = Observable.just(Integer.valueOf(my_item.mb_idx));
                                                    }
                                                    return resultIdx;
                                                }
                                            })
                                            .onErrorReturnItem(-1);
                                }
                                return resultObservable;
                            }
                        });
                }
            })
            .map(idx->{
                //db insert
                Logger.log("#8400 final receiver idx -> " + String.valueOf(idx));

                MessageData messageData = new MessageData();
                // The sender may be -1 when neither the local database nor the server knew the
                // address; the message is stored anyway.
                messageData.setSender(idx);
                // The own index comes from preferences, and NumberUtils.toInt yields 0 when that
                // string is null or not a number.
                messageData.setReceiver(NumberUtils.toInt(Common.getMyIdx(mContext)));
                // Reads the body from the method's message parameter, which is the same object
                // that passed the filters.
                messageData.setContent(message.getBody());

                dbHelper.addMessage(messageData);
                return idx;
            })
                            .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                            // Posted once per stored message so listeners can reload the chat
                            // view.
                            RxEventBusProvider.provide().post("xmpp_receive_message");
                        }, e -> {
                            // An error ends only this message's chain; it is printed and not
                            // rethrown.
                            e.printStackTrace();
                        }
                    ));
    }
}
