/*
 * Backs the terms-agreement screen: it submits profile data through ProfileSaveModel and reads a
 * stored photo back from Pictures/Catcha by file name. Each save observer is registered in the
 * shared CompositeDisposable, so the clear() in detachView disposes it and no further results
 * reach the screen. attachView must be called first to create the model and the container.
 */
package kr.co.daldetor.commander2.auth.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.HashMap;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.auth.model.ProfileSaveModel;
import kr.co.daldetor.commander2.auth.view.TermsAgreeView;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.item.MY_Item;

import org.apache.commons.lang3.StringUtils;

import util.Logger;

public class TermsAgreePresenter implements Presenter<TermsAgreeView> {

    TermsAgreeView view;
    CompositeDisposable subscription;

    ProfileSaveModel model;

    @Override
    public void attachView(TermsAgreeView view) {
        this.view = view;
        subscription = new CompositeDisposable();

        model = new ProfileSaveModel(GlobalApplication.get(view.getContext()));
    }

    @Override
    public void detachView() {
        view = null;
        subscription.clear();
    }

    @Override
    public void notConnectNetworking() {
        view.notConnectNetworking();
    }

    public void saveProfile(HashMap<String,String> paramMap, Bitmap uploadImageBitmap) {
        String filePath = paramMap.get("file_path");

        view.showProgress();
        DisposableObserver<MY_Item> subscriber= new DisposableObserver<MY_Item>() {

            @Override
            public void onNext(@NonNull MY_Item my_item) {
                Logger.log("merge observe -> " + my_item);

                // This uses the same rule as the profile screen: the local image file is removed
                // after a result arrives, but only if a bitmap was uploaded and file_path is
                // non-empty.
                if (uploadImageBitmap != null && !StringUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                        Logger.log(filePath + " was deleted");
                    }
                }

                if (my_item != null) {
                    Logger.log("my_item -> " + my_item.toString());
                    view.loginDone(my_item);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onComplete() {
                view.hideProgress();
            }
        };

        // Registering the observer ties its lifetime to the attached view, so detachView can
        // cancel delivery of pending results.
        subscription.add(subscriber);
        model.saveProfile(paramMap, uploadImageBitmap, subscriber);
    }

    public Bitmap getPhoto(String fileName) {
        Bitmap bitmap;
        try {
            // The path matches the one savePhoto writes, so passing the same phone value finds the
            // photo stored there.
            String imgpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Catcha/" + fileName + ".jpg";
            // decodeFile returns null when the file is missing or cannot be decoded instead of
            // throwing, so callers must handle a null bitmap either way.
            bitmap = BitmapFactory.decodeFile(imgpath);

            Logger.log("imagePath ->" + imgpath + ", Bitmap->" + bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }


}
