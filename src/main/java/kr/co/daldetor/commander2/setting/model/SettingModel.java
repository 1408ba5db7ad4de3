/*
 * Gives the settings screen access to the shared DBHelper instance and to app-private storage. It
 * can reset the database on a computation thread, read a page of friend rows as a lazy Flowable,
 * and write a list of strings to a text file, one per line. None of the Flowables run until
 * something subscribes to them.
 */
package kr.co.daldetor.commander2.setting.model;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import kr.co.daldetor.commander2.friend.data.FriendData;

import util.Logger;
import util.db.sqlite.DBHelper;

public class SettingModel {
    Context mContext;
    DBHelper dbHelper;

    /**
     * DBHelper.getInstance is called with the given context; the helper is kept for the model's
     * lifetime.
     */
    public SettingModel(Context context) {
        this.mContext = context;
        dbHelper = DBHelper.getInstance(context);
    }



    /**
     * Emits one placeholder object after initDB finishes, so subscribers learn only that the reset
     * completed. Nothing is cleared until the returned Flowable is subscribed.
     */
    public Flowable deleteAll(){
        return Flowable.just(new Object())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object o) {
                        dbHelper.initDB();
                        return o;
                    }
                })
                .subscribeOn(Schedulers.computation());
    }

    public Flowable<List<FriendData>> getContactList(int startIndex, int limit){
        // fromCallable defers the query until subscription. No scheduler is set here, so it runs
        // on whatever thread the subscriber chooses; in RxJava 2 a null result from selectFriend
        // becomes an error.
        return Flowable.fromCallable(() -> dbHelper.selectFriend(startIndex, limit));
    }


    /**
     * Overwrites contract.txt under the app's files directory with the entries in list order; an
     * empty list leaves an empty file. Failures are only printed and not rethrown, so callers
     * cannot tell whether the write succeeded.
     */
    public void writeFile(List<String> list){
        BufferedWriter bw = null;
        FileOutputStream fos = null;

        String path = mContext.getFilesDir().getAbsolutePath();

        File file = new File(path);

        // The directory is created only when it is missing, so an existing directory and its files
        // are left alone.
        if(!file.exists()){
            file.mkdirs();
            Logger.log("#253 make file success");
        }

        File saveFile = new File(path + File.separator + "contract.txt");

        try{
            fos = new FileOutputStream(saveFile);
            bw = new BufferedWriter(new OutputStreamWriter(fos));

            for(int i=0; i<list.size(); i++){
                Logger.log("#309 write line -> " + list.get(i));
                bw.write(list.get(i));
                bw.newLine();
            }

        }catch(Exception e){
            e.printStackTrace();

        }finally{


            // Closing the buffered writer flushes the buffered lines and closes the stream beneath
            // it; the later close of fos is a second close of the same stream.
            if(bw != null){
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if(fos != null){

                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }

    }
}
