package kr.co.daldetor.commander2.share.presenter;

import io.reactivex.disposables.CompositeDisposable;

import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.share.view.ShareView;

public class SharePresenter implements Presenter<ShareView> {

    ShareView shareView;
    CompositeDisposable compositeSubscription = new CompositeDisposable();

    @Override
    public void attachView(ShareView view) {
        this.shareView = view;
    }

    @Override
    public void detachView() {
        this.shareView = null;
        compositeSubscription.clear();
    }

    @Override
    public void notConnectNetworking() {
        shareView.notConnectNetworking();
    }
}
