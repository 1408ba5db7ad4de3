/*
 * Fetches the member's own info from the server through LoginApiService and delivers the result to
 * an observer supplied by the caller.
 */
package kr.co.daldetor.commander2.member.model;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.model.LoginApiService;

public class MemberModel {

    Context mContext = null;

    public MemberModel(Context context) {
        this.mContext = context;
    }

    public MY_Item getMyInfo(String mobile) {
        return null;
    }

    public void setMyInfoSync(String idx, DisposableObserver<MY_Item> subscriber) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The map names the remote method and its version alongside the member index, and
        // loginPro2 receives it as is.
        paramMap.put("method", "getMyInfo");
        paramMap.put("version", "3.0");
        paramMap.put("idx", idx);

        LoginApiService loginApiService = LoginApiService.Factory.create();

        Maybe<MY_Item> loginProCall = loginApiService.loginPro2(paramMap);

        // Runs on a new thread and resubscribes up to three times on error, so there are at most
        // four attempts before the error reaches the subscriber; nothing here moves delivery to
        // the main thread.
        loginProCall.subscribeOn(Schedulers.newThread())
                .retry(3L)
                .toObservable()
                .subscribe(subscriber);
    }
}
