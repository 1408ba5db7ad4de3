package kr.co.daldetor.commander2.my.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.my.data.SaveVoiceData;
import kr.co.daldetor.commander2.share.data.ShareData;

/**
 * View side of the saved voice screen. Methods that take a widget act on the row views the
 * presenter passes in.
 */
public interface SaveVoiceView extends MvpView {

    /** 목소리 저장 리스트 정보 목록 화면에 표시 */
    void updateSavedVoiceList(List<SaveVoiceData> voiceList);

    /**
     * 음성 플레이를 위한 레이아웃 노출
     * */
    void showContainerPlaying(RelativeLayout rl);

    void updatePlayStatus(ImageView iv, int status);

    void hideContainerPlaying(RelativeLayout rl);

    void updateProgressBar(ProgressBar progressBar, int time);

    /**
     * isFinish is false while the timer is still counting. The activity keeps the screen on until
     * it receives true.
     */
    void updateTimer(TextView tv, String timer, boolean isFinish);

    void onMediaPlayFinished();

    void onMediaPlayFailed();

    /**
     * 카챠를 설치하지 않은 사용자에게 보낼 공유 URL을 요청한다.
     * @param saveVoiceData : 목소리 저장 리스트 데이터.
     * */
    void sendNotCatchaUser(SaveVoiceData saveVoiceData);

    /**
     * 카챠를 설치하지 않은 사용자가 음성 메시지를 받았을 경우 음성 메시지 정보를 설치 유도한다.
     * */
    void showNotInstallCatchaUser(ShareData data);

    /**
     * 음성파일 삭제 확인 팝업
     * */
    void deleteVoiceConfirm(SaveVoiceData saveVoiceData);

    /**
     * 음성 파일 삭제를 완료하고 리스트에서도 삭제한다.
     * */
    void removeMsgDone(SaveVoiceData saveVoiceData);

    /**
    * 리스트를 갱신한다.
    * */
    void updateData();


}
