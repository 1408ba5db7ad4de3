/*
 * View contract for the circle fragment, adding nothing to MvpView.
 */
package kr.co.daldetor.commander2.main.view;

import kr.co.daldetor.commander2.common.view.MvpView;

public interface MainCircleView extends MvpView {
}
