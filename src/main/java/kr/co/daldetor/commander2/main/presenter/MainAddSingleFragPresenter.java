/*
 * Presenter for a screen that lists friends and adds one to a best group. An empty search loads
 * every non-best user from the friend model in pages of twenty. Any other search reads the local
 * database and drops people already in the current best group. Results go to the view on the main
 * thread, while queries run on background schedulers. The view reference, database helper, model
 * and context are set in attachView, so every other method depends on that call having run first.
 * Most subscriptions collect in one container that detachView clears.
 */
package kr.co.daldetor.commander2.main.presenter;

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

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.main.data.SearchTextData;
import kr.co.daldetor.commander2.main.view.frag.MainAddSingleFragView;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.BestDBData;

/**
 * Holds the view only between attachView and detachView; event handlers and updatePrc check it for
 * null because replies can arrive after detach.
 */
public class MainAddSingleFragPresenter implements Presenter<MainAddSingleFragView> {

    MainAddSingleFragView mainAddSingleFragView;
    //Models Instance
    DBHelper dbHelper;
    FriendModel friendModel;
    /**
     * Static, so the field is shared by every instance of this presenter: a paging run started by
     * any instance disposes whatever run was stored last.
     */
    static Disposable updateFriendDispose;

    Context mContext;

    /**
     * clear() disposes every subscription it holds but keeps the container usable, so a later
     * attachView can add new subscriptions to the same object.
     */
    CompositeDisposable compositeSubscription = new CompositeDisposable();

    @Override
    public void attachView(MainAddSingleFragView view) {
        this.mainAddSingleFragView = view;
        mContext = GlobalApplication.get(view.getContext());
        dbHelper = DBHelper.getInstance(mContext);
        friendModel = new FriendModel(mContext);
        // Registered last because the bus handlers call updateFriendNew, which needs dbHelper,
        // friendModel and mContext to be set already.
        registerEventBus();
    }

    @Override
    public void detachView() {
        this.mainAddSingleFragView = null;
        Logger.log("#644 detachView start");
        // Stops the paging run, any pending search and both bus subscriptions; the
        // checkFriendInstalled chain is never added here and keeps running.
        compositeSubscription.clear();
        friendModel.unbindXMPPService();
    }


    @Override
    public void notConnectNetworking() {
        mainAddSingleFragView.notConnectNetworking();
    }

    public void updateFriendNew() {
        // Disposing the old run before clearing the list keeps pages from a stale run out of the
        // fresh list.
        if (updateFriendDispose != null) {
            updateFriendDispose.dispose();
            mainAddSingleFragView.clearAllList();
        }
        // loads pages of 20 every second until an empty page arrives
        updateFriendDispose = Flowable.interval(1, 1000, TimeUnit.MILLISECONDS).map(s -> s.intValue() * 20)
                .flatMap(integer -> friendModel.getNotBestAllUser(integer, 20)
                        .map(friendDatas -> {
                            // Only the first page (offset 0) can get the self entry at its head,
                            // and only when selectNotBestMyId returns true.
                            if (integer == 0
                                    && dbHelper.selectNotBestMyId()) {
                                FriendData fd = CommonParsers.getSelftFriendData(mContext);
                                friendDatas.add(0, fd);
                            }
                            return friendDatas;
                        })
                        .toFlowable())

                .takeUntil(list -> list.size() <= 0)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    mainAddSingleFragView.updateFriendDone(results);
                });
        // Registered so detachView stops paging mid-way; the static field keeps the disposed
        // handle, and disposing it again on the next call has no further effect.
        compositeSubscription.add(updateFriendDispose);
    }

    public void updateFriend(final String search) {
        // search must be non-null; only the empty string selects the paged load, so a search of
        // spaces goes to the database query.
        if (search.equals("")) {
            updateFriendNew();
        } else {
            Logger.log("#667 #111");
            Disposable sc = Flowable.just(search)
                    .flatMap(new Function<String, Flowable<List<FriendData>>>() {
                        @Override
                        public Flowable<List<FriendData>> apply(@NonNull String s) throws Exception {
                            Logger.log("#667 #222");
                            // The database query runs inside apply, so it executes on the
                            // computation scheduler chosen by subscribeOn below.
                            return Flowable.just(dbHelper.selectNotBestFriend(search));
                        }
                    })
                    .map(new Function<List<FriendData>, List<FriendData>>() {
                        @Override
                        public List<FriendData> apply(List<FriendData> friendDatas) throws Exception {
                            Logger.log("#667 #333");
                            FriendData fd = CommonParsers.getSelftFriendData(mContext);
                            // Without a self entry the list is returned without it.
                            if (fd != null)
                                friendDatas.add(0, fd);
                            return friendDatas;
                        }
                    })
                    .zipWith(dbHelper.makeObservable(dbHelper.bestFriendDBController.getBestDBDataList(
                            Common.getCurrentBestGroupIdx(mContext)))
                            , (friendDatas, bestDBDatas) -> {
                                Logger.log("#667 #444");
                                // An explicit iterator is used so entries can be removed while
                                // looping without a ConcurrentModificationException.
                                for (Iterator<FriendData> iterator = friendDatas.iterator(); iterator.hasNext(); ) {
                                    FriendData fd = iterator.next();
                                    for (BestDBData bestDBData : bestDBDatas) {
                                        // Example: friend mb_idx 42 with a non-group best entry
                                        // whose server_id is 42 is removed; a friend with mb_idx 0
                                        // is kept whatever the best entries hold.
                                        if (bestDBData.getServer_id() == fd.getMb_idx() && !bestDBData.is_group()
                                                && fd.getMb_idx() > 0) {
                                            Logger.log("#667 #5555");
                                            iterator.remove();
                                            // One match is enough to remove a friend, so the inner
                                            // loop stops at the first one.
                                            break;
                                        }
                                    }
                                }
                                Logger.log("#667 #777");
                                return friendDatas;
                            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(friendDatas -> {
                        Logger.log("#667 #888");
                        Logger.log("#733 -> " + friendDatas.size());
                        // Delivers the filtered list, self entry first when present; errors are
                        // only printed and the view receives nothing.
                        mainAddSingleFragView.updateFriendDone(friendDatas);
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
            compositeSubscription.add(sc);
        }
    }

    public void updateNotUser(final String search) {
        // Runs selectMember on the computation scheduler, then puts the self entry at the head of
        // the result; errors are only printed.
        Disposable sc = Flowable.just(search)
                .flatMap(new Function<String, Flowable<List<FriendData>>>() {
                    @Override
                    public Flowable<List<FriendData>> apply(@NonNull String s) throws Exception {
                        return Flowable.just(dbHelper.selectMember(search, "name", 100000, 0, false));
                    }
                })
                .map(new Function<List<FriendData>, List<FriendData>>() {
                    @Override
                    public List<FriendData> apply(List<FriendData> friendDatas) throws Exception {
                        FriendData fd = CommonParsers.getSelftFriendData(mContext);
                        friendDatas.add(0, fd);
                        return friendDatas;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FriendData>>() {
                    @Override
                    public void accept(List<FriendData> friendDatas) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        compositeSubscription.add(sc);
    }

    /**
     * Adds friendData to best group bestGroupIdx at position currentBestNo. On success updatePrc
     * refreshes the main data and closes the screen; a failed request is only logged.
     */
    public void checkFriendInstalled(final int bestGroupIdx, final int currentBestNo, final FriendData friendData) {
        // The request is built and sent on the io scheduler; the outcome is handled on the main
        // thread.
        Maybe.just(friendData)
                .flatMap(new Function<FriendData, Maybe<ComReqData>>() {
                    @Override
                    public Maybe<ComReqData> apply(@NonNull FriendData friendData) throws Exception {
                        Logger.log("#733 friendCheckData -> " + friendData.toString());
                        // The friend's mb_idx, photo, name and mobile fill the item, with
                        // currentBestNo as its position in the group.
                        Friends_Item add_item = new Friends_Item(friendData.getMb_idx(), 0, "", friendData.getPhoto(),
                                friendData.getName(), currentBestNo, friendData.getMobile(), 0);

                        // mb_email holds the formatted phone number, not an email address.
                        add_item.mb_email = CommonUtils.formatPhoneNumber(friendData.getMobile());
                        return friendModel.addBestFriend(bestGroupIdx, add_item);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comReqData -> updatePrc(), throwable -> Logger.log("#733 addBestFriend error -> " + throwable));
    }

    /**
     * Tells other screens to reload. This presenter's own handler is disposed by finish, so it does
     * not reload here. The null check covers a reply arriving after detach.
     */
    public void updatePrc() {
        RxEventBusProvider.provide().post("update_main_data");
        if (mainAddSingleFragView != null) {
            mainAddSingleFragView.finish();
        }
    }

    public void registerEventBus() {

        // Hands each posted search string to the view's search method; unlike the String handler
        // below, this one does not check the view for null.
        Disposable sub1 = RxEventBusProvider.provide().onEvent(SearchTextData.class, new Consumer<SearchTextData>() {
            @Override
            public void accept(SearchTextData searchTextData) throws Exception {
                String searchContent = searchTextData.getSearchTextContent();
                mainAddSingleFragView.search(searchContent);
            }
        });
        RxEventBus rxEventBus = RxEventBusProvider.provide();
        // Any of the three recognised strings restarts the full paged load; other strings, null or
        // empty values, and events arriving with no view attached are ignored.
        Disposable sub2 = rxEventBus.onEventOnMain(String.class, (s)->{
            Logger.log("#4201 #333 이벤트 전달 -> " + s);

            if(!CommonUtils.isNull(s) && mainAddSingleFragView != null ) {
                if(s.equalsIgnoreCase("update_main_data")) {
                    //메인화면 업데이트
                    updateFriendNew();
                }else if(s.equalsIgnoreCase("update_added_unknown_friend")){
                    //모르는 사람 친구 추가
                    updateFriendNew();
                }else if(s.equalsIgnoreCase("update_change_friend_name")){
                    //친구 이름 변경
                    updateFriendNew();
                }
            }

        });


        // Both bus subscriptions join the container so detachView ends them together with the data
        // streams.
        compositeSubscription.add(sub1);
        compositeSubscription.add(sub2);
    }

    /**
     * Forwards the chosen friend to the view unchanged.
     */
    public void showRecordFragment(FriendData friendData) {
        mainAddSingleFragView.showRecordFragment(friendData);
    }
}
