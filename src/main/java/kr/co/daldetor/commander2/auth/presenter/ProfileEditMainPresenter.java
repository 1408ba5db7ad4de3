/*
 * Updates the signed-in user's profile on the server, with or without a new picture, and copies
 * the returned name and photo into the in-memory user item and saved preferences. updatePro shows
 * progress, builds the observer and passes it to saveProfile. saveProfile picks the image or plain
 * update endpoint and runs it on a new thread, delivering on the main thread. attachView opens the
 * database and creates the composite that detachView clears, and updatePro registers its observer
 * there. Only the no-image update posts an event on the shared RxEventBus.
 */
package kr.co.daldetor.commander2.auth.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.auth.model.RegisterProfileApiService;
import kr.co.daldetor.commander2.auth.view.ProfileEditMainView;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class ProfileEditMainPresenter implements Presenter<ProfileEditMainView> {

    Context mContext;
    /**
     * Created in attachView; detachView calls clear() on it with no null check, so detachView must
     * not come before attachView.
     */
    CompositeDisposable compositeSubscription = null;
    DBHelper dbHelper = null;
    ProfileEditMainView profileEditMainView;

    @Override
    public void attachView(ProfileEditMainView view) {
        this.profileEditMainView = view;
        mContext = GlobalApplication.get(view.getContext());
        compositeSubscription = new CompositeDisposable();
        dbHelper = DBHelper.getInstance(mContext);
        // The database is opened on every attach.
        dbHelper.openDB();
    }

    @Override
    public void detachView() {
        this.profileEditMainView = null;
        compositeSubscription.clear();
    }

    @Override
    public void notConnectNetworking() {
        profileEditMainView.notConnectNetworking();
    }

    /**
     * file_path is read before saveProfile adds image_ext to the same map. It names a file the
     * caller supplied, which is deleted in onNext only when a bitmap was sent.
     */
    public void updatePro(HashMap<String, String> paramMap, Bitmap selectedBitmap) {
        final String filePath = paramMap.get("file_path");
        profileEditMainView.showProgress();
        // The callbacks call the view directly; adding this observer to the composite lets
        // detachView dispose it before a callback can hit a null view.
        DisposableObserver<ComReqData> subscriber = new DisposableObserver<ComReqData>() {

            @Override
            public void onComplete() {
                Logger.log("#688 profileMain onCompleted");
                // Progress is hidden on both completion and error, but updateDone is reported only
                // on completion.
                profileEditMainView.hideProgress();
                profileEditMainView.updateDone();
            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                profileEditMainView.hideProgress();

            }

            @Override
            public void onNext(ComReqData comReqData) {
                Logger.log("#688 profileMain onNext -> " + comReqData.toString());

                if (selectedBitmap != null) {
                    if (!StringUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                            Logger.log(filePath + " was deleted");
                        }
                    }
                }

                if (comReqData != null) {
                    String mb_photo = comReqData.getMb_photo();
                    // The photo is stored in preferences and in my_item only when the server
                    // returned one. The name is overwritten whenever comReqData is non-null, even
                    // with a null value.
                    if (!CommonUtils.isNull(mb_photo)) {
                        Common.savePref(mContext, "ss_mb_picture", mb_photo);
                        Common.getInstance().my_item.mb_photo = mb_photo;
                    }

                    Common.getInstance().my_item.mb_name = comReqData.getMb_name();
                }
                Logger.log("#2143 profile edit! photo -> " + comReqData.getMb_photo() + ", idx -> " + Common.getInstance().my_item.idx);
            }
        };

        // saveProfile subscribes immediately, so the observer is added to the composite while the
        // request is already running.
        saveProfile(paramMap, selectedBitmap, subscriber);
        compositeSubscription.add(subscriber);
    }

    /**
     * Changes paramMap in place by adding image_ext when a bitmap is given.
     */
    public void saveProfile(HashMap<String, String> paramMap, Bitmap uploadImageBitmap, DisposableObserver<ComReqData> subscriber) {
        RegisterProfileApiService registerProfileApiService = RegisterProfileApiService.Factory.create();

        Maybe<ComReqData> registerProfileCall;


        if (uploadImageBitmap != null) {
            // The bitmap is written to a new output file, and the extension sent to the server is
            // read from that saved path.
            File saveImageFile = CommonUtils.getOutputMediaFile();
            String selectedProfileImgPath = saveImageFile.getAbsolutePath();
            CommonUtils.SaveBitmapToFileCache(uploadImageBitmap, selectedProfileImgPath);
            String img_ext = CommonUtils.getImageFormat(selectedProfileImgPath);
            paramMap.put("image_ext", img_ext);
            File file = new File(selectedProfileImgPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
            // The image path has no observeOn of its own; the observeOn below is what moves its
            // result to the main thread.
            registerProfileCall = registerProfileApiService.updateProfileWithImage(body, paramMap);

        } else {
            // update_main_data is posted only on the no-image path, on the main thread, once the
            // request has succeeded.
            registerProfileCall = registerProfileApiService.updatePro(paramMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(data -> RxEventBusProvider.provide().post("update_main_data"));
        }


        // For the no-image path this second observeOn follows the one above, so doOnSuccess and
        // the observer both run on the main thread.
        registerProfileCall.toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }


}
