/*
 * Runs the main screen's logic for a MainView in a presenter-view setup. attachView builds the
 * models, opens the SQLite helper, loads unread state and wires the subjects and event-bus
 * handlers; detachView disposes what compositeSubscription holds and closes the database. Most
 * methods build RxJava chains that query or write through dbHelper or the server API on
 * computation or io threads, then call back into mainView on the Android main thread. Best-friend
 * and badge updates go through two PublishSubjects whose pipelines exist only after attachView has
 * run initSubject. Other chains send recorded voice messages and FCM pushes, sync contacts, mark
 * messages read, and play or record audio under audio focus.
 */
package kr.co.daldetor.commander2.main.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.facebook.FacebookSdk;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.flowables.ConnectableFlowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.FCM.data.FcmResultData;
import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;
import kr.co.daldetor.commander2.common.datas.BadgeData;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.common.view.ProgressRequestBody;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.data.FriendsListData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.model.FriendsApiService;
import kr.co.daldetor.commander2.friend.model.GroupModel;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.main.model.MainModel;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainView;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.message.data.MessageListData;
import kr.co.daldetor.commander2.message.model.ChatModel;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.setting.view.SettingView;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.voice.model.MediaController;
import kr.co.daldetor.commander2.xmpp.data.XmppMessage;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.reactivestreams.Publisher;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.BestDBData;

/**
 * Each method assumes attachView has already set mainView, mContext, the models, dbHelper and
 * compositeSubscription, because all of them are assigned there rather than in a constructor.
 */
public class MainPresenter implements Presenter<MainView>{
    /**
     * Page size for syncFriendTemp: page n passes _LIST_COUNT and n * _LIST_COUNT to selectAll, so
     * page 3 passes 100 and 300.
     */
    static final int _LIST_COUNT = 100;
    MainActivity mainActivity;
    MainView mainView;

    MainModel model;
    FriendModel friendModel;
    GroupModel groupModel;
    DBHelper dbHelper;
    MediaController mediaController;
    SettingView settingView;
    /**
     * Holds what GlobalApplication.get returns for the view's context, not the view's context
     * itself; database, preference and system-service calls all go through it.
     */
    Context mContext;
    Intent serviceIntent;


    /**
     * Created in attachView and cleared in detachView. CompositeDisposable.clear disposes the
     * contents but leaves the container usable, so chains added after a detach are still tracked.
     */
    CompositeDisposable compositeSubscription;

    @Override
    public void attachView(MainView view) {

        mainView = view;
        mContext = GlobalApplication.get(mainView.getContext());
        model = new MainModel(mContext);
        // chatModel is declared further down with a null initializer. Field initializers run at
        // construction, before attachView, so this assignment is the value that sendMsgRead uses.
        chatModel = new ChatModel(mContext);
        friendModel = new FriendModel(mContext);
        groupModel = new GroupModel(mContext);
        mediaController = MediaController.getInstance(mContext);
        compositeSubscription = new CompositeDisposable();
        dbHelper = DBHelper.getInstance(mContext);
        // The database is opened and its extra tables and columns checked before syncUsers, which
        // reads the message tables straight away.
        dbHelper.openDB();
        dbHelper.checkAdditionalTables();
        dbHelper.checkAdditionalColums();
        dbHelper.addTestId();


        model.mkDirs();
        // syncUsers ends in syncBadge, which calls mainView.updateChatBoxBadge, so mainView has to
        // be non-null here.
        syncUsers();
        Logger.log("#2700 main open db");


        initSubject();
        updateGroupsNames();
        clearNotFormalUser();

        registerEventBus();
    }

    @Override
    public void detachView() {
        Logger.log("#6811 MainActivity detachView!!");
        mainView = null;
        compositeSubscription.clear();
        friendModel.unbindXMPPService();
        // Paired with registerEventBus. The String and XmppMessage handlers registered there are
        // not in compositeSubscription, so clear() above does not dispose them.
        RxEventBusProvider.provide().unregister();
        dbHelper.closeDB();
        Logger.log("#2700 main close db");

    }

    /**
     * For each friend that has messages, stores the server id of the latest unread message in
     * message_idx and an uncapped badge count. The list is then handed to
     * CommonParsers.setFriendList and the total badge is refreshed. The method is synchronized,
     * and updateMsgRead also calls it on the main thread when its read update completes.
     */
    public synchronized void syncUsers(){
        ArrayList<Friends_Item> friends_items = dbHelper.messageDBController.getFriendInMessage();

        for(Friends_Item item : friends_items){
            MessageData messageData = dbHelper.messageDBController.getNotReadLastMessageData(item.idx);
            if ( messageData != null ) {
                item.message_idx = "" + messageData.getServer_id();
            }else{
                // "-1" marks a friend with no unread message. Parsing it with NumberUtils.toFloat
                // and casting, as sendMsgRead and getStartBestPos do, gives -1.
                item.message_idx = "-1";
            }

            int badge = dbHelper.messageDBController.getBadgeCount(item.idx, item.isGroup);
            item.badge = badge;
            dbHelper.messageDBController.getAllBadgeCount();
        }

        CommonParsers.setFriendList(friends_items);
        syncBadge();
    }

    // PublishSubject
    PublishSubject setBestProject = PublishSubject.create();
    /**
     * Takes lists from updateBestBadge; its pipeline is built in initSubject.
     */
    PublishSubject<List<Friends_Item>> badgeSubject = PublishSubject.create();
    /**
     * Must run once, after compositeSubscription exists. A PublishSubject delivers each value to
     * every subscriber, so a second call would make each emission run twice.
     */
    public void initSubject(){
        compositeSubscription.add(
                setBestProject.subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // setBestProject is a raw subject, so values that are not an ArrayList are
                        // silently ignored.
                        if ( o instanceof ArrayList)
                            updateBestFriend((ArrayList<Friends_Item>)o);
                    }
                }));

        // Each list is refreshed by updateBadge, then each item goes through updateMessageIdx and
        // the items are collected again. The collected list is ignored; the Friends_Item objects
        // are changed in place and the view is told to redraw badges. A subject emits on the
        // thread that calls onNext, so subscribeOn only affects subscription. The database reads
        // therefore run on the caller's thread until observeOn moves to the main thread.
        Disposable subscription = badgeSubject.flatMap(new Function<List<Friends_Item>, ObservableSource<List<Friends_Item>>>() {
            @Override
            public ObservableSource<List<Friends_Item>> apply(@io.reactivex.annotations.NonNull List<Friends_Item> friends_items) throws Exception {
                return updateBadge(friends_items).toObservable();
            }
        }).flatMapSingle(new Function<List<Friends_Item>, SingleSource<List<Friends_Item>>>() {
            @Override
            public SingleSource<List<Friends_Item>> apply(@io.reactivex.annotations.NonNull List<Friends_Item> friends_items) throws Exception {
                return Flowable.fromIterable(friends_items)
                        .flatMap(new Function<Friends_Item, Publisher<Friends_Item>>() {
                            @Override
                            public Publisher<Friends_Item> apply(@io.reactivex.annotations.NonNull Friends_Item friends_item) throws Exception {
                                return updateMessageIdx(friends_item);
                            }
                        }).toList();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Friends_Item>>() {
                    @Override
                    public void accept(List<Friends_Item> friends_items) throws Exception {
                        mainView.setBadgeText();
                    }
                });
        compositeSubscription.add(subscription);
    }

    public void openDB(){
        dbHelper.openDB();
    }

    @Override
    public void notConnectNetworking() {
        mainView.notConnectNetworking();
    }

    // 친구들 뷰를 갱신한다.
    int delay = 0;
    /**
     * Overlays the stored best-friend rows for the current best group onto the grid list, fills in
     * unread message data, and hands the list to updateMainFriendItems after delay milliseconds (0
     * unless changed). The getBestDBDataList argument is evaluated when the chain is built, on the
     * calling thread, not on the computation scheduler. Flowable.just emits a single list, so
     * throttleFirst passes it through and does not throttle across separate calls.
     */
    public void updateBestFriend(ArrayList<Friends_Item> main_items){
        Logger.log("#199 updateBestFriend start");
        Disposable subscription = Flowable.just(main_items)
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .zipWith(dbHelper.makeObservable(dbHelper.bestFriendDBController.getBestDBDataList(Common.getCurrentBestGroupIdx(mContext))),

                        new BiFunction<ArrayList<Friends_Item>, List<BestDBData>, List<Friends_Item>>() {
                            @Override
                            public List<Friends_Item> apply(@io.reactivex.annotations.NonNull ArrayList<Friends_Item> friends_items, @io.reactivex.annotations.NonNull List<BestDBData> bestDBDatas) throws Exception {
                                Logger.log("#147 #333 -> " + friends_items.size()+","+bestDBDatas.size() );
                                // Each row rewrites the slot at its best_pos. For example, a row
                                // with best_pos 3 overwrites friends_items.get(3). Slots without a
                                // row keep their old values. A best_pos outside 0..size-1 throws,
                                // and the error handler only prints the stack trace.
                                for(int i = 0;i<bestDBDatas.size();i++){

                                    BestDBData db_item = bestDBDatas.get(i);

                                    int bestPos = db_item.getBest_pos();
                                    friends_items.get(bestPos).idx = db_item.getServer_id();
                                    friends_items.get(bestPos).mb_photo = db_item.getPhoto();
                                    friends_items.get(bestPos).mb_name = db_item.getName();
                                    friends_items.get(bestPos).isGroup = db_item.is_group();
                                    friends_items.get(bestPos).photoIsIcon = db_item.isPhoto_is_icon();
                                    friends_items.get(bestPos).best = bestPos;

                                    int badge = dbHelper.messageDBController.getBadgeCount(db_item.getServer_id(), db_item.is_group());
                                    Logger.log("#2900 -> " + badge);
                                    // Caps the badge shown in the grid at 99, so 150 becomes 99.
                                    // updateBadge and syncUsers store the raw count.
                                    friends_items.get(bestPos).badge = (badge> 99)?99:badge;
                                    friends_items.get(bestPos).members_count = db_item.getMembers_cnt();
                                    Logger.log("#2011 friends_item -> " + friends_items.get(bestPos).toString());
                                }
                                // The list is flattened and each item passes through
                                // updateMessageIdx, which drops items whose idx is -1 or lower.
                                // The list given to the view can therefore be shorter than the
                                // grid.
                                return friends_items;
                            }
                        })
                .flatMap(Flowable::fromIterable)
                .flatMap(this::updateMessageIdx)
                .toList()
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(friends_items -> {
                            mainView.updateMainFriendItems(friends_items);
                        }
                        , ThrowableExtension::printStackTrace);
        compositeSubscription.add(subscription);

    }

    /**
     * Emits nothing for items with idx of -1 or lower, and otherwise emits the same item. A
     * non-group item whose idx equals the signed-in user's idx uses the my-room query. That
     * comparison reads Common.getInstance().my_item, which checkLogin sets.
     */
    private Flowable<Friends_Item> updateMessageIdx(final Friends_Item friends_item) {

        return Flowable.just(friends_item)
                .filter(s -> s.idx>-1)
                .map(friendsItem -> {
                    ChatData chatData;
                    if ( friends_item.idx == Common.getInstance().my_item.idx && !friends_item.isGroup) {
                        chatData = dbHelper.messageDBController.getNotReadRecentChatDataForMyRoom(Pair.of(friendsItem.idx, friendsItem.isGroup), friends_item.members_count);
                    }else {
                        chatData = dbHelper.messageDBController.getNotReadRecentChatData(Pair.of(friendsItem.idx, friendsItem.isGroup), friends_item.members_count);
                    }

                    // With no unread chat the item passes through unchanged and keeps any earlier
                    // message_idx. Here message_idx takes the chat row's getIdx, whereas syncUsers
                    // stores getServer_id in the same field.
                    if ( chatData != null ) {
                        friendsItem.message_idx = "" + chatData.getIdx();
                        friendsItem.voice = chatData.getVoice();
                        Logger.log("#231 friends_item -> " + friendsItem.toString());
                    }
                    return friendsItem;
                });
    }
    // - friendlist에 아이템 저장.
    public synchronized void setBestFriend(ArrayList<Friends_Item> main_items){
        // The method is synchronized so onNext calls on the subject happen one at a time, as the
        // Rx contract requires of anything emitting into a subject.
        setBestProject.onNext(main_items);
    }

    /**
     * 배지를 업데이트한다.
     */
    public void updateBestBadge(List<Friends_Item> friends_items){
        Logger.log("#284 --> " + friends_items.toString());
        // Processing starts on the calling thread, because the subject emits there.
        badgeSubject.onNext(friends_items);
    }

    /**
     * Re-reads each item's badge count in place, uncapped, and emits the same items as one list.
     * An empty input emits one empty list.
     */
    public Flowable<List<Friends_Item>> updateBadge(List<Friends_Item> main_items){
        return Flowable.fromIterable(main_items)
                .map(friends_item -> {
                    Logger.log("#291 --> " + friends_item.toString());
                    friends_item.badge = dbHelper.messageDBController.getBadgeCount(friends_item.idx, friends_item.isGroup);
                    return friends_item;
                })
                .toList()
                .toFlowable();
    }

    // 현재 베스트에서 선택된 위치에 해당하는 친구를 데이터베이스에서 지운다
    public void deleteFriend( int currentGroupIdx, Friends_Item item){
        // Removes the best-friend row at item.best in the given group off the main thread, then
        // asks the view to reload through setdata.
        Disposable sc = Flowable.fromCallable(() -> dbHelper.bestFriendDBController.deleteBestFriend(currentGroupIdx,item.best))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> mainView.setdata());
        compositeSubscription.add(sc);
    }

    /**
     * 음성메시지를 보낸다.
     * @param friends_item
     * @param duration
     */
    public void sendVoice(Friends_Item friends_item, String duration,int type){
        // Uploads the recording at Common.RECORDED_FILE to the given friend or group. On a
        // successful reply it updates the view and, for an idx above 0, sends an FCM push built
        // from the server's reply. The recording is deleted once the push call succeeds or fails.
        Logger.log("===== sendVoice => " + friends_item.toString());
        File file = new File(Common.RECORDED_FILE);
        // When no recording exists, an empty file is created, and it then satisfies the exists
        // check below. If creation fails the file stays absent and nothing is sent.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        Logger.log("===== sendVoice #222 => "+ file.exists() + "," + duration );
        // A duration of "01:23" splits into two parts and is sent as "01 : 23". A duration without
        // exactly one colon is left out of the request, but the upload still goes ahead.
        if (file.exists() && !StringUtils.isEmpty(duration)) {
            final String[] duration_strs = duration.split(":");
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("method", "send3");
            paramMap.put("version", "3.0");
            paramMap.put("send_idx", Common.getMyIdx(mContext));
            paramMap.put("receive_idx", "" + friends_item.idx);
            paramMap.put("is_group", "" + friends_item.isGroup);
            if ( !StringUtils.isEmpty(duration) && duration_strs.length==2)
                paramMap.put("duration", String.format("%s : %s", duration_strs[0], duration_strs[1]));

            // These callbacks check mainView for null because the upload can report after
            // detachView has cleared it. An error resets progress to 0 and shows the no-network
            // state.
            ProgressRequestBody.UploadCallbacks uploadCallbacks = new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {
                    if (mainView != null) {
                        mainView.updateProgress(percentage);
                    }
                }

                @Override
                public void onError() {
                    if (mainView != null) {
                        mainView.updateProgress(0);
                        mainView.notConnectNetworking();
                    }
                }

                @Override
                public void onFinish() {
                    Logger.log("onFinished");
                    if (mainView != null) {
                        mainView.updateProgress(100);
                    }
                }
            };


            // The recording is deleted only in onSuccess and onError. onComplete, which runs when
            // the idx filter below drops the reply, leaves the file on disk.
            DisposableMaybeObserver<FcmResultData> subscriber = new DisposableMaybeObserver<FcmResultData>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSuccess(@io.reactivex.annotations.NonNull FcmResultData fcmResultData) {
                    Logger.log("#13600 onCompleted!!");
                    File file = new File(Common.RECORDED_FILE);
                    if (file.exists()) {
                        file.delete();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    Logger.log("#13600 sendVoice error - > " + e.getMessage());
                    ThrowableExtension.printStackTrace(e);

                    File file = new File(Common.RECORDED_FILE);
                    if (file.exists()) {
                        file.delete();
                    }

                }
            };

            // The first map runs on the main thread and updates the view. The chain then moves to
            // io and, only when idx is above 0, posts send_fcm with the tokens and message taken
            // from the returned ChatData.
            model.sendVoice(paramMap, uploadCallbacks, type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(chatData -> {
                        Logger.log("#13600 #000 sendVoice result->" + chatData.toString());
                        mainView.updateProgress(100);
                        mainView.sendVoiceDone();

                        // An idx of 0 or below goes to sendNotCatchaUsers with the reply and stops
                        // before the FCM step. For example, idx 57 shows the sent toast and
                        // continues to the push.
                        if (friends_item.idx <= 0) {
                            mainView.sendNotCatchaUsers(chatData);
                        } else {
                            mainView.showToast(mContext.getString(kr.co.daldetor.commander2.R.string.msg_send_msg));
                            mainView.updateRecordTooltip();
                        }

                        return chatData;
                    })
                    .observeOn(Schedulers.io())
                    .filter(s -> friends_item.idx > 0)
                    .flatMap(new Function<ChatData, Maybe<FcmResultData>>() {
                        @Override
                        public Maybe<FcmResultData> apply(@io.reactivex.annotations.NonNull ChatData chatData) throws Exception {
                            Logger.log("#13600 #111 chatData -> " + chatData.toString());
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("method", "send_fcm");
                            paramMap.put("version", "3.0");
                            // Falls back to "android" when the reply has no mobile_os.
                            paramMap.put("mobile_os", StringUtils.defaultString(chatData.getMobile_os(), "android"));
                            paramMap.put("fcm_message", chatData.getFcm_message());
                            paramMap.put("tokens", chatData.getTokens());
                            Logger.log("#131 #333 -> " + chatData.toString());

                            Maybe<FcmResultData> response = MessageApiService.Factory.create().sendFCM(paramMap);
                            return response;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
            // Adding the observer lets detachView dispose an upload or push that is still in
            // flight.
            compositeSubscription.add(subscriber);
            // Re-enables the record button through delayed_recordBtn one second after sending
            // starts, whatever the upload's outcome.
            compositeSubscription.add(Flowable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aLong) -> {
                mainView.delayed_recordBtn();
            }));
        }
    }

    /**
     * Only resets the progress and send state in the view. It does not dispose the upload chain or
     * delete the recording.
     */
    public void cancelSendVoice(){
        Logger.log("#179 캔슬 보이스");
        mainView.updateProgress(100);
        mainView.sendVoiceDone();
    }

    // 녹음한 음성파일을 삭제한다.
    public  void deleteVoiceFile(){
        File file = new File(Common.RECORDED_FILE);
        if (file.exists()) {
            file.delete();
        }
    }



    /**
     * 배지를 업데이트한다.
     */
    public void syncBadge(){

        // Does nothing but log until Common.getInstance().friends_item is set. The total badge
        // query runs on the calling thread, which is the main thread when reached from attachView.
        if ( Common.getInstance().friends_item == null) {
            Logger.log("#190 friend_item is null");
        }else{
            int totalBadge = dbHelper.messageDBController.getAllBadgeCount();
            mainView.updateChatBoxBadge(totalBadge);
            Logger.log("#322 syncBadge -> " + totalBadge);
        }
    }


    /**
     * Counts every badge off the main thread. On the main thread it stores the total in
     * Common.BADGE_COUNT, applies it as the app badge, saves it under the "badgeTotal" preference
     * and updates the chat-box badge.
     */
    public void setTotalBadge(Application application){
        Disposable sc = Flowable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return dbHelper.messageDBController.getAllBadgeCount();
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(totalBadge -> {
                    Common.BADGE_COUNT = totalBadge;
                    Common.badge(application, GlobalApplication.get(mContext), totalBadge);
                    Common.savePref(FacebookSdk.getApplicationContext(), "badgeTotal", Common.BADGE_COUNT);
                    mainView.updateChatBoxBadge(totalBadge);
                });

        compositeSubscription.add(sc);
    }

    /* MsgRead */
    /* Begin */
    ChatModel chatModel = null;

    /**
     * Marks a friend's current message as read. message_idx is parsed with NumberUtils.toFloat and
     * cast, so "42" gives 42 and a missing or non-numeric value gives 0. When no chat row matches,
     * the chain completes empty and the badge is left alone.
     */
    public void sendMsgRead(Friends_Item item){

        Disposable subscription = Flowable.just(item)
                .flatMap(new Function<Friends_Item, Flowable<ComReqData>>() {
                    @Override
                    public Flowable<ComReqData> apply(@io.reactivex.annotations.NonNull Friends_Item friends_item) throws Exception {
                        // 클릭이 일어나면 messageData의 badge =0으로 하고 Msg

                        Logger.log("#473 friends_item -> " + friends_item.toString());


                        ChatData chatData = dbHelper.messageDBController.getChatData(item.idx, item.isGroup, (int) NumberUtils.toFloat(item.message_idx));
                        if ( chatData == null )
                            return Flowable.empty();
                        // read
                        Logger.log("#499 item -> " + String.valueOf(item) + ", chatData.getMsg_idx() -> "+ chatData.getMsg_idx() );
                        Logger.log("#500 server_msg_idx ->" + chatData.getServer_msg_idx());
                        // The voice read flag in the my-room table is keyed by the server message
                        // idx, and it is set before the server request, so it stays set even if
                        // that request fails.
                        dbHelper.myRoomDBController.updateVoiceRead(chatData.getServer_msg_idx());
                        return chatModel.updateMsgRead(chatData,1, friends_item.isGroup).toFlowable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comReqData -> {
                    Logger.log("#499 comReqData -> " + comReqData.toString());
                    // The badge is cleared only after the server answers, and on the main thread
                    // so the redraw in setBadgeText sees it.
                    item.badge = 0;
                    mainView.setBadgeText();
                }, ThrowableExtension::printStackTrace);
        compositeSubscription.add(subscription);
    }
    /* End */
    public void startAudioPlay(String absoluteFile){

        requestAudioFocus();

        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.log("#1290 media onPrepare!!");
                mediaController.setMediaPlayer(mediaPlayer);
                mediaController.play();
                mainView.onMediaPlayReady(mediaPlayer.getDuration());
            }
        };

        mediaController.prepareToPlay(absoluteFile, onPreparedListener, new OnFinishCallbacks() {
            @Override
            public void onSuccessed() {
                Logger.log("onSuccessed!!");
                 stopPlay();
            }

            @Override
            public void onFailed() {
            }
        });


    }

    /**
     * abandonAudioFocus needs the same listener instance that requestAudioFocus passed, which is
     * why audioFocusListener is one final field. The view call is null-checked because playback
     * can finish after detach.
     */
    public void stopPlay(){
        if ( mainView != null )
            mainView.onMediaFinished();
        mediaController.stopPlaying();
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    public  void startRecording() {
        mediaController.recordStart();
    }

    /**
     * Passes sec and type through to the view unchanged, after the recorder has been told to stop.
     */
    public void stopRecording(String sec, int type){
        mediaController.stopRecording();
        if ( mainView != null )
            mainView.onMediaRecordFinished(sec, type);
    }

    /**
     * Turns the contact list into mobile numbers, groups them 200 at a time and joins each group
     * with "|". For example, 450 numbers give three strings of 200, 200 and 50. model.writeFile
     * gets these strings, then the file at getInternalDirPath(mContext) is uploaded as the
     * "contract" part, and the server's matches are passed to friendModel.sync. Everything runs on
     * io and never touches the view.
     */
    public void fastSyncFriend(){
        /**
         * 연락처 스트림을 만들어서 파일에 저장
         */
        Disposable disposable = model.getContactList(0, 50000)
                .flatMap(list -> Flowable.fromIterable(list)
                        .map(new Function<FriendData, String>() {
                            @Override
                            public String apply(FriendData friendData) throws Exception {
                                return friendData.getMobile();
                            }
                        }))
                .buffer(200)
                .filter(s -> s.size() > 0)
                .map(list -> StringUtils.join(list, "|"))
                .toList()
                .doOnSuccess(strings -> model.writeFile(strings))
                .flatMap(strings -> {
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("method", "sync_users_w_file");
                    paramMap.put("version", "3.0");
                    File file = new File(CommonUtils.getInternalDirPath(mContext));
                    RequestBody requestFile =
                            RequestBody.create(
                                    MediaType.parse("multipart/form-data"),
                                    file);
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("contract", file.getName(), requestFile);
                    SingleSource<FriendsListData> response = FriendsApiService.Factory.create().uploadTextFileToServerForSyncUsers(body, paramMap);
                    return response;
                })
                .doOnSuccess(result -> {
                    friendModel.sync(result.getResults());
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<FriendsListData>() {
                    @Override
                    public void accept(FriendsListData friendsListData) throws Exception {
                        Logger.log("sync friend -> " + friendsListData.toString());
                    }
                }, ThrowableExtension::printStackTrace);
        compositeSubscription.add(disposable);
    }

    /**
     * Range emits pages 0 to 99, and delay shifts every page by two seconds rather than spacing
     * them out. flatMap then subscribes to all of them together, so the requests can overlap and
     * results can arrive in any order. Pages whose query returns no rows are skipped. A page whose
     * rows all fail the number check still posts an empty list.
     */
    public void syncFriendTemp(){
        Logger.log("#42000 #000 syncFriendTemp()");
        compositeSubscription.add(Flowable.range(0, 100)
                .delay(2000,TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, Flowable<FriendsListData>>() {
                    @Override
                    public Flowable<FriendsListData> apply(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                        return Flowable.just(dbHelper.selectAll("", "name", -1, _LIST_COUNT, integer * _LIST_COUNT))
                                .filter(s -> s.size() > 0).map(new Function<List<FriendData>, ArrayList<String>>() {
                                    @Override
                                    public ArrayList<String> apply(@io.reactivex.annotations.NonNull List<FriendData> friendDatas) throws Exception {


                                        ArrayList<String> list = new ArrayList<>();
                                        for(FriendData data : friendDatas){
                                            // Keeps only numbers longer than 7 characters, so
                                            // "01012345678" (11) is kept and "1234567" (7) is
                                            // dropped.
                                            if (!StringUtils.isEmpty(data.getMobile()) && StringUtils.length(data.getMobile())>7) {
                                                list.add(data.getMobile());
                                            }
                                            Logger.log("#2142 data -> " + data);

                                        }
                                        return list;
                                    }
                                }).flatMap(new Function<ArrayList<String>, Flowable<FriendsListData>>() {
                                    @Override
                                    public Flowable<FriendsListData> apply(@io.reactivex.annotations.NonNull ArrayList<String> list) throws Exception {
                                        HashMap<String, Object> paramMap = new HashMap<>();
                                        paramMap.put("method", "sync_users");
                                        paramMap.put("version", "3.0");

                                        return FriendsApiService.Factory.create().syncFriend(list,paramMap).toFlowable();
                                    }
                                });

                    }
                }).subscribe(new Consumer<FriendsListData>() {
                    @Override
                    public void accept(FriendsListData friendsListData) throws Exception {
                        // Pages whose reply has a null result list are ignored rather than passed
                        // to friendModel.sync.
                        if ( friendsListData.getResults() != null  ) {
                            friendModel.sync(friendsListData.getResults());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ThrowableExtension.printStackTrace(throwable);
                    }
                }));
    }

    /**
     * EventBus 등록 메소드
     */
    public void registerEventBus(){

        Logger.log("#33333 registerEventBus");

        RxEventBus rxEventBus = RxEventBusProvider.provide();
        // Any incoming FCM RemoteMessage only triggers a badge refresh in the view.
        compositeSubscription.add(rxEventBus.onEventOnMain(RemoteMessage.class, new Consumer<RemoteMessage>() {
            @Override
            public void accept(RemoteMessage message) throws Exception {
                mainView.updateBadge();
            }
        }));


        RxEventBus badgeEventBus = RxEventBusProvider.provide();
        compositeSubscription.add(badgeEventBus.onEventOnMain(BadgeData.class, new Consumer<BadgeData>() {
            @Override
            public void accept(BadgeData badgeData) throws Exception {
                mainView.updateBadge();
            }
        }));

        RxEventBus stringEventBus = RxEventBusProvider.provide();
        // Dispatches string commands posted on the bus, compared case-insensitively. Unknown
        // strings are ignored. Every branch that acts is gated on mainView being non-null,
        // including the two that call presenter methods, so commands that arrive after detach do
        // nothing. "changed_chat_photo" only logs.
        stringEventBus.onEventOnMain(String.class, s -> {
                    Logger.log("#4201 #333 이벤트 전달 -> " + s);

                    if (!CommonUtils.isNull(s)) {
                        if (s.equalsIgnoreCase("update_overlay")) {
                            if (mainView != null)
                                mainView.exitOverlay();

                        } else if (s.equalsIgnoreCase("update_main_data")) {
                            Logger.log("#2711 #111 mainView ->" + mainView );
                            if (mainView != null)
                                mainView.setdata();

                        } else if (s.equalsIgnoreCase("RINGER_MODE_CHANGED")) {
                            if (mainView != null)
                                mainView.setVolume();

                        } else if (s.equalsIgnoreCase("update_main_badge")) {
                            Logger.log("#2711 #222 update bade start");
                            if (mainView != null)
                                mainView.updateBadge();

                        }else if(s.equalsIgnoreCase("clear_first_best_friend")) {
                            Logger.log("#2711 #222 update bade start");
                            if (mainView != null)
                                clearFirstBestMember();

                        } else if(s.equalsIgnoreCase("finished_tutorial_step")){
                            Logger.log("#2711 #333 finoshed");
                            if (mainView != null)
                                mainView.finishedTutorial();

                        } else if(s.equalsIgnoreCase("changed_chat_photo")){
                            Logger.log("#2711 #444 photo");

                        } else if(s.equalsIgnoreCase("update_added_unknown_friend")){
                            if (mainView != null)
                                mainView.updateName();

                        } else if(s.equalsIgnoreCase("update_change_friend_name")){
                            Logger.log("#33333 mainActivity");
                            if (mainView != null)
                                mainView.updateName();

                        } else if(s.equalsIgnoreCase("changed_chat_title")){
                            if (mainView != null)
                                updateGroupsNames();

                        } else if (s.equalsIgnoreCase("tooltip_option_off")) {
                            Logger.log("#2711 #444 ToolTip close");
                            if (mainView != null)
                                mainView.deleteTooltips();

                        } else if (s.equalsIgnoreCase("tooltip_option_on")) {
                            Logger.log("#2711 #444 ToolTip show");
                            if (mainView != null)
                                mainView.showTooltips();
                        }
                    }
            });

        RxEventBus xmppEventBus = RxEventBusProvider.provide();
        // Registered with onEvent rather than onEventOnMain, so it runs on the bus's delivery
        // thread. It only logs, and does so only for the "xmpp_type_send" type.
        xmppEventBus.onEvent(XmppMessage.class, new Consumer<XmppMessage>() {
            @Override
            public void accept(XmppMessage xmppMessage) throws Exception {
                Logger.log("#4201 #444 이벤트 전달 ");
                if ( xmppMessage == null )
                    return;

                if ( xmppMessage.getType().equalsIgnoreCase("xmpp_type_send") ) {
                    Logger.log("#688 ssendXmppMessage");
                }

            }
        });
    }

    /**
     * Runs the delete on the computation scheduler and discards the result. The disposable is not
     * kept, so detachView does not stop it.
     */
    private void clearFirstBestMember() {
        Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return dbHelper.bestFriendDBController.deleteBestFriend(Common.getCurrentBestGroupIdx(mContext),0);
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElements()
                .subscribe();
    }

    private XmppService.ICallback xmppCallBack = new XmppService.ICallback() {
        @Override
        public void loginPro(boolean isLogin) {
            Logger.log("#7200 isLogin -> " + isLogin);
        }
    };
    /**
     * The callable returns true only because fromCallable needs a non-null value; ignoreElements
     * reduces the result to completion or error, and errors are only printed.
     */
    public void sendXmppMessage(XmppService xmppService, String targetJid, String msg){
        Disposable sc = Flowable.fromCallable(() -> {
            xmppService.sendMessage(targetJid, msg);
            return true;
        }).subscribeOn(Schedulers.io())
                .ignoreElements()
                .subscribe(() -> {}, ThrowableExtension::printStackTrace);

        compositeSubscription.add(sc);
    }

    public void deleteInXmpp(XmppService xmppService, String mb_mobile){
        // Runs synchronously on the calling thread, unlike sendXmppMessage.
        xmppService.deleteFriend(mb_mobile);
    }


    /**
     * 메시지 읽음 처리
     *
     * @param data
     */
    public void updateMsgRead(final Friends_Item data){

        Logger.log("#447 updateMsgRead -> " + data.toString());
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("method", "updateMsgReadV2");
        requestParams.put("version", "3.0");
        requestParams.put("msg_idx", data.message_idx);
        requestParams.put("mb_idx", Common.getMyIdx(mContext));
        requestParams.put("push_receive_idx", "" + data.idx);
        requestParams.put("target_mb_idx", "" + data.idx);
        CommonUtils.printAllMapForString(requestParams);
        Maybe<ComReqData> apiService = MessageApiService.Factory.create().updateReceiveMessage(requestParams);

        Disposable sc = apiService
                .filter(comReqData -> comReqData.getResult()>0)
                .map(comReqData -> {

                    Logger.log("#129 msg result -> " + String.valueOf(comReqData));
                    dbHelper.messageDBController.updateMsgReadFromServer((int) NumberUtils.toFloat(data.message_idx), comReqData.getMsg_read());

                    return comReqData;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .subscribe(this::syncUsers, ThrowableExtension::printStackTrace);
        compositeSubscription.add(sc);
    }



    // 그룹방 정보 가져온다
    public void updateGroupInfosFirstTime(){
        Logger.log("#710 updateGroupInfosFirstTime start");
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("method", "getGroupInfosAtFirstTime");
        requestParams.put("version", "3.0");
        requestParams.put("mb_idx", Common.getMyIdx(mContext));

        Disposable subscription = MessageApiService.Factory.create().getGroupsInfoListAtFirstTime(requestParams)
                .observeOn(AndroidSchedulers.mainThread())
                .toFlowable()
                .doOnNext(s -> mainView.showUpdateLoading())
                .observeOn(Schedulers.io())
                .map(messageList -> {
                    CommonUtils.isUIMainThread("#7001");
                    List<MessageData> messageDataList = messageList.getMsglist();
                    if ( messageDataList != null ) {
                        //db에 저장한다.
                        for (MessageData data : messageDataList) {
                            // The try sits inside the loop, so a message that fails to store is
                            // logged and skipped rather than aborting the batch.
                            try {
                                data.setOther_idx(data.getGroup_idx());
                                data.setIs_read(0);
                                data.setRead(data.getRead());
                                Logger.log("#7766 -> " + data.toString());
                                dbHelper.messageDBController.addMessage(data);
                            } catch (Exception ex) {
                                ThrowableExtension.printStackTrace(ex);
                            }
                        }
                    }else {
                        Logger.log("#7766 messageDataList ->"  + String.valueOf(messageDataList));
                    }

                    return messageList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    Common.savePref(mContext, "updateGroupsRoom", 1);
                    mainView.dissmissUpdateDialog();
                })
                .subscribe(comReqData -> {
                    if ( comReqData != null )
                        Logger.log("#7955 -> " + comReqData.toString());
                }, ThrowableExtension::printStackTrace);

        compositeSubscription.add(subscription);
    }
    /**
     * Fetches unidentified messages in pages of limit (100), stores them locally, then reports
     * each page's server ids back through updateIsSendMsg. requestParams is shared by every page,
     * and start_idx is overwritten just before each request.
     */
    public void updatePreviousDialog(){
        Logger.log("#709 updatePreviousDialog start");
        final int limit = 100;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("method", "getUnidentifiedMsgList");
        requestParams.put("version", "3.0");
        requestParams.put("mb_idx", Common.getMyIdx(mContext));
        requestParams.put("limit", "" + limit);
        // doOnNext and doOnComplete sit above the network steps, so the loading view is shown once
        // per page number. The "updatePrevious" preference is saved and the dialog dismissed as
        // soon as all 100 page numbers have been emitted, not when the requests finish.
        Disposable subscription = Flowable.range(0,100)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> mainView.showUpdateLoading())
                .doOnComplete(() -> {
                    Common.savePref(mContext, "updatePrevious", 1);
                    mainView.dissmissUpdateDialog();
                })
                .observeOn(Schedulers.io())
                .scan((page, event) -> page + limit)
                .flatMapMaybe(new Function<Integer, Maybe<MessageListData>>() {
                    @Override
                    public Maybe<MessageListData> apply(@io.reactivex.annotations.NonNull Integer start) throws Exception {
                        Logger.log("#1123 start ->" + start);
                        requestParams.put("start_idx", "" + start);
                        return MessageApiService.Factory.create().getUnidentifiedMsgList(requestParams);
                    }
                })
                .flatMap(messageList -> {
                    Logger.log("#1123 ml ->" + String.valueOf(messageList));

                    CommonUtils.isUIMainThread("#7001");

                    List<MessageData> messageDataList = messageList.getMsglist();
                    List<Integer> idxList = null;
                    if ( messageDataList != null ) {
                        idxList = new ArrayList<>();
                        //db에 저장한다.
                        for (MessageData data : messageDataList) {
                            try {


                                int myIdx = Common.getMyIdxInt(mContext);
                                // The other party is whichever side is not the signed-in user. If
                                // the sender is me (say 12), other_idx becomes the receiver;
                                // otherwise it is the sender.
                                data.setOther_idx( (data.getSender()==myIdx)?data.getReceiver():data.getSender());
                                data.setIs_read(0);
                                data.setRead(0);
                                // Takes the name stored for the friend in the local database,
                                // falling back to the name that came with the message.
                                data.setName(dbHelper.getFriendName(data.getOther_idx(), data.getName()));
                                data.setPhoto(data.getPhoto());
                                dbHelper.messageDBController.addMessage(data);

                                idxList.add(data.getServer_id());
                            } catch (Exception ex) {
                                ThrowableExtension.printStackTrace(ex);
                            }
                        }
                    }

                    Logger.log("#1123 list ->" + idxList);
                    // A page with a null message list ends that page without emitting; a page with
                    // an empty list still goes on with an empty id list.
                    return idxList == null ?
                            Flowable.empty() :
                            Flowable.just(idxList);
                })
                .takeUntil(list -> {
                    return list == null;
                })
                .filter(list -> list != null)
                .flatMapMaybe(new Function<List<Integer>, MaybeSource<ComReqData>>() {
                    @Override
                    public MaybeSource<ComReqData> apply(@io.reactivex.annotations.NonNull List<Integer> list) throws Exception {
                        Logger.log("#1123 list 2 ->" + list);

                        Collections.sort(list);

                        // Joining a one-element array yields the list's toString. Sorted ids [9,
                        // 3, 5] become "[3, 5, 9]", then brackets and whitespace are stripped to
                        // give "3,5,9". An empty list gives an empty string.
                        String idxs = StringUtils.deleteWhitespace(StringUtils.replace(StringUtils.replace(StringUtils.join(new List[]{list}), "[", ""), "]", ""));
                        Logger.log("#7300 -> " + idxs);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("method", "updateIsSendMsg");
                        map.put("version", "3.0");
                        map.put("idxs", idxs);

                        return MessageApiService.Factory.create().updateSuccessReceivedMsg(map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comReqData -> {
                    if ( comReqData != null )
                        Logger.log("#7399 -> " + comReqData.toString());
                }, ThrowableExtension::printStackTrace);

        compositeSubscription.add(subscription);
    }

    /**
     * 공유 링크를 조회하여 보여준다.
     * @param idx
     */
    public void getSharedUrl(final int idx){
        // The request map is built inside flatMap, so it is created at subscription on the io
        // thread. A reply is forwarded to showNotInstallCatchaUser.
        Disposable sc = Maybe.just(idx)
                .flatMap(new Function<Integer, Maybe<ShareData>>() {
                    @Override
                    public Maybe<ShareData> apply(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                        HashMap<String, String> map= new HashMap<>();
                        map.put("method", "getSharedLink");
                        map.put("version", "3.0");
                        map.put("msg_idx", "" + idx);
                        return MessageApiService.Factory.create().getSharedLink(map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareData -> {
                    if ( shareData != null )
                        mainView.showNotInstallCatchaUser(shareData);
                }, ThrowableExtension::printStackTrace);
        compositeSubscription.add(sc);

    }

    public void checkLogin(){
        // Stores the login result in Common.getInstance().my_item, which updateMessageIdx compares
        // against to detect the user's own room. The disposable is not added to
        // compositeSubscription.
        CommonParsers.loginCheck(mContext, dbHelper).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MY_Item>() {
            @Override
            public void accept(MY_Item my_item) throws Exception {
                Common.getInstance().my_item = my_item;
                Logger.log("#881 my_item -> " + my_item.toString());
            }
        }, ThrowableExtension::printStackTrace);
    }

    public void getChangedProfile(){
        // Flowable.just evaluates getBestDataList when the chain is built, on the calling thread,
        // so subscribeOn(io) does not move this query off it.
        Disposable sc = Flowable.just(dbHelper.bestFriendDBController.getBestDataList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Friends_Item>>() {
                    @Override
                    public void accept(ArrayList<Friends_Item> friends_items) throws Exception {
                        Logger.log("#543 friends_item ->" + friends_items);
                        mainView.syncMyData(friends_items);
                    }
                });
        compositeSubscription.add(sc);

    }

    public void getStartBestPos(ArrayList<Friends_Item> mainitem){
        Logger.log("#5444 mainitem -> " + mainitem);
        // The loop, and the getChatData query for each item with a badge, run inside the
        // subscriber on the main thread.
        Disposable sc = Flowable.just(mainitem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(mainItems  -> {
                    // Chooses the slot of the badged item whose chat row has the largest idx. For
                    // example, badged slots 2 (idx 40) and 5 (idx 55) give 5. With no badged item
                    // or no matching row, -1 is passed to startBestPos.
                    float maxIdx = -1;
                    ChatData recentChatdata = null;
                    int bestPos = -1;
                    for(int i = 0; i< mainItems.size(); i++){

                        if ( mainItems.get(i).badge > 0 ){
                            Friends_Item item = mainItems.get(i);
                            ChatData chatData = dbHelper.messageDBController.getChatData(item.idx, item.isGroup, (int) NumberUtils.toFloat(item.message_idx));
                            Logger.log("#5444 chatdata -> " + chatData);
                            if ( chatData != null ) {
                                if (chatData.getIdx() > maxIdx) {
                                    maxIdx = chatData.getIdx();
                                    recentChatdata = chatData;
                                    bestPos = mainItems.get(i).best;
                                }
                            }
                        }
                    }

                    Logger.log("#5444 recent chatdata -> " + recentChatdata + ", idx -> " + maxIdx + ", bestPos -> " + bestPos );
                    mainView.startBestPos(bestPos);
                });
        compositeSubscription.add(sc);

    }

    /**
     * 그룹 리스트 업데이트
     */
    public void updateGroupsNames(){
        // connect is called before subscribe, so values the connectable emits before the logging
        // subscriber attaches are not seen by it. The subscriber only logs, and the Disposable
        // returned by connect is not kept.
        ConnectableFlowable<List<String>> observable = groupModel.updateGroupNameProcInBackground();
        observable.connect();
        Disposable sc = observable.subscribe(action -> Logger.log("ok fininshed list"));
        compositeSubscription.add(sc);
    }

    public void clearNotFormalUser(){
        // Runs removeNoFormalNumber on the computation scheduler and ignores its result. The
        // disposable is kept so detachView can stop it.
        Disposable sc = model.removeNoFormalNumber().subscribeOn(Schedulers.computation()).subscribe();
        compositeSubscription.add(sc);
    }

    /**
     * Focus changes are only logged; playback is not paused or ducked when focus is lost.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.log("#123 result -> " + focusChange);
        }
    };

    public void requestAudioFocus(){
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient focus on the music stream. Either result is only logged, and
        // startAudioPlay goes on to play even when the request fails.
        int result = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.log("#123 result -> granted");
        }else if ( result == AudioManager.AUDIOFOCUS_REQUEST_FAILED ){
            Logger.log("#123 result -> failed");
        }
    }

    public void startTalk(ChatListData chatListData){


        // Writes straight to the database on the calling thread, with false passed to
        // addSingleInfoToDB.
        dbHelper.messageDBController.addSingleInfoToDB(chatListData,false);


    }


}
