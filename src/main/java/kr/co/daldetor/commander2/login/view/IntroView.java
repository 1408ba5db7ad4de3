/*
 * Splash callbacks; IntroPresenter calls startMain, loginDone and showUpdateMarketAlertDialog on
 * this view.
 */
package kr.co.daldetor.commander2.login.view;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.item.MY_Item;

public interface IntroView extends MvpView {
    void showUpdateMarketAlertDialog();
    void loginDone(MY_Item item);
    void checkMarketUpdateDone(String marketVersionName);
    void startMain();
}
