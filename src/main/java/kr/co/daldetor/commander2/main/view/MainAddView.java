/*
 * Extends RxMvpActivityView with calls to hide and restore the tooltips.
 */
package kr.co.daldetor.commander2.main.view;

import kr.co.daldetor.commander2.common.view.RxMvpActivityView;

public interface MainAddView extends RxMvpActivityView {
    void deleteTooltips();
    void showTooltips();
}
