/*
 * Presenter for a screen of locally saved voice recordings. It loads their records from SQLite,
 * plays one clip at a time with a pausable countdown that drives a row's timer label and progress
 * bar, and handles share and delete actions. attachView must run first, since every other method
 * uses the fields it creates, including the opened database; detachView clears subscriptions,
 * releases the player and cancels the countdown. The playback fields remember the last tapped row,
 * so a second tap on the same row toggles pause and resume, while a tap on another row resets the
 * old one. Background work runs on io or computation schedulers and delivers results on the
 * Android main thread.
 */
package kr.co.daldetor.commander2.my.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.message.view.OnVoiceListener;
import kr.co.daldetor.commander2.my.data.SaveVoiceData;
import kr.co.daldetor.commander2.my.model.MyRoomModel;
import kr.co.daldetor.commander2.my.view.SaveVoiceView;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.voice.model.MediaController;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Variable;
import util.custom.CountDownTimerPausable;
import util.db.sqlite.DBHelper;

public class SaveVoicePresenter implements Presenter<SaveVoiceView>  {

    SaveVoiceView view;
    Context mContext;

    /**
     * Collects each Rx subscription started here so detachView can dispose them in one call; null
     * until attachView.
     */
    CompositeDisposable compositeSubscription = null;

    MyRoomModel model;

    DBHelper dbHelper;

    /**
     * Shared instance from MediaController.getInstance; stopPlay sets it to null, and startPlay
     * fetches it again whenever it finds null.
     */
    MediaController mediaController;

    /**
     * Non-null only from the prepared callback until onFinish, a stop or detachView; startPlay
     * reads its presence as "a clip is already active".
     */
    CountDownTimerPausable countDownTimer;

    /**
     * Row widgets of the item last passed to startPlay, kept so a later tap on a different row can
     * reset that row.
     */
    ImageView tmpPlayStatus;

    /**
     * Media source of the clip last started: the full path when the item has a file name,
     * otherwise its content.
     */
    String tmpVoice;

    TextView tmpTimer;

    ProgressBar tmpProgress;

    /**
     * True while the active clip is paused; flipped by each tap on the same row.
     */
    boolean isPausable = false;

    /**
     * The item last started; its duration restores the old row's timer text when another row is
     * tapped.
     */
    SaveVoiceData beforeChatData;

    RelativeLayout tmpChatLayout;

    /**
     * Set when a tap should resume the paused clip, and consumed within the same startPlay call.
     */
    boolean isResume = false;

    /**
     * Position returned by mediaController.pause and handed back to resume.
     */
    int pauseLength;

    /**
     * Status codes passed to view.updatePlayStatus.
     */
    public static final int _STATUS_STOP = 0;
    public static final int _STATUS_PLAYING = 1;
    public static final int _STATUS_PAUSE = 2;


    @Override
    public void attachView(SaveVoiceView view) {

        // The application context is taken from the view, so the model, controller and database
        // helper do not hold the view's own context.
        this.view  = view;
        this.mContext = GlobalApplication.get(view.getContext());
        compositeSubscription = new CompositeDisposable();
        model = new MyRoomModel(mContext);
        mediaController = MediaController.getInstance(mContext);

        dbHelper = DBHelper.getInstance(mContext);
        dbHelper.openDB();
    }

    @Override
    public void detachView() {
        // Once view is null, the countdown's onTick sees it and cancels itself instead of updating
        // the label.
        view = null;
        compositeSubscription.clear();

        if(mediaController != null){
            mediaController.release();
        }

        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    /**
     * Runs the database lookup synchronously on the calling thread; a missing record yields an
     * empty Observable, so flatMap callers simply drop that name instead of receiving null.
     */
    public Observable<SaveVoiceData>  getSaveVoiceData(String saveFileName){

        Logger.log("saveFileName -->" + saveFileName);
        SaveVoiceData saveVoiceData = dbHelper.myRoomDBController.getSaveVoice(saveFileName);

        return saveVoiceData != null ?  Observable.just(saveVoiceData) : Observable.empty();
    }

    public void addSaveVoiceDataList(){


        // Each String[] of names from the model is turned into one list by getSingleDataList; the
        // lookups run on the io scheduler and the view is updated on the main thread.
        Disposable sc = model.getFileName().flatMapSingle(this::getSingleDataList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<SaveVoiceData>>() {
                            @Override
                            public void accept(List<SaveVoiceData> saveVoiceDatas) throws Exception {

                                Logger.log("#799 voiceList -> " + saveVoiceDatas);
                                //SaveVoiceList 리버스
                                Collections.reverse(saveVoiceDatas);
                                // The list reaches the view in the reverse of its emission order,
                                // since it is reversed in place.
                                view.updateSavedVoiceList(saveVoiceDatas);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors are only printed; the view is not told.
                                ThrowableExtension.printStackTrace(throwable);
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs after every emitted list has been delivered, once the name
                                // source completes.
                                view.updateData();
                            }
                        });

        compositeSubscription.add(sc);


    }

    /**
     * An empty array yields an empty list, and names with no database record are skipped.
     */
    public Single<List<SaveVoiceData>> getSingleDataList(String[] datas){

         return Observable.fromArray(datas).flatMap(this::getSaveVoiceData).toList();

    }

    @Override
    public void notConnectNetworking(){
        view.notConnectNetworking();
    }

    /**
     * Handles a tap on a saved voice row. With an active countdown, a tap on the same file toggles
     * pause or resume and returns early; a tap on a different file resets the old row, stops
     * playback and falls through to start the new one. Playback and the countdown start only once
     * the player reports it is prepared.
     */
    public void startPlay(SaveVoiceData saveVoiceData, TextView timer, ImageView playStatus, ProgressBar progressBar  , RelativeLayout chatLayout, OnVoiceListener onVoiceListener){



        Logger.log("#987 #222 start play inside !!");

        Logger.log("#987 #222 savevoicedata ->  " + saveVoiceData.toString());

        view.showContainerPlaying(chatLayout);

        if(mediaController == null){
            mediaController = MediaController.getInstance(GlobalApplication.get(view.getContext()));
        }

        // onFinish, the stop path below and detachView all null the countdown, so reaching here
        // means an earlier clip is playing or paused.
        if(countDownTimer != null ){
            Logger.log("#1633 #4444 countTimer was canceled");



            if(tmpTimer != null){

                //같은채팅클릭했을때
                Logger.log("#1644 #111 voice check -> " + saveVoiceData.getSaveFileName() + "<>" +  tmpVoice);

                // Rebuilds the path the same way tmpVoice is built from a file name, so an item
                // whose tmpVoice came from its content never counts as the same row.
                if(!CommonUtils.isNull(tmpVoice) && StringUtils.equals(Variable._SAVE_VOICE_ROOT + "/catcha/" + saveVoiceData.getSaveFileName(), tmpVoice)){

                    Logger.log("#1644 #222 isPausable -> " + isPausable);

                    // Trace for one row: first tap plays with isPausable false; second tap sets
                    // isPausable true and pauses below; third tap sets isResume true, clears
                    // isPausable and resumes below.
                    if(isPausable){
                        view.updatePlayStatus(tmpPlayStatus , _STATUS_STOP);
                        view.showContainerPlaying(chatLayout);
                        isResume = true;
                        isPausable = false;

                    }else{
                        view.updatePlayStatus(tmpPlayStatus , _STATUS_PAUSE);
                        view.hideContainerPlaying(chatLayout);
                        isPausable = true;
                    }

                }else{

                    Logger.log("Test : " , "다른방클릭시");
                    // Different row: the old row's progress goes back to 0 and its timer shows the
                    // stored item's duration again.
                    isPausable = false;
                    view.updateProgressBar(tmpProgress , 0);
                    view.updateTimer(tmpTimer,beforeChatData.getDuration(),true);
                    view.hideContainerPlaying(tmpChatLayout);
                    view.updatePlayStatus(tmpPlayStatus , _STATUS_PAUSE);
                }


            }


            Logger.log("#1644 #333 isPausable -> " + isPausable  + ", isResume -> " + isResume);
            // Resuming restarts the paused countdown and seeks the player to pauseLength, then
            // returns so the file is not prepared again.
            if(isResume){

                Logger.log("#1644 #444 current length -> " + pauseLength);
                countDownTimer.start();
                mediaController.resume(pauseLength);
                view.showContainerPlaying(chatLayout);
                isResume = false;
                return;
            }

            Logger.log("#1644 #555 isPausable -> " + isPausable  + ", isResume -> " + isResume);
            view.hideContainerPlaying(chatLayout);

            // Pausing stores the player position so the next tap on this row can resume from it.
            if(isPausable){
                countDownTimer.pause();
                pauseLength = mediaController.pause();
                Logger.log("#1644 #666 media pause -> resume -> duration -> " + pauseLength);
                return;
            }

            Logger.log("#1644 #777 isPausable -> " + isPausable  + ", isResume -> " + isResume);

            // Only a tap on a different row reaches this point: the old countdown is discarded and
            // stopPlay drops the controller, which is why it is fetched again before preparing.
            isPausable = false;

            view.updateTimer(timer, mContext.getString(R.string.str_chatting_init_countdown), true);
            view.updateProgressBar(progressBar , 0);
            view.hideContainerPlaying(chatLayout);
            countDownTimer.cancel();
            countDownTimer = null;
            stopPlay();
        }

        tmpTimer =  timer;
        tmpPlayStatus = playStatus;

        // An item without a saved file name is played from its content instead.
        if(saveVoiceData.getSaveFileName() != null){
            tmpVoice = Variable._SAVE_VOICE_ROOT + "/catcha/" + saveVoiceData.getSaveFileName();
        }else{
            tmpVoice = saveVoiceData.getContent();
        }

        beforeChatData = saveVoiceData;

        tmpProgress = progressBar;
        tmpChatLayout = chatLayout;

        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                mediaController.setMediaPlayer(mediaPlayer);

                long duration = mediaController.getDuration();
                // The progress bar's maximum is the clip length in milliseconds, so elapsed
                // milliseconds fill it in proportion.
                tmpProgress.setMax((int) duration);

                Logger.log("#1644 #666 isPausable -> " + isPausable  + ", isResume -> " + isResume);

                // Counts down the full clip length, ticking every 25 ms.
                countDownTimer = new CountDownTimerPausable(duration , 25L ) {
                    @Override
                    public void onTick(long time) {

                        // Elapsed = duration - remaining; e.g. duration 90000 and remaining 15000
                        // give 75000 ms, min 1, sec 75 - 60 = 15, shown as "01 : 15".
                        long Time = duration - time;
                        long min = TimeUnit.MILLISECONDS.toMinutes(Time);
                        long sec = TimeUnit.MILLISECONDS.toSeconds(Time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Time));

                        view.updateProgressBar(progressBar , (int)Time);
                        Logger.log("#8976 time => " + Time);
                        if(view != null){
                            view.updateTimer(timer , String.format("%02d : %02d", min, sec), false);
                        }else{
                            if(countDownTimer != null){
                                countDownTimer.cancel();
                            }
                        }

                    }

                    @Override
                    public void onFinish() {

                        if(view != null){
                            view.updateTimer(timer , mContext.getString(R.string.str_chatting_init_countdown) , true);
                        }
                        view.updateProgressBar(progressBar , 0);
                        view.hideContainerPlaying(chatLayout);
                        // Clearing the countdown lets the next startPlay treat a tap as a fresh
                        // start.
                        countDownTimer = null;

                        // The listener is optional and is only told when the countdown ends.
                        if(onVoiceListener != null){
                            onVoiceListener.onVoiceCompleted();
                        }
                    }
                };

                // The status icon changes first, then the player and the countdown start back to
                // back so both follow the same clip.
                view.updatePlayStatus(tmpPlayStatus , _STATUS_STOP);
                mediaController.play();
                countDownTimer.start();
                view.showContainerPlaying(chatLayout);
            }
        };


        // stopPlay above may have set the controller to null.
        if(mediaController == null){
            mediaController = MediaController.getInstance(GlobalApplication.get(view.getContext()));
        }

        // onSuccessed returns the row to its idle look using the item's duration and reports the
        // finish; onFailed reports the failure to the view.
        mediaController.prepareToPlay(tmpVoice, onPreparedListener, new OnFinishCallbacks() {
            @Override
            public void onSuccessed() {

                Logger.log("#1633 #8888 onSuccessed playing sound");
                if(view != null){
                    view.updateTimer(timer, saveVoiceData.getDuration(), true);
                    view.updateProgressBar(progressBar , 0);
                    view.updatePlayStatus(tmpPlayStatus, _STATUS_PAUSE);
                    view.hideContainerPlaying(chatLayout);
                    view.onMediaPlayFinished();
                }
            }

            @Override
            public void onFailed() {

                Logger.log("#1633 #999 onSuccessed canceling Playing sound");
                view.onMediaPlayFailed();
            }
        });

    }
    /**
     * Stops playback and drops the reference; the next startPlay gets the shared instance again.
     */
    public void stopPlay(){

        if(mediaController != null ){
            mediaController.stopPlaying();
            mediaController = null;
        }

    }

    /**
     * Menu position 1 shares the item and position 2 asks to confirm its deletion; any other
     * position is ignored.
     */
    public void moreSubMenu(SaveVoiceData saveVoiceData, int pos){

        switch (pos){
            case 1:
                getSharedUrl(saveVoiceData.getMsg_idx());
                break;

            case 2:
                view.deleteVoiceConfirm(saveVoiceData);
                break;

            default:
                break;

        }
    }

    public void getSharedUrl(int idx){

        Logger.log("msg_idx -->" + idx);

        // Builds the request map with the method, version and msg_idx as a string, then calls
        // getSharedLink on the io scheduler.
        Disposable sc = Single.just(idx).flatMapMaybe(new Function<Integer, MaybeSource<ShareData>>() {
            @Override
            public MaybeSource<ShareData> apply(@NonNull Integer integer) throws Exception {

                HashMap<String, String> map = new HashMap<>();
                map.put("method", "getSharedLink");
                map.put("version", "3.0");
                map.put("msg_idx", idx + "");

                return MessageApiService.Factory.create().getSharedLink(map);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(shareData -> {
            // Only a non-null result reaches the view; errors are only printed.
            if(shareData != null){
                view.showNotInstallCatchaUser(shareData);
            }
        }, throwable -> ThrowableExtension.printStackTrace(throwable));

        compositeSubscription.add(sc);



    }


    public void deleteVoiceProc(SaveVoiceData saveVoiceData){

        // Removes the database row by msg_idx, then the file under the save root, on the
        // computation scheduler; the boolean returned by delete is ignored, so a missing file does
        // not stop the flow.
        Disposable sc = Observable.just(saveVoiceData).map(saveVoiceData1 -> {

                    Logger.log("#1031 -> " + saveVoiceData1.toString());
                    dbHelper.myRoomDBController.deleteSaveVoice(saveVoiceData1.getMsg_idx());
                    File deleteFile = new File(Variable._SAVE_VOICE_ROOT + "/catcha/" + saveVoiceData1.getSaveFileName());
                    deleteFile.delete();

                    return saveVoiceData1;

                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveVoiceData1 -> {

                    // Runs on the main thread after both removals, with the same item that was
                    // passed in.
                    view.removeMsgDone(saveVoiceData1);

                });

        compositeSubscription.add(sc);

    }

    /**
     * With no scheduler set, both strings are logged synchronously on the calling thread, and the
     * subscriber does nothing with them.
     */
    public void test(){

       final String [] catcha = {"catcha" , "test"};

        Observable.fromArray(catcha).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull String s) throws Exception {

                Logger.log("#1121 test s ->" + s);

                return Observable.just(s);
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            }
        });

    }






}
