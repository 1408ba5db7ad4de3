/*
 * Handles the PIN confirmation screen: it can resend the SMS authentication request and log the
 * member in, passing results back to the attached view. attachView sets up the view, the
 * application context, a composite disposable and the LoginModel built with it, so it must come
 * before the other calls. detachView nulls the view and clears the composite. The resend path
 * checks for a null view in its observer, and the login path instead registers its observer in the
 * composite.
 */
package kr.co.daldetor.commander2.auth.presenter;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;
import kr.co.daldetor.commander2.auth.model.SMSController;
import kr.co.daldetor.commander2.auth.view.AuthPinConfirmView;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.model.LoginModel;

import org.apache.commons.lang3.StringUtils;

import util.Logger;
import util.common.Common;

public class AuthPinConfirmPresenter implements Presenter<AuthPinConfirmView> {

    @Override
    public void attachView(AuthPinConfirmView view) {
        // Order matters: the context comes from the view, and LoginModel is handed the new
        // composite.
        this.authPinConfirmView = view;
        mContext = GlobalApplication.get(authPinConfirmView.getContext());
        subscription = new CompositeDisposable();
        loginModel = new LoginModel(GlobalApplication.get(authPinConfirmView.getContext()), subscription);

    }

    @Override
    public void detachView() {
        this.authPinConfirmView = null;
        if(subscription != null){
            subscription.clear();
        }
    }

    /**
     * Goes straight to the view, so calling it after detachView throws a NullPointerException.
     */
    @Override
    public void notConnectNetworking() {
        authPinConfirmView.notConnectNetworking();
    }

    private AuthPinConfirmView authPinConfirmView;
    Context mContext;
    LoginModel loginModel;
    private CompositeDisposable subscription;

    /**
     * Same sms_auth request as on the main auth screen: rphone is "<country>-<number>" and
     * location is the country code alone.
     */
    public void reqSMSToServer(String param_country_code, String param_phone_number) {

        HashMap<String ,String> paramMap = new HashMap<>();
        paramMap.put("version", "3.0");
        paramMap.put("method", "sms_auth");

        String param_str_phone = param_country_code + "-" + param_phone_number;
        paramMap.put("rphone", param_str_phone);
        paramMap.put("location", param_country_code);
        // Started before the call and again from onComplete, so the timer restarts once the server
        // answers.
        authPinConfirmView.startTimer();

        // Not tracked by the composite, so every callback guards against a detached view.
        DisposableObserver<SMSAuthVO> subscriber = new DisposableObserver<SMSAuthVO>() {
            @Override
            public void onComplete() {
                Logger.log("onCompleted!!");
                if(authPinConfirmView != null){
                    authPinConfirmView.startTimer();
                }
            }

            @Override
            public void onError(Throwable e) {
                if(authPinConfirmView != null){
                    authPinConfirmView.notConnectNetworking();
                }
            }

            @Override
            public void onNext(SMSAuthVO smsAuthVO) {
                Logger.log("#555 onNext -> " + smsAuthVO.toString());
                if(authPinConfirmView!= null ) {
                    authPinConfirmView.receiveSMS(smsAuthVO);
                }

            }
        };


        SMSController smsController = new SMSController();
        smsController.reqSMSForAuth(paramMap, subscriber);

    }

    /**
     * Unlike the main auth screen, no language parameter is sent. The argument fills both mb_email
     * and mb_mobile.
     */
    public void loginPro(String mb_email) {

        // onNext and onError act. Adding the observer to subscription lets detachView stop it before it
        // reaches a null view.
        DisposableObserver<MY_Item> subscriber = new DisposableObserver<MY_Item>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                authPinConfirmView.notConnectNetworking();
            }

            @Override
            public void onNext(MY_Item item) {
                authPinConfirmView.loginDone(item);
            }
        };

        String token = Common.getToken();

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "mb_login");
        paramMap.put("version", "2.0");
        paramMap.put("mb_email", mb_email);
        paramMap.put("mb_mobile", mb_email);
        paramMap.put("mb_deviceId", Common.getMyDevice(mContext));

        // Leaves the token out entirely when it is null or empty rather than sending a blank
        // value.
        if (!StringUtils.isEmpty(token)) {
            paramMap.put("token", token);
        }

        paramMap.put("mobile_os", "android");

        loginModel.loginPro(paramMap, subscriber);
        // Registering after loginPro lets detachView's clear() dispose this observer along with
        // the model's work.
        subscription.add(subscriber);
    }

    /**
     * Empty; login results reach the view through the observer built in loginPro.
     */
    public void loginDone(MY_Item my_item) {
    }
}
