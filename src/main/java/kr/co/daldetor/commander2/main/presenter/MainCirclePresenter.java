/*
 * Keeps a reference to the attached circle view and passes the no-network callback to it;
 * attachView must come before notConnectNetworking, and detachView drops the reference.
 */
package kr.co.daldetor.commander2.main.presenter;

import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.main.view.MainCircleView;

public class MainCirclePresenter implements Presenter<MainCircleView> {

    MainCircleView mainCircleView;

    @Override
    public void attachView(MainCircleView view) {
        this.mainCircleView = view;
    }

    @Override
    public void detachView() {
        this.mainCircleView = null;
    }


    @Override
    public void notConnectNetworking() {
        mainCircleView.notConnectNetworking();
    }

}
