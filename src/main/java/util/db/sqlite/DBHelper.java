/*
 * Keeps one SQLite database of friends, chats, best-friend lists and voice clips behind a
 * process-wide singleton, and serves friend lookups, filters and updates on it. getInstance builds
 * the helper once, and the constructor creates three controllers that share its
 * CompositeDisposable. openDB opens the writable database and hands that same SQLiteDatabase to
 * each controller; most queries then read the db field directly, so openDB must run before them.
 * onCreate builds the tables and starts a background import of the phone's contacts, and
 * set_Address, init_contract_db and set_address_in_main each read contacts through getContratList
 * and upsert them into friend in one transaction. closeDB closes the handle, clears the field and
 * disposes every subscription held in the shared container.
 */
package util.db.sqlite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.my.data.MyRoomData;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.datas.ChatDBData;

/**
 * The framework calls onCreate or onUpgrade from inside the first getWritableDatabase call when
 * the file has no schema or an older version number.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Matches the type == 4 branch of selectAll, which keeps rows with catcha_user 1 that are not
     * blocked, whatever their best value.
     */
    public static final int _TYPE_ONLY_CATCHA_USER = 4;
    private static final String DATABASE_NAME = "command.db";
    // database version
    private static final int DATABASE_VERSION = 61;
    /**
     * Only getInstance writes this, and it is synchronized, so two threads asking at once get the
     * same helper.
     */
    private static DBHelper instance = null;
    /**
     * Null until openDB or onCreate assigns it, and set back to null by closeDB; methods that read
     * it without calling openDB first need the database already open.
     */
    SQLiteDatabase db;
    private Context context;
    /**
     * The same container is given to all three controllers; closeDB calls clear, which disposes
     * what is in it and leaves the container usable for later additions.
     */
    CompositeDisposable compositeSubscription;
    public MessageDBController messageDBController;
    public BestFriendDBController bestFriendDBController;
    public MyRoomDBController myRoomDBController;

    /**
     * The first caller's context is kept for the life of the process; contexts passed on later
     * calls are ignored.
     */
    public synchronized static DBHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DBHelper(context);
        }

        return instance;
    }

    // Constructor
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
        // Must exist before the controllers are built, because each one receives it.
        compositeSubscription = new CompositeDisposable();
        messageDBController = new MessageDBController(compositeSubscription, this);
        bestFriendDBController = new BestFriendDBController(compositeSubscription, this);
        myRoomDBController = new MyRoomDBController(compositeSubscription, this);
    }

    /**
     * Does nothing while db is null, so call openDB first; pair each call with endTransition.
     */
    public void startTransition() {
        if (db != null) {
            db.beginTransaction();
        }
    }

    /**
     * Every call marks the transaction successful before ending it, so the writes made since
     * startTransition are committed.
     */
    public void endTransition() {
        if (db != null) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create table SQL statement
        Logger.log("#97 onCreate db");
        // set_Address at the end of this method reads the field rather than the parameter, so the
        // field must be set before it runs.
        this.db = db;
        // mobile is UNIQUE, so every "insert or REPLACE" into friend that repeats a mobile deletes
        // the old row and inserts a new one with a new idx and default best, block and mb_idx.
        // best 100 is what the queries below treat as not chosen, and block holds the text 'true'
        // or 'false'.
        String CRETE_TABLE1 = "create table IF NOT EXISTS friend(" +
                "idx integer primary key autoincrement," +
                "mb_idx integer default 0," +
                "name text," +
                "mobile text UNIQUE," +
                "photo text default ''," +
                "best integer default 100 ," +
                "is_group text default 'false' ," +
                "photo_is_icon text ," +
                "catcha_user integer default 0 " +
                ",block integer default 'false')";
        // A failing statement skips the ones after it and set_Address; the exception is only
        // printed, so opening the database still succeeds.
        try {
            db.execSQL(CRETE_TABLE1);


            String CREATE_TABLE_MESSAGE = "create table IF NOT EXISTS message(_id integer primary key autoincrement,server_id integer default 0,sender integer default 0,receiver integer default 0,w_other_chat_idx integer default 0,chatting_table_id integer default 0,content text default '',mime_type text default '',duration text default ''," +
                    "read integer default 1 ,is_read integer default 1 ,is_group text default 'false' ,is_del integer default 0 ,create_date datetime default current_timestamp)";
            db.execSQL(CREATE_TABLE_MESSAGE);

            // checkChatList creates chatlist with the same text; change both together.
            String CREATE_TABLE_CHATLIST = "create table IF NOT EXISTS chatlist(_id integer primary key autoincrement,is_group text default 'false',last_updated_message_table_id integer default 0,members integer default -1,members_cnt integer default 0,name text,photo text,photo_is_icon text default 'false',remember_pos integer default -1,alarm integer default 0,create_date datetime default current_timestamp)";
            db.execSQL(CREATE_TABLE_CHATLIST);


            // checkAdditionalTables repeats this statement and the two table statements below it
            // for files where these tables are missing.
            String CREATE_TABLE_VOICE = "create table IF NOT EXISTS save_voice(_id integer primary key autoincrement,mb_idx integer default 0,msg_idx inteager default 0,name text default '',photo text default '',duration text default '',voice text default '',save_file_name text default '',create_date timestamp)";
            db.execSQL(CREATE_TABLE_VOICE);

            // onUpgrade does not drop this table or save_voice, so after an upgrade IF NOT EXISTS
            // leaves their existing rows and columns as they were; checkAdditionalColums adds
            // columns that are missing.
            String CREATE_TABLE_MY_ROOM_VOICE = "create table IF NOT EXISTS my_room_voice(_id integer primary key autoincrement, server_idx inteager default 0,receiver inteager default 0,type inteager default 0,photo text default '',duration text default '',voice text default '',create_date timestampis_read inteager default 1,is_alarm inteager default 0,is_del inteager default 0)";
            db.execSQL(CREATE_TABLE_MY_ROOM_VOICE);

            String CREATE_TABLE_BEST_LIST = "create table IF NOT EXISTS best_list(_id integer primary key autoincrement,server_id integer default 0,name text,create_date datetime default current_timestamp)";
            db.execSQL(CREATE_TABLE_BEST_LIST);

            // server_id is compared with friend.mb_idx in selectNotBestFriendNewVersion and with
            // the value of Common.getMyIdxInt in selectNotBestMyId.
            String CREATE_TABLE_FRIEND_IN_BEST_LIST = "create table IF NOT EXISTS friend_in_best_list(_id integer primary key autoincrement,best_list_id integer not null,best_pos integer not null,server_id integer not null,db_chatting_table_id integer default 0,name text,photo text,block integer default 0,photo_is_icon text default 'false',is_group text default 'false',create_date datetime default current_timestamp)";
            db.execSQL(CREATE_TABLE_FRIEND_IN_BEST_LIST);

            String CREATE_TABLE_INVITE_FRIEND_IN_BEST_LIST = "create table IF NOT EXISTS share(_id integer primary key autoincrement,msg_idx inteager default 0,name text default '',photo text default '',duration text default '',voice text default '',create_date timestamp)";
            db.execSQL(CREATE_TABLE_INVITE_FRIEND_IN_BEST_LIST);


            // Starts the contact import on a background thread and returns at once, so onCreate
            // finishes before any contact rows are written.
            set_Address();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        Logger.log("#97 onUpgrade db -> " + oldVersion + ">>>" + newVersion);
        if (oldVersion < newVersion) {

            // Drop order does not matter, since no foreign keys tie these tables together.
            String query = "DROP TABLE IF EXISTS friend";
            db.execSQL(query);
            query = "DROP TABLE IF EXISTS message";
            db.execSQL(query);
            query = "DROP TABLE IF EXISTS chatlist";
            db.execSQL(query);
            query = "DROP TABLE IF EXISTS share";
            db.execSQL(query);
            query = "DROP TABLE IF EXISTS best_list";
            db.execSQL(query);
            query = "DROP TABLE IF EXISTS friend_in_best_list";
            db.execSQL(query);

            // Re-create tables.
            onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * When the handle is already open this returns without touching the controllers, so they keep
     * the handle given earlier; after closeDB nulls the field, the next call reopens the database
     * and hands the new handle to all three.
     */
    public void openDB() {
        if (db == null || !db.isOpen()) {
            // On the first call this can run onCreate or onUpgrade before returning.
            db = getWritableDatabase();
            messageDBController.open(db);
            bestFriendDBController.open(db);
            myRoomDBController.open(db);
        }
    }

    /**
     * Uses the db field directly, so openDB must have run.
     */
    public void checkChatList() {
        String query = "create table IF NOT EXISTS chatlist(_id integer primary key autoincrement,is_group text default 'false',last_updated_message_table_id integer default 0,members integer default -1,members_cnt integer default 0,name text,photo text,photo_is_icon text default 'false',remember_pos integer default -1,alarm integer default 0,create_date datetime default current_timestamp)";
        db.execSQL(query);
    }

    /**
     * chatlist has no unique column but _id, which is not supplied, so REPLACE finds no conflict
     * and each call adds a row; "" + name turns a null name into the text "null".
     */
    public void updateChatList(String name, String photo, int idx) {
        String query = "insert or REPLACE into chatlist (name,photo,members) values( ? , ? , ?)";
        db.execSQL(query,
                new String[]{"" + name, "" + photo, "" + idx});
    }

    /**
     * Each ALTER runs only when the column is absent, because SQLite rejects ADD COLUMN for an
     * existing column. Running this again makes no change. The tables must already exist, since
     * ALTER TABLE needs them.
     */
    public void checkAdditionalColums() {
        // On a file whose chatlist lacks remember_pos, the first call adds it and every existing
        // row reads -1; on the next call isFieldExist finds it and nothing runs.
        if(!isFieldExist("chatlist","remember_pos")) {
            Logger.log("#4521");
            String query = "alter table chatlist add column remember_pos integer default -1";
            db.execSQL(query);
        }
        if(!isFieldExist("my_room_voice","is_read")) {
            String query = "alter table my_room_voice add column is_read integer default 1";
            db.execSQL(query);
        }
        if(!isFieldExist("my_room_voice","is_del")) {
            String query = "alter table my_room_voice add column is_del integer default 0";
            db.execSQL(query);
        }
        // onCreate does not define is_contract, so after onUpgrade rebuilds friend this is the
        // only place the column is added back.
        if(!isFieldExist("friend","is_contract")) {
            String query = "alter table friend add column is_contract integer default 0";
            db.execSQL(query);
        }
        if(!isFieldExist("chatlist","is_name_changed")) {
            String query = "alter table chatlist add column is_name_changed integer default 1";
            db.execSQL(query);
        }
        if(!isFieldExist("my_room_voice","is_alarm")) {
            String query = "alter table my_room_voice add column is_alarm integer default 0";
            db.execSQL(query);
        }
        if(!isFieldExist("save_voice","mb_idx")) {
            String query = "alter table save_voice add column mb_idx integer default 0";
            db.execSQL(query);
        }
    }

    /**
     * Creates the three tables only where missing, using the same text as onCreate; existing
     * tables are left as they are, so run this before checkAdditionalColums, whose ALTERs need the
     * tables.
     */
    public void checkAdditionalTables() {
        String CREATE_TABLE_VOICE = "create table IF NOT EXISTS save_voice(_id integer primary key autoincrement,mb_idx integer default 0,msg_idx inteager default 0,name text default '',photo text default '',duration text default '',voice text default '',save_file_name text default '',create_date timestamp)";
        db.execSQL(CREATE_TABLE_VOICE);

        String CREATE_TABLE_MY_ROOM_VOICE = "create table IF NOT EXISTS my_room_voice(_id integer primary key autoincrement, server_idx inteager default 0,receiver inteager default 0,type inteager default 0,photo text default '',duration text default '',voice text default '',create_date timestampis_read inteager default 1,is_alarm inteager default 0,is_del inteager default 0)";
        db.execSQL(CREATE_TABLE_MY_ROOM_VOICE);

        String CREATE_TABLE_INVITE_FRIEND_IN_BEST_LIST = "create table IF NOT EXISTS share(_id integer primary key autoincrement,msg_idx inteager default 0,name text default '',photo text default '',duration text default '',voice text default '',create_date timestamp)";
        db.execSQL(CREATE_TABLE_INVITE_FRIEND_IN_BEST_LIST);
    }


    /**
     * mobile is UNIQUE, so calling this again replaces the same row with a fresh idx rather than
     * adding a second one.
     */
    public void addTestId() {
        String query = "INSERT OR REPLACE INTO friend (name,mobile,photo,mb_idx , catcha_user) values( ? , ? , ? , ? , 1)";
        db.execSQL(query,
                new String[]{"\uCEA3\uCC28", "12345678", "catcha.png", "79"});
    }

    public boolean isFieldExist(String tableName, String fieldName) {
        boolean isExist = false;
        // table_info lists the table's columns as they are now; the column names of a cached
        // SELECT can predate an ALTER. A missing table gives no rows.
        Cursor res = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        while (res.moveToNext()) {
            // The match is exact Java string equality on the column name.
            if (fieldName.equals(res.getString(res.getColumnIndex("name")))) {
                isExist = true;
            }
        }
        res.close();
        return isExist;
    }

    /**
     * Acts only on an open handle; clearing the container disposes a running set_Address import
     * and the controllers' subscriptions. The controllers are not called here, and openDB gives
     * them the next handle.
     */
    public void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
            compositeSubscription.clear();
            Logger.log("#1500 close db done");
        }
    }

    public void dbOpen() {

    }

    public void dbClose() {

    }


    /**
     * False while the field is null; otherwise reports the handle's own state.
     */
    public boolean isDBOpend() {
        return db != null ? db.isOpen() : false;
    }

    /**
     * 최애친구 추가에 대한 체크
     *
     * @param idx
     * @return
     */
    public boolean isBestFriend(int idx) {
        // Returns false when a friend row with this mb_idx has best other than 100, and true
        // otherwise, including when no row has this mb_idx. Example: mb_idx 7 with best 3 gives
        // false; mb_idx 7 with best 100 gives true.
        String sql = "select * from friend where mb_idx=" + idx + " and best!=100";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            cursor.close();
            return false;

        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Here true means a row with this mobile and best other than 100 was found; the int overload
     * above returns false in that case.
     */
    public boolean isBestFriend(String mobile) {
        String sql = "select * from friend where mobile = ? and best!=100";
        Cursor cursor = db.rawQuery(sql, new String[]{mobile});
        boolean result = false;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();
        return result;
    }


    /**
     * Returns before the import finishes; progress and errors only reach the log.
     */
    public void syncContrac() {
        set_Address();
    }

    /**
     * Reads the phone's contacts sorted by display name, normalises each number, drops the user's
     * own and short ones and attaches the idx of any friend row with the same name and number. It
     * runs on the caller's thread and reads the db field through containsFriend, so the database
     * must be open.
     */
    public List<FriendData> getContratList() {
        // Without the contacts permission the import sees an empty list and writes nothing.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            Logger.log("#307 permission denied!!");
            return new ArrayList<>();
        }
        Logger.log("#303 getcontractList start current thread -> " + Thread.currentThread().getName());
        List<FriendData> friendDatas = null;
        Cursor cursor = null;
        try {
            friendDatas = new ArrayList<>();
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            // COLLATE LOCALIZED sorts the names by the device's current locale.
            String order = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

            cursor = context.getContentResolver().query(uri, projection, null, null,
                    order);


            // Each number is compared with the value Common.getMyEmail returns, so the user's own
            // entry is left out.
            String myMobile = Common.getMyEmail(context);

            // 주소록이 비어있지 않다면
            if (cursor.getCount() > 0) {
                // 커서를 이동하면서 반복문 수행
                while (cursor.moveToNext()) {
                    // 3. 이름 알아오기

                    String name = cursor.getString(0);
                    // Single quotes are removed from the name before it is compared or stored.
                    name = name.replace("\'", "");
                    // 4. 전화번호 알아오기
                    String mobile = cursor.getString(1);
                    mobile = CommonUtils.stripNonDigits(mobile);

                    Logger.log("#543 mobile ->" + name + "," + mobile);
                    // StringUtils.length gives 0 for null, so a null number is skipped along with
                    // any number shorter than 9 characters and the user's own number.
                    if (StringUtils.equals(mobile, myMobile) || StringUtils.length(mobile) < 9) {
                        continue;
                    }

                    // Numbers shorter than 9 were skipped above, so this always trims to the last
                    // 8 characters; "01098765432" becomes "98765432", and that form is what
                    // friend.mobile holds.
                    if (mobile.length() > 8) {
                        mobile = mobile.substring(mobile.length() - 8, mobile.length());
                    }

                    // Gives -1 when no row matches both name and trimmed number, which makes the
                    // import insert instead of update.
                    int idx = containsFriend(name, mobile);

                    FriendData friendData = new FriendData();
                    friendData.setName(name);
                    friendData.setMobile(mobile);
                    friendData.setIdx(idx);
                    Logger.log("#543 #222 add friend " + friendData.toString());
                    friendDatas.add(friendData);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions.propagate rethrows, wrapping a checked exception in a RuntimeException,
            // so the failure reaches the caller or its stream.
            Exceptions.propagate(ex);
            Logger.log("#303 getcontractList error -> " + ex.toString());
        } finally {
            cursor.close();
        }
        Logger.log("#303 getcontractList end current thread -> " + Thread.currentThread().getName());

        return friendDatas;
    }


    /**
     * Nothing runs until subscription; defer then calls getContratList on a computation thread,
     * fromArray emits the whole list as one item, and map writes it in one transaction and emits
     * true.
     */
    public Observable<Boolean> init_contract_db() {

        return Observable.defer(() -> {
            return Observable.fromArray(getContratList()).subscribeOn(Schedulers.computation());
        }).map((friendDatas) -> {
            db.beginTransaction();
            for (FriendData friendData : friendDatas) {
                CommonUtils.isUIMainThread("#1900 #222 size ->" + friendDatas.size());
                // A row found by name and number is updated in place. Otherwise the insert is
                // keyed on the UNIQUE mobile: if friend holds name B for number X and the contact
                // says A for X, containsFriend gives -1 and REPLACE deletes B's row, so best,
                // block and mb_idx fall back to their defaults.
                if (friendData.getIdx() > 0) {
                    String query = "update friend set name = ? , mobile = ? where idx = ?";
                    db.execSQL(query,
                            new Object[]{friendData.getName(), friendData.getMobile(), friendData.getIdx()});
                } else {
                    // insert or replace
                    String query = "insert or REPLACE into friend (name,mobile) values(? , ?)";
                    db.execSQL(query,
                            new Object[]{friendData.getName(), friendData.getMobile()});
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            return true;
        });
    }

    /**
     * Runs the same write as init_contract_db without a caller: the subscription is added to the
     * shared container so closeDB can stop it, and results and errors only reach the log.
     */
    public void set_Address() {

        Disposable disposable = Flowable.defer(() -> {
            return Flowable.fromArray(getContratList()).subscribeOn(Schedulers.computation());
        }).map((friendDatas) -> {
            db.beginTransaction();
            try {
                for (FriendData friendData : friendDatas) {
                    CommonUtils.isUIMainThread("#1900 #222 size ->" + friendDatas.size());
                    if (friendData.getIdx() > 0) {
                        String query = "update friend set name = ? , mobile = ? where idx = ?";
                        db.execSQL(query,
                                new Object[]{friendData.getName(), friendData.getMobile(), friendData.getIdx()});
                    } else {
                        // insert or replace
                        String query = "insert or REPLACE into friend (name,mobile) values(? , ?)";
                        db.execSQL(query,
                                new Object[]{friendData.getName(), friendData.getMobile()});
                    }
                }
                // Reached only when every statement succeeded; if one throws, endTransaction in
                // the finally rolls the batch back and the error handler logs it.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return true;
        }).subscribeOn(Schedulers.computation()).subscribe((isSuccess) -> {
            Logger.log("#275 finished ...");
        }, (throwable) -> {
            Logger.log("#275 error -> " + throwable.toString());
        });

        compositeSubscription.add(disposable);
    }

    /**
     * Imports contacts on a new thread and signals the caller's observer on the main thread; no
     * item is emitted, only onComplete after the commit, or onError when the body throws.
     */
    public void set_address_in_main(DisposableObserver subscriber) {

        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<FriendData>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<FriendData>> subscriber) throws Exception {
                db.beginTransaction();
                for (FriendData friendData : getContratList()) {
                    CommonUtils.isUIMainThread("#1900 #222");
                    if (friendData.getIdx() > 0) {
                        String query = "update friend set name = ? , mobile = ? where idx = ?";
                        db.execSQL(query,
                                new Object[]{friendData.getName(), friendData.getMobile(), friendData.getIdx()});
                    } else {
                        // Gives "" when friend has no row for this number, and otherwise the
                        // stored name, which then replaces the contact's name. Example: stored "B"
                        // for X and contact "A" for X insert "B"; REPLACE still resets the row's
                        // other columns.
                        String name = select_name(friendData.getMobile());
                        Logger.log("#13111 name -> " + name + ", friendData.getName -> " + friendData.getName());
                        String query;
                        if (StringUtils.equals(name, "")) {
                            query = "insert or REPLACE into friend (name,mobile) values(? , ?)";
                            db.execSQL(query, new Object[]{friendData.getName(), friendData.getMobile()});
                        } else {
                            query = "insert or REPLACE into friend (name,mobile) values(? , ?)";
                            db.execSQL(query, new Object[]{name, friendData.getMobile()});
                        }
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();

                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(subscriber);
        compositeSubscription.add(disposable);
    }

    /**
     * 최애친구 기능을 사용하고 있는 친구 정보를 가져온다.
     *
     * @return
     */
    public ArrayList<Friends_Item> get_best() {
        // Rows with best 100 are excluded; the rest come ordered by best, so values 3, 1, 2 come
        // out 1, 2, 3. An exception is printed and the items read so far are returned.
        ArrayList<Friends_Item> items = new ArrayList<>();
        try {
            String sql = "select * from friend where best!= 100  order by best asc";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Friends_Item item = new Friends_Item(
                        cursor.getInt(cursor.getColumnIndex("mb_idx")),
                        1,
                        "",
                        cursor.getString(cursor.getColumnIndex("photo")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getInt(cursor.getColumnIndex("best")),
                        cursor.getString(cursor.getColumnIndex("mobile")),
                        cursor.getInt(cursor.getColumnIndex("block")
                        )
                );
                Logger.log("#25111 best friend info -> " + item.toString());
                items.add(item);
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    //차단 리스트 가져오기
    public ArrayList<Integer> getblock() {
        // Opens the database itself, unlike get_best, and returns mb_idx of every row whose block
        // text is 'true', in best order.
        openDB();
        ArrayList<Integer> items = new ArrayList<>();

        try {
            String sql = "select * from friend where block='true' order by best asc";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int mb_idx = cursor.getInt(cursor.getColumnIndex("mb_idx"));

                items.add(mb_idx);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    /**
     * search filters with LIKE on the column named by order, wrapped in % and quoted by
     * sqlEscapeString. order is pasted into the SQL, so it must be a column name: search "ab" with
     * order "name" adds "and name like '%ab%'". A % or _ typed into search still acts as a
     * wildcard.
     */
    public List<FriendData> select(String search, String order) {
        openDB();
        List<FriendData> friendDatas = new ArrayList<>();
        try {
            dbOpen();
            String where = "";

            if (!CommonUtils.isNull(search)) {
                where += "and " + order + " like " + DatabaseUtils.sqlEscapeString("%" + search + "%");
            }

            String sql = "select * from friend where block='false' " + where + " order by " + order + " asc";

            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                FriendData data = new FriendData();
                data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
                data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));

                friendDatas.add(data);
                Logger.log("#241 select -> " + data.toString());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbClose();
        }


        return friendDatas;
    }

    public void updateContractDataBase() {

    }

    /**
     * In SQLite "limit a , b" skips a rows and returns b, so limit is the offset here: (20, 10)
     * gives rows 21 to 30. The user's own number is removed after paging, so a page can hold fewer
     * than count rows.
     */
    public List<FriendData> selectFriend(int limit, int count) {
        openDB();
        Logger.log("#511 current thread -> " + Thread.currentThread().getName());
        List<FriendData> friendDatas = new ArrayList<>();
        try {
            dbOpen();

            String myMobileNumber = Common.getMyEmail(context);

            String sql = "select * from friend where 1=1 order by name asc limit ? , ?";
            Logger.log("#424 selectAll query -> " + sql);
            Cursor cursor = db.rawQuery(sql, new String[]{limit + "", count + ""});

            while (cursor.moveToNext()) {
                FriendData data = new FriendData();
                data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
                data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));

                if (!StringUtils.equals(data.getMobile(), myMobileNumber)) {
                    friendDatas.add(data);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbClose();

        }


        return friendDatas;
    }

    /**
     * type picks the extra filter: 2 blocked rows, 1 best 100, 0 best other than 100 and not
     * blocked, 3 best 100 with catcha_user 1 and not blocked, 4 catcha_user 1 and not blocked; any
     * other value adds no filter. Paging uses "limit ? offset ?", so limit here is the row count.
     */
    public List<FriendData> selectAll(String search, String order, int type, int limit, int offset) {
        openDB();
        List<FriendData> friendDatas = new ArrayList<>();
        try {
            dbOpen();
            String where = "";

            if (!CommonUtils.isNull(search)) {
                where += "and " + order + " like " + DatabaseUtils.sqlEscapeString("%" + search + "%");
            }

            String myMobileNumber = Common.getMyEmail(context);

            String best_where = "";
            if (type == 2) {// 차단
                best_where = "and block = 'true' ";
            } else if (type == 1) {// 일반
                best_where = "and best = 100";
            } else if (type == 0) {// 즐겨찾기
                best_where = "and best != 100 and block = 'false' ";
            } else if (type == 3) {// 캣차 사용자
                best_where = "and best = 100 and catcha_user = 1 and block = 'false'";
            } else if (type == 4) {// TYPE_ONLY_CATCHA_USER
                best_where = "and catcha_user = 1 and block = 'false'";
            }

            String sql = "select * from friend where 1=1 " + best_where + where + " order by " + order + " asc limit ? offset ?";
            Logger.log("#424 selectAll query -> " + sql);
            Cursor cursor = db.rawQuery(sql, new String[]{limit + "", offset + ""});

            while (cursor.moveToNext()) {
                FriendData data = new FriendData();
                data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
                data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));

                if (!StringUtils.equals(data.getMobile(), myMobileNumber)) {
                    friendDatas.add(data);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbClose();

        }


        return friendDatas;
    }


    public List<FriendData> selectNotBestFriend(String search) {
        // 100000 serves as the row cap, with paging from the first row.
        return selectNotBestFriend(search, "name", 100000, 0);
    }

    /**
     * 새로운 best friend 구조에 따라서 table 을 체크한다
     *
     * @param start
     * @param count
     * @return
     */
    public List<FriendData> selectNotBestFriendNewVersion(int start, int count) {
        // Leaves out friends whose mb_idx is the server_id of a non-group best-list entry, puts
        // catcha_user 1 first, then sorts by name. Rows with mb_idx 0 stay in unless some such
        // entry has server_id 0. start is the offset and count the row count, as in selectFriend.
        openDB();
        CommonUtils.isUIMainThread("#106");
        List<FriendData> friendDatas = new ArrayList<>();
        try {
            dbOpen();
            String sql = "select * from friend where mb_idx not in ( select server_id from friend_in_best_list where is_group = 'false') " +
                    "order by catcha_user desc ,name asc limit ? , ?";
            Cursor cursor = db.rawQuery(sql, new String[]{start + "", count + ""});

            String myMobileNumber = Common.getMyEmail(context);

            Logger.log("#692 sql -> " + sql + " start -> " + start + "," + count + ", cursor count -> " + cursor.getCount());

            while (cursor.moveToNext()) {
                FriendData data = new FriendData();
                data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
                data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));

                if (!StringUtils.equals(data.getMobile(), myMobileNumber)) {
                    friendDatas.add(data);
                }
                Logger.log("#241 select -> " + data.toString());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbClose();

        }


        return friendDatas;
    }

    /**
     * True when no best-list row has the user's own index as server_id; an exception gives false.
     * In SQLite "==" means the same as "=".
     */
    public boolean selectNotBestMyId() {
        openDB();
        CommonUtils.isUIMainThread("#106");
        try {
            dbOpen();
            String sql = "select * from friend_in_best_list where server_id == ?";
            Cursor cursor = db.rawQuery(sql, new String[]{Common.getMyIdxInt(context) + ""});

            Logger.log("#692 sql -> " + sql + " cursor count -> " + cursor.getCount());
            boolean isEmpty = cursor.getCount() == 0;
            cursor.close();
            return isEmpty;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbClose();
        }
        return false;
    }


    /**
     * Only rows with best 100 that are not blocked. The two CASE keys sort rows with mb_idx above
     * 0 first, because their first key is NULL and NULL sorts first ascending, ordered by the
     * second key, then rows with mb_idx 0 by the first key: A(mb 0, "a"), B(mb 5, "z"), C(mb 3,
     * "m") come out C, B, A.
     */
    public List<FriendData> selectNotBestFriend(String search, String order, int limit, int offset) {
        openDB();
        CommonUtils.isUIMainThread("#106");
        List<FriendData> friendDatas = new ArrayList<>();
        try {
            dbOpen();
            String where = "";

            if (!CommonUtils.isNull(search)) {
                where += "and " + order + " like " + DatabaseUtils.sqlEscapeString("%" + search + "%");
            }

            String sql = "select * from friend where best = 100 and block='false' " + where +
                    " order by case when mb_idx = 0 then " + order + " end asc, case when mb_idx > 0 then " + order + " end asc limit ? offset ?";

            Logger.log("#692 sql -> " + sql);

            Cursor cursor = db.rawQuery(sql, new String[]{limit + "", offset + ""});

            String myMobileNumber = Common.getMyEmail(context);

            Logger.log("#505 myMobileNumber -> " + myMobileNumber);
            while (cursor.moveToNext()) {
                FriendData data = new FriendData();
                data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
                data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));

                if (!StringUtils.equals(data.getMobile(), myMobileNumber)) {
                    friendDatas.add(data);
                }
                Logger.log("#241 select -> " + data.toString());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbClose();

        }


        return friendDatas;
    }

    /**
     * Same filter and ordering as selectNotBestFriend, narrowed to catcha_user 1 when isUser is
     * true and 0 when it is false; the value is bound as the first parameter, before limit and
     * offset.
     */
    public List<FriendData> selectMember(String search, String order, int limit, int offset, boolean isUser) {
        openDB();
        CommonUtils.isUIMainThread("#106");
        List<FriendData> friendDatas = new ArrayList<>();
        try {
            dbOpen();
            String where = "";

            if (!CommonUtils.isNull(search)) {
                where += "and " + order + " like " + DatabaseUtils.sqlEscapeString("%" + search + "%");
            }

            int catcha_user;
            if (isUser) {
                catcha_user = 1;
            } else {
                catcha_user = 0;
            }

            String sql = "select * from friend where best = 100 and block='false' " + where + " and catcha_user = ? " +
                    "order by case when mb_idx = 0 then " + order + " end asc, case when mb_idx > 0 then " + order + " end asc limit ? offset ?";


            Logger.log("#2352 sql => " + sql);

            Cursor cursor = db.rawQuery(sql, new String[]{catcha_user + "", limit + "", offset + ""});

            String myMobileNumber = Common.getMyEmail(context);

            Logger.log("#505 myMobileNumber -> " + myMobileNumber);
            while (cursor.moveToNext()) {
                FriendData data = new FriendData();
                data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
                data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));

                if (!StringUtils.equals(data.getMobile(), myMobileNumber)) {
                    friendDatas.add(data);
                }
                Logger.log("#241 select -> " + data.toString());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbClose();

        }


        return friendDatas;
    }

    /**
     * Emits the list once through makeObservable; the work runs on a computation thread, and
     * selectNotBestFriend opens the database itself.
     */
    public Flowable<List<FriendData>> select2(final String search, final String order) {
        return makeObservable(new Callable<List<FriendData>>() {
            @Override
            public List<FriendData> call() throws Exception {
                try {
                    dbOpen();
                    List<FriendData> friendDatas = selectNotBestFriend(search, order, 10000, 0);

                    return friendDatas;
                } finally {
                    dbClose();
                }
            }
        }).subscribeOn(Schedulers.computation());
    }


    /**
     * Uses select, so blocked rows are left out and best is ignored; the list is emitted once on a
     * computation thread.
     */
    public Flowable<List<FriendData>> getAllFriend(final String search, final String order) {
        return makeObservable(new Callable<List<FriendData>>() {
            @Override
            public List<FriendData> call() throws Exception {
                try {
                    dbOpen();

                    List<FriendData> friendDatas = select(search, order);
                    return friendDatas;
                } finally {
                    dbClose();
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Returns best from the first row with this mb_idx and 0 when none exists, so a stored best of
     * 0 cannot be told apart from a missing row.
     */
    public int getBest(int mb_idx) {
        String sql = "select * from friend where mb_idx=" + mb_idx;
        Cursor cursor = db.rawQuery(sql, null);

        int best = 0;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            best = cursor.getInt(cursor.getColumnIndex("best"));
        }
        cursor.close();
        return best;
    }

    /**
     * Matches rows by mobile and overwrites mb_idx, name and photo; a null name or photo is stored
     * as the text "null".
     */
    public void updata(ChatListData item, String name) {

        String sql = "update friend set mb_idx = " + item.getMb_idx() + ",name = ?,photo = ? where mobile = ?";
        db.execSQL(sql, new Object[]{"" + name, "" + item.getPhoto(), "" + item.getMb_mobile()});
    }

    /**
     * With a negative idx the row is keyed on mobile only. With idx given, REPLACE clears every
     * row that clashes on idx or on mobile, so if they belong to two different rows both are
     * deleted and one row is written. Either way catcha_user becomes 1 and best and block return
     * to their defaults.
     */
    public void insertOrUpdate(int idx, FriendCheckData friend) {
        String query;
        if (idx < 0) {// insert or replace
            query = "insert or REPLACE into friend (name,mobile,photo,mb_idx , catcha_user) values( ? , ? , ? , ? , 1)";
            db.execSQL(query,
                    new String[]{friend.getMb_name(), friend.getMb_mobile(), friend.getMb_photo(), "" + friend.getMb_idx()});
        } else {
            query = "insert or REPLACE into friend (idx,name,mobile,photo, mb_idx , catcha_user) values( ? , ? , ? , ? , ?, 1)";
            db.execSQL(query,
                    new String[]{"" + idx, friend.getMb_name(), friend.getMb_mobile(), friend.getMb_photo(), "" + friend.getMb_idx()});
        }
        Logger.log("insertOrUpdate -> " + idx + "," + friend.toString() + "," + query);
    }

    /**
     * 친구를 베스트에 추가한다
     *
     * @param item
     * @return
     */
    public boolean addBestFriend(Friends_Item item) {

        // Writes item.idx into mb_idx and item.best into best for the row with this mobile;
        // nothing is checked, so the method always returns true.
        db.beginTransaction();
        String sql = "update friend set mb_idx = " + item.idx + ",photo = ?, best=" + item.best + " where mobile = ?";
        Logger.log("#596 update friend query -> " + sql);
        db.execSQL(sql, new Object[]{"" + item.mb_photo, "" + item.mb_mobile});

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * 그룹을 베스트에 추가한다.
     *
     * @param bestIdx    베스트 인덱스
     * @param chatDBData 채팅 리스트
     * @return
     */
    public boolean addBestGroup(int bestIdx, ChatDBData chatDBData) {
        boolean isAdded = false;

        // friend 연관이 있는 베스트 그룹인지 확인한다.
        String query = "select * from friend where best = ?";
        // Every friend row holding this best value is then rewritten as a group: mb_idx takes the
        // members value and is_group becomes 'true'. The result says whether any such row existed
        // when the count was taken.
        Cursor cursor = db.rawQuery(query, new String[]{bestIdx + ""});

        // 있다면, friend를 업데이트한다.
        if (cursor.getCount() > 0) {
            query = "update friend set mb_idx = ?,photo =? ,photo_is_icon=?,is_group = 'true' where best = ?";
            db.execSQL(query, new String[]{chatDBData.getMembers() + "", chatDBData.getPhoto(), chatDBData.isPhoto_is_icon() + "", bestIdx + ""});
            isAdded = true;
        }
        cursor.close();

        return isAdded;
    }

    public void updatePhoto(Friends_Item item) {
        db.beginTransaction();
        // Matched on the row id idx, not on mb_idx.
        String sql = "update friend set photo = ? where idx = ?";
        db.execSQL(sql, new Object[]{item.mb_photo, item.idx});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void sync(FriendCheckData data) {
        // Opens only when the field is null, which is the state closeDB leaves behind.
        if (db == null) {
            openDB();
        }

        // The server number is the pattern's subject, so a row matches when its stored mobile
        // appears anywhere inside it: server "01098765432" matches stored "98765432", the trimmed
        // form the contact import keeps.
        String sql = "update friend set photo= ? ,catcha_user = 1 , mb_idx = ? where ? like '%' || mobile || '%' ";
        db.execSQL(sql, new String[]{data.getMb_photo(), data.getMb_idx() + "", "" + data.getMb_mobile()});

        sql = "update friend_in_best_list set photo= ? where server_id = ?";
        db.execSQL(sql, new String[]{data.getMb_photo(), data.getMb_idx() + ""});

        // Only one-to-one chat rows, where members holds the friend's mb_idx, take the new photo.
        sql = "update chatlist set photo= ? where members = ? and is_group = 'false'";
        db.execSQL(sql, new String[]{data.getMb_photo(), data.getMb_idx() + ""});

        getFriend(data.getMb_idx());

        Logger.log("#4124 data -> " + data.toString());
    }


    public void block(boolean check, String mb_idx) {
        String sql;
        // Stores the text 'true' or 'false', the values the block filters compare against.
        if (check == true) {
            sql = "update friend set block='true' where mb_idx = ?";
        } else {
            sql = "update friend set block='false' where mb_idx = ?";
        }

        db.execSQL(sql, new Object[]{"" + mb_idx});
    }

    public void setblock(int mb_idx, String mobile) {


        // mb_idx goes into the SQL as an int, and the row is found by mobile.
        String sql = "update friend set block='true',mb_idx=" + mb_idx + " where mobile = ?";

        db.execSQL(sql, new Object[]{"" + mobile});

    }

    public void setBest(int mb_idx, int best) {
        String sql = "update friend set best = ? where mb_idx = ?";
        db.execSQL(sql, new String[]{best + "", mb_idx + ""});
    }

    public void setBlock(int idx, boolean isBlock) {
        String sql = "update friend set block = ? where mb_idx = ?";
        // isBlock + "" gives "true" or "false", the same text that block writes.
        db.execSQL(sql, new String[]{isBlock + "", idx + ""});
    }

    public int getMaxBest() {
        // An aggregate query always returns one row, so moveToFirst succeeds; with no row below
        // 100 the value read is SQL NULL.
        String sql = "select max(best) from friend where best < 100";
        Cursor cursor = db.rawQuery(sql, null);
        int max = -1;
        if (cursor != null) {
            cursor.moveToFirst();
            max = cursor.getInt(0);
            cursor.close();
        }

        return max;
    }


    /**
     * Returns the stored name of the first row with this mb_idx, or the name passed in, which is
     * null through the one-argument overload. It does not call openDB, so the database must
     * already be open.
     */
    public String getFriendName(int mb_idx, String name) {
        dbOpen();
        if (db == null) {
            Logger.log("db is null!!");
        }
        Logger.log("getFriendName -> " + mb_idx + " from " + name);
        String result_name = name;
        String sql = "select * from friend where mb_idx = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{mb_idx + ""});
        if (cursor.moveToFirst()) {
            result_name = cursor.getString(cursor.getColumnIndex("name"));
            Logger.log("#1477 result_name -> " + result_name);
        }
        cursor.close();

        return result_name;
    }

    public String getFriendName(int mb_idx) {
        return getFriendName(mb_idx, null);
    }

    public boolean containsFriend(int mb_idx) {
        String sql = "select * from friend where mb_idx=" + mb_idx;
        Logger.log("#21111 mb_idx ->" + mb_idx);
        Cursor cursor = db.rawQuery(sql, null);

        // Calling moveToFirst inside the log line moves the cursor; the check below calls it
        // again, so the result does not change.
        Logger.log("#21111 count ->" + cursor.getCount() + ", cursor.moveTofirst->" + cursor.moveToFirst());
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            cursor.close();
            return true;

        } else {
            cursor.close();
            return false;
        }

    }

    /**
     * Because mobile is UNIQUE, at most one row can match; -1 means none did.
     */
    public int containsFriend(String name, String mobile) {
        String sql = "select idx from friend where name = ? and mobile = ? order by idx desc limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{name, mobile});
        int idx = -1;
        if (cursor.moveToNext()) {
            idx = cursor.getInt(0);
        }
        cursor.close();

        return idx;
    }

    /**
     * Gives "" when no row has this mobile, and null when the stored name is null.
     */
    public String select_name(String mobile) {
        String sql = "select name from friend where mobile = ? order by idx desc limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{mobile});
        String name = "";
        if (cursor.moveToNext()) {
            name = cursor.getString(0);

        }
        cursor.close();

        Logger.log("#13113 mobile -> " + mobile + ", name -> " + name);
        return name;
    }

    /**
     * Same lookup as the name-and-mobile overload, keyed on mobile alone; -1 when absent.
     */
    public int containsFriend(String mobile) {
        String sql = "select idx,mobile,name from friend where mobile = ? order by idx desc limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{mobile});
        int idx = -1;
        if (cursor.moveToNext()) {
            idx = cursor.getInt(0);
            Logger.log("#453 containsFriend -> " + cursor.getString(2)
                    + " >>> " + mobile
                    + " >>> " + cursor.getString(1));
        }
        cursor.close();

        return idx;
    }

    /**
     * Many rows can share an mb_idx, such as the default 0, so the highest idx wins; null when
     * none match.
     */
    public FriendData getFriend(int mb_idx) {
        FriendData data = null;

        String sql = "select * from friend where mb_idx= ? order by idx desc limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{mb_idx + ""});

        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            data = new FriendData();
            data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
            data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
            data.setName(cursor.getString(cursor.getColumnIndex("name")));
            data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
            Logger.log("#13112 friend data -> " + data);
        }
        cursor.close();


        return data;
    }

    /**
     * Synchronized on this helper, opens the database itself and matches the number after
     * CommonUtils.getFormattedMobileNumber; an exception yields null.
     */
    public synchronized FriendData getFriend(String mobile) {
        openDB();
        FriendData data = null;
        try {
            String formattedMobileNumber = CommonUtils.getFormattedMobileNumber(mobile);
            String sql = "select * from friend where mobile = ? order by idx desc limit 1";
            Logger.log("#425 sql -> " + sql + " , " + formattedMobileNumber);

            Cursor cursor = db.rawQuery(sql, new String[]{formattedMobileNumber});

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                data = new FriendData();
                data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
                data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));
                data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return data;
    }

    public FriendData getExactFriend(String mobile) {
        FriendData data = null;

        // The match is a substring LIKE, so "5432" finds "98765432"; the first row the query
        // returns is used, and null means none matched.
        String sql = "select * from friend where 1=1 and mobile like ?";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + mobile + "%"});
        Logger.log("getExactFriend sql -> " + mobile + "," + cursor.getCount() + "," + sql);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            data = new FriendData();
            data.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
            data.setMb_idx(cursor.getInt(cursor.getColumnIndex("mb_idx")));
            data.setName(cursor.getString(cursor.getColumnIndex("name")));
            data.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            data.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
            data.setFriend(true);
        }
        cursor.close();

        return data;
    }

    /**
     * 위의 subscribe를 사용하여 작업을 구성할 때 일반적인 반복 비트
     */
    public <T> Flowable<T> makeObservable(final Callable<T> func) {

        // Calls func once per subscription and emits its result with BUFFER backpressure; an
        // exception from func is logged and nothing is emitted.
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<T> subscriber) throws Exception {
                try {
                    subscriber.onNext(func.call());
                } catch (Exception ex) {
                    Logger.log("Error reading from the database", ex.toString());
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Counts every friend row, including blocked rows and the user's own number; 0 when the query
     * fails.
     */
    public int getTotal() {
        openDB();
        Cursor cursor = null;
        int total = 0;
        try {
            String sql = "select count(*) as cnt from friend";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                total = cursor.getInt(cursor.getColumnIndex("cnt"));

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }


    /**
     * Empties five tables; friend, share and my_room_voice keep their rows. No transaction wraps
     * the deletes, so a failing one leaves the earlier ones done and skips the rest.
     */
    public void initDB() {
        String query;
        try {
            query = "delete from message";
            db.execSQL(query);
            query = "delete from chatlist";
            db.execSQL(query);
            query = "delete from best_list";
            db.execSQL(query);
            query = "delete from friend_in_best_list";
            db.execSQL(query);
            query = "delete from save_voice";
            db.execSQL(query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void addMessage(MessageData messageData) {
        Logger.log("#3410 send message -> " + messageData.toString());
        // Delegates to the controller, which writes through the handle openDB gave it.
        messageDBController.addMessage(messageData);

    }

    public void addMyMessage(MyRoomData myRoomData) {
        Logger.log("#3410 send message myRoomData-> " + myRoomData.toString());
        myRoomDBController.addMessage(myRoomData);


    }


    /**
     * Gives -1 when the cursor is closed, the column is absent or the read throws, so a stored -1
     * looks the same; the caller must have moved the cursor onto a row.
     */
    public static int getInt(Cursor cursor, String column_name)
    {
        int i = -1;
        if (!cursor.isClosed()) {
            try {
                int cursor_pos = cursor.getColumnIndex(column_name);
                if (cursor_pos > -1) {
                    i = cursor.getInt(cursor_pos);
                }

            } catch (Exception ex) {
                Logger.error("#6200 doesnt have colmun int " + column_name + " -> ", ex);
            }
        }

        return i;
    }

    /**
     * Gives null when the cursor is closed or the column is absent. Every "null" inside the value
     * is removed, not only a whole "null": "nullable" becomes "able".
     */
    public static String getString(Cursor cursor, String column_name)
    {
        String s = null;
        if (!cursor.isClosed()) {
            try {
                int cursor_pos = cursor.getColumnIndex(column_name);
                if (cursor_pos > -1) {
                    String t=cursor.getString(cursor_pos);
                    s = StringUtils.replace(t, "null", "");
                }
            } catch (Exception ex) {
                Logger.error("#6200 doesnt have colmun string " + column_name + " -> ", ex);
            }
        }
        return s;
    }

    /**
     * Null only for a closed cursor; an absent column or a failed read gives false.
     * BooleanUtils.toBoolean reads "true" as true but "1" as false, so integer flag columns come
     * back false.
     */
    public static Boolean getBoolean(Cursor cursor, String column_name)
    {
        Boolean b = null;
        if (cursor.isClosed()) {
            b = null;
        } else {
            b = false;
            try {
                int cursor_pos = cursor.getColumnIndex(column_name);
                if (cursor_pos > -1) {
                    b = Boolean.valueOf(BooleanUtils.toBoolean(cursor.getString(cursor_pos)));
                }
            } catch (Exception ex) {
                Logger.error("#6200 doesnt have colmun boolean " + column_name + " -> ", ex);
                b=false;
            }
        }
        return b;
    }

    public void updateChatInfo(String name, String photo, int idx){

        // With a null photo only the name changes, and the stored photo is kept.
        if (photo!=null){
            String query = "update friend set name = ?, photo = ? where mb_idx = ?";
            db.execSQL(query,
                    new String[]{name,photo, idx+""});

        }else{
            String query = "update friend set name = ? where mb_idx = ?";
            db.execSQL(query,
                    new String[]{name, idx+""});

        }
    }

    public Boolean removeNoFormalNumber()
    {
        Boolean result=true;

        // Deletes rows whose mobile is shorter than 8 characters; a NULL mobile makes the
        // comparison NULL, so such rows stay. Numbers kept by the contact import are 8 characters
        // and survive.
        String query = "delete from friend where length(mobile) < 8";
        db.execSQL(query);

        return result;
    }
}
