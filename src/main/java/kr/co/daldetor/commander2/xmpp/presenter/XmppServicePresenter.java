/*
 * Presenter that ties an XmppServiceView to the XMPP singleton, the database helper and the chat
 * model. attachView must run first: it resolves the application context, obtains the singletons,
 * creates the CompositeDisposable and subscribes to the event bus. detachView disconnects, closes
 * the XMPP singleton and clears pending chains. login runs the XMPP login on the IO scheduler and
 * announces success on the event bus. updateMsgRead marks a chat as read through the chat model,
 * then recomputes and publishes the launcher badge. The friend, presence and voice methods
 * delegate directly to the XMPP singleton.
 */
package kr.co.daldetor.commander2.xmpp.presenter;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.model.ChatModel;
import kr.co.daldetor.commander2.xmpp.data.XmppFriend;
import kr.co.daldetor.commander2.xmpp.model.MyXMPPController;
import kr.co.daldetor.commander2.xmpp.model.XMPP;
import kr.co.daldetor.commander2.xmpp.model.XMPPFriendController;
import kr.co.daldetor.commander2.xmpp.view.XmppServiceView;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Presence;

import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class XmppServicePresenter implements Presenter<XmppServiceView> {

    public static final int VIEWTYPE_CHAT_LEFT = 1;


    XmppServiceView xmppServiceView;
    MyXMPPController myXMPPController;

    XMPP xmpp;

    public Map<String, String> messageMap;
    private List<XmppFriend> friendList;

    CompositeDisposable compositeSubscription;

    ChatModel chatModel;

    Context mContext;

    DBHelper dbHelper;

    Chat chat;
    XMPPFriendController xmppFriendController;


    @Override
    public void attachView(XmppServiceView xmppServiceView) {
        this.xmppServiceView = xmppServiceView;

        mContext = GlobalApplication.get(xmppServiceView.getContext());

        myXMPPController = MyXMPPController.getInstance(mContext);
        // A fresh container is created on each attach; the chains added by login and updateMsgRead
        // are tracked here until detachView clears it.
        compositeSubscription = new CompositeDisposable();

        xmpp = XMPP.getInstance();

        //message to db
        chatModel = new ChatModel(mContext);

        dbHelper = DBHelper.getInstance(mContext);

        // Called after mContext is set, because the event handler shows a Toast with it.
        registerPush();
    }

    @Override
    public void detachView() {
        // Calling this before attachView fails, because xmpp and compositeSubscription are only
        // assigned there.
        xmppServiceView = null;
        if(myXMPPController != null){
            myXMPPController.disconnect();
        }
        xmpp.close();
        // clear() disposes pending login and read-update chains; the container stays usable,
        // although attachView creates a new one anyway.
        compositeSubscription.clear();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void notConnectNetworking(){
        xmppServiceView.notConnectNetworking();
    }

    /**
     * xmpp login
     */
    public void login(Context mCtx, String user, String pwd, String username) {

        // A null or empty user skips the login entirely, and no event is posted.
        if(!StringUtils.isEmpty(user)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user", user);
            params.put("pwd", pwd);
            params.put("username", username);

            // The lock covers only building and subscribing the chain; the login itself runs later
            // on an IO thread, outside the lock.
            synchronized (xmpp) {
                compositeSubscription.add(Observable.just(params)
                        .map(new Function<HashMap<String, String>, Boolean>() {
                            @Override
                            public Boolean apply(@NonNull HashMap<String, String> map) throws Exception {

                                boolean loginStatus = false;
                                try {
                                    String user = map.get("user");
                                    String pwd = map.get("pwd");
                                    String username = map.get("username");

                                    Logger.log("#123 login do -> " + user + "," + username);

                                    // The context is supplied only when the singleton has none, so
                                    // an existing context is never replaced here.
                                    if (xmpp.getContext() == null) {
                                        xmpp.setContext(mCtx);
                                    }

                                    loginStatus = xmpp
                                            .login(user, pwd, username);

                                    // The available presence is sent whenever login returns
                                    // without throwing, even if it returned false.
                                    setPresence(Presence.Type.available);
                                    Logger.log("#123 받아온것 =>" + user + "," + username);
                                } catch (XMPPException e) {
                                    e.printStackTrace();
                                } catch (SmackException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                return loginStatus;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(isLogin -> {
                            Logger.log("#141 XMPP 로그인 체크 -> " + isLogin);
                            if (isLogin) {
                                // Only a true result posts this event; listeners receive nothing
                                // on failure.
                                RxEventBusProvider.provide().post("xmpp_login_successed");
                            }
                        }, e -> {
                            e.printStackTrace();
                        })

                );
            }
        }
    }


    /**
     * 음성파일 전송
     * @param to	목적지
     * @param voicePath	음성파일 경로
     */
    public void sendMessageWithVoice(String to, String voicePath) {
        // Passes mContext to the singleton, so attachView must have run first.
        xmpp.sendMessage(mContext, to, voicePath);
    }

    public void registerPush(){
        RxEventBusProvider.provide().onEventOnMain(String.class,
                s -> {
                    if(s.equalsIgnoreCase("xmpp_connection_complete")){
                        Toast.makeText(mContext,"로그인 성공",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 사용자 추가
     *
     * @param user        사용자 ID (email)
     * @param name        사용자 이름 (ID)
     * @param defaultName 사용자를 넣을 그릅
     * @return 추가 여부 반환
     */
    public boolean addFriend(String user, String name, String[] defaultName) {
        // Returns whatever the XMPP singleton reports; this presenter adds no checks of its own.
        return xmpp.addFriend(user, name, defaultName);
    }

    /**
     * 사용자 삭제
     *
     * @param user 사용자 ID (email)
     */
    public void deleteFriend(String user) {
        xmpp.deleteFriend(user);
    }


    public List<XmppFriend> getFriendList() {
        return xmpp.getFriendList();
    }

    /**
     * 사용상태 세팅
     */
    public void setPresence(Presence.Type type) {
        Logger.log("send presence");
        // Builds a presence of the given type with no status, mode or priority and sends it
        // through the XMPP singleton using mContext.
        Presence presence = new Presence(type);
        xmpp.sendPacket(mContext, presence);
    }

    /**
     * 메세지 읽은 후  뱃지 처리
     */
    public void updateMsgRead(ChatData chatData, boolean is_group) {
        // The database is opened before the chain is built, because the badge count is read from
        // it later on an IO thread.
        if (!dbHelper.isDBOpend())
            dbHelper.openDB();
        // The steps below run only if this Maybe emits a result; an empty result skips the badge
        // update entirely.
        Disposable sc = chatModel.updateMsgRead(chatData, 1, is_group).flatMap(new Function<ComReqData, MaybeSource<ComReqData>>() {
            @Override
            public MaybeSource<ComReqData> apply(@NonNull ComReqData comReqData) throws Exception {

                Logger.log("#932 comReqData->" + comReqData.toString());

                //_d_msg 뱃지 처리 부분 업데이트
                //- 토탈 뱃지
                boolean isDBOpen = dbHelper.isDBOpend();
                // Checked again because this runs later on an IO thread, and the database may have
                // been closed in the meantime.
                if (!isDBOpen)
                    dbHelper.openDB();
                // The total is stored in the static Common.BADGE_COUNT, shown on the launcher and
                // then saved under "badgeTotal", so all three hold the same count.
                int totalBadge = dbHelper.messageDBController.getAllBadgeCount();

                Logger.log("#212 save total luncher -> " + totalBadge);
                Common.BADGE_COUNT = totalBadge;
                Common.badge((Application) FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext(), totalBadge);
                Common.savePref(FacebookSdk.getApplicationContext(), "badgeTotal", Common.BADGE_COUNT);


                // Two events follow: this one refreshes the main badge, and "xmpp_receive_message"
                // reloads the chat view just as after a received message.
                RxEventBusProvider.provide().post("update_main_badge");

                //update ui chatview
                RxEventBusProvider.provide().post("xmpp_receive_message");


                return Maybe.just(comReqData);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();

        if (!dbHelper.isDBOpend())
            dbHelper.closeDB();

        // Tracked so that detachView disposes the update if it is still pending.
        compositeSubscription.add(sc);

    }

    public void notiStop(){
        // Only posts an event string; the bus listener for it decides how notifications stop.
        RxEventBusProvider.provide().post("notification_stop");
    }

    public void notiPlay(){
        // Only posts an event string; the bus listener for it decides how notifications resume.
        RxEventBusProvider.provide().post("notification_play");
    }

}
