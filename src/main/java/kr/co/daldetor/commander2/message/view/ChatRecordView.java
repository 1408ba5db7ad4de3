package kr.co.daldetor.commander2.message.view;

import kr.co.daldetor.commander2.common.view.ProgressFragMvpView;
import kr.co.daldetor.commander2.share.data.ShareData;

/**
 * Callbacks ChatRecordPresenter uses to drive the voice recorder. finish may be called off the
 * main thread.
 */
public interface ChatRecordView extends ProgressFragMvpView {

    void onMediaRecordFinished();

    void finish();

    void showNotInstallCatchaUser(ShareData shareData);
}
