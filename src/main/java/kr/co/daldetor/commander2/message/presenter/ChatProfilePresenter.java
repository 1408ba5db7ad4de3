/*
 * Presenter for a chat partner's profile screen: it builds a FriendData for the chat's sender from
 * the local database, and lets the user add that sender as a best friend, save them as a friend or
 * rename them. attachView must run first, because it creates the composite, DBHelper and
 * FriendModel; detachView clears subscriptions and unbinds FriendModel's XMPP service. Each action
 * runs DB and network work on the computation scheduler, reports to the view on the main thread
 * and posts event-bus messages, including the ChatListTitleChangedData that ChatListPresenter
 * turns into a title change.
 */
package kr.co.daldetor.commander2.message.presenter;

import android.content.Context;

import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatListTitleChangedData;
import kr.co.daldetor.commander2.message.view.ChatProfileView;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class ChatProfilePresenter implements Presenter<ChatProfileView> {
    ChatProfileView chatProfileView;
    CompositeDisposable compositeSubscription;
    Context mContext;
    FriendModel friendModel;

    /**
     * Set in attachView; a call made before that sees null.
     */
    DBHelper dbHelper = null;


    @Override
    public void attachView(ChatProfileView view) {
        this.chatProfileView = view;
        this.compositeSubscription = new CompositeDisposable();
        this.mContext = GlobalApplication.get(view.getContext());
        dbHelper = DBHelper.getInstance(mContext);
        friendModel = new FriendModel(mContext);


    }

    @Override
    public void detachView() {
        this.chatProfileView = null;
        compositeSubscription.clear();
        friendModel.unbindXMPPService();
    }

    @Override
    public void notConnectNetworking() {
        chatProfileView.notConnectNetworking();
    }


    /**
     * Returns without subscribing on null input, so the later filter on the same captured argument
     * always passes. The map marks the sender as friend when the DB contains them, and sets best
     * to 1 when they appear in the current best-friend group's list, otherwise 0. The subscription
     * has no error handler.
     */
    public void initViewProc(ChatData chatData) {
        if (chatData == null) {
            return;
        }
        Disposable subscription = Single.just(chatData)
                .filter(x -> {
                    return chatData != null;
                })
                .map(x -> {
                    Logger.log("#1022 #222 => " + x.toString());
                    FriendData friendData = new FriendData();
                    friendData.setMb_idx(x.getSend());
                    friendData.setFriend(dbHelper.containsFriend(x.getSend()));
                    friendData.setPhoto(x.getPhoto());
                    Boolean isBest = dbHelper.bestFriendDBController.hasBestFriendInList(Common.getCurrentBestGroupIdx(mContext), x.getSend(), false);

                    int best = BooleanUtils.toInteger(isBest, 1, 0);
                    friendData.setBest(best);
                    return friendData;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    Logger.log("#622 friendData -> " + x.toString());
                    chatProfileView.updateView(x);
                });

        compositeSubscription.add(subscription);
    }

    /**
     * Writes the row through messageDBController with the flag false, synchronously on the
     * caller's thread.
     */
    public void startTalk(ChatListData chatListData) {
        dbHelper.messageDBController.addSingleInfoToDB(chatListData, false);


    }

    /**
     * A negative mb_idx empties the chain, which then completes with no request, so the completion
     * callback still posts "update_main_data" and reports done. Otherwise the friend row from the
     * DB fills a Friends_Item that friendModel sends for the given group.
     */
    public void addBestFriend(int currentGroupIdx, int mb_idx) {
        Logger.log("#811 -> " + currentGroupIdx + "," + mb_idx);
        Disposable subscription = Single.just(mb_idx)
                .filter(x -> {
                    return x >= 0;
                })
                .map(x -> {

                    FriendData fd = dbHelper.getFriend(x);

                    Friends_Item friends_item = new Friends_Item();
                    friends_item.idx = x;


                    // The slot is whatever empty index the best-friend controller returns for this
                    // group.
                    int empty_best_idx = dbHelper.bestFriendDBController.getEmptyIdxFromBestFriendGroup(currentGroupIdx);
                    friends_item.best = empty_best_idx;
                    // The formatted mobile number goes into mb_email; a null mobile becomes an
                    // empty string via defaultString first.
                    friends_item.mb_email = CommonUtils.formatPhoneNumber(StringUtils.defaultString(fd.getMobile()));
                    friends_item.mb_name = fd.getName();
                    friends_item.mb_photo = fd.getPhoto();
                    Logger.log("#1011 -> " + friends_item.toString());

                    return friends_item;
                })
                .flatMap(new Function<Friends_Item, MaybeSource<ComReqData>>() {
                    @Override
                    public MaybeSource<ComReqData> apply(@NonNull Friends_Item friends_item) throws Exception {


                        return friendModel.addBestFriend(currentGroupIdx, friends_item);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()

                .subscribe(() -> {
                    RxEventBusProvider.provide().post("update_main_data");
                    chatProfileView.addBestFriendDone();
                }, throwable -> Logger.log("#811 addBestFriend error -> " + throwable));
        compositeSubscription.add(subscription);
    }

    /**
     * Fetches the sender's member info through CommonParsers, saves it locally as a friend and
     * posts "update_added_unknown_friend"; if the lookup yields nothing, map is skipped but
     * completion still runs.
     */
    public void addFriend(ChatData chatData) {

        Disposable sc = Single.just(chatData.getSend())
                .flatMapMaybe(new Function<Integer, MaybeSource<MY_Item>>() {
                    @Override
                    public MaybeSource<MY_Item> apply(@NonNull Integer mb_idx) throws Exception {
                        return CommonParsers.getMemberInfo(mb_idx);
                    }
                })
                .map((x) -> {
                    Logger.log("#1255 #111 -> " + x.toString());
                    FriendCheckData fcd = new FriendCheckData();
                    fcd.setMb_name(x.mb_name);
                    // The member's mb_email is formatted as a phone number and stored as the
                    // mobile field.
                    fcd.setMb_mobile(CommonUtils.formatPhoneNumber(x.mb_email));
                    fcd.setMb_photo(x.mb_photo);
                    fcd.setMb_idx(x.idx);
                    Logger.log("#1255 #222 -> " + fcd.toString());
                    // -1 is passed as the row index here, whereas changeFriendName passes the
                    // index found by getFriendIndx.
                    dbHelper.insertOrUpdate(-1, fcd);
                    return fcd;

                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .subscribe(() -> {
                    RxEventBusProvider.provide().post("update_added_unknown_friend");
                    chatProfileView.addUnKownFriendDone();


                }, throwable -> Logger.log("#1255 addFriend error -> " + throwable));
        compositeSubscription.add(sc);
    }

    /**
     * Repeats addFriend's member lookup but stores the supplied name in place of the fetched one,
     * at the index friendModel finds for the unformatted mb_email.
     */
    public void changeFriendName(ChatData chatData, final String name) {

        Disposable sc = Single.just(chatData.getSend())
                .flatMapMaybe(mb_idx -> {
                    return CommonParsers.getMemberInfo(mb_idx);
                })
                .map((x) -> {
                    FriendCheckData fcd = new FriendCheckData();
                    fcd.setMb_name(name);
                    fcd.setMb_mobile(CommonUtils.formatPhoneNumber(x.mb_email));
                    fcd.setMb_photo(x.mb_photo);
                    fcd.setMb_idx(x.idx);
                    int idx = friendModel.getFriendIndx(x.mb_email);
                    dbHelper.insertOrUpdate(idx, fcd);
                    return fcd;

                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .subscribe(() -> {
                    Logger.log("#33333 ");
                    RxEventBusProvider.provide().post("update_change_friend_name");

                    ChatListTitleChangedData clt = new ChatListTitleChangedData();
                    // The title event is keyed on chatData.getMb_idx(), while the member lookup
                    // above used getSend().
                    clt.setIdx(chatData.getMb_idx());
                    clt.setGroup(false);
                    clt.setName(name);
                    RxEventBusProvider.provide().post(clt);

                    chatProfileView.changedFriendName();


                }, throwable -> Logger.log("#33333 changeFriendName error -> " + throwable));
        compositeSubscription.add(sc);
    }
}
