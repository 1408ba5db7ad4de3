/*
 * Runs the splash-screen logic behind IntroView: it checks connectivity, compares the store
 * version with the installed one, and logs in a saved user. attachView must be called first,
 * because it builds the models, the DB helper and the CompositeDisposable that every later call
 * uses. Each result goes back to the view as exactly one of startMain, loginDone,
 * showUpdateMarketAlertDialog or notConnectNetworking. Subscriptions added to the shared container
 * are cleared in detachView.
 */
package kr.co.daldetor.commander2.login.presenter;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.model.IntroModel;
import kr.co.daldetor.commander2.login.model.LoginModel;
import kr.co.daldetor.commander2.login.view.IntroView;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class IntroPresenter implements Presenter<IntroView> {

    private IntroView mIntroView;
    /**
     * Shared with LoginModel through its constructor and cleared in detachView, so requests added
     * here stop when the view detaches.
     */
    private CompositeDisposable subscription;
    private IntroModel model;
    private LoginModel loginModel;
    Context mContext;
    DBHelper dbHelper;

    @Override
    public void attachView(IntroView view) {
        this.mIntroView = view;
        // The view must be set first, because the application context is taken from it.
        this.mContext = GlobalApplication.get(mIntroView.getContext());
        // Created before LoginModel, which receives this container.
        subscription = new CompositeDisposable();
        model = new IntroModel(mContext);
        loginModel = new LoginModel(mContext, subscription);
        loginModel.mkDirs();
        dbHelper = DBHelper.getInstance(mContext);
        // Runs last because it needs both model and mContext to be set.
        checkNetworkStatus();
    }

    public void openDB(){
        dbHelper.openDB();
    }
    public void closeDB(){
        dbHelper.closeDB();
    }

    @Override
    public void detachView() {
        this.mIntroView = null;
        // clear() disposes every added subscription but leaves the container usable.
        if (subscription != null) subscription.clear();
    }

    public void checkNetworkStatus() {

        model.getNetworkStatus(mContext)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean online) -> {
                    // Only the offline case reaches the view; when the device is online, nothing
                    // happens.
                    if (!online) {
                        notConnectNetworking();
                    }
                });
    }

    @Override
    public void notConnectNetworking() {
        // Needs an attached view; after detachView, mIntroView is null.
        mIntroView.notConnectNetworking();
    }

    public void checkUpdateToMarket() {
        Disposable cd = model.getMarketVersion(mContext.getPackageName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((marketVersionName) -> {

                    // An empty or non-numeric store version skips the comparison and goes straight
                    // to startMain.
                    if (CommonUtils.isNull(marketVersionName) || !CommonUtils.isStringDouble(marketVersionName)) {
                        mIntroView.startMain();
                    } else {
                        String currentAppVersionName = CommonUtils.getAppVersionName(mContext);
                        // Versions are compared as doubles: for example, market "2.1" against
                        // current "2.0" gives 2.1 > 2.0, so the update dialog opens.
                        double market_app_version = Double.parseDouble(marketVersionName);
                        double current_app_version = Double.parseDouble(currentAppVersionName);
                        Logger.log("market version received " + "MARKET : CURRENT -> " + marketVersionName + "," + currentAppVersionName);

                        if (market_app_version > current_app_version) {
                            mIntroView.showUpdateMarketAlertDialog();
                        } else {
                            mIntroView.startMain();
                        }
                    }

                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                    // Any failure while fetching the version is reported as a network error.
                    mIntroView.notConnectNetworking();
                });
        // Added so that detachView cancels a pending version lookup.
        subscription.add(cd);
    }

    public void loginPro(String mb_email, String phoneNumber) {

        HashMap<String, String> paramMap = new HashMap<>();
        String token = Common.getToken();
        Logger.log("#151 token - > " + (StringUtils.isEmpty(token) ? "empty" : "present"));
        paramMap.put("method", "mb_login");
        paramMap.put("version", "2.0");
        Logger.log("#142 -> " + mb_email);
        paramMap.put("mb_email", mb_email);
        paramMap.put("mb_mobile", mb_email);
        paramMap.put("mb_deviceId", phoneNumber);
        // The token is sent only when one exists; otherwise the key is left out of the map.
        if (!StringUtils.isEmpty(token)) {
            paramMap.put("token", token);
        }

        paramMap.put("mobile_os", "android");

        // Sends the count from the local DB with the login, so dbHelper must already exist (set in
        // attachView).
        int contract_total = dbHelper.getTotal();
        Logger.log("#5100 login contract total -> " + contract_total);
        paramMap.put("contract_total", "" + contract_total);
        paramMap.put("language", CommonUtils.getCurrentPhoneLanguage());
        Logger.log("#1188 current language -> " + CommonUtils.getCurrentPhoneLanguage());

        DisposableObserver<MY_Item> subscriber = new DisposableObserver<MY_Item>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
                ThrowableExtension.printStackTrace(t);
                mIntroView.notConnectNetworking();
            }

            @Override
            public void onNext(MY_Item my_item) {
                if (my_item != null) {
                    Logger.log("응답성공 -> " + my_item.toString());

                    // A result below 1, or a null item, clears the stored "ss_mb_email" and sends
                    // the view back through startMain. Any other result goes to loginDone.
                    if (my_item.result < 1) {
                        Common.delPref(mContext, "ss_mb_email");
                        mIntroView.startMain();
                    } else {
                        mIntroView.loginDone(my_item);
                    }

                } else {
                    Common.delPref(mContext, "ss_mb_email");
                    mIntroView.startMain();
                }
            }
        };

        loginModel.loginPro(paramMap, subscriber);
        // Registered so that detachView disposes the login call and its callbacks stop.
        subscription.add(subscriber);
    }
}
