package kr.co.daldetor.commander2.auth.view;

import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;
import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.item.MY_Item;

/**
 * Callbacks of AuthMainPresenter on the phone-number screen.
 */
public interface AuthMainView extends MvpView {

    void receiveSMS(SMSAuthVO smsAuthVO);
    void loginDone(MY_Item authData);
    void startTimer();

}
