/*
 * Callbacks the settings screen exposes to its presenter for logout, contact sync, profile saving
 * and progress display.
 */
package kr.co.daldetor.commander2.setting.view;

import kr.co.daldetor.commander2.common.view.MvpView;

public interface SettingView extends MvpView {
    void logoutDone();
    void syncContractDone();
    void saveProfile();
    void showProgress();
    void hideProgress();
    void updateDone();
}
