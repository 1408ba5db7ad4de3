package kr.co.daldetor.commander2.login.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import util.MarketVersionChecker;
import org.apache.commons.lang3.StringUtils;

public class IntroModel {
  Context mCtx = null;
  PublishProcessor<Boolean> publishProcessor = null;

  public IntroModel(Context context) {
    this.mCtx = context;
    publishProcessor = PublishProcessor.create();
  }

  /**
   * Deferred so the blocking market lookup runs on the io scheduler at subscription, not when this
   * method is called. A null version is passed on as "", which the presenter's null check treats
   * as no store version.
   */
  public Maybe<String> getMarketVersion(String packageName) {
    return Maybe.defer(new Callable<MaybeSource<String>>() {
      @Override
      public MaybeSource<String> call() throws Exception {
        return Maybe.just(StringUtils.defaultString(MarketVersionChecker.getMarketVersionFast(packageName)));
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Returns false for a null context or when there is no connected active network.
   */
  public boolean getConnectivityStatus(Context context) {
    boolean connected = false;

    if(context != null) {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();

      if(networkInfo != null && networkInfo.isConnected()) {
        connected = true;
      }
    }

    return connected;
  }

  public Flowable<Boolean> getNetworkStatus(Context context) {
    // The starting value is read when this method is called, not at subscription.
    // distinctUntilChanged drops repeated values, so only changes reach subscribers.
    return publishProcessor.startWith(getConnectivityStatus(context)).distinctUntilChanged();
  }
}
