/*
 * Backs the add-friend screen: it loads members who are not in the best-friend group, adds a
 * member to the current best group, asks whether a friend has the app installed, and loads profile
 * photos into circular image views. Blocking work runs off the main thread, and each result is
 * posted back to the main thread before it reaches the view. attachView must run first, since it
 * creates the model, the DB helper and a fresh disposable container. The query, the install check
 * and the photo loads are kept in that container, which detachView clears.
 */
package kr.co.daldetor.commander2.friend.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutionException;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.view.MainFriendAddView;
import kr.co.daldetor.commander2.item.Friends_Item;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class MainFriendAddPresenter implements Presenter<MainFriendAddView> {

  MainFriendAddView friendAddView;
  Context mContext;
  FriendModel friendModel;
  DBHelper dbHelper;
  /**
   * Null until attachView, so any method that adds to it fails if it is called before the view is
   * attached.
   */
  CompositeDisposable subscription = null;

  @Override
  public void attachView(MainFriendAddView view) {
    friendAddView = view;
    mContext = GlobalApplication.get(view.getContext());
    friendModel = new FriendModel(mContext);
    subscription = new CompositeDisposable();
    dbHelper = DBHelper.getInstance(mContext);
  }

  @Override
  public void detachView() {
    friendAddView = null;
    // Disposes the pending query, install check and photo loads, so their main-thread callbacks do
    // not run against the nulled view.
    subscription.clear();
    friendModel.unbindXMPPService();
  }

  @Override
  public void notConnectNetworking() {

    friendAddView.notConnectNetworking();
  }

  public void updateFriend(String search) {

    // The list is emptied before the query starts, so old rows are not shown while the new search
    // runs.
    friendAddView.clearList();

    Logger.log("#106 #111 start search");
    subscription.add(Flowable.create(new FlowableOnSubscribe<List<FriendData>>() {

      @Override
      public void subscribe(@NonNull FlowableEmitter<List<FriendData>> subscriber) throws Exception {

        // Name ordering, a row limit of 100000 and offset 0 are used; this call blocks and runs on
        // the new thread chosen by subscribeOn below.
        List<FriendData> list = dbHelper.selectNotBestFriend(search, "name", 100000, 0);

        // Exactly one list is emitted, then onComplete is called. The subscription stays in
        // the container until detachView clears it.
        subscriber.onNext(list);
        subscriber.onComplete();
      }

    }, BackpressureStrategy.BUFFER)

        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(friendDatas -> {
          Logger.log("#106 #222 friendDatas size -> " + friendDatas.size());

          // observeOn above is what makes this main-thread check hold before the view is touched.
          CommonUtils.isUIMainThread("#10678");

          friendAddView.updateFriendDone(friendDatas);
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            Logger.log("#106 error -> " + throwable.getMessage());
            throwable.printStackTrace();
          }
        })
    );

  }

  public void update(Friends_Item friendsItem) {
    // Common.getCurrentBestGroupIdx picks the target group. The result is ignored and this
    // subscription is not added to the container, so detachView does not cancel it.
    friendModel.addBestFriend(Common.getCurrentBestGroupIdx(mContext), friendsItem).subscribeOn(Schedulers.io()).subscribe();
  }


  public void selectSingleFriend(Friends_Item friendsItem) {

  }


  public void checkFriendInstalled(FriendData friendData) {

    // The view gets the friend before the async check starts, so it already has it when
    // isInstalledAppCallback arrives.
    friendAddView.setFriendData(friendData);

    DisposableObserver<FriendCheckData> subscriber = new DisposableObserver<FriendCheckData>() {
      @Override
      public void onComplete() {

      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onNext(FriendCheckData friendCheckData) {

        Logger.log("#177 friendCheckData -> " + friendCheckData.toString());

        friendAddView.isInstalledAppCallback(friendCheckData);
      }
    };

    // Added before subscribing so detachView can dispose the check while the request is still in
    // flight.
    subscription.add(subscriber);

    // The model result is turned into an Observable so that the DisposableObserver above can
    // subscribe to it; the work runs on io and the result arrives on main.
    friendModel.isInstalled(friendData).toObservable()
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
  }


  /**
   * Loads the photo at url into target, or the default image if url is not a valid photo url.
   */
  public void loadBitmap(String url, CircleImageView target) {

    // An invalid url goes straight to the bundled default drawable, with no background work.
    if ( !CommonUtils.isValidPhotoUrl(url) ) {
      Glide.with(mContext).load(kr.co.daldetor.commander2.R.drawable.img_installed_user_large).into(target);
    } else {

      subscription.add(Flowable.just(url)

          .map(new Function<String, Object>() {

            @Override
            public Object apply(@NonNull String url) throws Exception {
              Logger.log("#5200 #1111 load bitmap -> " +  url);
              Bitmap mappedValue = null;

              try {
                // Glide's get() blocks until the 300 by 300 pixel bitmap is ready, which is why
                // this map runs on a new thread.
                mappedValue = Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .into(300, 300).get();
              } catch (InterruptedException e) {
                e.printStackTrace();
              } catch (ExecutionException e) {
                e.printStackTrace();
              }

              // After an interrupt or execution failure this is null, and RxJava 2's map turns a
              // null into an error, so the error handler below shows the default image.
              return mappedValue;
            }
          })
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(bitmap -> {
            // The cast is needed because the map above is declared to return Object.
            target.setImageBitmap((Bitmap) bitmap);
          }, throwable -> {
            throwable.printStackTrace();
            Glide.with(mContext).load(kr.co.daldetor.commander2.R.drawable.img_installed_user_large).into(target);
          }));
    }

  }
}
