/*
 * Drives the voice-message recording screen: it starts and stops recording through a shared
 * MediaController, then uploads the clip and sends the result to local storage, a Firebase
 * document and a push request. sendVoiceMsg chains these steps in one Rx stream and switches
 * threads between view callbacks on the main thread, database writes on the computation scheduler
 * and network calls on io. attachView must run before any other call, because it creates the
 * disposable container, the ChatModel and the DBHelper that the other methods use. detachView
 * clears them and stops any recording still running. The type set by updateType is stored with
 * self-addressed messages and posted on the event bus after each send.
 */
package kr.co.daldetor.commander2.message.presenter;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.daldetor.commander2.FCM.data.FcmResultData;
import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.common.view.ProgressRequestBody;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.message.model.ChatModel;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.message.model.MessageFireBaseModel;
import kr.co.daldetor.commander2.message.view.ChatRecordView;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.voice.model.MediaController;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class ChatRecordPresenter implements Presenter<ChatRecordView>{

    ChatRecordView recordView;
    CompositeDisposable compositeSubscription;
    /**
     * Each item pushed into this subject runs deleteVoiceFile on the main thread, through the
     * subscription made in attachView.
     */
    PublishSubject subject = PublishSubject.create();
    Context mContext = null;
    /**
     * Holds the stream of the latest sendVoiceMsg call; it is kept apart from
     * compositeSubscription and is disposed from inside that stream.
     */
    Disposable subscription;
    DBHelper dbHelper;
    /**
     * Category tag, 0 until updateType is called; it is written into MyRoomData rows and posted on
     * the event bus after each send.
     */
    int type = 0;

    MediaController mediaController;
    ChatModel chatModel;
    @Override
    public void attachView(ChatRecordView view) {
        this.recordView = view;
        mContext = GlobalApplication.get(view.getContext());
        chatModel = new ChatModel(mContext);
        compositeSubscription = new CompositeDisposable();
        // The deletion listener goes into the composite so that detachView can cancel it.
        Disposable ss = subject.observeOn(AndroidSchedulers.mainThread()).subscribe(o -> deleteVoiceFile());
        compositeSubscription.add(ss);
        dbHelper = DBHelper.getInstance(mContext);
    }

    @Override
    public void detachView() {
        this.recordView = null;
        // clear() disposes the streams added to the composite (the subject listener, share writes,
        // share-link lookups) but not the sendVoiceMsg stream held in subscription.
        compositeSubscription.clear();
        compositeSubscription = null;
        subject = null;
        // Stops a recording that is still running when the view goes away; the view is not told
        // the recording finished.
        if(mediaController != null) mediaController.stopRecording();
    }



    @Override
    public void notConnectNetworking() {
        recordView.notConnectNetworking();
    }

    public void onListItemClicked() {

    }

    public void initSubject() {

    }

    public void startRecording() {
          // The recorder is fetched on the first start and reused afterwards, so stopRecording
          // does nothing before the first start.
          if(mediaController == null) {
              mediaController = MediaController.getInstance(GlobalApplication.get(recordView.getContext()));
          }
          mediaController.recordStart();
    }

    /**
     * Acts only while a recording is running: isCancel true stops silently, and false also
     * notifies the view through onMediaRecordFinished.
     */
    public void stopRecording(boolean isCancel) {
        if(mediaController == null) return;
        if(mediaController.isRecording()) {
            if(isCancel) {
                mediaController.stopRecording();
            } else {
                mediaController.stopRecording();
                recordView.onMediaRecordFinished();
            }
        }

    }

    public void deleteVoiceFile() {
         // Removes the clip at the fixed path Common.RECORDED_FILE; a missing file is skipped and
         // the result of delete() is not checked.
         File file = new File(Common.RECORDED_FILE);
         if(file.exists()) {
             file.delete();
         }
    }

    /**
     * The steps run in this order: upload the clip with progress callbacks, show the progress
     * dialog, save the message locally, write the Firebase document, update the UI and post
     * events, then request the FCM push. An error at any step skips the rest and only closes the
     * progress dialog. synchronized covers just the setup, because the chain runs after the method
     * returns.
     */
    public synchronized void sendVoiceMsg(ChatListData chatListData, String duration, ProgressRequestBody.UploadCallbacks uploadCallbacks, ArrayList<FriendData> mRightFriendList) {
        chatListData.setDuration(duration);
        Logger.log("#645 chatListData ->" + ( chatListData.toString()));
        subscription = chatModel.sendVoiceToServer(chatListData, uploadCallbacks).observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    CommonUtils.startTime();
                                    recordView.showProgressDialog();
                                }
                            }).observeOn(Schedulers.computation())
                            .flatMap(new Function<ChatData, Maybe<ChatData>>() {
                                @Override
                                public Maybe<ChatData> apply(@NonNull ChatData chatData) throws Exception {
                                    /// 기존 메세지 전송을 확인할 수 있는 View를 꺼버리기 위해 사용합니다.
                                    if(recordView != null && chatData.getMb_idx() > 0){
                                        recordView.finish();
                                    }

                                    // When the response's mb_idx is 0 or less, the view is not
                                    // finished above, name and duration are copied from the
                                    // request before saving, and later the same case (mb_idx < 1)
                                    // starts the share-link path.
                                    if(chatData.getMb_idx() <= 0) {
                                        chatData.setName(chatListData.getName());
                                        chatData.setDuration(chatListData.getDuration());
                                    }
                                    Logger.log("#131 #111 send message chatData -> " + chatData.toString());
                                    CommonUtils.deleteAllFile();
                                    // Message 저장!
                                    int receive_idx = chatListData.getMb_idx();
                                    if(chatListData.isGroup()) {
                                        receive_idx = chatListData.getGroup_idx();
                                    }
                                    chatListData.setReceive_idx(receive_idx);
                                    addMessageToDB(mContext, dbHelper, chatListData, chatData);
                                    // My Room에 저장
                                    addMyRoomMessageToDB(mContext, dbHelper, chatListData, chatData, type);
                                    Logger.log("#688 isGroup -> " + chatListData.isGroup());
                                    return Maybe.just(chatData);
                                }
                            }).flatMap(chatData -> new MessageFireBaseModel(mContext).addMessageToFirebaseStore(chatListData, chatData, mRightFriendList)
                                    .map(documentReference -> chatData).subscribeOn(Schedulers.io()).toMaybe())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(chatData -> {
                                // Runs on the main thread after the Firebase write has finished;
                                // the document reference is dropped and the ChatData is passed on.
                                Logger.log("#131 #222 chatData -> " + chatData.toString());
                                if(chatData.getMb_idx() < 1) {
                                    Logger.log("#131 #223 chatData -> " + chatData.toString());
                                    // On the share path the server's message idx is also used as
                                    // server_msg_idx, narrowed from long to int.
                                    chatData.setServer_msg_idx((int)chatData.getIdx());
                                    dbHelper.messageDBController.addShare(chatData); // written before "send_msg_done", on which the share list reads it
                                    // The share-link request starts only while a view is attached,
                                    // since its result goes to the view.
                                    if(recordView != null)
                                    getSharedUrl((int)chatData.getIdx());
                                }
                                if(recordView != null)
                                recordView.closeProgressDialog();
                                // Two events go out on the app-wide bus: first the Integer type,
                                // then the string "send_msg_done".
                                RxEventBus rxEventBus = RxEventBusProvider.provide();
                                rxEventBus.post(type);
                                rxEventBus.post("send_msg_done");
                                return chatData;
                            }).observeOn(Schedulers.io()).flatMap(new Function<ChatData, Maybe<FcmResultData>>() {
                                @Override
                                public Maybe<FcmResultData> apply(@NonNull ChatData chatData) throws Exception {
                                    // Builds the form parameters for the send_fcm call, using the
                                    // server's push message and tokens; mobile_os falls back to
                                    // "android" when the response leaves it null.
                                    HashMap<String, String> paramMap = new HashMap<>();
                                    paramMap.put("method", "send_fcm");
                                    paramMap.put("version", "3.0");
                                    paramMap.put("mobile_os", StringUtils.defaultString(chatData.getMobile_os(), "android"));
                                    paramMap.put("fcm_message", chatData.getFcm_message());
                                    paramMap.put("tokens", chatData.getTokens());
                                    Logger.log("#131 #333 -> " + chatData.toString());
                                    return MessageApiService.Factory.create().sendFCM(paramMap);
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                                    // subscribe complete flow
                                if(subscription != null && !subscription.isDisposed()){
                                    subscription.dispose();
                                    Logger.log("#177 unsubscribe done");
                                }

                            }).subscribe(fcmResultData -> {
                                Logger.log("#2177 fcmResult -> " + fcmResultData.toString());
                            }, throwable -> {
                                // Failures from the upload, DB, Firebase and FCM steps all arrive
                                // here; the progress dialog is closed and the view stays open.
                                Logger.log("#2177 send error -> " + throwable.toString());
                                if(recordView != null)
                                recordView.closeProgressDialog();
                            });
    }


    /**
     * Writes one share record on the io thread; the stream is held in the composite, so detachView
     * cancels it if it is still pending.
     */
    public void addShareData(ChatData chatData) {
        Disposable sc = Flowable.just(chatData)
                .flatMap(new Function<ChatData, Flowable<ChatData>>() {
                    @Override
                    public Flowable<ChatData> apply(@NonNull ChatData chatData) throws Exception {
                        dbHelper.messageDBController.addShare(chatData);
                        return Flowable.just(chatData);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();

        compositeSubscription.add(sc);
    }

    /**
     * Asks the server for the share link of message idx and passes the result to
     * showNotInstallCatchaUser; the view is finished only when a ShareData arrives, and errors are
     * only logged.
     */
    public void getSharedUrl(int idx) {
        Disposable sc = Maybe.just(idx).flatMap(new Function<Integer, Maybe<ShareData>>() {
            @Override
            public Maybe<ShareData> apply(@NonNull Integer integer) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                map.put("method", "getSharedLink");
                map.put("version", "3.0");
                map.put("msg_idx", "" + idx);
                return MessageApiService.Factory.create().getSharedLink(map);
            }
        }).subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(shareData -> {
                               // The view may have detached while the request was in flight.
                               if(recordView == null) return;
                               recordView.showNotInstallCatchaUser(shareData);
                               if(shareData != null)
                                   recordView.finish();
                           }, throwable -> Logger.log("#131 shared link error -> " + throwable.toString()));

        compositeSubscription.add(sc);
    }

    /**
     * Builds a MessageData row from both inputs: id, voice content, date and read flag come from
     * the server response, and receiver, group flag and duration come from the request. The sender
     * is the local user's idx from Common.getMyIdx, which NumberUtils.toInt turns into 0 if it is
     * not a number.
     */
    public static void addMessageToDB(Context mContext, DBHelper dbHelper, ChatListData orgChatData, ChatData serverReqData) {
        MessageData messageData = new MessageData();
        messageData.setServer_id((int)serverReqData.getIdx());
        messageData.setContent(serverReqData.getVoice());
        messageData.setCreateDate(serverReqData.getRegdate());
        messageData.setSender(NumberUtils.toInt(Common.getMyIdx(mContext)));
        messageData.setReceiver(orgChatData.getReceive_idx());
        messageData.setGroup(orgChatData.isGroup());
        messageData.setDuration(orgChatData.getDuration());
        messageData.setRead(serverReqData.getMsg_read());

        dbHelper.addMessage(messageData);
    }

    public static void addMyRoomMessageToDB(Context mContext, DBHelper dbHelper, ChatListData orgChatData, ChatData serverReqData, int type) {
        // Only a one-to-one message whose receiver is the local user is copied into My Room. For
        // example, with my idx 7, receive_idx 7 and isGroup false a row is stored, but a group
        // with group_idx 7 gets none.
        if(NumberUtils.toInt(Common.getMyIdx(mContext)) == orgChatData.getReceive_idx() && !orgChatData.isGroup()) {
            MyRoomData myRoomData = new MyRoomData();
            myRoomData.setServer_id((int)serverReqData.getIdx());
            myRoomData.setVoice(serverReqData.getVoice());
            myRoomData.setCreateDate(serverReqData.getRegdate());
            myRoomData.setPhoto(orgChatData.getPhoto());
            myRoomData.setReceiver(orgChatData.getReceive_idx());
            myRoomData.setDuration(orgChatData.getDuration());
            myRoomData.setType(type);

           dbHelper.addMyMessage(myRoomData);
        }
    }

    /**
     * The field is read when a send reaches its My Room save and its event-bus post, so a change
     * also affects sends still in flight.
     */
    public void updateType(int type) {
          this.type = type;
    }
}
