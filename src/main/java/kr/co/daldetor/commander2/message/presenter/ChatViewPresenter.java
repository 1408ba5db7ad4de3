/*
 * Drives a chat room screen: it turns local database rows, server responses and event-bus messages
 * into calls on a ChatView, and plays voice messages. attachView must run first, since it builds
 * the CompositeDisposable, the models and the database handle that most other methods use;
 * detachView clears the subscriptions, releases the player and cancels the playback timer. Most
 * methods build an Rx chain that reads the database or a remote API on a background scheduler and
 * hands the result to the view on the Android main thread. Voice playback keeps its state in
 * shared fields (the pausable countdown timer, the previous message's views and voice, and the
 * pause and resume flags), which startPlay reads and rewrites on every press. startAutoPlay queues
 * messages through a subject that spaces them out before asking the view to play the next one.
 */
package kr.co.daldetor.commander2.message.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.model.FriendsApiService;
import kr.co.daldetor.commander2.friend.model.GroupModel;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.member.model.MemberModel;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo.GroupMember;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatRoomData;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.message.model.ChatModel;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.message.view.ChatView;
import kr.co.daldetor.commander2.message.view.OnVoiceListener;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.voice.model.MediaController;
import kr.co.daldetor.commander2.voice.model.VoiceApiService;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.reactivestreams.Subscription;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.common.NotificationController;
import util.common.Variable;
import util.custom.CountDownTimerPausable;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.ChatDBData;

public class ChatViewPresenter implements Presenter<ChatView>{

    ChatModel chatModel;
    ChatView chatView;
    MemberModel memberModel = null;
    FriendModel friendModel;
    Context mContext;
    Intent serviceIntent;
    boolean isFirstTime = false;
    /**
     * Raw subject that updateMsg pushes room pairs onto.
     */
    PublishSubject subject = PublishSubject.create();
    /**
     * Unread count for the current room, refreshed by setNotReadListSize and
     * setReceive_Group_param and shown to the view on an "update_main_badge" event.
     */
    int badge_count = 0;
    /**
     * Room key stored by setReceive_Group_param, so the "update_main_badge" handler can recount
     * unread messages without being given a pair.
     */
    int mReceive_idx = 0;
    boolean mIsGroup = false;
    /**
     * Set through isDirectRecord(boolean); while true, a "send_msg_done" event also shows the
     * conversation notice.
     */
    boolean isDirectRecord = false;

    /**
     * Fed by startAutoPlay and drained by the pipeline built in initSubject, which spaces the
     * messages out before the view is asked to play them.
     */
    private final Subject<ChatData> startAutoPlaySubject = PublishSubject.create();

    XmppService xmppService;
    /**
     * Created in attachView and cleared in detachView; nearly every method adds its subscription
     * here, so calling them before attachView finds this field null.
     */
    CompositeDisposable compositeSubscription;

    DBHelper dbHelper;

    @Override
    public void attachView(ChatView chatView) {
        this.chatView = chatView;
        mContext = GlobalApplication.get(chatView.getContext());
        // The container has to exist before checkMyInfo and initSubject below, because both add
        // subscriptions to it.
        compositeSubscription = new CompositeDisposable();

        chatModel = new ChatModel(mContext);
        friendModel = new FriendModel(mContext);
        // The shared helper is opened here if it is closed, because syncUsers, just below, and
        // every later query read through it.
        dbHelper = DBHelper.getInstance(mContext);
        if(!dbHelper.isDBOpend()) {
            dbHelper.openDB();
        }
        // The player singleton is fetched up front; stopPlay and stopAllPlay null this field, and
        // startPlay fetches the singleton again whenever it finds null.
        mediaController = MediaController.getInstance(GlobalApplication.get(this.chatView.getContext()));
        checkMyInfo();
        syncUsers();

        initSubject();
    }

    public void setXmppService(XmppService xmppService){
        this.xmppService = xmppService;
    }

    @Override
    public void detachView() {
        Logger.log("detachView!!");
        // The view is dropped before anything else; the playback callbacks test chatView for null
        // and then skip their view updates.
        this.chatView = null;
        // clear disposes every held subscription, including the event-bus handlers added by
        // registerPush and registerEventBus, but leaves the container itself usable.
        this.compositeSubscription.clear();
        friendModel.unbindXMPPService();

        if(mediaController != null) {
            mediaController.release();
        }

        // Cancelling the timer stops onTick and onFinish from running after the player has been
        // released and the view dropped.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        chatModel.clearMap();

    }

    private void initSubject() {

        // concatMap waits for each message's 350 ms delay to finish before starting the next one,
        // so queued messages come out one at a time at least 350 ms apart and in the order
        // startAutoPlay received them.
        Disposable sc = startAutoPlaySubject
                .concatMap(new Function<ChatData, ObservableSource<ChatData>>() {
                    @Override
                    public ObservableSource<ChatData> apply(@NonNull ChatData chatData) throws Exception {

                        Logger.log("#1477 delay 111111 -> " + chatData.toString());

                        return Observable.just(chatData).delay(350, TimeUnit.MILLISECONDS);
                    }
                })
                .filter(cd -> cd.isAutoPlayed())
                .observeOn(AndroidSchedulers.mainThread())
                .map(chatData -> {
                    Logger.log("#1477 delay 222222 " + chatData.toString());
                    startPlayAllNext(chatData, false);
                    return chatData;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        chatData -> Logger.log("#1316 chatData -> " + chatData.toString())
                );

        compositeSubscription.add(sc);
    }

    public void syncUsers() {
        // Copies the friends found in stored messages into CommonParsers, where later name lookups
        // such as getFriendName can use them.
        CommonParsers.setFriendList(dbHelper.messageDBController.getFriendInMessage());

    }

    /*
     * @brief 읽지 않은 메세지 첫위치 구하기
     * */
    public int setMoveFirstPosInList( int receive_idx, boolean is_group, int sender_idx) {

        // Only queries and returns the position of the first unread message for this room and
        // sender; nothing is stored here.
        int notReadPos = dbHelper.messageDBController.getNotReadFirstMessage(receive_idx, is_group, sender_idx);
        Logger.log("#1388 notReadPos -> " + notReadPos);
        return notReadPos;

    }


    public void start(final Pair<Integer, Boolean> pairs) {

        // The total message count is read off the main thread and then passed to the view as its
        // start position.
        Disposable sc = chatModel.getTotalChatCount(pairs)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> chatView.setStartPos(integer));

        compositeSubscription.add(sc);
    }

    boolean isRunning = false;

    public void updateDialogChatList(final Pair<Integer,Boolean> dataPairs, final int startPos, final int limit) {
        // A load that is already under way makes later calls return without doing anything. The
        // flag is set when the load starts and cleared when the list arrives or the load fails.
        if(isRunning == false) {
            isRunning = true;
            // The flag is also set on subscribe, so it stays true for the whole load; both the
            // success and the error consumers reset it.
            Disposable sc = Flowable.just(dataPairs)
                    .doOnSubscribe(new Consumer<Subscription>() {
                        @Override
                        public void accept(Subscription subscription) throws Exception {
                            isRunning = true;
                        }
                    })
                    .flatMap(new Function<Pair<Integer, Boolean>, Flowable<ChatData>>() {
                        @Override
                        public Flowable<ChatData> apply(@NonNull Pair<Integer, Boolean> pair) throws Exception {

                            Logger.log("#1455 updateDialogChatList -> " + startPos + "," + limit + ", " + pair.toString());
                            // Reads at most limit rows from startPos for this room; a null result
                            // becomes an empty stream, so the view still gets an empty list.
                            List<ChatData> chatLogs = dbHelper.messageDBController.getChatLogs(pair, startPos, limit);

                            final Flowable<ChatData> flowable;
                            if (chatLogs == null) {
                                Logger.log("#1111 chatLogs->" + chatLogs);
                                flowable = Flowable.empty();
                            } else {
                                flowable = Flowable.fromIterable(chatLogs);
                            }

                            return flowable;
                        }
                    })
                    .filter(chatData -> chatData.getIs_del() <= 0)
                    .flatMapSingle(new Function<ChatData, SingleSource<ChatData>>() {
                        @Override
                        public SingleSource<ChatData> apply(@NonNull ChatData chatData) throws Exception {

                            Logger.log("#1322 chatData->" + chatData.toString());


                            // Each row is filled in by the chat model; an empty Maybe turns into
                            // an error through toSingle, which fails the whole load and reaches
                            // the error consumer.
                            return chatModel.getChatData(chatData).toSingle();
                        }
                    })
                    .map(chatData -> {

                        Logger.log("#1900 checklist -> " + chatData.toString());
                        if (chatData.getIdx() != -100.0f) {
                            chatData.setRegdate(chatData.getRegdate());
                        }

                        return chatData;
                    }).toList().map(dataList -> {
                        // Walking from the end to the front means an inserted separator only
                        // shifts rows that have already been visited, so the indices still to be
                        // checked stay valid.
                        for (int i = dataList.size() - 1; i >= 0; i--) {

                            // Index 0 has no older neighbour, and rows whose idx is 0 or below get
                            // no separator in front of them.
                            if (i > 0 && dataList.get(i).getIdx() > 0.0f) {
                                ChatData newer = dataList.get(i);
                                ChatData older = dataList.get(i - 1);

                                // A separator goes between two rows when CommonUtils.isPrevious
                                // holds for the older row's regdate against the newer one, unless
                                // the newer row is a "label" message.
                                if (CommonUtils.isPrevious(older.getRegdate(), newer.getRegdate())
                                        && !StringUtils.equalsIgnoreCase(newer.getMimeType(), "label")) {

                                    // The separator's idx sits between its neighbours: an older
                                    // row with idx 41.0 gives the string "41.5", so the separator
                                    // sorts after 41 and before 42.
                                    float idx = NumberUtils.toFloat((int) older.getIdx() + ".5");

                                    // The separator is a bare ChatData whose mb_idx is the fixed
                                    // negative constant used here and whose name carries the newer
                                    // row's regdate, inserted at i so the newer row moves to i +
                                    // 1.
                                    ChatData dummy = new ChatData();
                                    dummy.setIdx(idx);
                                    dummy.setMb_idx(-1231823);
                                    dummy.setName(newer.getRegdate());
                                    dataList.add(i, dummy);

                                }
                            }
                        }

                        return dataList;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<ChatData>>() {
                        @Override
                        public void accept(List<ChatData> chatData) throws Exception {

                            Logger.log("#1999 update msg start");
                            Logger.log("#2020 chatData ->" + chatData.toString());
                            isRunning = false;
                            chatView.updateMsgList(chatData);
                        }

                    }, throwable -> {
                        // Clearing the flag here too lets a later call start a new load after a
                        // failure.
                        ThrowableExtension.printStackTrace(throwable);
                        isRunning = false;
                    });

            compositeSubscription.add(sc);
        }
    }

    public void updateLast(final Pair<Integer, Boolean> pair){

        // Reloads only the newest row of the room and hands it to the view as a one-element list;
        // if no row is found, the view gets an empty list.
        Disposable sc = chatModel.getLastChatData(pair)
                .flatMap(chatData -> chatModel.getChatData(chatData))

                .toFlowable()
                .toList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatData>>() {
                    @Override
                    public void accept(List<ChatData> chatDatas) throws Exception {
                        Logger.log("#2112 chatdatas -> " + chatDatas);
                        chatView.updateMsgList(chatDatas);

                    }
                });

        compositeSubscription.add(sc);
    }

    @Override
    public void notConnectNetworking() {
        this.chatView.notConnectNetworking();
    }

    private void checkMyInfo() {

        memberModel = new MemberModel(mContext);
        // The member lookup runs only while no member item is cached in Common, so later screens
        // reuse the stored one.
        if(Common.getInstance().my_item == null) {
            //-- 내 회원정보 항목 호출 및 설정

            DisposableObserver loginSubscription = new DisposableObserver<MY_Item>() {

                @Override
                public void onNext(MY_Item item) {
                    Logger.log("myIdx - > " +item);
                    if(item != null) {
                        Common.getInstance().my_item = item;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }

                @Override
                public void onComplete() {
                }
            };
            // A null item leaves the cache empty, so the next attachView asks again; the observer
            // is added to the container so detachView disposes it.
            memberModel.setMyInfoSync(Common.getMyIdx(mContext), loginSubscription);
            compositeSubscription.add(loginSubscription);

        }
    }

    //============ RxBus Start
    public void registerPush(final Pair<Integer, Boolean> pair){
        RxEventBus rxEventBus = RxEventBusProvider.provide();
        // Push messages are matched against this room: one for the open room reloads its newest
        // message, anything else becomes a system notification.
        compositeSubscription.add(rxEventBus.onEvent(RemoteMessage.class,
                new Consumer<RemoteMessage>() {
                    @Override
                    public void accept(RemoteMessage remoteMessage) throws Exception {
                        Logger.log("#4210 #111 rxEventBus 업데이트 시작 -> " + pair.toString());
                        CommonUtils.isUIMainThread("#2201 ");

                        // BooleanUtils.toBoolean reads "true", "yes" or "on" as true and anything
                        // else, including a missing key, as false; NumberUtils.toInt turns a
                        // missing or non-numeric id into 0.
                        boolean isGroup = BooleanUtils.toBoolean(remoteMessage.getData().get("is_group"));
                        int remote_idx = 0;
                        if(isGroup) {
                            remote_idx = NumberUtils.toInt(remoteMessage.getData().get("group_idx"));
                        } else {
                            remote_idx = NumberUtils.toInt(remoteMessage.getData().get("mb_idx"));
                        }

                        Logger.log("#269 >>>" +  pair.toString() + " , " + remote_idx + "," + isGroup);

                        // Both the id and the group flag must match; for example, room (57, false)
                        // with is_group "false" and mb_idx "57" reloads here, while a group
                        // message with group_idx 57 is shown as a notification.
                        if(pair.getLeft() == remote_idx && isGroup == pair.getRight()) {
                            updateLast(pair);
                        } else{
                            Logger.log("#4210 #222 다른 사람이 보내서 노티로 띄움");
                            NotificationController notificationController = new NotificationController(mContext);
                            notificationController.sendNotification(remoteMessage.getData(), remote_idx);
                        }
                    }
                }));


        RxEventBus rxEventBus2 = RxEventBusProvider.provide();
        // Each call to registerPush adds another set of these handlers, which stay active until
        // detachView clears the container.
        compositeSubscription.add(rxEventBus2.onEventOnMain(String.class, remoteMessage -> {
            // Null and empty strings are ignored; the other strings below are matched
            // case-insensitively, and unknown strings do nothing.
            if(!StringUtils.isEmpty(remoteMessage)) {
                if (remoteMessage.equalsIgnoreCase("update_chat_room")) {
                    Logger.log("#4200 #222 rxEventBus 업데이트 시작 -> " + pair.toString() + "," + remoteMessage);

                    CommonUtils.isUIMainThread("#2201 ");

                    updateLast(pair);
                } else if (remoteMessage.equalsIgnoreCase("check_read_msg")) {
                    // 별도 처리 없음
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, Variable._FINISH_CHAT_ROOM_ACTIVITY)) {
                    chatView.finishCurrentActivity();

                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "update_chat_group_room")) {
                    // A group room change refreshes the member list and then the newest message.
                    syncGroupsMembers(pair.getLeft());
                    updateLast(pair);
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "exit_chat_room")) {
                    Logger.log("#233 exit chat room -> " + pair.toString());
                    // Leaving the room runs the whole exitRoom chain for the current pair.
                    exitRoom(pair);
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "send_msg_done")) {
                    chatView.sendVoiceFinished(null);

                    // The isDirectRecord flag, set through isDirectRecord(boolean), decides
                    // whether finishing a send also shows the conversation notice.
                    if (isDirectRecord) {
                        chatView.showConversationNoti();
                    }
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "clear_all_message")) {
                    chatView.resetAllMsg();
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "changed_chat_title")) {
                    chatView.updateTitlePro();
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "changed_chat_photo")) {
                    chatView.updateChatPhoto();
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "update_added_unknown_friend")
                        || StringUtils.equalsIgnoreCase(remoteMessage, "update_change_friend_name")
                        ) {
                    Logger.log("#432 pair right ->" + pair.getRight());
                    // The pair's right side says whether the room is a group, which decides
                    // between the group and the one-to-one member sync.
                    if (pair.getRight()) {
                        syncGroupsMembers(pair.getLeft());
                    } else {
                        syncPrivateMembers(pair.getLeft());
                    }
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "update_main_badge")) {
                    // The badge is recounted for the pair stored by setReceive_Group_param, not
                    // for the pair passed to registerPush; deleteVoiceProc posts this event after
                    // removing a message.
                    setReceive_Group_param(mReceive_idx, mIsGroup);
                    chatView.setNotReadMsgCount(badge_count);
                    updateLast(pair);
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "new_msg_all_read")) {
                    chatView.resetAllMsg();
                } else if (StringUtils.equalsIgnoreCase(remoteMessage, "update_main_data")) {
                    chatView.updateFriendData(); //메인화면 업데이트
                }
            }
        }));

        RxEventBus rxEventBus3 = RxEventBusProvider.provide();
        // A read receipt that covers every message resets the whole list; otherwise only the
        // messages it names are updated.
        compositeSubscription.add(rxEventBus3.onEventOnMain(MsgReadData.class, new Consumer<MsgReadData>() {
            @Override
            public void accept(MsgReadData msgReadData) throws Exception {
                if (msgReadData.isAllRead()) {
                    Logger.log("#3155 updateMsgRead -> " + msgReadData);
                    chatView.resetAllMsg();
                }else {
                    Logger.log("#3155 updateMsgRead -> " + msgReadData);
                    chatView.updateMsgRead(msgReadData);
                }
            }
        }));

        RxEventBus rxEventBus4 = RxEventBusProvider.provide();
        // A room object carries the friends to invite; a null room is ignored.
        compositeSubscription.add(rxEventBus4.onEventOnMain(ChatRoomData.class, new Consumer<ChatRoomData>() {
            @Override
            public void accept(ChatRoomData chatRoomData) throws Exception {
                if (chatRoomData != null) {
                    ArrayList<FriendData> friendDataArrayList = chatRoomData.getList();
                    Logger.log("#329 friendDataArrayList size -> " + friendDataArrayList);
                    Logger.log("#329 chatRoomData ->" + chatRoomData.toString());
                    chatView.inviteFriendProc(friendDataArrayList);
                }
            }
        }));

        RxEventBus rxEventBus5 = RxEventBusProvider.provide();
        // A new group image goes straight to the view.
        compositeSubscription.add(rxEventBus5.onEventOnMain(GroupImageData.class, new Consumer<GroupImageData>() {
            @Override
            public void accept(GroupImageData groupImageData) throws Exception {
                Logger.log("#3211 groupImageData ->" + groupImageData.toString());
                chatView.updateGroupPhoto(groupImageData);
            }
        }));

    }


    public void updateChatTitle(final Pair<Integer, Boolean> pair) {

        // The title is the name stored on the local chat row for this room.
        Disposable subscription = Flowable.fromCallable(() -> dbHelper.messageDBController.getChatData(pair.getLeft(), pair.getRight()))
                .map(chatDBData -> chatDBData.getName())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(title -> {
                    chatView.updateTitleDone(title);
                });

        compositeSubscription.add(subscription);
    }
    //============ RxBus End

    public void checkReadMsg() {
    }

    public void updateMsg(int receive_idx, boolean is_group) {
        Logger.log("#42100 #777 updateMsg start -> " + receive_idx);
        // Wraps the arguments into the same (id, group flag) pair shape that the other methods
        // take.
        subject.onNext(Pair.of(receive_idx, is_group));
    }

    public void updateProfile(String name, String mobile) {

        FriendData friendData = chatModel.getFriendData(name, mobile);
        Logger.log("#1400 updateProfile ->  " + friendData);
    }

    public void startPlay(
            final ChatData chatData,
            final TextView timer,
            final ImageView playStatus,
            final ProgressBar progressBar,
            final LinearLayout chatLayout,
            final OnVoiceListener onVoiceListener
    ) {

        // Focus is requested and the playing container shown on every press, before the toggle
        // logic below decides whether this press plays, pauses or resumes.
        requestAudioFocus();
        chatView.startplaying(chatLayout, timer, progressBar, chatData.getDuration());
        Logger.log("#987 #222 start play inside !! ->" + chatData.toString());
        chatView.showContainerPlaying(chatLayout);

        if(mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(this.chatView.getContext()));
        }

        // A live timer means a message is playing or paused; the checks below decide whether this
        // press toggles it or replaces it with a new message.
        if(countDownTimer != null) {
            Logger.log("#1633 #4444 countTimer was canceled");
            // tmpTimer is non-null once any message has been prepared, so the previous message's
            // views are available to be reset.
            if(tmpTimer != null) {
                Logger.log("#1644 #111 voice check -> " + chatData.getVoice() + "<>" + tmpVoice);
                // The same voice pressed again toggles between pause and resume instead of
                // restarting.
                if(!CommonUtils.isNull(tmpVoice) && tmpVoice.equalsIgnoreCase(chatData.getVoice())) {
                    Logger.log("#1644 #222 isPausable -> " + isPausable);

                    // Example of three presses on one message: the first prepares and plays; the
                    // second finds isPausable false, sends status 2, sets isPausable and then
                    // pauses below; the third takes this branch, sends status 0 and resumes from
                    // pauseLength.
                    if(isPausable) {
                        chatView.updatePlayStatus(tmpPlayStatus, 0);
                        chatView.showContainerPlaying(chatLayout);
                        isResume = true;
                        isPausable = false;
                    } else {
                        chatView.updatePlayStatus(tmpPlayStatus, 2);
                        chatView.hideContainerPlaying(chatLayout);
                        isPausable = true;
                    }

                } else{

                    // A different message was pressed, so the previous message's progress, timer
                    // text, container and status are reset to that message's own duration before
                    // the new one starts.
                    Logger.log("Test : ", "다른방클릭시");

                    isPausable = false;
                    chatView.updateProgressBar(tmpProgress, 0);
                    chatView.updateTimer(tmpTimer, beforeChatData.getDuration(), true);
                    chatView.hideContainerPlaying(tmpChatLayout);
                    chatView.updatePlayStatus(tmpPlayStatus, 1);
                }
            }

            Logger.log("#1644 #333 isPausable -> " + isPausable + ", isResume -> " + isResume);

            // A resume restarts the paused timer and asks the player to continue from the position
            // saved when it was paused, then returns without preparing again.
            if(isResume) {
                Logger.log("#1644 #444 current length -> " + pauseLength + ", mediaController -> " + mediaController);
                countDownTimer.start();
                mediaController.resume(pauseLength);
                chatView.showContainerPlaying(chatLayout);
                isResume = false;
                return ;
            } else{
                Logger.log("#1644 #555 isPausable -> " + isPausable + ", isResume -> " + isResume);
                chatView.hideContainerPlaying(chatLayout);
            }

            // A pause stores the position returned by the player so the next press on the same
            // voice can resume from it.
            if(isPausable) {
                countDownTimer.pause();
                pauseLength = mediaController.pause();
                Logger.log("#1644 #666 media pause -> resume -> duration -> " + pauseLength);
                return;
            } else {
                Logger.log("#1644 #777 isPausable -> " + isPausable + ", isResume -> " + isResume);
            }

            // Reaching here means a different message was pressed, so the current timer is
            // cancelled and the player stopped before the new message is prepared.
            isPausable = false;

            chatView.updateTimer(timer, mContext.getString(R.string.str_chatting_init_countdown), true);
            chatView.updateProgressBar(progressBar, 0);
            chatView.hideContainerPlaying(chatLayout);


            countDownTimer.cancel();
            countDownTimer = null;
            stopPlay();
        }


        // These fields remember this message's voice and views so the next press can tell a toggle
        // from a new message and reset the right views.
        tmpTimer = timer;
        tmpPlayStatus = playStatus;
        tmpVoice = chatData.getVoice();
        beforeChatData = chatData;
        tmpProgress = progressBar;
        tmpChatLayout = chatLayout;


        // The timer is built only once the player is prepared, because its length comes from the
        // prepared media.
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                mediaController.setMediaPlayer(mp);

                // The duration in milliseconds becomes both the progress bar's maximum and the
                // countdown length, so one progress unit equals one millisecond played.
                final long duration = mediaController.getDuration();
                tmpProgress.setMax((int) duration);

                Logger.log("#1644 #666 isPausable -> " + isPausable + ", isResume -> " + isResume);
                // The pausable timer ticks every 25 ms, so a 5000 ms message gives about 200
                // progress and timer updates.
                countDownTimer = new CountDownTimerPausable(duration, 25) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Elapsed time is the duration minus what remains; for 75,300 ms elapsed,
                        // minutes are 1 and seconds 75 - 60 = 15, shown as "01 : 15".
                        long Time = duration - millisUntilFinished;
                        long min = TimeUnit.MILLISECONDS.toMinutes(Time);
                        long sec = TimeUnit.MILLISECONDS.toSeconds(Time)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Time));

                        chatView.updateProgressBar(progressBar, (int) Time);
                        Logger.log("#8976 time => " + Time);

                        if (chatView != null){
                            chatView.updateTimer(timer, String.format("%02d : %02d", min, sec), false);

                        } else {
                            if(countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                        // At the end the timer text goes back to the initial countdown string and
                        // the progress to 0; nulling the timer makes the next press start a new
                        // message rather than toggle.
                        if (chatView != null){
                            chatView.updateTimer(timer, mContext.getString(R.string.str_chatting_init_countdown), true);
                        }
                        chatView.updateProgressBar(progressBar, 0);
                        chatView.hideContainerPlaying(chatLayout);
                        countDownTimer = null;

                        // The listener, when given, is told the message finished, which lets the
                        // caller move on to the next one.
                        if (onVoiceListener != null) {
                            onVoiceListener.onVoiceCompleted();
                        }

                    }
                };

                // Status 0 is sent when playback starts or resumes here, 2 on pause and 1 when a
                // message is reset.
                chatView.updatePlayStatus(tmpPlayStatus, 0);
                Logger.log("#607 play media source -> " + chatData.getVoice());
                mp.start();

                countDownTimer.start();

                chatView.showContainerPlaying(chatLayout);



            }
        };

        // stopPlay above may have nulled the field, so the singleton is fetched again before
        // preparing.
        if(mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(this.chatView.getContext()));
        }
        mediaController.prepareToPlay(chatData.getVoice(), onPreparedListener, new OnFinishCallbacks(){

            @Override
            public void onSuccessed() {
                Logger.log("#1633 #8888 onSuccessed playing sound -> " + chatData.getVoice());

                if(chatView != null){
                    chatView.updateTimer(timer, chatData.getDuration(), true);
                    chatView.updateProgressBar(progressBar, 0);
                    chatView.updatePlayStatus(tmpPlayStatus, 1);
                    chatView.hideContainerPlaying(chatLayout);
                    chatView.onMediaPlayFinished();
                }
            }

            @Override
            public void onFailed() {
                Logger.log("#1633 #999 onSuccessed canceling Playing sound");
                chatView.onMediaPlayFailed();

            }
        });
    }

    public void requestAudioFocus() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Transient focus on the music stream is asked for; the result is only logged, and
        // playback goes ahead either way.
        int result = am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() { //결과 확인용 리스너
            @Override
            public void onAudioFocusChange(int focusChange) {
                Logger.log("#123 result -> " + focusChange);
            }
        }, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.log("#123 result -> granted");
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Logger.log("#123 result -> failed");
        }

    }

    MediaController mediaController;
    /**
     * Non-null while a message is playing or paused; startPlay, stopAllPlay, onFinish and
     * detachView set it back to null.
     */
    CountDownTimerPausable countDownTimer = null;
    public static final int _STATUS_STOP = 0, _STATUS_PLAYING = 1, _STATUS_PAUSE = 2;
    /**
     * Player position returned by the last pause, used by the next resume.
     */
    int pauseLength;
    /**
     * Voice of the message last prepared, compared case-insensitively with the next pressed
     * message to detect a toggle.
     */
    String tmpVoice;
    ChatData beforeChatData;
    LinearLayout tmpChatLayout;
    ProgressBar tmpProgress;
    TextView tmpTimer;
    ImageView tmpPlayStatus;
    /**
     * isPausable is true while the current message is paused (or after stopAllPlay); isResume is
     * set for a single pass of startPlay and cleared once the resume runs.
     */
    boolean isPausable = false, isResume = false;


    public void stopAllPlay(final TextView timer, final ProgressBar progressBar, final LinearLayout chatLayout, final String Duration) {

        // Nothing happens unless a message is prepared and its timer exists; the given views are
        // reset to the given duration text.
        if(mediaController != null && countDownTimer != null) {
            isPausable = true;
            chatView.updateTimer(timer, Duration, true);
            chatView.updateProgressBar(progressBar, 0);
            chatView.hideContainerPlaying(chatLayout);
            countDownTimer.cancel();
            countDownTimer = null;

            mediaController.stopPlaying();
            // The field is nulled after stopping, so the next startPlay fetches the player
            // singleton again.
            mediaController = null;
        }
    }

    public void stopPlay() {
        if(mediaController != null) {
            mediaController.stopPlaying();
            // Nulling the field makes startPlay fetch the singleton again before the next prepare.
            mediaController = null;
        }
    }

    /**
     * @brief 채팅 1:1채팅 업데이트
     * @param receive_idx 상대방 idx
     * */
    public void updateProfile(int receive_idx) {
        Logger.log("#3200 updateProfile -> " + receive_idx);

        // Server data for the partner is merged with the local friend list and written to the chat
        // row on the io scheduler before the view is updated.
        Disposable sc = chatModel.getFriendInfoFromServer(receive_idx)
                .map(friendCheckData -> {

                    Logger.log("#163 -> " + friendCheckData.toString());

                    // A null mobile number is looked up as an empty string.
                    FriendData data = chatModel.getFriendInfo(StringUtils.defaultString(friendCheckData.getMb_mobile()));

                    // A partner not found locally keeps the server's id, name and photo and is
                    // marked as no friend; only the number is reformatted.
                    if(data == null) {
                        friendCheckData.setMb_mobile(CommonUtils.formatPhoneNumber(friendCheckData.getMb_mobile()));
                        friendCheckData.setFriend(false);
                    } else {
                        friendCheckData.setMb_idx(data.getMb_idx());
                        friendCheckData.setMb_name(data.getName());
                        friendCheckData.setMb_photo(data.getPhoto());
                        friendCheckData.setFriend(true);
                        friendCheckData.setMb_mobile(CommonUtils.formatPhoneNumber(friendCheckData.getMb_mobile()));
                    }

                    Logger.log("#1500 db -> " + data + "," +  friendCheckData.toString());

                    // The merged data is stored on the chat row before it is returned to the view.
                    dbHelper.messageDBController.updateSingleChatInfo(friendCheckData);

                    return friendCheckData;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(friendCheckData ->  {
                    chatView.updateProfileDone(friendCheckData);

                }, throwable -> ThrowableExtension.printStackTrace(throwable));

        compositeSubscription.add(sc);

    }

    public Maybe<ComReqData> updateMsgRead(final ChatData data, final int pos, final int viewType, final boolean isGroup) {
        // Delegates to the chat model with the view type and group flag.
        return chatModel.updateMsgRead(data, viewType, isGroup);
    }
    public void addFriend(final XmppService xmppService, FriendCheckData data){

        // The XMPP request and the local insert run on the io scheduler; the view is notified and
        // the result posted on the event bus only when the model returns a non-null result.
        Disposable sc = Observable.just(data)
                .map(friendCheckData -> {
                    Logger.log("#238 #1111 친구추가 -> " + friendCheckData.toString());
                    // The server-side add uses the formatted mobile number and the name from the
                    // check data.
                    xmppService.addFriend(CommonUtils.getFormattedMobileNumber(data.getMb_mobile()), data.getMb_name(), null);
                    int idx = chatModel.getFriendIndx(data);

                    return chatModel.addFriend(idx, data);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data1 -> {
                    Logger.log("#238 #222 친구추가 -> " + data1);
                    if (data1 != null) {
                        RxEventBusProvider.provide().post(data1);
                        chatView.addFriendDone();
                    }
                });


        compositeSubscription.add(sc);
    }



    public void addFriendDone(){
        chatView.addFriendDone();
    }

    /**
     * Blocks the partner locally as the friend list does. A partner who is no friend has no row
     * for the flag yet, so the row is stored first as on add; no XMPP request is sent.
     */
    public void blockFriend(FriendCheckData data) {
        // Both steps run synchronously on the calling thread before the view is told.
        chatModel.addFriend(chatModel.getFriendIndx(data), data);
        dbHelper.setBlock(data.getMb_idx(), true);
        chatView.addFriendDone();
    }

    public void setMemberInfo(int mb_idx) {

        // Request parameters for the member lookup: the method name, the version "3.0" and the
        // member id as a string.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "member_info");
        paramMap.put("version", "3.0");
        paramMap.put("idx", "" + mb_idx);

        // Only the name, photo and id of the returned member are copied into the list item handed
        // to the view.
        Disposable sc =  FriendsApiService.Factory.create().getFriendInfo(paramMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FriendCheckData>() {
                    @Override
                    public void accept(FriendCheckData friendCheckData) throws Exception {
                        Logger.log("#4100 friendCheckData -> " + friendCheckData.toString());
                        ChatListData chatListData = new ChatListData();
                        chatListData.setName(friendCheckData.getMb_name());
                        chatListData.setPhoto(friendCheckData.getMb_photo());
                        chatListData.setMb_idx(friendCheckData.getMb_idx());
                        chatView.setMemberInfo(chatListData);
                    }
                });
        compositeSubscription.add(sc);
    }

    //음성메시지 길게 눌렀을 시 처리
    public void longClick(ChatData chatData) {
        chatView.longClickMessage(chatData);
    }

    //삭제버튼 누를시 컨펌창 나타남.
    public void deleteClick(ChatData chatData) {
        chatView.deleteVoiceConfirm(chatData);
    }

    //공유버튼을 누를 시
    public void shareClick(ChatData chatData) {
        chatView.sendNotCatchaUsers(chatData);
    }

    //저장버튼을 누를 시
    public void saveClick(ChatData chatData){
        saveVoiceProc(chatData);
    }

    public void saveVoiceProc(final ChatData chatData){

        compositeSubscription.add(
                Maybe.just(chatData)
                .map(chatData1 -> {
                    // The voice path is split on "/" and its last two parts are used as folder and
                    // file name; a path with fewer than two parts throws, which ends in
                    // saveVoiceFailed.
                    String Voices[]= StringUtils.split(chatData1.getVoice(), "/");

                    // For a path ending in "voice/abc.m4a", folder is "voice" and filename
                    // "abc.m4a".
                    String folder = Voices[Voices.length-2];
                    String filename = Voices[Voices.length-1];
                    return new String[]{folder, filename};
                })
                .flatMap(new Function<String[], Maybe<ChatData>>() {
                    @Override
                    public Maybe<ChatData> apply(@NonNull String[] voices) throws Exception {

                        Logger.log("voice info -> "+ voices[0] +","+ voices[1]);
                        // The extension is everything after the last "." of the remote file name;
                        // a name without a "." gives an empty extension.
                        String ext = StringUtils.substringAfterLast(voices[1], ".");
                        return VoiceApiService.Factory.create().downloadVoiceFile(voices[0], voices[1])
                                .flatMap(new Function<ResponseBody, Maybe<ChatData>>() {
                                    @Override
                                    public Maybe<ChatData> apply(@NonNull ResponseBody responseBody) throws Exception {

                                        String tmpExt = ext;
                                        // A blank extension falls back to "m4a".
                                        if(StringUtils.isBlank(ext)) {
                                            tmpExt = "m4a";
                                        }

                                        // The saved file is named with a fixed prefix and the
                                        // current time as yyyyMMdd_HHmmss plus the extension, so
                                        // two saves in the same second get the same name.
                                        String filename = String.format("catcha_%s", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()))
                                                + "." + tmpExt;
                                        // The generated name contains no "/", so arrays[0] is the
                                        // whole file name that is recorded in the database.
                                        String arrays[] = StringUtils.split(filename, "/");

                                        dbHelper.myRoomDBController.addSaveVoice(chatData, arrays[0]);
                                        dbHelper.myRoomDBController.updateSaveVoice(chatData);

                                        // The setter inside this log call also stores the bare
                                        // file name on the message.
                                        Logger.log("#752 saveVoiceProc -> " + chatData.setSaved_voice_file(filename) + ", arrays -> " + arrays[0]);
                                        // The value finally stored is whatever
                                        // writeResponseBodyToDisk returns for the downloaded body.
                                        return Maybe.just(chatData.setSaved_voice_file(CommonUtils.writeResponseBodyToDisk(responseBody, null, filename)));
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatData>() {
                    @Override
                    public void accept(ChatData chatData) throws Exception {
                        chatView.saveVoiceDone(chatData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ThrowableExtension.printStackTrace(throwable);
                        chatView.saveVoiceFailed();
                    }
                })
        );
    }

    /*
    *  개인톡방 멤버정보*/
    public void syncPrivateMembers(final int other_idx){

        // The partner's server data becomes a one-element member list, shown with the group flag
        // false; if the server gives nothing, the view gets an empty list.
        Disposable subscription = Maybe.just(other_idx)
                .flatMap(idx -> chatModel.getFriendInfoFromServer(idx))
                .map(friendCheckData -> {
                    FriendData friendData = new FriendData();
                    friendData.setMb_idx(friendCheckData.getMb_idx());
                    // The display name comes from CommonParsers.getFriendName, with the server
                    // name passed in as well.
                    friendData.setName(CommonParsers.getFriendName(mContext, dbHelper, friendCheckData.getMb_idx(), friendCheckData.getMb_name()));
                    friendData.setPhoto(friendCheckData.getMb_photo());
                    friendData.setEmail(friendCheckData.getMb_email());
                    Logger.log("#890 friendData ->" + friendData.toString());

                    return friendData;
                })
                .subscribeOn(Schedulers.io())
                .toFlowable()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(friendDatas -> chatView.updateRightMemberList(friendDatas, false));

        compositeSubscription.add(subscription);

    }


    /*
    * 그룹채팅
    * */
    public void syncGroupsMembers(int group_idx) {

        Logger.log("#760 syncGroupsMembers -> " + group_idx);

        // Server group data is marked with friend flags, given the local name and photo, shown,
        // stored and then flattened into the member list.
        Disposable subscription = CommonParsers.getGroupMembersInfo(group_idx)
                .filter((groupData) -> groupData.getResult() > 0)
                .map(chatGroupInfo -> {

                    if(chatGroupInfo.getGroup_members() !=null ) {
                        for (GroupMember member : chatGroupInfo.getGroup_members()) {
                            // Each member's friend flag comes from whether the local database
                            // holds that id.
                            member.setFriend(dbHelper.containsFriend(member.getM_idx()));
                        }
                    }
                    return chatGroupInfo;
                })
                .map(chatGroupInfo -> {

                    Logger.log("#7422 -> " + chatGroupInfo.toString() + "," + group_idx);

                    // Name and photo are only overridden when the group already has a local chat
                    // row.
                    final ChatDBData chatDBData = dbHelper.messageDBController.getChatData(group_idx, true);

                    if(chatDBData != null) {
                        Logger.log("#900 chatDBData -> " + chatDBData.toString());
                        // The group name is computed synchronously with blockingGet on whichever
                        // thread runs this step.
                        String groupName = new GroupModel(mContext).getGroupName(chatGroupInfo).blockingGet();
                        Logger.log("#1122 groupName ->" + groupName);
                        chatGroupInfo.setGroup_name(groupName);
                        // The local photo wins; the server photo is used only when the local one
                        // is null.
                        chatGroupInfo.setGroup_photo(StringUtils.defaultString(chatDBData.getPhoto(), chatGroupInfo.getGroup_photo()));
                    }

                    return chatGroupInfo;

                })
                .observeOn(AndroidSchedulers.mainThread())
                .toFlowable()
                .doOnNext(groupInfo -> chatView.updateGroupUI(groupInfo) )
                .observeOn(Schedulers.io())
                .filter(chatGroupInfo -> {
                    Logger.log("#760 chatGroupInfo -> " + chatGroupInfo.toString() );
                    dbHelper.messageDBController.updateGroupName(chatGroupInfo.getGroup_idx(), chatGroupInfo.getGroup_name());
                    return chatGroupInfo.getGroup_members() != null;
                })
                .flatMap(new Function<ChatGroupInfo, Flowable<GroupMember>>() {
                    @Override
                    public Flowable<GroupMember> apply(@NonNull ChatGroupInfo chatGroupInfo) throws Exception {
                        Logger.log("#7444 update group -> " + chatGroupInfo.toString());
                        Logger.log("#757 -> " + chatGroupInfo.toString());
                        return Flowable.fromIterable(chatGroupInfo.getGroup_members());
                    }
                })
                .map(new Function<GroupMember, FriendData>() {
                    @Override
                    public FriendData apply(GroupMember groupMember) throws Exception {

                        FriendData friendData = new FriendData();
                        friendData.setMb_idx(groupMember.getM_idx());
                        friendData.setName(CommonParsers.getFriendName(mContext, dbHelper, groupMember.getM_idx(), groupMember.getMb_name()));
                        friendData.setPhoto(groupMember.getMb_photo());
                        friendData.setEmail(groupMember.getMb_email());
                        // The friend flag set earlier from the local database is carried over to
                        // the member shown in the list.
                        friendData.setFriend(groupMember.isFriend());

                        Logger.log("#796 -> " + friendData.toString());
                        return friendData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(context -> {
                    Logger.log("#8033 -> " + context.toString());
                    chatView.updateRightMemberList(context, true);
                });

        compositeSubscription.add(subscription);
    }

    public String getMembersIdx(List<FriendData> friendDatas) throws Exception {
        Logger.log("friendDatas -> " + friendDatas);
        // The single list is joined through its toString and the brackets stripped, so ids 3, 8
        // and 12 give "3, 8, 12", spaces included.
        String members_idx = StringUtils.join(new List[]{CommonUtils.getProperties(friendDatas, "mb_idx")})
                .replaceAll("\\[", "").replaceAll("\\]","");
        return members_idx;
    }
    public void inviteFriendInGroupRoom(final ChatListData chatData, ArrayList<FriendData> friendDataArrayList) throws Exception {

        Logger.log("#882 #111 inviteFriendInGroupRoom -> " + friendDataArrayList);
        Logger.log("#882 #222 inviteFriendInGroupRoom -> " + chatData.toString());

        // The invited ids are joined into one string for the label that is sent.
        String inviteFriendsList = CommonUtils.removeJoinTag(StringUtils.join(new List[]{CommonUtils.getProperties(friendDataArrayList, "getMb_idx")}));
        // The content takes the form "invite_exsiting_group_room||<my idx>||<invited ids>", which
        // setLabelInviteGroupRoom later splits on "||".
        final String label = String.format("%s||%s", Common.getMyIdx(mContext), inviteFriendsList);
        final String data = "invite_exsiting_group_room" + "||" + label;

        // The invite is sent to the server first; the label message is stored locally only after a
        // response arrives.
        Disposable subscription = chatModel.addFriendInGroup(data, chatData.getGroup_idx(), friendDataArrayList)
                .flatMap(new Function<ComReqData, MaybeSource<ComReqData>>() {
                    @Override
                    public MaybeSource<ComReqData> apply(@NonNull ComReqData comReqData) throws Exception {

                        Logger.log("#961 추가 친구초대시 -> " + comReqData.toString());

                        // The stored label message takes its server id and recipient count from
                        // the response and has the group as receiver, other party and group.
                        MessageData messageData = new MessageData();
                        messageData.setServer_id(comReqData.getMessageIdx());
                        messageData.setSender(Common.getMyIdxInt(mContext));
                        messageData.setReceiver(chatData.getGroup_idx());
                        messageData.setOther_idx(chatData.getGroup_idx());
                        messageData.setGroup_idx(chatData.getGroup_idx());
                        messageData.setContent(data);
                        messageData.setMimeType("label");
                        messageData.setGroup(true);
                        messageData.setGroupCount(comReqData.getMessage_recipient_count());
                        // The message is saved locally so the invite label appears in the room
                        // without waiting for a push.
                        dbHelper.addMessage(messageData);

                        return Maybe.just(comReqData);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ComReqData>() {
                    @Override
                    public void accept(ComReqData comReqData) throws Exception {
                        // After the view reloads, the member list is synced for the group id
                        // returned by the server.
                        chatView.updateMsgInGroup();
                        syncGroupsMembers(comReqData.getGroup_idx());
                    }
                });
        compositeSubscription.add(subscription);
    }

    //새로운 그룹방 만들기
    public void setLabel(TextView tv_date, ImageView photoImg, int receive){

        // The room's local row gives the name and photo; without a row both stay null.
        ChatDBData chatDBData = dbHelper.messageDBController.getChatData(receive, true);

        String name = null;
        String photo = null;
        if(chatDBData != null) {
            Logger.log("#211 chatDBData->" + chatDBData.toString());
            name = chatDBData.getName();
            photo = (chatDBData.getPhoto() != null) ? chatDBData.getPhoto() : null;
        }

        // The name is underlined and bolded in HTML before it is put into the template; a missing
        // name becomes "no names".
        String content = String.format(mContext.getResources().getString(R.string.chatting_room_create_new_group_msg),
                "<u><b>" + StringUtils.defaultString(name, "no names") + "</b></u>");
        Logger.log("setlabel photo"+ photo);
        tv_date.setText(CommonUtils.fromHtml(content));
        // The bundled group drawable is used when the row has no photo or its photo equals the
        // fixed string compared here; both images are circle-cropped.
        if ( photo != null && !StringUtils.equals(photo, "http://photos.example/uploads/photo/")){
            Glide.with(mContext).load(photo).bitmapTransform(new CropCircleTransformation( mContext)).into(photoImg);
        } else {
            Glide.with(mContext).load(R.drawable.img_groups_chatroom).bitmapTransform(new CropCircleTransformation( mContext)).into(photoImg);
        }
    }

    //대화방 나가기 레이아웃 변경
    public void setLabelExitChatRoom(final TextView tv_date, final ImageView photoImg, String data){

        Disposable sc = Observable.just(data)
                .map(data1 -> {

                    // The label has the form "exit_chat_room||<idx>", as built in exitRoom, so the
                    // part after "||" is the member who left.
                    final String[] arrays = StringUtils.split(data1, "||");
                    String sender = null;
                    if(arrays.length > 1) {
                        sender = arrays[1];
                    }
                    // A label without a second part gives a null sender, which NumberUtils.toInt
                    // turns into 0.
                    return NumberUtils.toInt(sender);
                })
                .flatMap(new Function<Integer, Observable<MY_Item>>() {
                    @Override
                    public Observable<MY_Item> apply(@NonNull Integer mb_idx) throws Exception {
                        CommonParsers.getFriendName(mContext, dbHelper, mb_idx, "");

                        // The member's server info supplies the photo, and the name when no local
                        // one exists.
                        return CommonParsers.getMemberInfo(mb_idx).toObservable();
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {

                    // The locally known name is preferred; an empty result falls back to the
                    // server name.
                    String name = CommonParsers.getFriendName(mContext, dbHelper, object.idx, "");

                    Logger.log("#13151 name -> " + name + " object.mb_idx -> " + object.idx);
                    if(StringUtils.isEmpty(name)) {
                        name = object.mb_name;
                    }

                    Logger.log("#13151 name -> " + name + " object -> " + object);

                    String content = String.format(mContext.getResources().getString(R.string.label_exit_chatroom), name);
                    tv_date.setText(CommonUtils.fromHtml(content));
                    Glide.with(mContext).load(object.mb_photo).bitmapTransform(new CropCircleTransformation(mContext)).into(photoImg);
                });

        compositeSubscription.add(sc);
    }

    //친구초대하기 레이아웃 변경
    public void setLabelInviteGroupRoom(final TextView tv_date, final ImageView photoImg, final String orgData){
        Logger.log("#1009 #1111 ");
        // A null or empty label leaves the views untouched.
        if(!StringUtils.isEmpty(orgData)) {

            Disposable sc = Observable.just(orgData)
                    .map(orgStr -> {

                        Logger.log("orgData Test ", orgData);

                        // The label has the form "invite_exsiting_group_room||<sender>||<ids>", so
                        // part 1 is the inviter and part 2 the comma-separated invited ids; a
                        // label with fewer parts throws.
                        final String arrays[] = StringUtils.split(orgData, "||");
                        String sender = arrays[1];
                        String receiverStr[] = StringUtils.split(arrays[2], ",");

                        return Pair.of(sender, receiverStr);

                    })
                    .flatMap(new Function<Pair<String, String[]>, ObservableSource<String[]>>() {
                        @Override
                        public ObservableSource<String[]> apply(@NonNull Pair<String, String[]> stringPair) throws Exception {

                            List<Integer> list = new ArrayList<Integer>();

                            // The inviter goes first in the id list so their name ends up at
                            // strings[0].
                            list.add(NumberUtils.toInt(stringPair.getLeft()));
                            for (String idx : stringPair.getRight()) {
                                list.add(NumberUtils.toInt(idx.trim()));
                            }

                            // For "invite_exsiting_group_room||7||12, 15" the ids are [7, 12, 15];
                            // trim removes the spaces after the commas, and an unparsable id
                            // becomes 0.
                            int idxs[] = ArrayUtils.toPrimitive(list.toArray(new Integer[list.size()]));

                            Logger.log("#1026 -> " + idxs);
                            return CommonParsers.getFriendsName(mContext, dbHelper, idxs).toObservable();

                        }
                    })
                    .map(new Function<String[], String>() {
                        @Override
                        public String apply(@NonNull String[] strings) throws Exception {

                            // Each name is wrapped in the underline format before it is put into
                            // the message.
                            String persionFormat = CommonUtils.getString(mContext, R.string.underline_persion);

                            for (int i = 0; i < strings.length; i++) {
                                strings[i] = String.format(persionFormat, strings[i]);
                            }

                            Logger.log("#1042 results -> " + Arrays.toString(strings));

                            String format = CommonUtils.getString(mContext, R.string.invite_friend_in_chatting_room_msg);
                            // The inviter's name fills the first slot and the rest are joined with
                            // ",", for example inviter 7 and invitees "12-name,15-name".
                            return String.format(format, strings[0], CommonUtils.implode(",", Arrays.copyOfRange(strings, 1, strings.length)));
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String content) throws Exception {
                            tv_date.setText(CommonUtils.fromHtml(content));
                            photoImg.setImageResource(R.drawable.img_invite_user);
                        }
                    });

            compositeSubscription.add(sc);
        }
    }

    /*
    * @brief 대화방 나가기
    *
    * */
    public void exitRoom(Pair<Integer, Boolean> pair) {

        Logger.log("#311 pair ->" + pair.toString());
        // Everything in flatMap, including the exitRoomProc call on the view, runs on the io
        // scheduler because of the observeOn before it.
        Disposable sc = Maybe.just(pair)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Pair<Integer, Boolean>, MaybeSource<ComReqData>>() {

                    @Override
                    public MaybeSource<ComReqData> apply(@NonNull Pair<Integer, Boolean> pair) throws Exception {

                        // The view is told first and the local list is deleted before the server
                        // request, so the room disappears locally even if the request fails.
                        chatView.exitRoomProc();
                        int receive_idx = pair.getLeft();
                        boolean isGroup = pair.getRight();

                        Logger.log("#931 myIdx -> " + Common.getMyIdx(mContext) + " <<< " + receive_idx);
                        dbHelper.messageDBController.deleteChatlist(receive_idx, isGroup);

                        // The label "exit_chat_room||<my idx>" is the string setLabelExitChatRoom
                        // parses for other members.
                        final String label = String.format("exit_chat_room||%s", Common.getMyIdx(mContext));
                        RxEventBusProvider.provide().post("update_main_data");
                        return chatModel.deleteFriendInGroupOrPrivate(label, receive_idx, isGroup);
                    }

                }).toFlowable().ignoreElements().observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    if (exitSubscrition != null) {
                        Logger.log("#977 대화방 나가기 완료처리");
                        exitSubscrition.dispose();
                        RxEventBusProvider.provide().post("update_main_data");
                    }
                });

        // The field is set right after subscribing, so the completion action can find and dispose
        // this chain.
        exitSubscrition = sc;
        compositeSubscription.add(sc);
    }

    Disposable exitSubscrition = null;

    //============ RecyclerView Scroll Start

    public void fetchMoreList() {
        chatView.fetchMore();
    }

    public void shouldGoLastScroll(Pair<Integer, Boolean> pair, int currentIdx) {

        Disposable sc = chatModel
                .getLastChatData(pair)
                .filter(chatData -> chatData.getIdx() == currentIdx)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .subscribe(() -> chatView.scrollLast());

        compositeSubscription.add(sc);

    }

    public void updateMsgReadUI(Pair<Integer, Boolean> pair, MsgReadData msgReadData) {



            // Only the message with this server id is reloaded, and the isPlay flag from the
            // receipt is passed on with it.
            Disposable sc = chatModel.getSpecificChatData(pair, msgReadData.getServerId())
                    .toList()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(chatDatas -> {
                        Logger.log("#252 #211 chatDatas ->" + chatDatas);
                        Logger.log("#260 #222 isPlay -> " + msgReadData.isPlay());
                        chatView.updateMsgList(chatDatas, msgReadData.isPlay());
                    });

            compositeSubscription.add(sc);
    }

    public void showDetailUserPage(ImageView iv, ChatData chatData){
        chatView.showUserPage(iv, chatData);
    }

    //============ RecyclerView Scroll End
    public void deleteVoiceProc(ChatData chatData){

        Disposable sc = Observable.just(chatData)
                .map(chatData1 -> {
                    Logger.log("#1031 -> " + chatData1.toString());
                    // The message idx is stored as a float and cast to int for the delete.
                    dbHelper.messageDBController.deleteVoice((int)chatData1.getIdx());
                    return chatData1;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    RxEventBusProvider.provide().post("update_main_badge");
                })
                .single(chatData)
                .subscribe(chatData12 -> chatView.removeMsgDone(chatData12));

        compositeSubscription.add(sc);

    }



    public void getSharedUrl(final int idx) {

        Disposable sc = Maybe.just(idx)
                .flatMap(new Function<Integer, Maybe<ShareData>>() {
                    @Override
                    public Maybe<ShareData> apply(@NonNull Integer integer) throws Exception {

                        // Request parameters for the shared link: the method name, the version
                        // "3.0" and the message idx as a string.
                        final HashMap<String, String > paramMap = new HashMap<String, String>();
                        paramMap.put("method", "getSharedLink");
                        paramMap.put("version","3.0");
                        paramMap.put("msg_idx", idx + "");

                        return MessageApiService.Factory.create().getSharedLink(paramMap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareData>() {
                    @Override
                    public void accept(ShareData shareData) throws Exception {

                        if(shareData != null) {
                            chatView.showNotInstallCatchaUser(shareData);
                        }



                    }
                });

        compositeSubscription.add(sc);
    }

    boolean isPlayPress = false;
    /*
    음성메모 허용하는 이후부터 전부적으로 플레이되는 로직 정의
    * 자동재생
    * */

    public void startPlayAllNext(final ChatData chatData, boolean isNextPlay) {
        // Called from the auto-play pipeline in initSubject on the main thread, as well as
        // directly by callers.
        chatView.startAutoPlayNext(chatData, isNextPlay);
        isPlayPress = true;
    }

    public void swipelayout(SwipeLayout swipeLayout){

        chatView.setswipeLayout(swipeLayout);

    }

    public int setMsgListCount(int group_idx, int receive_idx){

        // A group id of -1 means a one-to-one room, so the partner's id is used for both
        // arguments; (-1, 42) counts with (42, 42).
        if(group_idx == -1) {
            group_idx = receive_idx;
        }
        Logger.log("w_other_chat, receiver --> "+ group_idx + "," + receive_idx);

        return dbHelper.messageDBController.getMessageCount(group_idx, receive_idx);
    }

    public void setNotReadListSize(int receive_idx, boolean isGroup) {

        // Stores the count in badge_count as well as showing it, so a later badge event starts
        // from this value.
        badge_count = dbHelper.messageDBController.getNotReadMsgTotalCount(receive_idx,isGroup);
        Logger.log("#799 not read message count -> " + badge_count);

        chatView.setNotReadMsgCount(badge_count);
    }

    public void setReceive_Group_param(int receive_idx, boolean isGroup){

        // Stores the room key without showing anything; the "update_main_badge" handler later
        // recounts for this key.
        mReceive_idx = receive_idx;
        mIsGroup = isGroup;
        badge_count = dbHelper.messageDBController.getNotReadMsgTotalCount(mReceive_idx,mIsGroup);

    }

    public void activityListUpdate(){
        chatView.activitiListUpdate();
    }

    public void startAutoPlay(final ChatData chatData){
        // Each message is queued and reaches startPlayAllNext after the delay and filter set up in
        // initSubject.
        startAutoPlaySubject.onNext(chatData);
    }

    public void addShareData(final ChatData chatData) {
        // The share record is written on the io scheduler; nothing is reported back to the view.
        Disposable sc = Flowable.just(chatData).flatMap(new Function<ChatData, Flowable<ChatData>>() {
            @Override
            public Flowable<ChatData> apply(@NonNull ChatData chatData) throws Exception {

                dbHelper.messageDBController.addShare(chatData);
                return Flowable.just(chatData);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe();

        compositeSubscription.add(sc);
    }

    public void updatePhoto(final Pair<Integer,Boolean> pair) {

        Disposable sc = Observable.just(pair).map(new Function<Pair<Integer, Boolean>, String>() {
            @Override
            public String apply(@NonNull Pair<Integer, Boolean> integerBooleanPair) throws Exception {
                // The photo of the room's local row becomes the chat background.
                ChatDBData chatDBdata = dbHelper.messageDBController.getChatData(pair.getLeft(), pair.getRight());
                String photo = chatDBdata.getPhoto();
                return photo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String photo) throws Exception {
                Logger.log("#522 chat Photo ->" + photo);

                chatView.updateChatBackground(photo);
            }
        });

        compositeSubscription.add(sc);
    }


    public void delayPlay() {

        Disposable sc;
        // Waits 200 ms, then opens the listen-all slide on the main thread.
        sc = Observable.timer(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(play -> {
                    Logger.log("#4323 new listen click 슬라이드 염");
                    chatView.leftFragAllListen();
                });

        compositeSubscription.add(sc);
    }

    public void delayTooltip(){

        Disposable sc;
        // Waits 50 ms before showing or hiding the tooltips.
        sc = Observable.timer(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The "tooltip_option" preference defaults to true, so tooltips are shown
                        // unless it was turned off.
                        if(Common.getPref(mContext,"tooltip_option",true)) {
                            chatView.showTooltips();
                        }else {
                            chatView.deleteTooltips();
                        }
                    }
                });
        compositeSubscription.add(sc);

    }


    public void delayslide(){

        Disposable sc;
        // Waits 300 ms before telling the view the slide is done.
        sc = Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        chatView.setSlide_done();
                    }
                });
        compositeSubscription.add(sc);

    }

    public void registerEventBus() {

        RxEventBus rxEventBus = RxEventBusProvider.provide();
        // Tooltip on and off events from elsewhere in the app are applied to this screen; each
        // call adds another handler.
        compositeSubscription.add(rxEventBus.onEventOnMain(String.class, s -> {
            if(!CommonUtils.isNull(s)) {
                if(s.equalsIgnoreCase("tooltip_option_off")) {
                    Logger.log("#67718810 ToolTip close");
                    chatView.deleteTooltips();
                } else if(s.equalsIgnoreCase("tooltip_option_on")) {
                    Logger.log("#67718810 ToolTip close");
                    chatView.showTooltips();
                }
            }
        }));
    }


    public void showDirectRecord(ChatData chatData){
        chatView.showIndividualRecordFragment(chatData);

    }

    public void isDirectRecord(boolean isDirectRecord){
        // Read by the "send_msg_done" event handler in registerPush.
        this.isDirectRecord = isDirectRecord;
    }

    /*
    * 대화 시작하기
    * */
    public void startTalk(final ChatListData chatListData){
        // Stores the one-to-one room's info in the local database with the flag false.
        dbHelper.messageDBController.addSingleInfoToDB(chatListData, false);
    }

}
