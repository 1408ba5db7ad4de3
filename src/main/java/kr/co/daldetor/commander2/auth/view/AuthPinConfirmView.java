/*
 * Declares the screen callbacks for PIN confirmation: handing over a received SMS, reporting a
 * finished login with its MY_Item data, and starting the timer.
 */
package kr.co.daldetor.commander2.auth.view;

import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;
import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.item.MY_Item;

/**
 * View 추상 메소드 인터페이스
 */
public interface AuthPinConfirmView extends MvpView {

    void receiveSMS(SMSAuthVO smsAuthVO);
    void loginDone(MY_Item authData);
    void startTimer();

}
