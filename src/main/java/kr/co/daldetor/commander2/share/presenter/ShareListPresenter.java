/*
 * Shows the locally stored shared voice messages in a list view, plays one clip at a time with a
 * pausable countdown that drives the row's timer text and progress bar, and handles save, delete,
 * search and message-sent events. attachView must run first: it sets the view, context, database
 * helper and media controller, then subscribes to search events. detachView clears the
 * subscriptions, releases the player and cancels the countdown. Playback state (the last row's
 * widgets, its voice path, the pause and resume flags and the paused position) lives in fields, so
 * a second tap on the same row toggles pause while a tap on another row resets the old row first.
 * Background work runs on Rx schedulers and results reach the view on the Android main thread.
 */
package kr.co.daldetor.commander2.share.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.main.data.SearchTextData;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.view.OnVoiceListener;
import kr.co.daldetor.commander2.share.view.ShareListView;
import kr.co.daldetor.commander2.voice.model.MediaController;
import kr.co.daldetor.commander2.voice.model.VoiceApiService;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.custom.CountDownTimerPausable;
import util.db.sqlite.DBHelper;

public class ShareListPresenter implements Presenter<ShareListView> {

    /**
     * Icon states passed to view.updatePlayStatus. The code passes _STATUS_STOP while audio is
     * starting or resuming, and _STATUS_PAUSE when a clip is paused, reset or reported done by
     * prepareToPlay.
     */
    public final static int _STATUS_STOP = 0;
    public final static int _STATUS_PLAYING = 1;
    public final static int _STATUS_PAUSE = 2;

    MediaController mediaController;
    Context context;
    CountDownTimerPausable countDownTimer;
    /**
     * True while the current clip is paused, so the next tap on the same row resumes it.
     */
    boolean isPausable = false;
    /**
     * Set for a single startPlay call to take the resume branch, then cleared.
     */
    boolean isResume = false;
    /**
     * Playback position returned by mediaController.pause(), handed back to resume().
     */
    int pauseLength;

    /**
     * Voice path and widgets of the row last started. A later tap compares against them and uses
     * them to reset that row.
     */
    String tmpVoice;
    TextView tmpTimer;
    ImageButton tmpPlayButton;
    ProgressBar tmpProgress;
    ImageView tmpPlayStatus;
    ChatData beforeChatData;

    ShareListView view;
    DBHelper dbHelper;
    /**
     * Collects subscriptions so that detachView can cancel them together.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    public void attachView(ShareListView view) {
        this.view = view;
        context = GlobalApplication.get(view.getContext());
        dbHelper = DBHelper.getInstance(context);
        mediaController = MediaController.getInstance(context);
        // Runs after view is set, because the search handler calls view.search.
        registerEventBus();
    }

    @Override
    public void detachView() {
        view = null;

        // clear() rather than dispose() leaves the container usable, so a later attach can add new
        // subscriptions.
        compositeDisposable.clear();

        if (mediaController != null) {
            mediaController.release();
        }

        // Cancelling here stops onTick from touching a view that is now null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void notConnectNetworking() {
        view.notConnectNetworking();
    }

    /**
     * The database read runs on the calling thread when this method is called. Only the emission
     * of the finished list is affected by later schedulers. Returns null instead of a Single when
     * the query yields null.
     */
    public Single<ArrayList<ChatData>> getShareData() {
        ArrayList<ChatData> chatDataList = dbHelper.messageDBController.getShareList();
        if (chatDataList != null) {
            return Single.just(chatDataList);
        } else {
            return null;
        }
    }

    /*
     * 공유 리스트 데이터 로딩
     * */

    public void updateData() {

        // The list is flattened into items and then regathered by toList(). The success consumer
        // receives the whole list once, even an empty one. updateView then runs from the
        // completion action, and the error consumer only prints the stack trace.
        getShareData().toFlowable().flatMap(new Function<ArrayList<ChatData>, Flowable<ChatData>>() {
            @Override
            public Flowable<ChatData> apply(@NonNull ArrayList<ChatData> chatDatas) throws Exception {

                return Flowable.fromIterable(chatDatas);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toList().toFlowable().subscribe(new Consumer<List<ChatData>>() {
            @Override
            public void accept(List<ChatData> chatDatas) throws Exception {
                view.updateShareList(chatDatas);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ThrowableExtension.printStackTrace(throwable);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                view.updateView();
            }

        });
    }

    /*
     * 음성파일 재생 처리
     * */
    public void startPlay(final ChatData shareData, final TextView timer, final ImageButton playStatus, final ProgressBar progressBar, final OnVoiceListener onVoiceListener) {
        Logger.log("#987 #222 start play inside !!");
        // stopPlay nulls the controller, so it is fetched again here before use.
        if (mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(this.view.getContext()));
        }

        // 음성 중복 시작시 처리
        if (countDownTimer != null) {
            Logger.log("#1633 #4444 countTimer was canceled");

            if (tmpTimer != null) {
                Logger.log("#1644 #111 voice check -> " + shareData.getVoice() + "<>" + tmpVoice);
                if (CommonUtils.isNull(tmpVoice) || !tmpVoice.equalsIgnoreCase(shareData.getVoice())) {
                    Logger.log("Test : ", "다른방클릭시");
                    isPausable = false;
                    view.updateProgressBar(tmpProgress,0);
                    // Restores the old row's timer to its stored duration text, since that row is
                    // no longer playing.
                    view.updateTimer(tmpTimer, beforeChatData.getDuration(), true);
                    view.updatePlayStatus(tmpPlayStatus, _STATUS_PAUSE);


                } else {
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
            }
            Logger.log("#1644 #333 isPausable -> " + isPausable + ", isResume -> " + isResume);
            if (isResume) {
                Logger.log("#1644 #444 current length -> " + pauseLength);
                countDownTimer.start();
                mediaController.resume(pauseLength);

                isResume = false;

                return;
            } else {
                Logger.log("#1644 #555 isPausable -> " + isPausable + ", isResume -> " + isResume);
                if (isPausable) {
                    countDownTimer.pause();
                    pauseLength = mediaController.pause();
                    Logger.log("#1644 #666 media pause -> resume -> duration -> " + pauseLength);
                    return;
                }
            }
            // Reached only when switching to another clip: resets the tapped row, cancels the
            // countdown and stops and drops the controller before preparing the new file.
            Logger.log("#1644 #777 isPausable -> " + isPausable + ", isResume -> " + isResume);
            isPausable = false;
            view.updateTimer(timer, context.getString(R.string.str_chatting_init_countdown), true);
            view.updateProgressBar(progressBar,0);
            countDownTimer.cancel();
            countDownTimer = null;
            stopPlay();
        }

        // Remembers this row for the comparison on the next tap.
        this.tmpTimer = timer;
        this.tmpPlayStatus = playStatus;

        if (shareData.getVoice() != null) {
            tmpVoice = shareData.getVoice();
        } else {
            tmpVoice = shareData.getVoice();
        }
        beforeChatData = shareData;

        this.tmpProgress = progressBar;
        this.tmpPlayButton = playStatus;

        // Runs once the player has prepared the file. The clip duration sets the progress maximum
        // and the countdown length, and the countdown ticks every 25 ms.
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaController.setMediaPlayer(mp);
                final long duration = mediaController.getDuration();
                tmpProgress.setMax((int) duration);
                Logger.log("#1644 #666 isPausable -> " + isPausable + ", isResume -> " + isResume);


                countDownTimer = new CountDownTimerPausable(duration, 25) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Elapsed time is the duration minus the remaining time. For example,
                        // duration 75000 and remaining 10000 give 65000 ms, so min is 1 and sec is
                        // 65 - 60 = 5, shown as "01 : 05".
                        long time = duration - millisUntilFinished;
                        long min = TimeUnit.MILLISECONDS.toMinutes(time);
                        long sec = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time));

                        view.updateProgressBar(progressBar, (int) time);
                        Logger.log("#8976 time => " + time);
                        // If the view was detached mid-playback, the tick cancels its own
                        // countdown instead of updating text.
                        if (view != null) {
                            view.updateTimer(timer, String.format("%02d : %02d", min, sec), false);
                        } else {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Resets the row and clears countDownTimer, so the next startPlay is
                        // treated as a fresh start rather than a pause toggle. Only then is the
                        // caller's listener told the voice completed.
                        if (view != null) {
                            view.updateTimer(timer, context.getString(R.string.str_chatting_init_countdown), true);
                        }
                        view.updateProgressBar(progressBar, 0);
                        countDownTimer = null;


                        if (onVoiceListener != null) {
                            onVoiceListener.onVoiceCompleted();
                        }
                    }
                };

                view.updatePlayStatus(tmpPlayStatus, _STATUS_STOP);
                mediaController.play();
                countDownTimer.start();
            }
        };

        if (mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(this.view.getContext()));
        }

        // On success the row is reset to the clip's stored duration, progress 0 and the pause
        // icon, only while a view is still attached. Failure is only logged.
        mediaController.prepareToPlay(tmpVoice, onPreparedListener, new OnFinishCallbacks() {
            @Override
            public void onSuccessed() {
                Logger.log("#1633 #8888 onSuccessed playing sound");
                if (ShareListPresenter.this.view != null) {
                    view.updateTimer(timer, shareData.getDuration(), true);
                    view.updateProgressBar(progressBar, 0);
                    view.updatePlayStatus(tmpPlayStatus, _STATUS_PAUSE);
                }
            }

            @Override
            public void onFailed() {
                Logger.log("#1633 #999 onSuccessed canceling Playing sound");
            }
        });
    }

    /*
     * 음성파일 재생중지 처리
     * */
    public void stopPlay() {
        // The controller is nulled after stopping, which is why startPlay reacquires it through
        // getInstance.
        if (mediaController != null) {
            mediaController.stopPlaying();
            mediaController = null;
        }
    }

    /*이벤트 버스 등록*/
    public void registerEventBus() {
        // Each search text event is forwarded to the view's search method. The subscription joins
        // compositeDisposable, so it ends at detach.
        Disposable sub1 = RxEventBusProvider.provide().onEvent(SearchTextData.class, new Consumer<SearchTextData>() {
            @Override
            public void accept(SearchTextData searchTextData) throws Exception {
                String searchContent = searchTextData.getSearchTextContent();
                ShareListPresenter.this.view.search(searchContent);
            }
        });
        compositeDisposable.add(sub1);
    }


    /*
     * 서브메뉴 선택 처리
     * @param shareData 선택한 음성의 정보가 담긴 ChatData
     * @param pos 선택된 서브메뉴의 인덱스
     * */
    public void selectSubMenu(final ChatData shareData, int pos) {
        // Index 1 saves the voice, index 2 asks the view to confirm deletion, and any other index
        // does nothing.
        switch (pos) {
            case 1:
                saveVoiceProc(shareData);
                break;

            case 2:
                view.deleteVoiceConfirm(shareData);
                break;
        }
    }


    /**
     * 개별 송수신한 음성 파일 저장 처리
     */
    public void saveVoiceProc(final ChatData chatData) {

        compositeDisposable.add(Maybe.just(chatData).map(new Function<ChatData, String[]>() {
            @Override
            public String[] apply(@NonNull ChatData chatData) throws Exception {
                // The last two path segments become folder and file name. For example,
                // "a/b/voice.m4a" gives folder "b" and file "voice.m4a". A path with fewer than
                // two segments throws here, which reaches the error consumer and saveVoiceFailed.
                String arrays[] = StringUtils.split(chatData.getVoice(), "/");
                String folder = arrays[arrays.length - 2];
                String filename = arrays[arrays.length - 1];
                return new String[]{folder, filename};
            }
        }).flatMap(new Function<String[], MaybeSource<ChatData>>() {
            @Override
            public MaybeSource<ChatData> apply(@NonNull String[] voices) throws Exception {

                Logger.log("voice info -> " + voices[0] + "," + voices[1]);
                // Empty when the name has no dot, which the download step replaces with "m4a".
                final String ext = StringUtils.substringAfterLast(voices[1], ".");

                return VoiceApiService.Factory.create().downloadVoiceFile(voices[0], voices[1]).flatMap(new Function<ResponseBody, MaybeSource<ChatData>>() {
                    @Override
                    public MaybeSource<ChatData> apply(@NonNull ResponseBody responseBody) throws Exception {
                        String tmpExt = ext;
                        if (StringUtils.isBlank(ext)) {
                            tmpExt = "m4a";
                        }
                        // The local name is "catcha_" plus a yyyyMMdd_HHmmss timestamp and the
                        // extension. It contains no "/", so the split yields one element, the
                        // whole name, used as arrays[0].
                        String filename = String.format("catcha_%s", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())) + "." + tmpExt;
                        final String arrays[] = StringUtils.split(filename, "/");

                        // The DB entry is added after the body is written to disk.
                        Logger.log("#752 saveVoiceProc -> " + chatData.setSaved_voice_file(filename) + ", arrays -> " + arrays[0]);
                        // Stores the result of writing the response body to disk on the ChatData,
                        // and emits that object to the view.
                        ChatData savedData = chatData.setSaved_voice_file(CommonUtils.writeResponseBodyToDisk(responseBody, null, filename));
                        // Records the saved file in the room database under the generated file
                        // name.
                        dbHelper.myRoomDBController.addSaveVoice(chatData, arrays[0]);
                        return Maybe.just(savedData);
                    }
                });
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChatData>() {
            @Override
            public void accept(ChatData chatData) throws Exception {
                view.saveVoiceDone(chatData);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ThrowableExtension.printStackTrace(throwable);
                view.saveVoiceFailed();
            }
        }));
    }


    /**
     * 개별 송수신한 음성 파일 삭제 처리
     */
    public void deleteVoiceProc(ChatData shareData) {
        // Deletes the row by its server message index on the computation scheduler, then tells the
        // view on the main thread to remove it.
        Disposable sc = Flowable.just(shareData).map(shareData1 -> {
            Logger.log("#1031 -> " + shareData1.toString());

            dbHelper.messageDBController.deleteShareData(shareData1.getServer_msg_idx());
            return shareData1;
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(shareData2 -> {
            view.removeMsgDone(shareData2);
        });

        compositeDisposable.add(sc);
    }


    /**
     * Not called from attachView, so callers must invoke it explicitly. A "send_msg_done" string,
     * matched case-insensitively, inserts the newest share row from the database into the view.
     * Empty strings and other values are ignored.
     */
    public void registerPush() {
        RxEventBus eventBus = RxEventBusProvider.provide();
        compositeDisposable.add(eventBus.onEventOnMain(String.class, new Consumer<String>() {
            @Override
            public void accept(String s) {

                if (StringUtils.isEmpty(s) == false) {

                    if (StringUtils.equalsIgnoreCase(s, "send_msg_done")) {
                        view.insertShareData(dbHelper.messageDBController.getLastShareData());
                    }
                }
            }
        }));
    }
}
