/*
 * Callbacks through which a presenter drives the alarm screen's voice playback: the play/pause
 * icon, the progress bar, the elapsed and total time text, and the finish or failure notices.
 */
package kr.co.daldetor.commander2.my.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.daldetor.commander2.common.view.MvpView;

public interface AlarmCancelView extends MvpView {
    void  updatePlayStatus(final ImageView tmpPlayStatus, int status);
    void updateProgressBar(final ProgressBar tmpProgress, int progress);
    void updateTimer(TextView tmpTimer, TextView tmpTimerAll,String duration, boolean isFinished,String durationAll);
    void  onMediaPlayFinished();
    void onMediaPlayFailed();
}
