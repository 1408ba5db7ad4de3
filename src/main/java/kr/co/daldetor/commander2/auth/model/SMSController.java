/*
 * Sends the sms_auth request on an IO scheduler thread and hands the parsed SMSAuthVO to the
 * caller's observer on the Android main thread.
 */
package kr.co.daldetor.commander2.auth.model;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;

public class SMSController {

    RequestSMSApiService requestSMSApiService;

    public void reqSMSForAuth(HashMap<String, String> paramMap, DisposableObserver<SMSAuthVO> subscriber) {
        // Each call creates a new service and stores it in the field, replacing the previous one.
        requestSMSApiService = RequestSMSApiService.Factory.create();
        Maybe<SMSAuthVO> observable = requestSMSApiService.requestSMS(paramMap);
        observable.toObservable().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

}
