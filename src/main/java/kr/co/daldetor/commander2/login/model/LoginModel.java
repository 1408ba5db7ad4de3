/*
 * Runs the login request and prepares local storage for it. The constructor gets the shared
 * DBHelper and makes sure the recording folder exists. loginPro adds the local contact total to
 * the request, sends it, and on a successful result loads the friends held in the message database
 * into CommonParsers before the subscriber sees the response on the main thread.
 */
package kr.co.daldetor.commander2.login.model;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MY_Item;

import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class LoginModel {
  Context mCtx = null;
  DBHelper dbHelper = null;
  CompositeDisposable compositeSubscription;

  public LoginModel(Context context, CompositeDisposable compositeSubscription) {
    this.mCtx = context;
    dbHelper = DBHelper.getInstance(mCtx);
    this.compositeSubscription = compositeSubscription;

    Logger.log("#433 open login model");
    mkDirs();
  }

  /**
   * Passes straight to DBHelper, which decides what opening involves.
   */
  public void openDB() {
    dbHelper.openDB();
  }

  public void loginPro(Map<String, String> paramMap, DisposableObserver<MY_Item> subscriber) {
    // get contract_total
    int contract_total = dbHelper.getTotal();
    // This writes into the caller's own map, so the caller sees contract_total added after the
    // call.
    paramMap.put("contract_total", "" + contract_total);

    LoginApiService loginApiService = LoginApiService.Factory.create();
    Maybe<MY_Item> loginProCall = loginApiService.loginPro2(paramMap);
    // retry(3) resubscribes up to three times after an error, and each resubscription sends the
    // request again. The map step sits before observeOn, so the database read in syncFriends runs
    // on the io thread.
    loginProCall.toObservable()
        .retry(3)
        .map(this::syncFriends)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
  }

  /**
   * Returns the same response object unchanged. The only side effect is handing friend data to
   * CommonParsers, and that happens only when result is above zero; a result of 0 or less skips
   * the database read.
   */
  private MY_Item syncFriends(MY_Item myItem) {
    if(myItem.result > 0) {
      ArrayList<Friends_Item> friends_items = dbHelper.messageDBController.getFriendInMessage();
      CommonParsers.setFriendList(friends_items);
      Logger.log("#50 friends_item size -> " + friends_items);
    }

    return myItem;
  }

  /**
   * Creates the recording folder and any missing parents only when it is absent. Exceptions are
   * printed and swallowed, so construction carries on even if the folder cannot be made.
   */
  public void mkDirs() {
    try {
      File dir_src = new File(Common.RECORDED_FOLDER);

      if (!dir_src.exists()) {
        dir_src.mkdirs();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
