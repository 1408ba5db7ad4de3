/*
 * Backs the main authentication screen. It asks the server to send an SMS code and performs the
 * member login, passing results back to the attached view. attachView has to run first, because it
 * sets the view, the application context, the composite disposable and the LoginModel that every
 * other method uses. detachView nulls the view and clears the composite. The SMS observer protects
 * itself with null checks on the view, while the login observer relies on being in the composite.
 */
package kr.co.daldetor.commander2.auth.presenter;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;
import kr.co.daldetor.commander2.auth.model.SMSController;
import kr.co.daldetor.commander2.auth.view.AuthMainView;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.model.LoginModel;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;

public class AuthMainPresenter implements Presenter<AuthMainView> {

    @Override
    public void attachView(AuthMainView view) {
        // Everything below depends on this order: the view supplies the context, and the composite
        // must exist before LoginModel is built with it.
        this.authMainView = view;
        mContext = GlobalApplication.get(authMainView.getContext());
        subscription = new CompositeDisposable();
        loginModel = new LoginModel(GlobalApplication.get(authMainView.getContext()), subscription);

    }

    @Override
    public void detachView() {
        this.authMainView = null;
        if(subscription != null){
            subscription.clear();
        }
    }

    /**
     * Calls the view with no null check, so this is valid only while a view is attached.
     */
    @Override
    public void notConnectNetworking() {
        authMainView.notConnectNetworking();
    }

    /**
     * Null between detachView and the next attachView; callbacks that may outlive the screen check
     * it first.
     */
    private AuthMainView authMainView;
    Context mContext;
    LoginModel loginModel;
    private CompositeDisposable subscription;

    /**
     * Builds the sms_auth request. Country code "82" and number "1012345678" give rphone
     * "82-1012345678" and location "82".
     */
    public void reqSMSToServer(String param_country_code, String param_phone_number) {

        HashMap<String ,String> paramMap = new HashMap<>();
        paramMap.put("version", "3.0");
        paramMap.put("method", "sms_auth");

        String param_str_phone = param_country_code + "-" + param_phone_number;
        paramMap.put("rphone", param_str_phone);
        paramMap.put("location", param_country_code);
        // The timer starts as soon as the request is sent, and onComplete starts it again when the
        // server call finishes.
        authMainView.startTimer();

        // This observer is not added to the composite, so each callback checks for a detached view
        // itself.
        DisposableObserver<SMSAuthVO> subscriber = new DisposableObserver<SMSAuthVO>() {
            @Override
            public void onComplete() {
                Logger.log("onCompleted!!");
                if(authMainView != null){
                    authMainView.startTimer();
                }
            }

            @Override
            public void onError(Throwable e) {
                if(authMainView != null){
                    authMainView.notConnectNetworking();
                }
            }

            @Override
            public void onNext(SMSAuthVO smsAuthVO) {
                Logger.log("#555 onNext -> " + smsAuthVO.toString());
                if(authMainView!= null ) {
                    authMainView.receiveSMS(smsAuthVO);
                }

            }
        };


        // A new SMSController is made per request, and it subscribes the observer itself.
        SMSController smsController = new SMSController();
        smsController.reqSMSForAuth(paramMap, subscriber);

    }

    /**
     * The single argument is sent under both mb_email and mb_mobile, alongside this device's id.
     */
    public void loginPro(String mb_email) {

        // Completion is ignored; errors are shown as notConnectNetworking. The observer is added to subscription, so detachView
        // disposes it before onNext can reach a null view.
        DisposableObserver<MY_Item> subscriber = new DisposableObserver<MY_Item>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                authMainView.notConnectNetworking();
            }

            @Override
            public void onNext(MY_Item item) {
                authMainView.loginDone(item);
            }
        };

        String token = Common.getToken();

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "mb_login");
        paramMap.put("version", "2.0");
        paramMap.put("mb_email", mb_email);
        paramMap.put("mb_mobile", mb_email);
        paramMap.put("mb_deviceId", Common.getMyDevice(mContext));

        // The token key is left out when the stored token is null or empty.
        if (!StringUtils.isEmpty(token)) {
            paramMap.put("token", token);
        }

        paramMap.put("mobile_os", "android");
        // Adds the phone's current language, which the pin-confirm presenter's login does not
        // send.
        paramMap.put("language", CommonUtils.getCurrentPhoneLanguage());
        Logger.log("#1188 current language -> " + CommonUtils.getCurrentPhoneLanguage());

        loginModel.loginPro(paramMap, subscriber);
        // Added after loginPro has been called, so detachView's clear() disposes it together with
        // the model's other work.
        subscription.add(subscriber);
    }

    /**
     * Delegates to LoginModel, which exists only after attachView.
     */
    public void openDB() {
        loginModel.openDB();
    }
}
