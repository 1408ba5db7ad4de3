/*
 * Presenter for the chat-room list screen: it binds a ChatListView, opens the shared database and
 * feeds the view chat rows read from ChatModel. attachView must run first, because it creates the
 * CompositeDisposable, DBHelper and model that the other methods use, and it subscribes to
 * event-bus messages that refresh the list, toggle tooltips, rename, re-photo or drop rows.
 * updateFriend streams converted rows to the view on the main thread, fetchMore raises the row
 * limit and calls updateFriend again, and exitRoom removes a room locally and through the model.
 * detachView nulls the view and clears the composite.
 */
package kr.co.daldetor.commander2.message.presenter;

import android.content.Context;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatListCoreData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatListTitleChangedData;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.message.model.ChatModel;
import kr.co.daldetor.commander2.message.view.ChatListView;

import org.apache.commons.lang3.tuple.Pair;

import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class ChatListPresenter implements Presenter<ChatListView> {
    public static final int fetch_count = 10;
    DBHelper dbHelper;
    ChatListView view;
    /**
     * Created in attachView; every stream started here is added to it so detachView can dispose
     * them together.
     */
    CompositeDisposable compositeSubscription = null;
    Context mContext;
    boolean isAleadyCreated = false;
    int listTotalCount = 0;
    /**
     * start and limit form the window used by the one-argument updateFriend; limit starts at 10
     * and grows by fetch_count in fetchMore, while start keeps its initial 0 in this class.
     */
    private int start = 0;
    private int limit = 10;
    List<ChatListData> chatListDatas = new ArrayList<>();
    ChatModel model;
    /**
     * Holds exitRoom's latest subscription; the completion callback there posts its second refresh
     * only while this is non-null.
     */
    Disposable exitSubscrition = null;


    @Override
    public void attachView(ChatListView view) {
        this.view = view;
        this.mContext = GlobalApplication.get(view.getContext());
        this.compositeSubscription = new CompositeDisposable();
        dbHelper = DBHelper.getInstance(mContext);
        // Opening is skipped when the shared helper already reports an open database.
        if (!dbHelper.isDBOpend()) {
            dbHelper.openDB();
        }
        model = new ChatModel(mContext);
        // Must come after the composite is created, since registerPush adds its disposables to it.
        registerPush();

    }

    @Override
    public void detachView() {
        this.view = null;
        // clear() disposes the held streams but leaves the composite usable; the next attachView
        // replaces it anyway.
        compositeSubscription.clear();
    }

    @Override
    public void notConnectNetworking() {
        view.notConnectNetworking();
    }


    public void onItemClicked(View v, boolean isGroup) {
        view.onItemClicked(v, isGroup);
    }

    public void onItemRemoved(View v, boolean isGroup, int position) {
        view.onItemRemoved(v, isGroup, position);
    }


    /**
     * Delegates with the presenter's current window; the list argument is only passed on, and the
     * three-argument version uses it just to log its size.
     */
    public void updateFriend(List<ChatListData> datas) {
        Logger.log("#98 #222 -> " + start + "," + limit);

        updateFriend(datas, start, limit);
    }

    public List<ChatListData> getChatListDatas() {
        return chatListDatas;
    }

    public void setChatListDatas(List<ChatListData> chatListDatas) {
        this.chatListDatas = chatListDatas;
    }

    /**
     * The model's total count sets how many ticks intervalRange emits, the first at once and then
     * one every 3 seconds; each tick reads one 20-row DB page, flattens it, converts each
     * MessageData to ChatListData and hands rows one at a time to view.updateFriend on the main
     * thread. Completion calls view.updateDone and errors are only printed; start and limit here
     * appear only in the log.
     */
    public void updateFriend(List<ChatListData> datas, int start, int limit) {
        Logger.log("#1200 updateFriend start!!!!!!!!!! delay -> " + datas.size() + "," + start + "," + limit);
        Flowable<Integer> totalFlowable = model.getChattingListIndividualTotal();
        Disposable d = totalFlowable.flatMap(count -> {
            return Flowable.intervalRange(0, count, 0, 3, TimeUnit.SECONDS)
                    .flatMap(x -> {
                        // Tick x selects rows x*20 up to x*20+20, so tick 2 reads 40 to 60.
                        int index = (int) (x * 20);
                        Flowable<List<MessageData>> flowable = model.getChattingListDataFromDB(index, index + 20);
                        return flowable;
                    })
                    .flatMap(x -> {
                        return Flowable.fromIterable(x);
                    }).map(model::convertMessageDataToChatListData)
                    .distinctUntilChanged();

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    view.updateFriend(x);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        view.updateDone();
                    }
                });
        compositeSubscription.add(d);


    }


    /**
     * RemoteMessage pushes are handled via onEventOnMain, the other event types via onEvent; each
     * resulting disposable goes into the composite so detachView stops them.
     */
    public void registerPush() {
        RxEventBus rxEventBus = RxEventBusProvider.provide();

        this.compositeSubscription.add(
                rxEventBus.onEventOnMain(RemoteMessage.class, new Consumer<RemoteMessage>() {
                    @Override
                    public void accept(RemoteMessage message) throws Exception {
                        Logger.log("#22000 #111 chatList activity refresh");
                        view.update(null);
                    }
                })
        );
        this.compositeSubscription.add(
                rxEventBus.onEvent(String.class, new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Logger.log("#22000 #222 chatList activity refresh");
                        // Keys compare ignoring case; any other string falls through with no
                        // action.
                        if (s.equalsIgnoreCase("xmpp_receive_message")) {
                            view.update(null);
                        } else if (s.equalsIgnoreCase("changed_chat_title")) {
                            view.update(null);
                        } else if (s.equalsIgnoreCase("tooltip_option_off")) {
                            Logger.log("#67718810 ToolTip close");
                            view.deleteTooltips();
                        } else if (s.equalsIgnoreCase("tooltip_option_on")) {
                            Logger.log("#67718810 ToolTip close");
                            view.showTooltips();
                        }


                    }
                }));
        Disposable sc = rxEventBus.<ChatListTitleChangedData>onEvent(ChatListTitleChangedData.class, ctd -> {
            Logger.log("#235 changed title -> " + ctd.toString());
            view.hasChangedTitle(ctd);
        });
        // A ChatListCoreData event removes the row with that idx and group flag via deleteDone.
        Disposable sc2 = rxEventBus.<ChatListCoreData>onEvent(ChatListCoreData.class, ccd -> {
            Logger.log("#235 changed title -> " + ccd.getIdx());
            view.deleteDone(ccd.getIdx(), ccd.isGroup());
        });

        Disposable sc3 = rxEventBus.<GroupImageData>onEvent(GroupImageData.class, gid -> {
            Logger.log("#235 changed photo -> " + gid.toString());
            view.hasChangedImage(gid);
        });
        Disposable sc4 = rxEventBus.<FriendData>onEvent(FriendData.class, fd -> {
            Logger.log("#236 friendData->" + fd.toString());
            // Skips the update once detachView has nulled the view.
            if (view != null) {
                view.updateIsFriend(fd);
            }
        });
        compositeSubscription.add(sc);
        compositeSubscription.add(sc2);
        compositeSubscription.add(sc3);
        compositeSubscription.add(sc4);


    }

    /**
     * The pair's left value is the room or partner idx and its right value the group flag. The row
     * leaves the view as soon as the chain is subscribed, before any DB or network work; then on
     * the io scheduler the local chat list entry is deleted, "update_main_data" is posted and the
     * model's delete request runs. ignoreElement makes only completion matter, and errors are
     * printed.
     */
    public void exitRoom(Pair<Integer, Boolean> pair) {

        Disposable sc = Maybe.just(pair)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(s -> view.deleteDone(pair.getLeft(), pair.getRight()))
                .observeOn(Schedulers.io())
                .flatMap(new Function<Pair<Integer, Boolean>, Maybe<ComReqData>>() {
                    @Override
                    public Maybe<ComReqData> apply(@NonNull Pair<Integer, Boolean> integerBooleanPair) throws Exception {
                        int receive_idx = pair.getLeft();
                        boolean isGroup = pair.getRight();
                        Logger.log("#931 myIdx -> " + Common.getMyIdx(mContext) + " <<< " + receive_idx);

                        dbHelper.messageDBController.deleteChatlist(receive_idx, isGroup);
                        //채팅창 나가기
                        String   label = String.format("exit_chat_room||%s", Common.getMyIdx(mContext));
                        RxEventBusProvider.provide().post("update_main_data");
                        return model.deleteFriendInGroupOrPrivate(label, receive_idx, isGroup);
                    }
                })
                .ignoreElement()
                .subscribe(() -> {
                    if (exitSubscrition != null) {
                        Logger.log("#977 대화방 나가기 완료처리");
                        RxEventBusProvider.provide().post("update_main_data");
                    }

                }, Throwable::printStackTrace);

        // Assigned after subscribe returns, so a completion delivered before this line sees the
        // previous value.
        exitSubscrition = sc;
        compositeSubscription.add(sc);

    }

    /**
     * Loads up to 100000 messages and continues only when their count reaches limit: with limit 10
     * and 25 messages the check passes, limit becomes 20 and updateFriend reruns; a later call
     * gives 30, after which 25 < 30 stops further growth. synchronized covers only building the
     * chain; the callback runs later on the main thread.
     */
    public synchronized void fetchMore(List<ChatListData> datas) {

        Flowable<List<MessageData>> listObservable = model.getMessageDataList(0, 100000);

        Disposable d = listObservable
                .filter(x -> {
                    return limit <= x.size();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MessageData>>() {
                    @Override
                    public void accept(List<MessageData> messageDatas) throws Exception {
                        limit += fetch_count;
                        updateFriend(datas);
                    }
                });

        compositeSubscription.add(d);
    }


}
