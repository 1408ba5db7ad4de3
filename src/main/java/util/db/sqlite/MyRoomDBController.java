/*
 * Stores voice messages in two SQLite tables. One holds saved voice clips, looked up by the local
 * file name they were saved under. The other holds a "my room" voice list whose rows are hidden by
 * setting an is_del flag rather than being removed. Every query and update goes through the
 * database handed to open; the two add methods also call dbHelper.openDB first. Cursor rows become
 * data objects through the two set methods, which read columns by name via DBHelper. Read, alarm
 * and delete states are integer flags changed in place.
 */
package util.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.my.data.SaveVoiceData;

import org.apache.commons.lang3.StringUtils;

import util.Logger;

public class MyRoomDBController
{
    static final String _SAVE_VOICE_TABLE_NAME = "save_voice";
    /**
     * create_date has no default, so its value comes only from what addSaveVoice puts in.
     */
    public static final String CREATE_SAVE_VOICE_TABLE = "create table IF NOT EXISTS " + _SAVE_VOICE_TABLE_NAME + "("
            + "_id integer primary key autoincrement,"
            + "mb_idx integer default 0,"
            + "msg_idx inteager default 0,"
            + "name text default '',"
            + "photo text default '',"
            + "duration text default '',"
            + "voice text default '',"
            + "save_file_name text default '',"
            + "create_date timestamp"
            + ")";

    static final String _MY_ROOM_VOICE_TABLE_NAME = "my_room_voice";
    /**
     * A new row starts with is_read 1; the two read-update methods set it to 0. Every select here
     * filters on is_del = 0, so rows with is_del 1 are kept on disk but never returned.
     */
    public static final String CREATE_MY_ROOM_VOICE_TABLE = "create table IF NOT EXISTS " + _MY_ROOM_VOICE_TABLE_NAME + "("
            + "_id integer primary key autoincrement,"
            + "server_idx inteager default 0,"
            + "receiver inteager default 0,"
            + "type inteager default 0,"
            + "photo text default '',"
            + "duration text default '',"
            + "voice text default '',"
            + "create_date timestamp,"
            + "is_read inteager default 1,"
            + "is_alarm inteager default 0,"
            + "is_del inteager default 0"
            + ")";


    /**
     * Assigned only by open, and used by every method that touches the tables.
     */
    SQLiteDatabase db;
    CompositeDisposable compositeSubscription;
    DBHelper dbHelper;

    public MyRoomDBController(CompositeDisposable compositeSubscription, DBHelper dbHelper) {
        this.compositeSubscription = compositeSubscription;
        this.dbHelper = dbHelper;
    }

    public void open(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The insert is skipped when the voice is null or empty, per StringUtils.isEmpty; that case is
     * only logged. msg_idx is filled from the server message index, which is the key
     * deleteSaveVoice matches on.
     */
    public void addSaveVoice(ChatData chatData, String saveFileNam)
    {
        Logger.log("voice info chatdata -->" + chatData.toString() + ", saveFileNam -->" + saveFileNam);
        dbHelper.openDB();

        if(StringUtils.isEmpty(chatData.getVoice())) {
            Logger.log("#9999 존재하지 않는 음성파일");
        } else {
            ContentValues values = new ContentValues();
            values.put("name", chatData.getName());
            values.put("mb_idx", chatData.getMb_idx());
            values.put("photo", chatData.getPhoto());
            values.put("duration", chatData.getDuration());
            values.put("voice", chatData.getVoice());
            values.put("create_date", chatData.getRegdate());
            values.put("save_file_name", saveFileNam);
            values.put("msg_idx", chatData.getServer_msg_idx());

            db.insert(_SAVE_VOICE_TABLE_NAME, null, values);
        }
    }

    /**
     * Returns the first row with this file name, or null when none matches. If several rows share
     * the name, only the first in SQLite's returned order is used. The finally block closes the
     * cursor even on the early return.
     */
    public SaveVoiceData getSaveVoice(String filename) {
        String query =  "SELECT * FROM " + _SAVE_VOICE_TABLE_NAME + " WHERE save_file_name = ?";
        Cursor cursor = db.rawQuery (query, new String[]{filename});

        try {
            if (cursor.moveToNext()) {
                return setSaveVoice(cursor);
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Maps the row the cursor is currently on, so the caller must already have moved it onto a
     * row. The voice column is stored as the content field.
     */
    public SaveVoiceData setSaveVoice(Cursor cursor) {
        SaveVoiceData saveVoiceData = new SaveVoiceData();
        saveVoiceData.setName(DBHelper.getString(cursor, "name"));
        saveVoiceData.setMb_idx(DBHelper.getInt(cursor, "mb_idx"));
        saveVoiceData.setPhoto(DBHelper.getString(cursor, "photo"));
        saveVoiceData.setMsg_idx(DBHelper.getInt(cursor, "msg_idx"));
        saveVoiceData.setDuration(DBHelper.getString(cursor, "duration"));
        saveVoiceData.setContent(DBHelper.getString(cursor, "voice"));
        saveVoiceData.setDate(DBHelper.getString(cursor, "create_date"));
        saveVoiceData.setSaveFileName(DBHelper.getString(cursor, "save_file_name"));

        return saveVoiceData;

    }

    /**
     * Removes every saved clip with this message index outright, unlike the flag-based delete of
     * the my room table.
     */
    public void deleteSaveVoice(int msg_id) {
        String query =  "DELETE FROM " + _SAVE_VOICE_TABLE_NAME + " WHERE msg_idx = ?";
        db.execSQL(query, new String[] { msg_id + "" });
    }

    /**
     * Uses the same empty-voice guard as addSaveVoice. is_read, is_alarm and is_del are left to
     * their column defaults, so a new row starts as 1, 0 and 0.
     */
    public void addMessage(MyRoomData messageData)
    {
        dbHelper.openDB();

        if(StringUtils.isEmpty(messageData.getVoice())) {
            Logger.log("#9999 존재하지 않는 음성파일");
        } else {
            ContentValues values = new ContentValues();
            values.put("photo", messageData.getPhoto());
            values.put("duration", messageData.getDuration());
            values.put("voice", messageData.getVoice());
            values.put("receiver", messageData.getReceiver());
            values.put("create_date", messageData.getCreateDate());
            values.put("type", messageData.getType());
            values.put("server_idx", messageData.getServer_id());

            db.insert(_MY_ROOM_VOICE_TABLE_NAME, null, values);
        }

    }

    /**
     * A type of 0 returns all types; any other value returns that type only. "limit ?, ?" is
     * SQLite's offset, count form, ordered by server_idx ascending. For example, startPos 20 and
     * max 10 return the 21st through 30th visible rows. If reading fails partway, the stack trace
     * is printed and the rows read so far are returned.
     */
    public List<MyRoomData> getMyRoomVoice(int type, int startPos, int max) {
        Cursor cursor;
        String query;
        if (type == 0) {
            query =  "SELECT * FROM " + _MY_ROOM_VOICE_TABLE_NAME + " WHERE is_del = 0 order by server_idx asc limit ? , ?";
            cursor = db.rawQuery(query, new String[] { "" + startPos, "" + max });
        }
        else {
            query =  "SELECT * FROM " + _MY_ROOM_VOICE_TABLE_NAME + " WHERE is_del = 0 AND type = ? order by server_idx asc limit ? , ?";
            cursor = db.rawQuery(query, new String[] { String.valueOf(type), "" + startPos, "" + max });
        }
        List<MyRoomData> messageData = new ArrayList<>();
        Logger.log("#9100 #000 start message -> " + cursor.getCount() + "," + type + ", startPos ->" + startPos);
        try {
            while (cursor.moveToNext()) {
                MyRoomData data = setMyRoomVoice(cursor);
                messageData.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        Logger.log("#9010 messageData list size - > " + messageData.size());

        return messageData;
    }

    /**
     * _id is copied into idx, the key later used by updateMsgRead, deleteMyRoomVoice, updateAlarm
     * and deleteAlarm.
     */
    public MyRoomData setMyRoomVoice(Cursor cursor) {
        MyRoomData data = new MyRoomData();
        data.setIdx(DBHelper.getInt (cursor, "_id"));
        data.setPhoto(DBHelper.getString (cursor, "photo"));
        data.setServer_id(DBHelper.getInt (cursor, "server_idx"));
        data.setDuration(DBHelper.getString (cursor, "duration"));
        data.setVoice(DBHelper.getString(cursor, "voice"));
        data.setCreateDate(DBHelper.getString(cursor, "create_date"));
        data.setType(DBHelper.getInt(cursor, "type"));
        data.setReceiver(DBHelper.getInt(cursor, "receiver"));
        data.setIs_read(DBHelper.getInt(cursor, "is_read"));
        data.setIs_alarm(DBHelper.getInt(cursor, "is_alarm"));

        return data;
    }

    /**
     * Matches on the local _id, so it changes at most one row.
     */
    public void updateMsgRead(int message_idx) {
        String query = "update my_room_voice set is_read = 0 where _id = ?";
        db.execSQL(query, new String[]{"" + message_idx});
        Logger.log("#247 updateMsgRead my_room_voice to Read -> " + message_idx);
    }

    /**
     * Matches on server_idx instead of _id, so every row carrying that server index is marked.
     */
    public void updateVoiceRead(int server_idx) {
        String query = "update my_room_voice set is_read = 0 where server_idx = ?";
        db.execSQL(query, new String[]{"" + server_idx});
        Logger.log("#247 updateMsgRead my_room_voice to Read -> " + server_idx);
    }

    /**
     * Uses the same type rule as getMyRoomVoice and returns the visible row with the highest
     * server_idx. Returns null when no row matches.
     */
    public MyRoomData getLastMyRoomData(int type) {
        Cursor cursor;
        String query;
        if (type == 0) {
            query =  "SELECT * FROM " + _MY_ROOM_VOICE_TABLE_NAME + " WHERE is_del = 0 order by server_idx desc limit 1";
            cursor = db.rawQuery(query, null);
        }
        else {
            query =  "SELECT * FROM " + _MY_ROOM_VOICE_TABLE_NAME + " where is_del = 0 AND type = ? order by server_idx desc limit 1";
            cursor = db.rawQuery(query, new String[] { String.valueOf(type) });
        }

        MyRoomData data = null;
        if (cursor.moveToNext()) {
            data = setMyRoomVoice(cursor);
            Logger.log("#563 update last data -> " + data.toString());
        }
        cursor.close();
        return data;
    }

    /**
     * Uses the same type filter as getMyRoomVoice. count(*) always yields exactly one row, so
     * moveToNext succeeds and an empty table gives 0. The order by clause has no effect on the
     * count.
     */
    public int getChatLogCount(int type) {
        Cursor cursor;
        String query;
        if (type == 0) {
            query =  "select count(*) as cnt from " + _MY_ROOM_VOICE_TABLE_NAME + " WHERE is_del = 0 order by server_idx desc";
            cursor = db.rawQuery(query, null);
        }
        else {
            query =  "select count(*) as cnt from " + _MY_ROOM_VOICE_TABLE_NAME + " WHERE is_del = 0 AND type = ? order by server_idx desc";
            cursor = db.rawQuery(query, new String[] { String.valueOf(type) });
        }

        cursor.moveToNext();
        int cnt = DBHelper.getInt(cursor,"cnt");
        Logger.log("#9100 #222 start message -> " + cursor.getCount() + "," + type + ", " + cnt);

        cursor.close();

        Logger.log("#1212 cnt -> " + cnt);
        return cnt;
    }

    /**
     * Hides the row by setting is_del to 1. Returns the number of rows changed, which is 0 when no
     * row has this _id.
     */
    public int deleteMyRoomVoice(int _id) {
        ContentValues values = new ContentValues();
        values.put("is_del", 1);

        return db.update(_MY_ROOM_VOICE_TABLE_NAME, values, "_id = ?", new String[]{String.valueOf(_id)});
    }

    /**
     * Sets the photo on every row in the my room table. A null photo leaves the table unchanged.
     */
    public void updateProfile(String mb_photo) {

        if (mb_photo != null) {
            String subQuery = "update my_room_voice set photo = ?";
            db.execSQL(subQuery, new String[]{mb_photo});
        }
    }

    /**
     * Turns the alarm flag on for the row with this local _id; deleteAlarm below sets it back to
     * 0.
     */
    public void updateAlarm(int is_alarm_idx) {
        String query = "update my_room_voice set is_alarm = 1 where _id = ?";
        db.execSQL(query, new Object[]{is_alarm_idx});
    }

    public void deleteAlarm(int is_alarm_idx) {
        String query = "update my_room_voice set is_alarm = 0 where _id = ?";
        db.execSQL(query, new Object[]{is_alarm_idx});
    }

    /**
     * The update runs once for each row whose mb_idx matches, and each run changes every row with
     * that mb_idx. When no row matches, nothing is written.
     */
    public void updateSaveVoice(ChatData chatData) {
        String query = "select * from save_voice where mb_idx = ?";
        Cursor cursor = db.rawQuery(query, new String[]{"" + chatData.getMb_idx()});

        while (cursor.moveToNext()) {
            String subQuery = "update save_voice set name = ?, photo = ? where mb_idx = ?";
            db.execSQL(subQuery, new String[]{chatData.getName(), chatData.getPhoto(), "" + chatData.getMb_idx()});
        }
        cursor.close();
    }
}
