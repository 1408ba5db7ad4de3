/*
 * Drives playback of one voice clip at a time for an AlarmCancelView. startPlay prepares the clip
 * through the shared MediaController; once it is prepared, playback starts along with a pausable
 * countdown that feeds the elapsed-time label and progress bar. Repeated taps on the same clip
 * flip between pause and resume through the isPausable and isResume flags, while a tap on another
 * clip stops the current one and starts the new one. attachView must run before startPlay because
 * it sets mContext and the controller; detachView drops the view, releases the controller, gives
 * back audio focus and cancels the timer.
 */
package kr.co.daldetor.commander2.my.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.message.view.OnVoiceListener;
import kr.co.daldetor.commander2.my.view.AlarmCancelView;
import kr.co.daldetor.commander2.voice.model.MediaController;

import util.CommonUtils;
import util.Logger;
import util.custom.CountDownTimerPausable;

public class AlarmCancelPresenter implements Presenter<AlarmCancelView> {

    Context mContext;
    AlarmCancelView view;
    CompositeDisposable compositeSubscription = null;
    MediaController mediaController;
    /**
     * Icon states passed to view.updatePlayStatus; in this class _STATUS_STOP is shown while a
     * clip plays and _STATUS_PAUSE when it is paused or has finished.
     */
    public static final int _STATUS_STOP = 0;
    public static final int _STATUS_PLAYING = 1;
    public static final int _STATUS_PAUSE = 2;

    /**
     * isPausable is set when the next tap on the same clip should pause it; isResume is set for a
     * single call to mark that this tap should resume instead.
     */
    boolean isPausable = false;
    boolean isResume = false;
    /**
     * Position returned by mediaController.pause and handed back to resume, so playback continues
     * where it stopped.
     */
    int pauseLength;
    CountDownTimerPausable countDownTimer;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Widgets, path and total-duration text of the clip in progress, kept so a later startPlay can
     * compare paths and update the same status icon.
     */
    TextView tmpTimer;
    TextView tmpTimerAll;
    ImageView tmpPlayStatus;
    String tmpVoice;
    ProgressBar tmpProgress;
    String durationAll;

    @Override
    public void attachView(AlarmCancelView view) {
        this.view = view;
        mContext = GlobalApplication.get(view.getContext());

        compositeSubscription = new CompositeDisposable();

        mediaController = MediaController.getInstance(mContext);
    }

    @Override
    public void detachView() {
        this.view = null;

        compositeSubscription.clear();

        compositeSubscription.clear();

        // Releasing the controller stops playback when the view goes, and cancelling the timer
        // below keeps ticks from running after detach.
        if (mediaController != null)
            mediaController.release();

        abandonAudioFocus();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void notConnectNetworking() {
        view.notConnectNetworking();
    }


    public void startPlay(
            final String voice
            , final String duration
            , final TextView timer
            , final TextView timer_all
            , final ImageView playStatus
            , final ProgressBar progressBar
            , final OnVoiceListener onVoiceListener) {

        // Focus is requested on every call, including pause and resume taps, before any branch
        // returns.
        requestAudioFocus();

        Logger.log("#987 #222 start play inside !!");

        if (mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(view.getContext()));
        }

        // A live timer means a clip is playing or paused. For one clip: the first tap finds no
        // timer and starts play; the second sets isPausable and pauses; the third sets isResume,
        // clears isPausable and resumes from pauseLength; a fourth pauses again.
        if (countDownTimer != null) {
            Logger.log("#1633 #4444 countTimer was canceled");
            if (tmpTimer != null) {
                Logger.log("#1644 #111 voice check -> " + voice + "<>" + tmpVoice);
                // With no remembered path the toggle is skipped, so the code below stops the
                // current clip.
                if (CommonUtils.isNull(tmpVoice)) {
                } else {
                    if (tmpVoice.equalsIgnoreCase(voice)) {
                        Logger.log("#1644 #222 isPausable -> " + isPausable);
                        if (isPausable) {
                            view.updatePlayStatus(tmpPlayStatus, _STATUS_STOP);
                            isResume = true;
                            isPausable = false;
                        } else {
                            view.updatePlayStatus(tmpPlayStatus, _STATUS_PAUSE);
                            isPausable = true;
                        }
                    }
                    else {
                        // A different clip was tapped: clearing isPausable lets the flow fall
                        // through to stopping the current clip and starting the new one.
                        Logger.log("Test : ", "다른방클릭시");
                        isPausable = false;
                    }
                }
            }

            Logger.log("#1644 #333 isPausable -> " + isPausable + ", isResume -> " + isResume);
            if (isResume) {
                Logger.log("#1644 #444 current length -> " + pauseLength);
                countDownTimer.start();
                mediaController.resume(pauseLength);
                isResume = false;
                return;
            }
            Logger.log("#1644 #555 isPausable -> " + isPausable + ", isResume -> " + isResume);
            if (isPausable) {
                countDownTimer.pause();
                pauseLength = mediaController.pause();
                Logger.log("#1644 #666 media pause -> resume -> duration -> " + pauseLength);
                return;
            }
            Logger.log("#1644 #777 isPausable -> " + isPausable + ", isResume -> " + isResume);
            // Reaching here means a switch to another clip. The labels and bar are reset, the
            // timer is cancelled, and the controller is stopped and dropped before the new clip is
            // prepared below.
            isPausable = false;

            view.updateTimer(timer, timer_all, mContext.getString(R.string.str_chatting_init_countdown), true, durationAll);
            view.updateProgressBar(progressBar, 0);

            countDownTimer.cancel();
            countDownTimer = null;

            stopPlay();
        }

        tmpTimer = timer;
        tmpTimerAll = timer_all;
        tmpPlayStatus = playStatus;
        tmpVoice = voice;
        tmpProgress = progressBar;
        durationAll = duration;

        Logger.log("tmpVoice -> " + tmpVoice);

        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                mediaController.setMediaPlayer(mp);

                final long duration = mediaController.getDuration();

                tmpProgress.setMax((int) duration);

                Logger.log("#1644 #666 isPausable -> " + isPausable + ", isResume -> " + isResume);
                // Ticks every 25 ms over the clip's full duration. l is the time left, so elapsed
                // is duration minus l. Example: duration 90000 and l 25000 give 65000 ms, which is
                // 1 minute and 65 - 60 = 5 seconds, shown as 01 : 05.
                countDownTimer = new CountDownTimerPausable(duration, 25) {

                    @Override
                    public void onTick(long l) {
                        final long Time = duration - l;
                        final long min = TimeUnit.MILLISECONDS.toMinutes(Time);
                        final long sec = TimeUnit.MILLISECONDS.toSeconds(Time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Time));

                        if (progressBar != null)
                            view.updateProgressBar(progressBar, (int) Time);

                        Logger.log("#8976 time => " + Time);

                        // Once detachView has cleared the view, a tick cancels the timer instead
                        // of updating the labels.
                        if (view != null) {
                            view.updateTimer(timer, timer_all, "" + String.format("%02d : %02d", min, sec), false, durationAll);
                        } else {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.updateTimer(timer, timer_all, mContext.getString(R.string.str_chatting_init_countdown), true, durationAll);
                        }
                        view.updateProgressBar(progressBar, 0);
                        // Clearing the timer makes the next startPlay take the fresh-start path
                        // instead of the pause toggle.
                        countDownTimer = null;

                        if (onVoiceListener != null) onVoiceListener.onVoiceCompleted();
                    } // ends finish()

                }; // ends CountDown

                view.updatePlayStatus(tmpPlayStatus, _STATUS_STOP);

                mediaController.play();
                countDownTimer.start();
            }
        };

        // stopPlay above sets the controller to null when switching clips, so it is fetched again
        // before preparing.
        if (mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(view.getContext()));
        }

        // onSuccessed resets the labels, bar and icon and tells the view that playback ended; both
        // callbacks give back audio focus.
        mediaController.prepareToPlay(tmpVoice, onPreparedListener, new OnFinishCallbacks() {
            @Override
            public void onSuccessed() {
                Logger.log("#1633 #8888 onSuccessed playing sound");
                if (view != null) {
                    view.updateTimer(timer, timer_all, "00 : 00", true, durationAll);
                    view.updateProgressBar(progressBar, 0);
                    view.updatePlayStatus(tmpPlayStatus, _STATUS_PAUSE);
                    view.onMediaPlayFinished();
                }
                abandonAudioFocus();
            }

            @Override
            public void onFailed() {
                Logger.log("#1633 #999 onSuccessed canceling Playing sound");
                abandonAudioFocus();
                view.onMediaPlayFailed();
            }
        });
    }

    /**
     * Asks for transient focus on the music stream. The listener is created once and reused
     * because abandonAudioFocus must pass the same instance to release the request. It only logs
     * changes, so losing focus does not pause playback.
     */
    public void requestAudioFocus(){

        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Logger.log("#123 result -> " + focusChange);
                }
            };
        }
        int result = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ){
            Logger.log("#123 result -> granted");
        }else if(result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
            Logger.log("#123 result -> failed");
        }

    }

    private void abandonAudioFocus() {
        // Skips the release when focus was never requested or no context is attached yet.
        if (audioFocusListener != null && mContext != null) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Setting the field to null forces startPlay to fetch a controller again before the next clip.
     */
    public void stopPlay() {
        if (mediaController != null) {
            mediaController.stopPlaying();
            mediaController = null;
        }
    }


}
