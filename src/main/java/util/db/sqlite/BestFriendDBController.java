/*
 * Stores friends and group chats in numbered slots of "best" lists, using the best_list table for
 * the lists and friend_in_best_list for the slots, where each slot is keyed by list id and
 * position. Writes check whether a slot is taken and then insert or update, so the schema itself
 * does not enforce one row per slot. Reads join the stored slot rows with the friend and chatlist
 * tables, so current names and photos win over the copies kept in the slot. The db handle must be
 * set, either by the constructor or by open(), before any query runs.
 */
package util.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kr.co.daldetor.commander2.item.Friends_Item;

import org.apache.commons.lang3.BooleanUtils;

import util.CommonUtils;
import util.Logger;
import util.db.sqlite.datas.BestDBData;
import util.db.sqlite.datas.BestGroupData;
import util.db.sqlite.datas.ChatDBData;

public class BestFriendDBController {
    /**
     * Lists are normally keyed by an autoincrement _id, but getBestGroupData inserts rows with an
     * explicit _id equal to the requested list index.
     */
    public static final String CREATE_BEST_LIST_TABLE = "create table IF NOT EXISTS " +
            "best_list(" +
            "_id integer primary key autoincrement," +
            "server_id integer default 0," +
            "name text," +
            "create_date datetime default current_timestamp" +
            ")";
    /**
     * Each row is one slot in one list, named by best_list_id and best_pos. photo_is_icon and
     * is_group are stored as the text 'true' or 'false', not as 0 or 1, and the join in
     * getBestDBDatas compares against that text.
     */
    public static final String CREATE_FRIEND_IN_BEST_FRIEND_TABLE = "create table IF NOT EXISTS " +
            "friend_in_best_list(" +
            "_id integer primary key autoincrement," +
            "best_list_id integer not null," +
            "best_pos integer not null," +
            "server_id integer not null," +
            "db_chatting_table_id integer default 0," +
            "name text," +
            "photo text," +
            "block integer default 0," +
            "photo_is_icon text default 'false'," +
            "is_group text default 'false'," +
            "create_date datetime default current_timestamp" +
            ")";
    public static final String _BEST_LIST_TABLE_NAME = "best_list";
    public static final String _FRIEND_IN_BEST_LIST_TABLE_NAME = "friend_in_best_list";
    /**
     * Kept by this controller but never read in the code shown here.
     */
    CompositeDisposable compositeSubscription;
    /**
     * Handle used by every query; it stays null with the first constructor until open() is called.
     */
    SQLiteDatabase db;
    /**
     * Needed by the three-argument hasBestFriendInList and by getBestDBDatas, which reaches
     * messageDBController through it.
     */
    DBHelper dbHelper;

    /**
     * Leaves db unset, so open() must run before any query method.
     */
    public BestFriendDBController(CompositeDisposable compositeSubscription, DBHelper dbHelper) {
        this.compositeSubscription = compositeSubscription;
        this.dbHelper = dbHelper;
    }

    /**
     * Leaves dbHelper unset, so the methods that go through dbHelper need the other constructor.
     */
    public BestFriendDBController(SQLiteDatabase db, CompositeDisposable compositeSubscription) {
        this.db = db;
        this.compositeSubscription = compositeSubscription;
    }

    public void open(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Creates only the message table if it is missing; read and is_read default to 1 and is_del
     * defaults to 0.
     */
    public void createTable(){
        db.execSQL("create table IF NOT EXISTS " +
                "message(" +
                "_id integer primary key autoincrement," +
                "server_id integer default 0," +
                "sender integer default 0," +
                "receiver integer default 0," +
                "w_other_chat_idx integer default 0," +
                "chatting_table_id integer default 0," +
                "content text default ''," +
                "mime_type text default ''," +
                "duration text default ''," +
                "read integer default 1 ," +
                "is_read integer default 1 ," +
                "is_group text default 'false' ," +
                "is_del integer default 0 ," +
                "create_date datetime default current_timestamp" +
                ")");
    }

    /**
     * Inserts into a free slot or overwrites the occupant of a taken one. An update changes only
     * the columns put here; the list id and position stay, is_group is set to false, and
     * photo_is_icon and block keep their old values.
     */
    public void addBestFriend( int bestGroupIdx, int bestPos, Friends_Item item){
        Logger.log("#68 addBestFriend -> " + item.toString());
        boolean hasBestFriendInPos = hasBestFriendInList( bestGroupIdx, bestPos);
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", item.idx);
        // Stores -1 when the friend has no chatlist row whose members equals this id.
        contentValues.put("db_chatting_table_id", getChattingTableId(item.idx));
        contentValues.put("name", item.mb_name);
        contentValues.put("photo", item.mb_photo);
        // Writes the string "false", which matches the text stored in the is_group column.
        contentValues.put("is_group", BooleanUtils.toStringTrueFalse(false));
        if( !hasBestFriendInPos ){
            contentValues.put("best_list_id", bestGroupIdx);
            contentValues.put("best_pos", bestPos);
            db.insert(_FRIEND_IN_BEST_LIST_TABLE_NAME, null, contentValues);
        } else {
            // The update matches by slot, so every row sharing this list id and position gets
            // these values.
            db.update(_FRIEND_IN_BEST_LIST_TABLE_NAME, contentValues, "best_list_id=? and best_pos=?", new String[]{"" + bestGroupIdx, "" + bestPos});
        }
    }

    /**
     * Finds the chat whose members text equals the id. For example, 42 matches members "42" but
     * not "42,57". The first matching row wins, and -1 is returned when nothing matches.
     */
    public int getChattingTableId(int server_id){
        int _id = -1;
        String query = " select _id from chatlist where members = ? ";
        Cursor cursor = db.rawQuery( query, new String[]{""+server_id} );
        if( cursor.moveToNext() ){
            _id = DBHelper.getInt(cursor, "_id");
        }
        cursor.close();
        return _id;
    }

    /**
     * Works like addBestFriend but for a group chat. The chat's members value goes into server_id,
     * db_chatting_table_id is -1, and photo_is_icon is written on both insert and update. It
     * returns false in every case.
     */
    public boolean addBestGroup( int bestGroupIdx, int bestPos, ChatDBData chatDBData){
        boolean hasBestFriendInPos = hasBestFriendInList( bestGroupIdx, bestPos);
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", chatDBData.getMembers());
        contentValues.put("db_chatting_table_id", -1);
        contentValues.put("name", chatDBData.getName());
        contentValues.put("photo", chatDBData.getPhoto());
        contentValues.put("is_group", BooleanUtils.toStringTrueFalse(true));
        contentValues.put("photo_is_icon", BooleanUtils.toStringTrueFalse(chatDBData.isPhoto_is_icon()));
        if( !hasBestFriendInPos ){
            contentValues.put("best_list_id", bestGroupIdx);
            contentValues.put("best_pos", bestPos);
            db.insert(_FRIEND_IN_BEST_LIST_TABLE_NAME, null, contentValues);
        } else {
            db.update(_FRIEND_IN_BEST_LIST_TABLE_NAME, contentValues, "best_list_id=? and best_pos=?", new String[]{"" + bestGroupIdx, "" + bestPos});
        }
        return false;
    }

    /**
     * Checks whether this friend or group already sits anywhere in the list. ""+isGroup turns the
     * flag into "true" or "false" to match the stored text.
     */
    public boolean hasBestFriendInList(int bestGroupIdx, int serverId, boolean isGroup){
        if( !dbHelper.isDBOpend() ) dbHelper.openDB();

        String selectQuery = "select * from " + _FRIEND_IN_BEST_LIST_TABLE_NAME + " where best_list_id = ? and server_id = ? and is_group = ?";
        Cursor cursor = db.rawQuery( selectQuery, new String[]{""+bestGroupIdx, ""+serverId, ""+isGroup});
        int result = cursor.getCount();
        cursor.close();
        return result > 0;
    }
    
    /**
     * Checks whether the slot is taken, whatever it holds.
     */
    public boolean hasBestFriendInList(int bestGroupIdx, int bestPos){
        String selectQuery = "select * from " + _FRIEND_IN_BEST_LIST_TABLE_NAME + " where best_list_id = ? and best_pos = ?";
        Cursor cursor = db.rawQuery( selectQuery, new String[]{""+bestGroupIdx, ""+bestPos});
        int result = cursor.getCount();
        cursor.close();
        return result > 0;
    }

    /**
     * Returns the list row and creates it on first access with the given _id. A created row has a
     * null name, server_id 0 and the current timestamp, and it is read back so the caller gets
     * those defaults.
     */
    public BestGroupData getBestGroupData(int bestGroupIdx){
        BestGroupData bgd = fetchSingleBestGroupData(bestGroupIdx);
        if( bgd == null ){
            String query = " insert into best_list(_id) values( ? )";
            db.execSQL( query, new String[]{""+bestGroupIdx} );
            bgd = fetchSingleBestGroupData( bestGroupIdx );
        }
        return bgd;
    }

    /**
     * Defers the join query until call() runs, so a caller can run it on another thread. Only the
     * log line runs right away.
     */
    public Callable<List<BestDBData>> getBestDBDataList(int bestGroupIdx){
        Logger.log("#1755 getBestDBDataList -> " + bestGroupIdx);
        return () -> getBestDBDatas(bestGroupIdx);
    }

    public List<BestDBData> getBestDBDatas(int bestGroupIdx){
        // The friend join is tried for every slot, matching on server_id. The chatlist join
        // matches only group slots against group chats, so group_name and group_photo are null for
        // friend slots.
        String query = " select A.*, B.idx as friend_id , B.name as friend_name , B.photo as friend_photo , C.name as group_name , C.photo as group_photo " +
                " from friend_in_best_list A " +
                " left join friend B on A.server_id = B.mb_idx " +
                " left join ( select * from chatlist where is_group = 'true') as C on ( A.server_id = C.members and A.is_group = 'true' ) " +
                " where best_list_id = ?";
        Cursor cursor = db.rawQuery( query, new String[]{""+bestGroupIdx} );
        List<BestDBData> bestDBDataList = new ArrayList<>();
        while( cursor.moveToNext() ){
            BestDBData bestDBData = getBestGroup(cursor);
            Logger.log("#2389 bestData ->" + bestDBData.toString() );
            // The member count is looked up for every slot, friend slots too. It is set only when
            // a chat is found and otherwise keeps the BestDBData default.
            ChatDBData chatDBData = dbHelper.messageDBController.getChatData(bestDBData.getServer_id(), true);
            if( chatDBData != null ){
                Logger.log("#186 insert member count-> " + chatDBData.getMembers_count());
                bestDBData.setMembers_cnt( chatDBData.getMembers_count() );
            }
            bestDBDataList.add( bestDBData );
        }
        cursor.close();
        CommonUtils.isUIMainThread("#147 #111");
        Logger.log("#169 getBestDBDataList -> " + bestDBDataList.size());
        return bestDBDataList;
    }

    /**
     * Runs the full join and builds every object just to count them. getBestFriendSizeInGroup
     * counts the same rows with one query.
     */
    public int getBestDBDatatsSize( int bestGroupIdx ){
        return getBestDBDatas(bestGroupIdx).size();
    }

    public int getBestFriendSizeInGroup(int bestGroupIdx){
        String query = " select count(*) as cnt from friend_in_best_list where best_list_id = ?";
        Cursor cursor = db.rawQuery( query, new String[]{""+bestGroupIdx} );
        int cnt = 0;
        // count(*) always returns exactly one row, so cnt ends up as the row count, which is 0 for
        // an empty list.
        while( cursor.moveToNext() ){
            cnt = DBHelper.getInt( cursor, "cnt" );
        }
        cursor.close();
        return cnt;
    }

    /**
     * Returns the lowest position from 0 to 9 not used in the list. For example, with positions 0,
     * 1 and 3 taken it returns 2, and with an empty list it returns 0. An aggregate query always
     * returns one row, so result starts at 1 and the block below runs.
     */
    public int getEmptyIdxFromBestFriendGroup(int bestGroupIdx){
        String query = " select max(best_pos) as max_id from friend_in_best_list where best_list_id = ?";
        Cursor cursor = db.rawQuery( query, new String[]{""+bestGroupIdx} );
        int max = 0;
        int result = cursor.getCount();
        while( cursor.moveToNext() ){
            max = DBHelper.getInt( cursor, "max_id" );
        }
        cursor.close();
        if( result != 0 ){
            // Serves as a fallback that holds only when the scan below finds no free position
            // among 0 to 9.
            if( max < 9 ) result = max + 1;
            List<BestDBData> list = getBestDBDatas( bestGroupIdx );
            // take the first of the 10 positions that is not yet occupied
            for( int i = 0 ;i < 10 ; i++ ){
                boolean isContains = false;
                for( int k = 0 ; k < list.size() ; k++ ){
                    BestDBData bd = list.get(k);
                    if( i == bd.getBest_pos() ){
                        isContains = true;
                        break;
                    }
                }
                if(!isContains){
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when no best_list row has this _id.
     */
    public BestGroupData fetchSingleBestGroupData(int bestGroupIdx){
        BestGroupData bestGroupData = null;
        String query = " select * from best_list where _id = ?";
        Cursor cursor = db.rawQuery( query, new String[]{""+bestGroupIdx});
        if( cursor.moveToNext() ){
            bestGroupData = getBestGroupData(cursor);
        }
        cursor.close();
        return bestGroupData;
    }

    /**
     * Empties the slot, and the row count is not checked, so the method returns true even when the
     * slot was already empty.
     */
    public boolean deleteBestFriend(int currentBestGroupIdx, int bestPos){
        Logger.log("#197 deleteBestFriend -> " + currentBestGroupIdx + "," + bestPos);
        String deleteQuery = "delete from " + _FRIEND_IN_BEST_LIST_TABLE_NAME + " where best_list_id = ? " +
                " and best_pos = ?";
        db.execSQL( deleteQuery, new String[]{""+currentBestGroupIdx, ""+bestPos} );
        return true;
    }

    /**
     * Removes the friend or group from every slot it holds in this list, matching the stored text
     * of is_group.
     */
    public boolean deleteBestFriend(int currentBestGroupIdx, int server_id, boolean isGroup){
        String deleteQuery = "delete from " + _FRIEND_IN_BEST_LIST_TABLE_NAME + " where best_list_id = ? and server_id = ? and is_group = ?";
        db.execSQL( deleteQuery, new String[]{""+currentBestGroupIdx, ""+server_id, ""+isGroup} );
        return true;
    }

    /**
     * Maps a best_list row. It expects a cursor already placed on a row.
     */
    public BestGroupData getBestGroupData( Cursor cursor ){
        BestGroupData bestGroupData = new BestGroupData();
        bestGroupData.set_id( DBHelper.getInt(cursor, "_id") );
        bestGroupData.setCreate_date( DBHelper.getString(cursor, "create_date") );
        bestGroupData.setServer_id( DBHelper.getInt(cursor, "server_id") );
        bestGroupData.setName( DBHelper.getString(cursor, "name") );
        return bestGroupData;
    }

    /**
     * Maps a row from the getBestDBDatas join. For a group slot, the name and photo come from the
     * chatlist join. Otherwise the friend table's values are used when either is non-null, and
     * only if both are null do the copies stored in the slot apply. For example, a friend deleted
     * from the friend table shows the name saved when it was added.
     */
    public BestDBData getBestGroup( Cursor cursor ){
        BestDBData bestDBData = new BestDBData();
        if( DBHelper.getBoolean(cursor, "is_group") ){
            Logger.log("#2389 getGroup");
            bestDBData.setName( DBHelper.getString( cursor, "group_name") );
            bestDBData.setPhoto( DBHelper.getString( cursor, "group_photo") );
        }
        else if( ( DBHelper.getString( cursor, "friend_name" ) != null || DBHelper.getString( cursor, "friend_photo" ) != null ) ){
            Logger.log("#2389 getBest friend");
            bestDBData.setName( DBHelper.getString( cursor, "friend_name") );
            bestDBData.setPhoto( DBHelper.getString( cursor, "friend_photo") );
        } else {
            Logger.log("#2389 getBest self");
            bestDBData.setName( DBHelper.getString( cursor, "name") );
            bestDBData.setPhoto( DBHelper.getString( cursor, "photo") );
        }
        bestDBData.set_id( DBHelper.getInt(cursor, "_id") );
        bestDBData.setBest_list_id( DBHelper.getInt(cursor, "best_list_id") );
        bestDBData.setBest_pos( DBHelper.getInt(cursor, "best_pos") );
        bestDBData.setDb_chatting_table_id( DBHelper.getInt(cursor, "db_chatting_table_id") );
        bestDBData.setPhoto_is_icon( DBHelper.getBoolean( cursor, "photo_is_icon" ) );
        bestDBData.setIs_group(DBHelper.getBoolean( cursor, "is_group" ));
        bestDBData.setCreate_date( DBHelper.getString(cursor, "create_date") );
        bestDBData.setServer_id( DBHelper.getInt(cursor, "server_id") );
        bestDBData.setBlock( DBHelper.getInt(cursor, "block") );
        return bestDBData;
    }

    /**
     * Expects a cursor with the joined friend_name and friend_photo columns and never falls back
     * to the stored name or photo.
     */
    public BestDBData getBestSingleData( Cursor cursor ){
        BestDBData bestDBData = new BestDBData();
        bestDBData.set_id( DBHelper.getInt(cursor, "_id") );
        bestDBData.setName( DBHelper.getString(cursor, "friend_name") );
        bestDBData.setBest_list_id( DBHelper.getInt(cursor, "best_list_id") );
        bestDBData.setBest_pos( DBHelper.getInt(cursor, "best_pos") );
        bestDBData.setDb_chatting_table_id( DBHelper.getInt(cursor, "db_chatting_table_id") );
        bestDBData.setPhoto( DBHelper.getString( cursor, "friend_photo" ) );
        bestDBData.setPhoto_is_icon( DBHelper.getBoolean( cursor, "photo_is_icon" ) );
        bestDBData.setIs_group( DBHelper.getBoolean( cursor, "is_group" ) );
        bestDBData.setCreate_date( DBHelper.getString(cursor, "create_date") );
        bestDBData.setServer_id( DBHelper.getInt(cursor, "server_id") );
        bestDBData.setBlock( DBHelper.getInt(cursor, "block") );
        return bestDBData;
    }

    /**
     * Updates the stored copy in every list that holds this server_id. A null photo leaves the old
     * photo in place and changes only the name.
     */
    public void updateProfile(String mb_name, String mb_photo, int server_id){
        if(mb_photo != null) {
            String query = "update friend_in_best_list set name = ?, photo = ? where server_id = ?";
            db.execSQL( query, new String[]{mb_name, mb_photo, ""+server_id} );
        } else {
            String query = "update friend_in_best_list set name = ? where server_id = ?";
            db.execSQL( query, new String[]{mb_name, ""+server_id} );
        }
    }



    /**
     * Builds the item from the stored slot columns only, with no join, and puts the slot position
     * into best.
     */
    public Friends_Item getFriendsData(Cursor cursor){
        Friends_Item friends_item = new Friends_Item();
        friends_item.mb_photo = DBHelper.getString(cursor, "photo");
        friends_item.mb_name = DBHelper.getString(cursor, "name");
        friends_item.idx = DBHelper.getInt(cursor, "server_id");
        friends_item.photoIsIcon = DBHelper.getBoolean( cursor, "photo_is_icon" );
        friends_item.isGroup = DBHelper.getBoolean( cursor, "is_group" );
        friends_item.best = DBHelper.getInt( cursor, "best_pos");
        return friends_item;
    }

    /**
     * Reads slots from all lists together, sorted by position only, so slots from different lists
     * with the same position come out next to each other.
     */
    public ArrayList<Friends_Item> getBestDataList() {
        String query = "select * from friend_in_best_list order by best_pos asc";
        Cursor cursor = db.rawQuery(query, null);

        ArrayList<Friends_Item> friends_items = new ArrayList<>();
        while( cursor.moveToNext() ){
            Friends_Item friends_item = getFriendsData(cursor);
            friends_items.add(friends_item);
        }

        cursor.close();
        return friends_items;
    }


}
