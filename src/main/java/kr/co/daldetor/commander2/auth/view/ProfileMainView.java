package kr.co.daldetor.commander2.auth.view;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.item.MY_Item;

/**
 * Callbacks of ProfileMainPresenter on the sign-up profile screen.
 */
public interface ProfileMainView extends MvpView {

    void showProgress();
    void hideProgress();
    void loginDone(MY_Item item);

}
