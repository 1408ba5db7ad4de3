package kr.co.daldetor.commander2.share.view;

import kr.co.daldetor.commander2.common.view.MvpView;

/**
 * Share screen view contract with nothing added to MvpView.
 */
public interface ShareView extends MvpView {

}
