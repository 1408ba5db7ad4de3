package kr.co.daldetor.commander2.main.presenter;

import io.reactivex.disposables.CompositeDisposable;

import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.main.view.MainSubQuickMenuView;

import util.CommonUtils;

public class MainSubQuickMenuPresenter implements Presenter<MainSubQuickMenuView> {

    MainSubQuickMenuView mainSubQuickMenuView;
    CompositeDisposable compositeSubscription = new CompositeDisposable();

    @Override
    public void attachView(MainSubQuickMenuView view) {
        this.mainSubQuickMenuView = view;
    }

    @Override
    public void detachView() {
        this.mainSubQuickMenuView = null;
        compositeSubscription.clear();
    }

    /**
     * The fragment forwards its own notConnectNetworking here, so this shows the message itself
     * rather than calling back into the view.
     */
    @Override
    public void notConnectNetworking() {
        CommonUtils.showNetworkErrorMsg(mainSubQuickMenuView.getContext(), null);
    }
}
