/*
 * Callbacks the terms screen offers its presenter: show or hide progress, and take the member item
 * for login.
 */
package kr.co.daldetor.commander2.auth.view;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.item.MY_Item;

public interface TermsAgreeView extends MvpView {

    void showProgress();
    void hideProgress();
    void loginDone(MY_Item item);

}
