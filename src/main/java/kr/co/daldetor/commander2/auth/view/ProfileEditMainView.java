package kr.co.daldetor.commander2.auth.view;

import kr.co.daldetor.commander2.common.view.MvpView;

/**
 * Callbacks of ProfileEditMainPresenter; updateDone follows a finished profile update.
 */
public interface ProfileEditMainView extends MvpView {

    void showProgress();
    void hideProgress();
    void updateDone();

}
