/*
 * Loads local member entries that match a search text, puts the user's own entry first, and hands
 * the list to the view on the main thread. It also forwards search text from the app event bus to
 * the view. attachView must run first: it sets the view, context, DB helper and model, and
 * subscribes to the bus. The query and the bus subscription share one container, which detachView
 * clears before unbinding the model's XMPP service.
 */
package kr.co.daldetor.commander2.friend.presenter;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.view.InviteNotUserView;
import kr.co.daldetor.commander2.main.data.SearchTextData;

import util.Logger;
import util.db.sqlite.DBHelper;

public class InviteNotUserPresenter implements Presenter<InviteNotUserView> {
  InviteNotUserView view;
  DBHelper dbHelper;
  FriendModel friendModel;
  Context context;

  /**
   * Cleared rather than disposed in detachView, so a later attachView can add new subscriptions to
   * the same container.
   */
  CompositeDisposable compositeSubscription = new CompositeDisposable();

  @Override
  public void attachView(InviteNotUserView view) {
    this.view = view;
    context = GlobalApplication.get(view.getContext());
    dbHelper = DBHelper.getInstance(context);
    friendModel = new FriendModel(context);

    // The bus is subscribed on each attach, so search events reach the view only while it is
    // attached.
    registerEventBus();
  }

  @Override
  public void detachView() {
    view = null;
    compositeSubscription.clear();
    friendModel.unbindXMPPService();
  }

  @Override
  public void notConnectNetworking() {
    view.notConnectNetworking();
  }

  public void updateNotUser(String search) {
    Disposable sc = Flowable.just(search)
        .flatMap(new Function<String, Flowable<List<FriendData>>>() {

          @Override
          public Flowable<List<FriendData>> apply(@NonNull String search) throws Exception {
            // The query runs on a computation thread because of subscribeOn below, with name
            // ordering, a row limit of 100000 and offset 0.
            return Flowable.just(dbHelper.selectMember(search, "name", 100000, 0, false));
          }

        })
        .map(friendDatas -> {
          FriendData fd = CommonParsers.getSelftFriendData(context);
          // This inserts into the returned list itself, which must be modifiable; three matches
          // become four items, with the self entry at index 0.
          friendDatas.add(0, fd ); // 자신을 맨위에 추가한다.

          return friendDatas;
        })

        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(friendDatas -> {

          // The logged size counts the self entry, so an empty search result logs 1.
          Logger.log("#733 #123 -> " + friendDatas.size());

          view.updateNotUserDone(friendDatas);
        });

    // Kept in the container so detachView disposes a query that is still running and its result
    // never reaches the nulled view.
    compositeSubscription.add(sc);
  }

  public void registerEventBus() {

    Disposable sub1 = RxEventBusProvider.provide()
        .onEvent(SearchTextData.class, new Consumer<SearchTextData>() {

          @Override
          public void accept(SearchTextData searchTextData) throws Exception {
            String searchContent = searchTextData.getSearchTextContent();
            // No filtering happens here; the view decides what to do with the text, for example by
            // calling updateNotUser.
            view.search(searchContent);
          }
        });


    compositeSubscription.add(sub1);
  }

  public void showRecordFragment(FriendData friendData) {
    view.showRecordFragment(friendData);
  }
}
