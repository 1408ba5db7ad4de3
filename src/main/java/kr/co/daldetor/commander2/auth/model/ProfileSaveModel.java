/*
 * Registers a user profile on the server and then logs in with the same fields, handing the login
 * result to the caller's observer on the main thread. With a bitmap, the picture is written to a
 * media file and sent as a multipart "photo" part next to the form fields, and that file is
 * deleted when the request ends. Without one, only the fields are posted. The two requests are
 * joined with concat, so login starts only after register finishes. Each MY_Item that comes back
 * first refreshes the friend list from the local database through the DBHelper the constructor
 * obtains.
 */
package kr.co.daldetor.commander2.auth.model;

import android.content.Context;
import android.graphics.Bitmap;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.model.LoginApiService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import util.CommonUtils;
import util.Logger;
import util.db.sqlite.DBHelper;

public class ProfileSaveModel {

    Context mContext;
    /**
     * Obtained once in the constructor and used only by syncFriends to read the message database.
     */
    DBHelper dbHelper;

    public ProfileSaveModel(Context context) {
        mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
    }

    /**
     * paramMap is changed in place: image_ext is added when a bitmap is given. The login map is
     * copied from it afterwards, so the login request carries every register field plus image_ext.
     */
    public void saveProfile(HashMap<String ,String> paramMap, Bitmap uploadImageBitmap, DisposableObserver<MY_Item> subscriber ){
        RegisterProfileApiService registerProfileApiService = RegisterProfileApiService.Factory.create();

        Maybe<Void> registerProfileCall;

        if (uploadImageBitmap != null) {
            // The bitmap is saved to a new output file, and the image format is read back from
            // that saved path rather than taken from the bitmap.
            File saveImageFile = CommonUtils.getOutputMediaFile();
            String selectedProfileImgPath = saveImageFile.getAbsolutePath();
            CommonUtils.SaveBitmapToFileCache(uploadImageBitmap, selectedProfileImgPath);
            String img_ext = CommonUtils.getImageFormat(selectedProfileImgPath);
            paramMap.put("image_ext", img_ext);
            // Declared final so the doFinally Action below can capture it and delete the same
            // file.
            final File file = new File(selectedProfileImgPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
            registerProfileCall = registerProfileApiService.registerProfileWithImage(body, paramMap)
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            // doFinally runs on success, error or disposal, so the temporary
                            // upload file is removed however the register call ends.
                            file.delete();
                        }
                    });

        } else {
            registerProfileCall = registerProfileApiService.registerPro(paramMap);
        }

        LoginApiService loginApiService = LoginApiService.Factory.create();
        // Copying keeps the login-only keys out of the caller's map while keeping all of its
        // register fields.
        HashMap<String ,String> loginMap = new HashMap<>(paramMap);
        loginMap.put("method", "mb_login");
        loginMap.put("version", "2.0");
        loginMap.put("mobile_os", "android");

        Maybe<MY_Item> loginProCall = loginApiService.loginPro2(loginMap);


        // concat subscribes to login only after register completes, so the requests run in order. An
        // error from either ends the whole stream for the subscriber.
        Observable observable = Observable.concat(registerProfileCall.toObservable(), loginProCall.toObservable());
        // The map runs before observeOn, so syncFriends and its database read happen on the new
        // background thread. Values that are not MY_Item pass through unchanged.
        observable.map(new Function() {
            @Override
            public Object apply(@NonNull Object o) throws Exception {

                if(o instanceof MY_Item){
                    syncFriends((MY_Item)o);
                }
                return o;
            }
        })
        .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Refreshes the shared friend list only when result is positive. A result of 1 loads friends
     * from the message table; 0 or a negative value skips the load. The same item is returned
     * either way.
     */
    private MY_Item syncFriends(MY_Item myItem){

        if (myItem.result > 0) {
            ArrayList<Friends_Item> list = dbHelper.messageDBController.getFriendInMessage();
            CommonParsers.setFriendList(list);
            Logger.log("#50 friends_item size -> " + list);
        }

        return myItem;
    }

}
