/*
 * Fragment view contract that adds showing and closing a progress dialog.
 */
package kr.co.daldetor.commander2.common.view;

public interface ProgressFragMvpView extends RxMvpFragmentView {

    void showProgressDialog();
    void closeProgressDialog();
}
