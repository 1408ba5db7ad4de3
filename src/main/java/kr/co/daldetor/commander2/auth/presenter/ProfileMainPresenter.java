/*
 * Lets a ProfileMainView save a bitmap as a JPEG under the public Pictures directory and submit
 * profile data through ProfileSaveModel, which reports the result back to the view. attachView
 * must run before the other methods, because it creates the model and the disposable container
 * that they use. detachView sets the view to null, so each save callback checks the view before
 * touching it.
 */
package kr.co.daldetor.commander2.auth.presenter;

import android.graphics.Bitmap;
import android.os.Environment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.auth.model.ProfileSaveModel;
import kr.co.daldetor.commander2.auth.view.ProfileMainView;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.item.MY_Item;

import org.apache.commons.lang3.StringUtils;

import util.Logger;

public class ProfileMainPresenter implements Presenter<ProfileMainView>{

    ProfileMainView view;
    CompositeDisposable subscription;

    ProfileSaveModel model;

    @Override
    public void attachView(ProfileMainView view) {
        this.view = view;
        subscription = new CompositeDisposable();

        // The model is built from the application object reached through the view's context, so
        // the view must be able to supply a context at attach time.
        model = new ProfileSaveModel(GlobalApplication.get(view.getContext()));
    }

    @Override
    public void detachView() {
        view = null;
        // clear() disposes what the container holds but leaves it usable, so a later attachView or
        // save can still add to it.
        subscription.clear();
    }

    @Override
    public void notConnectNetworking() {
        view.notConnectNetworking();
    }

    public void savePhoto(Bitmap photo, String phone) {
        Logger.log("path --->" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        // Creates the Catcha folder and any missing parent folders first, so that the file below
        // can be created inside it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Catcha");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file is named after the phone value; for example, "0101234" maps to
        // Pictures/Catcha/0101234.jpg. Saving again with the same phone opens the same file, and
        // FileOutputStream truncates it, so the old photo is replaced.
        File fileCacheItem = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Catcha/"+phone+".jpg");
        OutputStream out = null;
        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            // A quality of 100 asks for the highest JPEG quality the encoder offers.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when createNewFile or compress throws.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveProfile(HashMap<String,String> paramMap, Bitmap uploadImageBitmap) {
        // The path is read before the asynchronous save so that onNext can delete the local file
        // once the model emits a result.
        String filePath = paramMap.get("file_path");

        view.showProgress();
        DisposableObserver<MY_Item> subscriber= new DisposableObserver<MY_Item>() {
            @Override
            public void onComplete() {
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onNext(MY_Item my_item) {
                Logger.log("merge observe -> " + my_item);

                // The local file is deleted only when an image was actually sent and a non-empty
                // path was given; with a null bitmap, the file at file_path is kept.
                if (uploadImageBitmap != null && !StringUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                        Logger.log(filePath + " was deleted");
                    }
                }

                // The view may have been detached while the save was in flight, so loginDone is
                // called only while it is still attached.
                if (my_item != null && view != null) {
                    Logger.log("my_item -> " + my_item.toString());
                    view.loginDone(my_item);

                }
            }
        };

        model.saveProfile(paramMap, uploadImageBitmap, subscriber);
    }
}
