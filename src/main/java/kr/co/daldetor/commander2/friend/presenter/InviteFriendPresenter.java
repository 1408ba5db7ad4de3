/*
 * Loads friend lists from the local database and friend photos off the main thread, then passes
 * the results to an attached InviteFriendView on the main thread. attachView must run first,
 * because it creates the CompositeDisposable and the database helper that the other methods use.
 * detachView drops the view and disposes pending work. updateFriend runs one query per friend type
 * through a single stream and uses TempData to send each result to the matching view method.
 */
package kr.co.daldetor.commander2.friend.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.ExecutionException;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.view.InviteFriendView;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class InviteFriendPresenter implements Presenter<InviteFriendView> {


  InviteFriendView inviteFriendView;
  Context mContext;
  DBHelper dbHelper = null;
  /**
   * Holds every stream started here, so clear() in detachView disposes them and no late result
   * reaches the view after it is set to null.
   */
  CompositeDisposable compositeSubscription;

  PublishSubject serializedSubject = PublishSubject.create();

  @Override
  public void attachView(InviteFriendView view) {
    inviteFriendView = view;
    // The context comes from the view's own context and is used later by Glide in loadBitmap.
    mContext = GlobalApplication.get(GlobalApplication.get(view.getContext()));
    dbHelper = DBHelper.getInstance(GlobalApplication.get(view.getContext()));

    compositeSubscription = new CompositeDisposable();
  }

  @Override
  public void detachView() {
    inviteFriendView = null;
    compositeSubscription.clear();
  }

  @Override
  public void notConnectNetworking() {
    inviteFriendView.notConnectNetworking();
  }

  public void updateFriend(String search) {

    // Emits type 0 and then type 3, and the map runs both queries one after the other on one new
    // thread. Because observeOn keeps that order, the best-friend list always reaches the view
    // before the other-friend list.
    compositeSubscription.add(Flowable.just(0, 3)
        .map(new Function<Integer, TempData>() {

          @Override
          public TempData apply(@NonNull Integer type) throws Exception {

            TempData tempData = new TempData();
            // Each query passes the search text, the name column and the type, along with 50000
            // and 0.
            tempData.friendDataList = dbHelper.selectAll(search, "name", type, 50000, 0);
            tempData.type = type;
            Logger.log("#92 #1111 type -> " + type + " , list size -> " + tempData.friendDataList.size());
            return tempData;
          }

        })

        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TempData>() {
          @Override
          public void accept(TempData tempData) throws Exception {

            Logger.log("#92 #222 tempData -> " + tempData.toString());

            // The stream above only ever emits 0 or 3, so these two branches cover every result.
            if ( tempData.type == 0 ) {
              inviteFriendView.updateBestFriend(tempData.friendDataList);
            } else if ( tempData.type == 3 ) {
              inviteFriendView.updateOtherFriend(tempData.friendDataList);
            }
          }
        }));
  }



  /**
   * Pairs each list with its type, because both queries share one stream and the subscriber needs
   * the type to choose between updateBestFriend and updateOtherFriend.
   */
  class TempData {
    int type = 0;
    List<FriendData> friendDataList;

    @Override
    public String toString() {
      return "TempData{" +
          "type=" + type +
          ", friendDataList=" + friendDataList +
          '}';
    }
  }

  /**
   * Does nothing when CommonUtils.isNull reports the url as null. Otherwise it fetches the image
   * with Glide, using the default profile drawable on error, and sets it on target from the main
   * thread.
   */
  public void loadBitmap(String url, ImageView target) {

    if ( !CommonUtils.isNull(url) ) {

      // 비동기 처리 function 이라 메인 쓰레드를 막아서는 안됨.
      compositeSubscription.add(Flowable.just(url)
          .map(new Function<String, Object>() {
            @Override
            public Object apply(@NonNull String url) throws Exception {
              Bitmap mappedValue = null;

              try {
                // get() blocks until Glide has the bitmap, so this work stays on the new thread
                // chosen by subscribeOn.
                mappedValue = Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .error(kr.co.daldetor.commander2.R.drawable.img_default_profile_s)
                    .placeholder(Common.getPlaceHolder(mContext))
                    .into(-1, -1).get();
              } catch (InterruptedException e) {
                e.printStackTrace();
              } catch (ExecutionException e) {
                e.printStackTrace();
              }

              // An interrupted or failed load leaves null here. RxJava 2 rejects a null returned
              // from map, so the error consumer prints the trace and target keeps its current
              // image.
              return mappedValue;
            }
          })
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(bitmap -> {
            // The cast is needed because the map above is declared to return Object.
            target.setImageBitmap((Bitmap) bitmap);
          }, throwable -> throwable.printStackTrace()));
    }
  }

  public void onItemClicked(FriendData friendData) {
    inviteFriendView.onItemClicked(friendData);
  }
}
