/*
 * Backs the chat-room fragment with local-database work done off the main thread. It checks
 * whether the room's chat row exists and creates it if not, reads and toggles the row's alarm
 * flag, marks which participants are saved friends, and shows or removes tooltips based on a
 * preference and on event-bus strings. Each chat is named by a Pair of an int and a boolean,
 * passed straight to the message DB controller. attachView must run first to create the composite
 * and DBHelper, and every stream goes into the composite, so detachView cancels any still running.
 * An alarm value of 0 means the alarm is on and 1 means it is off.
 */
package kr.co.daldetor.commander2.message.presenter;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.view.ChatRoomFragView;

import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.ChatDBData;

public class ChatRoomFragPresenter implements Presenter<ChatRoomFragView> {

    ChatRoomFragView chatRoomFragView;
    CompositeDisposable compositeSubscription;
    DBHelper dbHelper;
    Context mContext;

    @Override
    public void attachView(ChatRoomFragView view) {
        this.chatRoomFragView = view;
        compositeSubscription = new CompositeDisposable();
        mContext = GlobalApplication.get(view.getContext());
        dbHelper = DBHelper.getInstance(mContext);
    }

    @Override
    public void detachView() {
        this.chatRoomFragView = null;
        // clear() disposes the running streams but leaves the composite usable.
        compositeSubscription.clear();

    }

    @Override
    public void notConnectNetworking() {
        chatRoomFragView.notConnectNetworking();
    }


    /**
     * Creates the chat-list entry when the DB has none for this room: a null result and a
     * NullPointerException both lead to checkChatList followed by updateChatList with the given
     * name, photo and group. Any other error is only logged.
     */
    public void identifyChatlistData(Pair<Integer, Boolean> tempData, String name, String photo, int group) {
        Disposable sc = Flowable.just(tempData)
                    .map(pair -> dbHelper.messageDBController.getChatData(pair.getLeft(), pair.getRight()))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .singleElement()
                    .subscribe(chatDBData -> {
                          Logger.log("#0012 chatDBData -> " + String.valueOf(chatDBData));
                          if(chatDBData == null) {
                              // These DB writes run on the main thread, because the result is
                              // observed there.
                              dbHelper.checkChatList();
                              dbHelper.updateChatList(name, photo, group);
                          }
                    }, throwable -> {
                          // A missing chat row ends the stream with a NullPointerException.
                          if (throwable instanceof NullPointerException) {
                              dbHelper.checkChatList();
                              dbHelper.updateChatList(name, photo, group);
                          } else {
                              Logger.log("#0012 identifyChatlistData error -> " + String.valueOf(throwable));
                          }
                    });

        compositeSubscription.add(sc);
    }

    /**
     * Shows the alarm state as on when the stored alarm is 0 and off for any other value. A
     * missing row ends the stream with an error, because the mapper cannot return null, so it
     * shows on, like any other error.
     */
    public void updateAlarmState(Pair<Integer, Boolean> tempData) {
          Disposable sc = Flowable.just(tempData)
                       .map(pair -> dbHelper.messageDBController.getChatData(pair.getLeft(), pair.getRight()))
                       .subscribeOn(Schedulers.computation())
                       .observeOn(AndroidSchedulers.mainThread())
                       .singleElement()
                       .subscribe(chatDBData -> {
                           if(chatRoomFragView != null) {
                               boolean isShow = true;
                               if (chatDBData != null) {
                                   isShow = chatDBData.getAlarm() == 0 ? true : false;
                               }
                               chatRoomFragView.updateAlarmUI(isShow);
                           }
                       }, throwable -> {
                           if(chatRoomFragView != null) {
                               chatRoomFragView.updateAlarmUI(true);
                           }
                       });
          compositeSubscription.add(sc);
    }

    /**
     * Writes alarm 0 when isAlarm is true and 1 otherwise, then reads the row back so the UI shows
     * the stored value. For example, isAlarm false writes 1, reads 1 and calls
     * updateAlarmUI(false); an error shows the alarm as on.
     */
    public void chanageAlarm(Pair<Integer, Boolean> tempData, boolean isAlarm) {
          Disposable sc = Flowable.fromCallable(new Callable<ChatDBData>() {
              @Override
              public ChatDBData call() throws Exception {
                  int alarm = 1;
                  if(isAlarm) alarm = 0;
                  dbHelper.messageDBController.updateChatListAlaram(tempData, alarm);
                  return dbHelper.messageDBController.getChatData(tempData.getLeft(), tempData.getRight());
              }
          }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(chatDBData -> {
                                Logger.log("#699 chatDBData -> "  + chatDBData.toString());
                                chatRoomFragView.updateAlarmUI(chatDBData.getAlarm() == 0);
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                      chatRoomFragView.updateAlarmUI(true);
                                }
                            });

        compositeSubscription.add(sc);
    }


    /**
     * Sets the friend flag on each participant other than the local user by checking the friend
     * table. The list's objects are changed in place, so the view only needs updateAdapter once
     * all are done.
     */
    public void updateFriend(ArrayList<FriendData> mFriendDataList) {
          Disposable subscription = Flowable.fromIterable(mFriendDataList)
                                      .filter(friendData -> friendData.getMb_idx() != Common.getMyIdxInt(mContext))
                                      .map(friendData -> {
                                          Logger.log("#21111 friendData.getMb_idx() ->" + friendData.getMb_idx());
                                          boolean isContainFriend = dbHelper.containsFriend(friendData.getMb_idx());
                                          Logger.log("#322 isFriend ->" + isContainFriend);
                                          friendData.setFriend(isContainFriend);
                                          return friendData;
                                      }).subscribeOn(Schedulers.computation())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .ignoreElements()
                                      .subscribe(() -> {
                                         chatRoomFragView.updateAdapter();
                                      });

          compositeSubscription.add(subscription);
    }

    // tooltip 추가
    public void delayTooltip() {
          // Waits 150 ms, then on the main thread shows tooltips when the tooltip_option
          // preference is true (its default when unset) and removes them otherwise.
          Disposable sc = Flowable.timer(150L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if(Common.getPref(mContext, "tooltip_option", true))
                                            chatRoomFragView.setTooltip();
                                        else
                                            chatRoomFragView.deleteTooltips();
                                    }
                                });

          compositeSubscription.add(sc);
    }

    /**
     * Listens for String events on the main thread. Only "tooltip_option_off" and
     * "tooltip_option_on", compared without regard to case, take effect. The listener lives in the
     * composite, so detachView ends it and it has to be registered again after the next
     * attachView.
     */
    public void registerEventBus() {
        final RxEventBus rxEventBus = RxEventBusProvider.provide();
        compositeSubscription.add(rxEventBus.onEventOnMain(String.class, s -> {
            if (!CommonUtils.isNull(s)) {
                if (s.equalsIgnoreCase("tooltip_option_off")) {
                    Logger.log("#67718810 ToolTip close");
                    chatRoomFragView.deleteTooltips();
                } else if(s.equalsIgnoreCase("tooltip_option_on")) {
                    Logger.log("#67718810 ToolTip close");
                    chatRoomFragView.showTooltips();
                }
            }
        }));
    }
}
