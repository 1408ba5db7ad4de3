/*
 * Backs a list of saved voice messages for one room type: it reads entries from the local
 * database, plays one clip at a time with a countdown and progress bar, and passes delete, share,
 * save and read actions on to the database, the server and the view. attachView must run before
 * any other method, because it creates the disposable container, the model and the database helper
 * that the rest use; detachView disposes them and stops playback. Playback state lives in fields
 * shared between calls: the widgets and voice path of the clip last started, the running timer,
 * and the isPausable/isResume flags that startPlay uses to turn a repeat click on the same clip
 * into pause or resume. Background work runs on RxJava schedulers, and results come back to the
 * main thread before they touch the view. Auto-play requests pass through a subject that spaces
 * them out before handing each back to the view.
 */
package kr.co.daldetor.commander2.my.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.message.view.OnVoiceListener;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.my.model.MyRoomModel;
import kr.co.daldetor.commander2.my.view.MyRoomListAdapter;
import kr.co.daldetor.commander2.my.view.MyRoomView;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.voice.model.MediaController;
import kr.co.daldetor.commander2.voice.model.VoiceApiService;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.custom.CountDownTimerPausable;
import util.db.sqlite.DBHelper;

public class MyRoomPresenter implements Presenter<MyRoomView> {

    MyRoomView view;
    /**
     * Holds the subscriptions created here; it is null until attachView runs and is cleared in
     * detachView.
     */
    CompositeDisposable compositeSubscription = null;
    MediaController mediaController;
    CountDownTimerPausable countDownTimer;
    Context mContext;
    DBHelper dbHelper;
    MyRoomModel model;
    /**
     * The tmp* fields remember the widgets and voice path of the clip last started, so a later
     * startPlay can reset that row or tell whether the same clip was clicked again.
     */
    TextView tmpTimer, tmpDate;
    ImageView tmpPlayStatus;
    ProgressBar tmpProgress;
    LinearLayout tmpChatLayout;
    String tmpVoice;
    /**
     * Its duration text restores the previous row's timer when a different clip is started.
     */
    MyRoomData beforeChatData;

    /**
     * Receives auto-play requests from startAutoPlay; initSubject turns them into delayed, ordered
     * calls to startPlayAllNext.
     */
    private final Subject<MyRoomData> startAutoPlaySubject = PublishSubject.create();
    private int type;


    public static final int _STATUS_STOP = 0;
    public static final int _STATUS_PLAYING = 1;
    public static final int _STATUS_PAUSE = 2;
    /**
     * Position returned by mediaController.pause(), passed back to resume() so playback continues
     * where it stopped.
     */
    int pauseLength;

    boolean isSelectType = false;
    /**
     * True means the current clip is paused, or that stopAllPlay ran; the next click on the same
     * clip then resumes it by way of isResume.
     */
    boolean isPausable = false;
    boolean isResume = false;
    /**
     * Guard for updateDialogChatList, so only one list load runs at a time.
     */
    boolean isRunning = false;

    @Override
    public void attachView(MyRoomView view) {
        this.view = view;
        this.mContext = GlobalApplication.get(view.getContext());
        compositeSubscription = new CompositeDisposable();
        model = new MyRoomModel(mContext);
        dbHelper = DBHelper.getInstance(mContext);
        dbHelper.openDB();

        initSubject();
    }

    @Override
    public void detachView() {
        // The view is dropped first; the timer callbacks check for a null view, so a tick that
        // arrives later stops the timer instead of drawing.
        this.view = null;
        compositeSubscription.clear();
        abandonAudioFocus();

        if(mediaController != null){
            mediaController.release();
        }

        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * concatMap waits for each 350 ms delay to end before it takes the next item, so requests that
     * arrive together come out spaced apart, at about 350, 700 and 1050 ms for three items. Items
     * whose isAutoPlayed is false are dropped, and the rest call startPlayAllNext on the main
     * thread with isNextPlay false.
     */
    private void initSubject() {
        Disposable sc =
                startAutoPlaySubject
                        .concatMap(new Function<MyRoomData, ObservableSource<MyRoomData>>() {
                            @Override
                            public ObservableSource<MyRoomData> apply(@NonNull MyRoomData myRoomData) throws Exception {
                                return Observable.just(myRoomData).delay(350L, TimeUnit.MILLISECONDS);
                            }
                        })
                        .filter(md ->  md.isAutoPlayed())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(myRoomData -> {
                            startPlayAllNext(myRoomData,false);
                            return myRoomData;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(myRoomData -> {
                            Logger.log("#1316 myRoomData -> " + myRoomData.toString());
                        });

        compositeSubscription.add(sc);
    }


    /**
     * The total count for the type is read off the main thread and given to the view as its start
     * position.
     */
    public void start(int type) {
        Logger.log("#1212 type -> " + type);

        Disposable sc =
                model.getTotalChatCount(type)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            view.setStartPos(integer);
                        });

        compositeSubscription.add(sc);
    }

    /**
     * The last entry for the type is looked up off the main thread, and the scroll call runs on
     * the main thread once the chain completes.
     */
    public void shouldGoLastScroll(int type, int currentIdx) {
        Disposable sc =
                model.getLastChatData(type)
                        .filter(myRoomData -> myRoomData.getIdx() == currentIdx)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .ignoreElement()
                        .subscribe(() -> {
                            view.scrollLast();
                        });

        compositeSubscription.add(sc);
    }




    @Override
    public void notConnectNetworking() {
        view.notConnectNetworking();
    }


    /**
     * Reads the database synchronously on the caller's thread and returns null, not an empty
     * Flowable, when the query returns null, so callers must check for null.
     */
    public Flowable<List<MyRoomData>> getMyRoomData(int type, int startPos, int limit){
        List<MyRoomData> myRoomDatas = dbHelper.myRoomDBController.getMyRoomVoice(type, startPos, limit);
        Logger.log("#1029 myRoomDatas -->" + myRoomDatas);
        return myRoomDatas != null ? Flowable.just(myRoomDatas):null;
    }


    public void updateVoiceList(MyRoomListAdapter adapter) {
        // Waits 300 ms, then refreshes the adapter on the main thread.
        Flowable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Only the leading yyyy-MM-dd part is used, since SimpleDateFormat.parse stops after the
     * pattern and ignores any trailing text. The result is the full weekday name in the default
     * locale, or null when parsing fails.
     */
    public String getDayOfWeek(String createDate) {
        String dayOfTheWeek = null;
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = inFormat.parse(createDate);
            SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
            dayOfTheWeek = outFormat.format(date);

            Logger.log("DayOfWeek -->" + dayOfTheWeek);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfTheWeek;
    }

    public String getDate(String createDate){
        // For input shaped "YYYY-MM-DD HH:mm:ss", splitting on '-' gives "DD HH:mm:ss" as the
        // third piece, and the part before its space is "DD". Input with fewer than two hyphens
        // throws ArrayIndexOutOfBoundsException.
        String date = createDate.split("-")[2].split(" ")[0];
        return date;
    }

    public String getTime(String createDate){
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outFormat = null;
        Date date = null;
        String time = null;

        try {
            date = inFormat.parse(createDate);
            outFormat = new SimpleDateFormat("yyyy-MM-dd aa KK:mm:ss");
            // The output pattern yields "date marker time", so pieces 1 and 2 are the AM/PM marker
            // and a 0–11 hour. For example, 14:05:09 becomes "PM 02:05:09" in an English locale,
            // and 12:30:00 becomes "PM 00:30:00". The method returns null if parsing fails.
            time = outFormat.format(date).split(" ")[1] +" "+ outFormat.format(date).split(" ")[2];

            Logger.log("#1122 time ->" + time);

        }catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Subscribes on the main thread to Integer events from the shared event bus. An event whose
     * value matches the selected type, or any event while the selected type is 0, makes the view
     * receive the latest entry and the log count for that type.
     */
    public void registerPush(MyRoomListAdapter adapter) {
        RxEventBus rxEventBus = RxEventBusProvider.provide();

        compositeSubscription.add(
                rxEventBus.onEventOnMain(Integer.class, new Consumer<Integer>() {
                    @Override
                    public void accept(Integer temp) throws Exception {
                        if(temp != null &&
                                (temp == view.getSelectType() || view.getSelectType() == 0)){
                            view.sendVoiceFinished(
                                    dbHelper.myRoomDBController.getLastMyRoomData(view.getSelectType()),
                                    dbHelper.myRoomDBController.getChatLogCount(view.getSelectType()));
                            isSelectType = true;
                        }
                    }
                })
        );

              // This reads the flag once, when registerPush runs, not when events arrive. Since it
              // is reset right after registering, another matching Integer event must set it
              // before a later registerPush call adds the String listener again.
              if(isSelectType){
                  compositeSubscription.add(
                          rxEventBus.onEventOnMain(String.class, new Consumer<String>() {
                              @Override
                              public void accept(String s) throws Exception {
                                  // The string is compared without regard to case, so
                                  // "SEND_MSG_DONE" also triggers the refresh.
                                  if(!StringUtils.isEmpty(s) && StringUtils.equalsIgnoreCase(s, "send_msg_done")){
                                      view.sendVoiceFinished(
                                              dbHelper.myRoomDBController.getLastMyRoomData(view.getSelectType()),
                                              dbHelper.myRoomDBController.getChatLogCount(view.getSelectType()));
                                  }
                              }
                          })
                  );
                  isSelectType = false;
              }




    }

    /**
     * Clicking the clip that is playing pauses it, clicking it again resumes it, and clicking a
     * different clip stops the old one and starts the new one. The timer is only built once the
     * media is prepared.
     */
    public void startPlay(final MyRoomData chatData, final TextView timer, final TextView date, final ImageView playStatus,
                          final ProgressBar progressBar, final LinearLayout chatLayout, OnVoiceListener onVoiceListener) {
        // Focus is requested on every click, including pause clicks; the result is only logged,
        // and playback goes ahead either way.
        requestAudioFocus();

        Logger.log("#987 #222 start play inside !!");
        view.showContainerPlaying(chatLayout);

        // The controller is created lazily here, because stopPlay and stopAllPlay set it to null.
        if (mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(view.getContext()));
        }

        // A non-null timer means a clip has started and has neither finished nor been stopped, so
        // this click acts on that clip.
        if (countDownTimer != null) {
            Logger.log("#1633 #4444 countTimer was canceled");

            //재생중일때 멈추는 처리
            if(tmpTimer != null){
                Logger.log("#1644 #111 voice check -> " + chatData.getVoice() + "<>" + tmpVoice);
                //다른음성파일일때 멈추는 처리
                if(CommonUtils.isNull(tmpVoice) || !tmpVoice.equalsIgnoreCase(chatData.getVoice())){
                        Logger.log("Test : ","다른방클릭시");
                        isPausable = false;
                        view.updateProgressBar(tmpProgress, 0);
                        view.updateTimer(tmpTimer, tmpDate, beforeChatData.getDuration(), true);
                        view.hideContainerPlaying(tmpChatLayout);
                    }
                else{
                    Logger.log("#1644 #222 isPausable -> " + isPausable);
                    // Trace for the same clip: the first click finds isPausable false, sets it
                    // true and pauses below. The next click finds it true, sets isResume and
                    // resumes below.
                    if (isPausable) {
                        view.showContainerPlaying(chatLayout);
                        isResume = true;
                        isPausable = false;
                    }else {
                        view.hideContainerPlaying(chatLayout);
                        isPausable = true;
                    }
                }
            }

            Logger.log("#1644 #333 isPausable -> " + isPausable +", isResume -> " + isResume);
            // Resume path: the timer continues from where it stopped and the media seeks to
            // pauseLength; returning here skips preparing the clip again.
            if(isResume){
                Logger.log("#1644 #444 current length -> " + pauseLength);
                countDownTimer.start();
                mediaController.resume(pauseLength);
                view.showContainerPlaying(chatLayout);
                isResume = false;
                return;
            }else{
                Logger.log("#1644 #555 isPausable -> " + isPausable +", isResume -> " + isResume);
                view.hideContainerPlaying(chatLayout);
                // Pause path: the timer and media stop, and the position is kept for the next
                // resume.
                if(isPausable) {
                    countDownTimer.pause();
                    pauseLength = mediaController.pause();
                    Logger.log("#1644 #666 media pause -> resume -> duration -> " + pauseLength);
                    return;
                }else{
                    Logger.log("#1644 #777 isPausable -> " + isPausable +", isResume -> " + isResume);
                    isPausable = false;
                }
            }

            // Reached when a different clip was clicked: the current row is reset, and the old
            // timer and player are torn down before the new clip is prepared below.
            view.updateTimer(timer, date, mContext.getString(R.string.str_chatting_init_countdown), true);
            view.updateProgressBar(progressBar, 0);
            view.hideContainerPlaying(chatLayout);

            countDownTimer.cancel();
            countDownTimer = null;
            stopPlay();
        }
        // These fields are updated only for a fresh start, not on pause or resume, so they always
        // point to the clip that was last started from scratch.
        tmpTimer = timer;
        tmpDate = date;
        tmpVoice = chatData.getVoice();
        beforeChatData = chatData;
        tmpProgress = progressBar;
        tmpChatLayout = chatLayout;

        // The timer is built here because the clip's length is only known once the player is
        // prepared.
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                mediaController.setMediaPlayer(mediaPlayer);

                final long duration = mediaController.getDuration();
                // The progress bar works in milliseconds, from 0 to the clip length.
                tmpProgress.setMax((int) duration);
                Logger.log("#1644 #666 isPausable -> " + isPausable +", isResume -> " + isResume);
                // Ticks every 25 ms, and each tick redraws the progress bar and the elapsed time.
                countDownTimer = new CountDownTimerPausable(duration, 25) {
                    @Override
                    public void onTick(long time) {

                        // Elapsed time is the length minus the time left. For example, 75000 ms
                        // long with 10000 left gives 65000, which is 1 min 5 s and shows as "01 :
                        // 05".
                        long Time = duration - time;
                        long min = TimeUnit.MILLISECONDS.toMinutes(Time);
                        long sec = TimeUnit.MILLISECONDS.toSeconds(Time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Time));


                        if (progressBar != null && view != null) {
                            view.updateProgressBar(progressBar, (int) Time);
                        }

                        Logger.log("#8976 time => " + Time);

                        // With no view attached, the timer cancels itself instead of drawing.
                        if (view != null) {
                            view.updateTimer(timer, date, String.format("%02d : %02d", min, sec), false);
                        } else if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        abandonAudioFocus();

                        if (view != null) {
                            view.updateTimer(timer, date, mContext.getString(R.string.str_chatting_init_countdown), true);
                        }
                        view.updateProgressBar(progressBar, 0);
                        view.hideContainerPlaying(chatLayout);

                        countDownTimer = null;
                        if (onVoiceListener != null) {
                            onVoiceListener.onVoiceCompleted();
                        }
                    }
                };
                mediaController.play();
                countDownTimer.start();
                view.showContainerPlaying(chatLayout);
            }
        };
        // The controller may have been set to null by stopPlay in the block above, so it is
        // fetched again before preparing.
        if (mediaController == null) {
            mediaController = MediaController.getInstance(GlobalApplication.get(view.getContext()));
        }

        mediaController.prepareToPlay(chatData.getVoice(), onPreparedListener, new OnFinishCallbacks() {

            @Override
            public void onSuccessed() {
                Logger.log("#1633 #8888 onSuccessed playing sound");
                if (view != null) {
                    view.updateTimer(timer, date, chatData.getDuration(), true);
                    view.updateProgressBar(progressBar, 0);
                    view.hideContainerPlaying(chatLayout);
                    view.onMediaPlayFinished();
                }
            }

            @Override
            public void onFailed() {
                Logger.log("#1633 #999 onSuccessed canceling Playing sound");
                if (view != null) {
                    view.onMediaPlayFailed();
                }
            }
        });
    }


    public void requestAudioFocus(){
        // Requests transient focus on the music stream; the same listener instance must be passed
        // to abandonAudioFocus to release this request.
        final AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.log("#123 result -> granted");
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Logger.log("#123 result -> failed");
        }
    }

    /**
     * Only logs focus changes; playback is not paused or ducked when focus is lost.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Logger.log("#123 result -> " + focusChange);
                }
            };

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(audioFocusChangeListener);
    }

    public void updateDialogChatList(int types, int startPos, int limit) {

        // Calls are dropped while a load is in progress. isRunning is set when the load starts
        // and cleared when the list is delivered or the load fails.
        if (!isRunning) {
            isRunning = true;
            // Only the left value, the type, is used later in the chain.
            Pair<Integer, Boolean> pair = Pair.of(types, true);
            Disposable sc =
                    Single.just(pair)
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                    isRunning = true;
                                }
                            })
                            .toObservable()
                            .flatMap(new Function<Pair<Integer, Boolean>, Observable<MyRoomData>>() {
                                @Override
                                public Observable<MyRoomData> apply(@NonNull Pair<Integer, Boolean> integerBooleanPair) throws Exception {
                                    Logger.log("#1455 updateDialogChatList -> " + startPos + "," + limit);
                                    // The database read runs on the io scheduler. A null result
                                    // makes fromIterable fail, which reaches the error handler and
                                    // clears isRunning.
                                    return Observable.fromIterable(
                                            dbHelper.myRoomDBController.getMyRoomVoice(pair.getLeft(),startPos,limit));
                                }
                            })
                            .filter(myRoomData -> {
                                // Entries whose is_del is greater than zero are dropped; zero or
                                // negative values are kept.
                                return myRoomData.getIs_del() <= 0;
                            })
                            .map(chatData -> {
                                Logger.log("#1900 checklist -> " + chatData.toString());

                                if (chatData.getIdx() != -100) {
                                    chatData.setCreateDate(chatData.getCreateDate());
                                }
                                return chatData;
                            })
                            .toList()
                            .map(dataList -> {
                                // Walks from the end and compares each entry with the one before
                                // it, skipping index 0 and entries whose idx is not positive.
                                for (int i = dataList.size() - 1; i >= 0; i--) {
                                    if (i > 0 && dataList.get(i).getIdx() > 0) {
                                        MyRoomData B_Data = dataList.get(i);
                                        MyRoomData A_Data = dataList.get(i - 1);

                                        if (CommonUtils.isPrevious(A_Data.getCreateDate(), B_Data.getCreateDate())) {
                                            // The divider's idx lies between the two entries. For
                                            // example, A idx 12 becomes the string "12.5", which
                                            // parses to 12.5f.
                                            float tmp_idx = NumberUtils.toFloat(A_Data.getIdx() + ".5");
                                            ChatData dateDivider = new ChatData();
                                            dateDivider.setIdx(tmp_idx);
                                            dateDivider.setMb_idx(-1231823);
                                            dateDivider.setName(B_Data.getCreateDate());
                                        }
                                    }
                                }
                                return dataList;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(myRoomData -> {
                                Logger.log("#1999 update msg start");
                                // The guard is cleared before the view update, so the view may
                                // request another load right away.
                                isRunning = false;
                                view.updateMsgList(myRoomData);
                            }, throwable -> {
                                throwable.printStackTrace();
                                isRunning = false;
                            });

            compositeSubscription.add(sc);
        }
    }

    /**
     * Does nothing unless a clip is playing with a live timer. It resets the given row to the
     * given duration text, stops playback, releases focus, and drops the controller so the next
     * startPlay gets a new instance.
     */
    public void stopAllPlay(final TextView timer, final TextView date, final ProgressBar progressBar,final LinearLayout chatLayout,final String Duration) {

        if (mediaController != null && countDownTimer != null) {
            // Because the timer is set to null below, startPlay skips its pause/resume block on
            // the next click, so this flag only matters if a timer exists again.
            isPausable = true;
            view.updateTimer(timer, date, Duration, true);
            view.updateProgressBar(progressBar, 0);
            view.hideContainerPlaying(chatLayout);

            countDownTimer.cancel();
            countDownTimer = null;

            mediaController.stopPlaying();
            abandonAudioFocus();
            mediaController = null;
        }
    }

    /**
     * Stops only the media; the timer, the views and audio focus are left as they are.
     */
    public void stopPlay() {

        if (mediaController != null) {
            mediaController.stopPlaying();
            mediaController = null;
        }
    }

    /**
     * Hands the entry back to the view to play, and records that a play was triggered.
     */
    public void startPlayAllNext(MyRoomData myRoomData, boolean isNextPlay) {

        view.startAutoPlayNext(myRoomData, isNextPlay);
        isPlayPress = true;
    }

    boolean isPlayPress = false;

    /**
     * The local row is marked read synchronously, before the server request is even subscribed, so
     * it changes even if the returned Maybe is never subscribed.
     */
    public Maybe<ComReqData> updateMsgRead(final MyRoomData data, int pos, int viewType, boolean isGroup) {

        dbHelper.messageDBController.updateMsgIsRead(data.getServer_id());
        return model.updateMsgRead(data,viewType, isGroup);
    }

    public void swipelayout(SwipeLayout swipeLayout) {
        view.setswipeLayout(swipeLayout);
    }

    public void deleteClick(MyRoomData myRoomData) {
        view.deleteClick(myRoomData);
    }

    /**
     * Removes the voice from the message table by server id and from the room table by idx, on the
     * computation scheduler. The view is told once the row is gone.
     */
    public void deleteVoiceProc(final MyRoomData myRoomData) {

        Disposable sc =
                Flowable.just(myRoomData)
                .map(myRoomData1 -> {
                    Logger.log("#1031 -> " +myRoomData1.toString());
                    dbHelper.messageDBController.deleteMessageVoice(myRoomData1.getServer_id());
                    dbHelper.myRoomDBController.deleteMyRoomVoice(myRoomData1.getIdx());
                    return myRoomData1;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> RxEventBusProvider.provide().post("update_main_badge"))
                .single(myRoomData)
                .subscribe(myRoomData12 -> {
                    view.removeMsgDone(myRoomData12);
                });
        compositeSubscription.add(sc);
    }

    public void alarmClick(int position, MyRoomData myRoomData) {
        view.alarmClick(position, myRoomData);
    }

    /**
     * Records the share locally, then asks the server for a shared link for the message's server
     * index. The view is shown the result only when it is non-null; errors are only printed.
     */
    public void shareClick(ChatData chatData) {
        Disposable sc =
                Single.just(chatData)
                .flatMapMaybe(new Function<ChatData, MaybeSource<Integer>>() {
                    @Override
                    public MaybeSource<Integer> apply(@NonNull ChatData chatData) throws Exception {

                        dbHelper.messageDBController.addShare(chatData);
                        return Maybe.just(chatData.getServer_msg_idx());
                    }
                })
                .flatMap(new Function<Integer, MaybeSource<ShareData>>() {
                    @Override
                    public MaybeSource<ShareData> apply(@NonNull Integer idx) throws Exception {

                        // Request parameters expected by the getSharedLink endpoint; the message
                        // index is sent as a string.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("method", "getSharedLink");
                        map.put("version", "3.0");
                        map.put("msg_idx", idx + "");

                        return MessageApiService.Factory.create().getSharedLink(map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareData -> {
                    if (shareData != null) {
                        view.showNotInstallCatchaUser(shareData);
                    }
                }, throwable -> throwable.printStackTrace());

        compositeSubscription.add(sc);
    }

    /**
     * Downloads the clip the entry points to, writes it to a timestamped local file, records the
     * save in the database, and reports success or failure to the view.
     */
    public void saveClick(ChatData chatData) {

        compositeSubscription.add(
                Single.just(chatData)
                        .map(new Function<ChatData, String[]>() {
                            @Override
                            public String[] apply(@NonNull ChatData chatData) throws Exception {
                                // The last two path segments are taken as folder and file name.
                                // For example, ".../voices/abc.m4a" gives "voices" and "abc.m4a".
                                // A path with fewer than two segments throws, which ends in
                                // saveVoiceFailed.
                                String[] arrays = StringUtils.split(chatData.getVoice(), "/");
                                String folder = arrays[arrays.length - 2];
                                String filename = arrays[arrays.length - 1];
                                return new String[]{folder, filename};
                            }
                        })
                        .flatMapMaybe(new Function<String[], MaybeSource<ChatData>>() {
                            @Override
                            public MaybeSource<ChatData> apply(@NonNull final String[] voices) throws Exception {

                                Logger.log("voice info -> " + voices[0] + "," + voices[1]);
                                // Empty when the file name has no dot; in that case "m4a" is used
                                // below.
                                final String ext = StringUtils.substringAfterLast(voices[1], ".");

                                return VoiceApiService.Factory.create()
                                        .downloadVoiceFile(voices[0], voices[1])
                                        .flatMap(new Function<ResponseBody, MaybeSource<ChatData>>() {
                                            @Override
                                            public MaybeSource<ChatData> apply(@NonNull ResponseBody responseBody) throws Exception {

                                                String tmpExt = ext;
                                                if (StringUtils.isBlank(ext)) {
                                                    tmpExt = "m4a";
                                                }
                                                // The name is built from a fixed prefix and the
                                                // current time. Because it contains no '/', the
                                                // split below returns the whole name as arrays[0].
                                                String filename = String.format("catcha_%s", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())) + "." + tmpExt;
                                                String[] arrays = StringUtils.split(filename, "/");
                                                dbHelper.myRoomDBController.addSaveVoice(chatData, arrays[0]);
                                                dbHelper.myRoomDBController.updateSaveVoice(chatData);

                                                // The log call also sets the saved file to the bare
                                                // name, and the next line then replaces it with the
                                                // value returned by the disk write.
                                                Logger.log("#752 saveVoiceProc -> " + chatData.setSaved_voice_file(filename) + ", arrays -> " + arrays[0]);
                                                return Maybe.just(chatData.setSaved_voice_file(CommonUtils.writeResponseBodyToDisk(responseBody, null, filename)));
                                            }
                                        });
                            }
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ChatData>() {
                            @Override
                            public void accept(ChatData chatData) throws Exception {
                                view.saveVoiceDone(chatData);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                view.saveVoiceFailed();
                            }
                        })
        );
    }

    /**
     * Playback does not start here: the entry goes through the subject and reaches
     * startPlayAllNext about 350 ms later, and only if isAutoPlayed is true.
     */
    public void startAutoPlay(final MyRoomData myRoomData) {

        startAutoPlaySubject.onNext(myRoomData);
    }

}
