/*
 * Activity view contract that adds showing and closing a progress dialog.
 */
package kr.co.daldetor.commander2.common.view;

public interface ProgressMvpView extends RxMvpActivityView {

    void showProgressDialog();
    void closeProgressDialog();
}
