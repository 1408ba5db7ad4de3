/*
 * Quick-menu view contract that adds nothing beyond MvpView.
 */
package kr.co.daldetor.commander2.main.view;

import kr.co.daldetor.commander2.common.view.MvpView;

public interface MainSubQuickMenuView extends MvpView {
}
