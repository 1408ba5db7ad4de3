/*
 * Presenter for the settings screen. attachView creates the models, the DBHelper and the
 * CompositeDisposable that the later calls depend on, so it must run before any other method. Most
 * work runs as RxJava chains whose disposables go into subscription, which detachView clears
 * before unbinding the friend model's XMPP service. Contact sync runs in two stages: it imports
 * the address book, then uploads the mobile numbers and merges the server's reply. A profile
 * update sends a network request, then updates prefs, the in-memory profile and several DB tables.
 */
package kr.co.daldetor.commander2.setting.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.google.android.gms.wearable.DataMap;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.auth.model.RegisterProfileApiService;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.data.FriendsListData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.model.FriendsApiService;
import kr.co.daldetor.commander2.setting.model.SettingModel;
import kr.co.daldetor.commander2.setting.view.SettingView;
import kr.co.daldetor.commander2.wear.data.WearVoiceReqData;
import kr.co.daldetor.commander2.wear.model.WearModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.common.DbExport;
import util.db.sqlite.DBHelper;

public class SettingPresenter implements Presenter<SettingView> {
    static final int _LIST_COUNT = 100;
    SettingModel model;
    SettingView settingView;
    Context mContext =null;
    DBHelper dbHelper;
    /**
     * Every dependency is built from the application context returned by GlobalApplication.get,
     * not from the view's own context, so toasts and DB access do not hold the view.
     */
    @Override
    public void attachView(SettingView view) {
        settingView = view;
        mContext = GlobalApplication.get(view.getContext());
        subscription = new CompositeDisposable();
        model = new SettingModel(GlobalApplication.get(view.getContext()));
        friendModel = new FriendModel(mContext);
        dbHelper = DBHelper.getInstance(GlobalApplication.get(settingView.getContext()));
    }

    @Override
    public void detachView() {
        // settingView is nulled before clear, but clear disposes every tracked chain, so their
        // callbacks stop. A later attachView replaces the container anyway.
        settingView = null;
        subscription.clear();
        friendModel.unbindXMPPService();
    }

    @Override
    public void notConnectNetworking() {
        settingView.notConnectNetworking();
    }

    /**
     * Runs synchronously on the caller's thread in a fixed order: all prefs are wiped, the
     * database is reinitialized and then closed, and only then is the view told the logout
     * finished.
     */
    public void logoutPro() {
        Logger.log("#275 000 logoutPro start");
        Common.delPrefAll(mContext);//앱내 설정저장까지 지움
        dbHelper.initDB();
        dbHelper.closeDB();
        settingView.logoutDone();
    }

    /**
     * The view is told sync is done on both success and error. The friend upload starts once the
     * import completes and is not awaited.
     */
    public void syncContract(){
        DisposableObserver<Void> subscriber = new DisposableObserver<Void>() {
            @Override
            public void onComplete() {
                Logger.log("연락처 onCompleted done");
                settingView.syncContractDone();
                fastSyncFriend();
            }

            @Override
            public void onError(Throwable e) {
                settingView.syncContractDone();

                e.printStackTrace();
            }

            @Override
            public void onNext(Void list) {
                Logger.log("연락처 onNext done");
            }
        };
        // set_address_in_main drives the observer. Adding it to subscription lets detachView
        // dispose the import.
        dbHelper.set_address_in_main(subscriber);
        subscription.add(subscriber);
    }
    CompositeDisposable subscription;
    FriendModel friendModel;

    public void fastSyncFriend(){
        // Reads up to 50000 friend rows, takes each mobile number, and groups them into batches of
        // 200 joined with "|". For example, 450 numbers give three lines holding 200, 200 and 50
        // numbers. toList then collects those lines into one list, and empty batches are dropped
        // by the filter.
        Disposable disposable = model.getContactList(0, 50000)
                .flatMap(list -> Flowable.fromIterable(list).map(new Function<FriendData, String>() {
                    @Override
                    public String apply(FriendData friendData) throws Exception {
                        return friendData.getMobile();
                    }
                }))
                .buffer(200)
                .filter((strings) -> {
                    return strings.size() > 0;
                })
                .map((strings) -> StringUtils.join(strings, "|"))
                .toList()

                .doOnSuccess(list -> {
                    // Writes the joined lines synchronously on the io thread before the upload
                    // step starts.
                    model.writeFile(list);
                })
                .flatMap((strings) -> {
                    // The upload sends method "sync_users_w_file" and version "3.0" as parameters.
                    // The multipart part named "contract" is built from the file at
                    // CommonUtils.getInternalDirPath(mContext).
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("method", "sync_users_w_file");
                    paramMap.put("version", "3.0");
                    File file = new File(CommonUtils.getInternalDirPath(mContext));

                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("contract", file.getName(), requestFile);
                    return FriendsApiService.Factory.create().uploadTextFileToServerForSyncUsers(body, paramMap);
                })
                .doOnSuccess((result) -> {
                    // The server's results are merged through friendModel.sync on the background
                    // thread before the final consumer only logs them.
                    friendModel.sync(result.getResults());
                })

                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<FriendsListData>() {
                    @Override
                    public void accept(FriendsListData friendsListData) throws Exception {
                        Logger.log("sync friend -> " + friendsListData.toString());
                    }
                }, Throwable::printStackTrace);
        subscription.add(disposable);
    }

    /**
     * Starts a timer, then asks WearModel to send the best-friend list to the watch with the flag
     * true. Each received list of DataMaps is logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void testWearLogin(WearVoiceReqData wearVoiceReqData) {
        CommonUtils.startTime();
        WearModel wearModel = new WearModel(mContext);
        DisposableObserver<List<DataMap>> subscriber = new DisposableObserver<List<DataMap>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.log("onError -> !!");
                e.printStackTrace();
            }

            @Override
            public void onNext(List<DataMap> list) {

                for(DataMap dataMap : list){
                    Logger.log("#125 dataMap data -> " + dataMap.toString());
                }

                // endTime runs after every onNext, so each emitted list closes the timing begun by
                // startTime.
                CommonUtils.endTime();
            }
        };
        wearModel.sendBestFriendToWatch(subscriber,true);
    }

    /**
     * Runs DbExport on a computation thread and shows a short toast on the main thread once it
     * returns. Errors are only printed, and no toast appears.
     */
    public void exportDB() {

        Disposable sc = Flowable
                .fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {

                        DbExport dbExport = new DbExport();
                        dbExport.DbExport();

                        return Boolean.TRUE;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean done) {
                        Toast.makeText( mContext, " DB 추출 완료",Toast.LENGTH_SHORT).show();
                    }
                }, Throwable::printStackTrace);

        subscription.add(sc);
    }


    /**
     * Shows progress, then sends the profile through saveProfile. onComplete hides progress and
     * reports updateDone. onError only hides progress, so the view is not told the update
     * finished.
     */
    public void updatePhoto(HashMap<String, String> paramMap, Bitmap selectedBitmap){
        String filePath =paramMap.get("file_path");
        settingView.showProgress();
        Logger.log("#688 paramMap ->" + paramMap + ", selectedBitmap ->" + selectedBitmap);
        DisposableObserver < ComReqData > subscriber = new DisposableObserver< ComReqData >() {
            @Override
            public void onComplete() {

                Logger.log("#688 profileMain onCompleted");
                settingView.hideProgress();
                settingView.updateDone();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                settingView.hideProgress();
            }

            @Override
            public void onNext( ComReqData modifyUserData) {

                Logger.log("#688 profileMain onNext -> " + modifyUserData.toString());

                // The local file named by "file_path" is deleted only when a new bitmap was chosen
                // and the path is non-empty. If the bitmap is null, the file is kept.
                if(selectedBitmap != null && !StringUtils.isEmpty(filePath)){ // 새 프로필이미지가 존재할경우
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                        Logger.log(filePath + " was deleted");
                    }

                }


                // 2. 세션에 저장
                if(modifyUserData != null){
                    String mb_photo = modifyUserData.getMb_photo();

                    // Only a photo value that CommonUtils.isNull does not reject overwrites
                    // "ss_mb_picture" and the in-memory photo, so a reply without a photo keeps
                    // the old picture. The name is copied after the DB update whenever the reply
                    // is non-null.
                    if(!CommonUtils.isNull(mb_photo)){
                        Common.savePref(mContext, "ss_mb_picture", mb_photo);
                        Common.getInstance().my_item.mb_photo = mb_photo;
                    }
                    updateDBdata(modifyUserData);
                    Common.getInstance().my_item.mb_name = modifyUserData.getMb_name();
                }
            }
        };

        saveProfile(paramMap, selectedBitmap, subscriber);
        subscription.add(subscriber);

    }

    /**
     * Updates the photo in the room table, then the name and photo in the best-friend table and
     * the chat info, all on an io thread. The last two look up the current user by
     * Common.getMyIdxInt. The chain re-emits the same object and is subscribed with no handlers.
     */
    private void updateDBdata(ComReqData modifyUserData) {
        Disposable sc = Flowable.just(modifyUserData)
                .flatMap(new Function<ComReqData, Flowable<ComReqData>>() {
                    @Override
                    public Flowable<ComReqData> apply(ComReqData modifyUserData) {

                        Logger.log("#4323 comReqData ->" + modifyUserData.toString());
                        // room update

                        dbHelper.myRoomDBController.updateProfile(modifyUserData.getMb_photo());

                        dbHelper.bestFriendDBController.updateProfile(modifyUserData.getMb_name(), modifyUserData.getMb_photo(), Common.getMyIdxInt(mContext));
                        // 메인화면 친구 업데이트
                        dbHelper.updateChatInfo(modifyUserData.getMb_name(), modifyUserData.getMb_photo(), Common.getMyIdxInt(mContext));

                        return Flowable.just(modifyUserData);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        subscription.add(sc);
    }



    /**
     * With a bitmap, the image is first saved to a new media file and its format is added to the
     * caller's paramMap as "image_ext". It is then sent as the multipart part "photo". Without a
     * bitmap, only the parameters go through updatePro.
     */
    public void saveProfile(HashMap<String, String> paramMap, Bitmap uploadImageBitmap, DisposableObserver<ComReqData>  subscriber) {
        RegisterProfileApiService registerProfileApiService = RegisterProfileApiService.Factory.create();

        Maybe<ComReqData> registerProfileCall;
        if (uploadImageBitmap != null) {

            File saveImageFile = CommonUtils.getOutputMediaFile();
            String selectedProfileImgPath = saveImageFile.getAbsolutePath();
            CommonUtils.SaveBitmapToFileCache(uploadImageBitmap, selectedProfileImgPath);

            String img_ext = CommonUtils.getImageFormat(selectedProfileImgPath);
            paramMap.put("image_ext", img_ext);

            File file = new File(selectedProfileImgPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

            registerProfileCall = registerProfileApiService.updateProfileWithImage(body, paramMap);
        } else {
            registerProfileCall = registerProfileApiService.updatePro(paramMap);
        }

        // The request runs on a new thread and results arrive on the main thread. toObservable
        // lets the Maybe feed a DisposableObserver; an empty Maybe completes with no onNext, so
        // nothing is saved but onComplete still fires.
        registerProfileCall
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable() .subscribe(subscriber);

    }

    /**
     * Waits 300 ms, then calls the view's saveProfile on the main thread. This timer is added
     * to subscription.
     */
    public void delaySaveProfile() {
        // Because detachView clears subscription, a timer still pending then is disposed and never
        // reaches the nulled view.
        subscription.add(Flowable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        settingView.saveProfile();
                    }
                }));
    }
}
