/*
 * Stores and queries the chat app's local SQLite data in three tables. Rooms live in chatlist, one
 * row per (members, is_group) pair; messages live in message, linked to a room through
 * chatting_table_id; saved voice entries live in share. Incoming messages enter through
 * addMessage, which drops duplicates by server_id, works out the conversation partner, inserts the
 * row and then calls addOrUpdateChattingList so the room's last_updated_message_table_id points at
 * it. The room lists then join each room to that latest message, and badge counts sum the is_read
 * flag. A database handle must be supplied through a constructor or open() before any query, and
 * the methods that reach dbHelper need the constructor that takes it.
 */
package util.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.MessageData;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.datas.ChatDBData;

/**
 * Cursors are closed inside the method that opens them and are never handed to a caller. Room
 * lookups everywhere use the pair (members, is_group), with the boolean bound as the text "true"
 * or "false" that Java string concatenation produces.
 */
public class MessageDBController {

    /**
     * Handle used by the queries and updates below. It is null until the second constructor or
     * open() sets it, so calling a query method before then throws NullPointerException.
     */
    SQLiteDatabase db;
    /**
     * Room table. is_group holds the strings 'true'/'false' rather than 0/1, because every writer
     * stores "" + boolean. members holds the partner's idx for a one-to-one room or the group idx
     * for a group room. last_updated_message_table_id holds the local message._id of the room's
     * newest non-label message, and the list queries join on it.
     */
    public static final String CREATE_CHATTING_ROOM_TABLE = "create table IF NOT EXISTS chatlist(_id integer primary key autoincrement," +
            "is_group text default 'false'," +
            "last_updated_message_table_id integer default 0," +
            "members integer default -1," +
            "members_cnt integer default 0," +
            "name text," +
            "photo text," +
            "photo_is_icon text default 'false'," +
            "remember_pos integer default -1," +
            "alarm integer default 0," +
            "create_date datetime default current_timestamp" +
            ")";

    /**
     * Message table. server_id is the dedupe key checked by isExistContent. chatting_table_id is
     * filled in after insert, once the room id is known. is_del = 1 marks a soft delete, so rows
     * stay in the table but most reads filter them out. read is a separate numeric value that the
     * server updates or updateAllReadMsg decrements; it is distinct from the is_read flag.
     */
    public static final String CREATE_MESSAGE_TABLE = "create table IF NOT EXISTS message(_id integer primary key autoincrement," +
            "server_id integer default 0," +
            "sender integer default 0," + // 보낸 사람
            "receiver integer default 0," + // 받을 사람
            "w_other_chat_idx integer default 0," +              // 채팅 상대방
            "chatting_table_id integer default 0," + // 채팅방 아이디
            "content text default ''," +
            "mime_type text default ''," +
            "duration text default ''," +
            "read integer default 1 ," +
            "is_read integer default 1 ," + // 0 is read, 1 is not read
            "is_group text default 'false' ," +
            "is_del integer default 0 ," +
            "create_date datetime default current_timestamp" +
            ")";

    /**
     * Share table for saved voice entries. msg_idx holds the server message id that addShare
     * copies from ChatData and that deleteShareData matches on. create_date has no default, so
     * addShare always supplies it from the ChatData registration date.
     */
    public static final String CREATE_SHARE_TABLE = "create table IF NOT EXISTS share(_id integer primary key autoincrement," +
            "msg_idx inteager default 0," +
            "name text default ''," +
            "photo text default ''," +
            "duration text default ''," +
            "voice text default ''," +

            "create_date timestamp" +
            ")";

    /**
     * These names are used only by the insert/update helper calls. The raw SQL strings in this
     * class spell the table names out directly, so renaming a table means editing both.
     */
    static final String _CHATTINGROOM_TABLE_NAME = "chatlist";
    static final String _MESSAGE_TABLE_NAME = "message";
    static final String _SHARE_TABLE_NAME = "share";

    /**
     * Supplies openDB, getContext (needed for the current user's idx), getFriendName and
     * bestFriendDBController. It stays null under the constructor that takes a database directly.
     */
    DBHelper dbHelper;
    CompositeDisposable compositeSubscription;

    /**
     * Leaves db null, so open() must be called with a database before any query runs.
     */
    public MessageDBController(CompositeDisposable compositeSubscription, DBHelper helper) {
        this.compositeSubscription = compositeSubscription;
        this.dbHelper = helper;
    }

    /**
     * Leaves dbHelper null. addMessage, the badge counts, getChattingListIndividual and the other
     * methods that touch dbHelper therefore throw NullPointerException when this constructor is
     * used.
     */
    public MessageDBController(SQLiteDatabase db, CompositeDisposable compositeSubscription) {
        this.db = db;
        this.compositeSubscription = compositeSubscription;
    }

    /**
     * Swaps the handle used by every later call. Nothing here closes the previous handle.
     */
    public void open(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Creates only the message table, and IF NOT EXISTS makes repeated calls harmless. The
     * chatlist and share statements are separate constants that this method does not run.
     */
    public void createTable() {
        db.execSQL(CREATE_MESSAGE_TABLE);
    }


    public void createChattingRoom(int... members) {

    }

    public boolean hasChattingRoom() {
        return false;
    }


    public List<MessageData> getRecentChattingList() {
        return null;
    }

    /**
     * Finds or creates the room for chatData's partner and points it at the message just inserted.
     * It returns the room's _id, the id from insert, or -1 if anything throws. The lookup, the
     * updates and the insert share one transaction, so a throw rolls back the room changes. It
     * reads chatData.getOther_idx(), so addMessage must set that value before calling here.
     */
    public long addOrUpdateChattingList(MessageData chatData, long clientDBMessageId) {
        Cursor cursor = null;
        long ret = 0;
        try {
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; the early return of -1 in the catch therefore rolls back.
            db.beginTransaction();
            String query = "select * from chatlist where members = ? and is_group = ?";
            // Both values bind as text; isGroup becomes "true"/"false" to match how is_group was
            // stored.
            cursor = db.rawQuery(query, new String[]{"" + chatData.getOther_idx(), "" + chatData.isGroup()});
            int size = cursor.getCount();

            Logger.log("add or update chattingList -> " + chatData.toString() + ", cursor size -> " + cursor.getCount());

            // A one-to-one room always has two members. Forcing the count here means the update
            // and insert below write 2 even if the caller left the count at 0.
            if (!chatData.isGroup()) {
                chatData.setGroupCount(2);
            }
            // If several rows share the same (members, is_group), only the first returned row is
            // updated.
            if (size > 0) {
                cursor.moveToNext();
                int id = DBHelper.getInt(cursor, "_id");
                // Label messages (mime_type "label", compared case-insensitively) do not move the
                // room's last-message pointer, so the room list keeps showing the last real
                // message.
                if (!StringUtils.equalsIgnoreCase(chatData.getMimeType(), "label")) {
                    query = "update chatlist set last_updated_message_table_id = ? where _id = ?";
                    db.execSQL(query, new String[]{"" + clientDBMessageId, "" + id});
                }
                // A count of 0 or less leaves the stored members_cnt unchanged.
                if (chatData.getGroupCount() > 0) {
                    query = "update chatlist set members_cnt = ? where _id = ?";
                    db.execSQL(query, new String[]{"" + chatData.getGroupCount(), "" + id});
                }
                // The existing room's _id is returned, so addMessage links the message to that
                // room.
                ret = DBHelper.getInt(cursor, "_id");
            } else {
                Logger.log("#1300 #000 -> " + chatData.toString());
                //없으면 만들어줘
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_group", "" + chatData.isGroup());
                contentValues.put("last_updated_message_table_id", clientDBMessageId);
                contentValues.put("members", chatData.getOther_idx());
                contentValues.put("members_cnt", chatData.getGroupCount());
                if (!chatData.isGroup()) {
                    // The stored name comes from dbHelper.getFriendName, which receives the
                    // incoming name as its second argument.
                    contentValues.put("name", dbHelper.getFriendName(chatData.getOther_idx(), chatData.getName()));
                    contentValues.put("photo", chatData.getPhoto());
                } else {
                    Logger.log("#1300 #001 name ->" + StringUtils.defaultString(chatData.getName()) + ", photo ->" + StringUtils.defaultString(chatData.getPhoto()));
                    // Group rooms take the name and photo as sent; StringUtils.defaultString turns
                    // null into "", so the columns never hold NULL from this path.
                    contentValues.put("name", StringUtils.defaultString(chatData.getName()));
                    contentValues.put("photo", StringUtils.defaultString(chatData.getPhoto()));
                    contentValues.put("photo_is_icon", "" + chatData.is_icon());
                }

                // When the message has no date, create_date is left out so the column default
                // current_timestamp applies.
                if (!StringUtils.isEmpty(chatData.getCreateDate()))
                    contentValues.put("create_date", chatData.getCreateDate());
                // SQLiteDatabase.insert returns the new rowid, or -1 on failure, and that value
                // becomes the room id that addMessage writes into the message row.
                ret = db.insert(_CHATTINGROOM_TABLE_NAME, null, contentValues);
                Logger.log("add chattingList -> " + ret);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning from the catch still runs the finally block, which closes the cursor and
            // ends the transaction without a commit.
            return -1;
        } finally {
            if (cursor != null) cursor.close();
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Stores one server message locally. A server_id already present only refreshes content and
     * duration through checkAndUpdateMessage. Otherwise the method inserts the row, finds or
     * creates its room, then writes the room id back into the message and into
     * friend_in_best_list. The insert and the room step are not wrapped in a common transaction.
     */
    public void addMessage(MessageData messageData) {
        // Makes sure dbHelper has the database open before the duplicate check and insert.
        dbHelper.openDB();
        if (isExistContent(messageData.getServer_id())) {
            Logger.log("#9999 존재하는 메시저 아이디라서 리턴합니다. -> "+messageData.getServer_id());
            checkAndUpdateMessage(messageData);
        } else {
            int other_idx;
            // The partner is the side that is not me. With my idx 7: sender 7, receiver 12 gives
            // 12; sender 12, receiver 7 also gives 12.
            if (messageData.getSender() == Common.getMyIdxInt(dbHelper.getContext())) {
                other_idx = messageData.getReceiver();
            } else {
                other_idx = messageData.getSender();
            }
            // A positive group idx overrides the partner, so every message of group 30 gets
            // other_idx 30 whoever sent it.
            if(messageData.getGroup_idx() > 0){
                other_idx = messageData.getGroup_idx();
            }
            Logger.log("#147 addMessage -> " + messageData.toString());
            ContentValues contentValues = new ContentValues();
            contentValues.put("sender", messageData.getSender());
            contentValues.put("receiver", messageData.getReceiver());
            contentValues.put("content", messageData.getContent());
            contentValues.put("mime_type", messageData.getMimeType());
            contentValues.put("server_id", messageData.getServer_id());
            contentValues.put("duration", messageData.getDuration());
            contentValues.put("is_group", "" + messageData.isGroup());
            if (!StringUtils.isEmpty(messageData.getCreateDate()))
                contentValues.put("create_date", messageData.getCreateDate());
            // read and is_read default to 1 in the schema, so they are only written when the
            // incoming value differs. An incoming 0 is stored as 0; a 1 falls back to the default.
            if (messageData.getRead() != 1) {
                contentValues.put("read", messageData.getRead());
            }
            if (messageData.getIs_read() != 1) {
                contentValues.put("is_read", messageData.getIs_read());
            }
            // 메세지의 다른 회원 idx
            messageData.setOther_idx(other_idx);
            // setOther_idx above must run before addOrUpdateChattingList, because that method
            // looks up and creates the room by getOther_idx().
            contentValues.put("w_other_chat_idx", other_idx);
            // insert returns the new local _id, which becomes the room's
            // last_updated_message_table_id.
            long clientDBMessageId = db.insert(_MESSAGE_TABLE_NAME, null, contentValues);
            // A failed room step returns -1, and that value is written as-is into
            // chatting_table_id on the next line.
            long chattingNewId = addOrUpdateChattingList(messageData, clientDBMessageId);
            Logger.log("#96 #111 db insert message -> " + clientDBMessageId + "<<" + messageData.toString());
            Logger.log("#96 #222 db insert message -> " + clientDBMessageId + "<<" + contentValues.toString());
            // chatting_table_id can only be set after the room id is known, which is why the
            // insert leaves it at the default 0 and this update follows.
            String query = "update message set chatting_table_id = ? where _id = ?";
            db.execSQL(query, new String[]{"" + chattingNewId, "" + clientDBMessageId});
            // Keeps the best-list row for the same partner pointing at the room. No row changes if
            // that partner is not in friend_in_best_list.
            query = "update friend_in_best_list set db_chatting_table_id = ? where server_id = ? and is_group = ?";
            db.execSQL(query, new String[]{"" + chattingNewId, "" + other_idx, "" + messageData.isGroup()});
        }

    }


    /**
     * Highest server message id stored locally, or 0 when the cursor yields no row. An aggregate
     * without GROUP BY still returns one row, holding NULL for an empty table.
     */
    public int getMaxServerIdx() {
        String query = "select max(server_id) as max_id from message";
        Cursor cursor = db.rawQuery(query, null);
        int max_id = 0;
        if (cursor.moveToNext()) {
            max_id = DBHelper.getInt(cursor, "max_id");
        }

        cursor.close();
        return max_id;
    }

    /**
     * Refreshes an already stored message from a newer server copy. Content and duration are
     * compared case-insensitively, and each one that differs is rewritten by server_id. If no row
     * has that server_id, getMessageInfo returns null and nothing is written.
     */
    public void checkAndUpdateMessage(MessageData messageData) {
        boolean isContentNotMatched = false;
        boolean isDurationNotMatched = false;
        boolean isReadNotMatched = false;
        MessageData md = getMessageInfo(messageData.getServer_id());
        if(md != null){
            if(!StringUtils.equalsIgnoreCase(md.getContent(), messageData.getContent())){
                isContentNotMatched = true;
            }
            if(!StringUtils.equalsIgnoreCase(md.getDuration(), messageData.getDuration())){
                isDurationNotMatched = true;
            }
            if(md.getRead() != messageData.getRead()){
                isReadNotMatched = true;
            }
        }

        if (isContentNotMatched) {
            Logger.log("#197 content is not match >>> update " + messageData.getServer_id() + " >>> " + messageData.getContent());
            // The update matches on server_id, so every local row with that server id gets the new
            // content.
            String query = "update message set content = ? where server_id = ?";
            db.execSQL(query, new String[]{messageData.getContent(), "" + messageData.getServer_id()});
        }
        if (isDurationNotMatched) {
            Logger.log("#197 duration is not match >>> update " + messageData.getServer_id() + " >>> " + messageData.getDuration());
            String query = "update message set duration = ? where server_id = ?";
            db.execSQL(query, new String[]{messageData.getDuration(), "" + messageData.getServer_id()});
        }
    }

    /**
     * Counts rooms whose last-message pointer hits a non-label message with receiver > 0, which is
     * the same join getChattingListIndividual pages through. It can serve as that list's total.
     */
    public int getChattingListIndividualTotal() {
        String query = "select count(*) as cnt from chatlist C " +
                ", " +
                "(select * from message where mime_type is not 'label' and receiver > 0) M " +
                "where C.last_updated_message_table_id = M._id " +
                "order by M.create_date desc";
        Cursor cursor = db.rawQuery(query, null);
        // count(*) always yields exactly one row, so moving to it without checking is sufficient
        // here.
        cursor.moveToNext();
        int ret = cursor.getInt(0);
        cursor.close();
        return ret;
    }

    /**
     * Returns one page of rooms, newest last message first. Each row is a room joined to its
     * latest message, with name, photo and badge filled in. Group rooms are included as well: they
     * also get a ChatGroupInfo with their best-list flag.
     */
    public List<MessageData> getChattingListIndividual(int startPos, int limit) {
        CommonUtils.isUIMainThread("#9090 -> current thread -> " + Thread.currentThread().getName());

        Logger.log("#1100 #000 data -> " + startPos + "," + limit);

        // Comparing with "is not 'label'" keeps rows whose mime_type is NULL, because in SQLite
        // NULL IS NOT 'label' is true. A plain != would drop them.
        String query = "select M.* " +
                ", C._id as chatlist_id" +
                ", C.members as target_idx" +
                ",C.photo as photo" +
                ", C.photo_is_icon as is_icon" +
                ", C.name as chatlist_name" +
                " from chatlist C " +
                ", " +
                "(select * from message where mime_type is not 'label' and receiver > 0) M " +
                "where C.last_updated_message_table_id = M._id " +
                "order by M.create_date desc limit ? , ?";
        // SQLite reads "limit a , b" as offset a, count b. For example, startPos 20 and limit 10
        // return the 21st to 30th rooms.
        Cursor cursor = db.rawQuery(query, new String[]{"" + startPos, "" + limit});

        Logger.log("#1100 #111 start message -> " + cursor.getCount());

        List<MessageData> messageDatas = new ArrayList<MessageData>();
        try {
            while (cursor.moveToNext()) {
                MessageData messageData = setMessageData(cursor);
                messageData.setChatroom_idx(DBHelper.getInt(cursor, "chatlist_id"));
                // For one-to-one rooms the name is resolved through dbHelper.getFriendName, with
                // the stored room name passed as the second argument. The photo is taken from the
                // room row.
                if (!messageData.isGroup()) {
                    String name = dbHelper.getFriendName(messageData.getOther_idx(), DBHelper.getString(cursor, "chatlist_name"));
                    String photo = DBHelper.getString(cursor, "photo");
                    Logger.log("#2866 -> "+messageData.getOther_idx() + " >>> " + name + "," + photo);
                    messageData.setName(name);
                    messageData.setPhoto(photo);
                }
                // 뱃지 데이터 가져옴
                int badge = getBadgeCount(messageData.getOther_idx(), messageData.isGroup());
                // getBadgeCount already clamps to zero, and this clamp repeats that rule so the
                // badge set below is never negative.
                if (badge < 0) {
                    badge = 0;
                }
                messageData.setBadge(Integer.parseInt(StringUtils.defaultString("" + badge, "0")));

                // Group rooms take their display fields from the chatlist row aliased in the
                // query, not from the message row.
                if (messageData.isGroup()) {
                    ChatGroupInfo chatGroupInfo = new ChatGroupInfo();
                    chatGroupInfo.setGroup_name(DBHelper.getString(cursor, "chatlist_name"));
                    chatGroupInfo.setGroup_photo(DBHelper.getString(cursor, "photo"));
                    chatGroupInfo.setIcon(DBHelper.getBoolean(cursor, "is_icon"));
                    // Checks whether this group is in the best-friend list currently selected in
                    // Common.getCurrentBestGroupIdx. The final true marks it as a group.
                    boolean isBest = dbHelper.bestFriendDBController.hasBestFriendInList(
                            Common.getCurrentBestGroupIdx(dbHelper.getContext()),
                            messageData.getOther_idx(),
                            true
                    );
                    Logger.log("#284 isBest -> "+isBest);
                    chatGroupInfo.setBest(isBest);
                    messageData.setChatGroupInfo(chatGroupInfo);
                }
                Logger.log("#1100 #333 add Message -> " + messageData.toString());
                messageDatas.add(messageData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        Logger.log("messageData list size - > " + messageDatas.size());
        return messageDatas;
    }

    /**
     * Returns the members value of every room, group and one-to-one alike, ordered by the local id
     * of each room's last message. Higher ids were inserted later, so the most recently active
     * rooms come first.
     */
    public List<Integer> getChatGroupIdx() {
        String query = "select members from chatlist order by last_updated_message_table_id desc";
        Cursor cusor = db.rawQuery(query, null);

        List<Integer> group_idx_list = new ArrayList<Integer>();
        while (cusor.moveToNext()) {
            int group_idx = DBHelper.getInt(cusor, "members");
            group_idx_list.add(group_idx);
        }
        cusor.close();

        return group_idx_list;
    }

    /**
     * Lists group rooms that have a non-label last message, newest first. Rooms whose pointer has
     * no matching message row drop out of the inner join. A failure mid-loop returns the rooms
     * read so far.
     */
    public List<ChatDBData> getChatGroupList(String search) {
        CommonUtils.isUIMainThread("#9090");

        String query = "select C.* " +
                "from chatlist C " +
                ", " +
                "(select * from message where mime_type is not 'label') M " +
                "where C.is_group = 'true' and C.last_updated_message_table_id = M._id " +
                "order by M.create_date desc";
        Cursor cusor = db.rawQuery(query, null);

        Logger.log("#1100 #000 start message -> " + cusor.getCount());

        List<ChatDBData> groupList = new ArrayList<ChatDBData>();
        try {
            while (cusor.moveToNext()) {
                boolean isGroup = DBHelper.getBoolean(cusor, "is_group");
                if (isGroup) {
                    ChatDBData chatGroupInfo = setChatGroupInfo(cusor);
                    groupList.add(chatGroupInfo);
                    Logger.log("#1100 #333 add Message -> " + chatGroupInfo.toString());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cusor.close();
        }
        Logger.log("messageData list size - > " + groupList.size());
        return groupList;
    }

    /**
     * Looks up one group room by its server group idx. It returns null when the room does not
     * exist or its last-message pointer matches no non-label message.
     */
    public ChatDBData getChatGroupData(int server_group_id) {

        String query = "select C.* " +
                "from chatlist C " +
                ", " +
                "(select * from message where mime_type is not 'label') M " +
                "where C.is_group = 'true' and C.last_updated_message_table_id = M._id " +
                "and C.members = ? " +
                "order by M.create_date desc";
        Cursor cusor = db.rawQuery(query, new String[]{"" + server_group_id});

        ChatDBData chatDBData = null;
        if (cusor.moveToNext()) {
            chatDBData = setChatGroupInfo(cusor);
        }
        cusor.close();

        return chatDBData;
    }


    /**
     * Counts the undeleted messages in the room picked by chatFilter (left = members, right =
     * is_group). If no room matches, the subquery yields NULL, nothing compares equal to it, and
     * the count is 0.
     */
    public int getChatLogCount(Pair<Integer, Boolean> chatFilter) {

        String query = "select count(*) as cnt from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where is_del = 0 " +
                "and M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "order by server_id desc";

        // The boolean half binds as "true"/"false", matching the stored is_group text.
        Cursor cursor = db.rawQuery(query, new String[]{"" + chatFilter.getLeft(), "" + chatFilter.getRight()});

        Logger.log("#9100 #000 start message -> " + cursor.getCount() + "," + chatFilter.toString());
        cursor.moveToNext();
        int cnt =DBHelper.getInt(cursor, "cnt");

        cursor.close();

        return cnt;
    }

    /**
     * Returns one page of undeleted messages in a room, oldest server_id first, with the sender's
     * friend name and photo from the left join. The name and photo are null when the partner has
     * no friend row.
     */
    public List<ChatData> getChatLogs(Pair<Integer, Boolean> chatFilter, int startPos, int max) {

        String query = "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where is_del = 0 " +
                "and M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "order by server_id asc limit ? , ?";

        // Offset and count are bound the same way as in getChattingListIndividual: startPos rows
        // are skipped and at most max rows are returned.
        Cursor cursor = db.rawQuery(query, new String[]{"" + chatFilter.getLeft(), "" + chatFilter.getRight(), "" + startPos, "" + max});

        List<ChatData> chatDataList = new ArrayList<ChatData>();
        Logger.log("#9100 #000 start message -> " + cursor.getCount() + "," + chatFilter.toString() + ", startPos ->" + startPos);
        try {
            while (cursor.moveToNext()) {
                ChatData chatData = getChatData(cursor);
                chatDataList.add(chatData);
            }
            if (startPos <= 0) {
                if (cursor.getCount() > 0) {
                    ChatData chatData = new ChatData();
                    chatData.setIdx(-100);
                    chatData.setMb_idx(-1231823);
                    String date = Common.convertCurrentTime(chatDataList.get(0).getRegdate());
                    Logger.log("#400 add DataLabel -> " + date + "," + chatDataList.get(0).toString());
                    chatData.setName(date);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        Logger.log("#9010 messageData list size - > " + chatDataList.size());
        Logger.log("#9010 messageData list - > " + chatDataList.toString());
        // An empty page comes back as null, not as an empty list, so callers must check for null
        // before iterating.
        if (chatDataList == null || chatDataList.size() == 0)
            chatDataList = null;
        return chatDataList;
    }

    /**
     * Returns the newest message in the room that is still flagged unread (is_read = 1), was not
     * sent by the current user, and whose content does not contain "room". It returns null when
     * none exists.
     */
    public ChatData getNotReadRecentChatData(Pair<Integer, Boolean> chatFilter, int memberCount) {
        String query = "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "and is_read = 1 " +
                "and sender != ? " +
                "and content not like '%room%' " +
                "order by _id desc limit 1";
        if (memberCount < 2)
            memberCount = 2;
        // The sender filter uses Common.getInstance().my_item.idx rather than dbHelper, so this
        // method works with either constructor.
        Cursor cursor = db.rawQuery(query, new String[]{"" + chatFilter.getLeft(), "" + chatFilter.getRight(), Common.getInstance().my_item.idx + ""});

        ChatData chatData = null;
        Logger.log("#9100 #000 start message -> " + (memberCount - 1) + "," + chatFilter.toString());
        try {
            if (cursor.moveToNext()) {
                chatData = getChatData(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        return chatData;
    }

    /**
     * Returns the newest message in the room whose read value is at least memberCount - 1, or
     * null.
     */
    public ChatData getNotReadRecentChatDataForMyRoom(Pair<Integer, Boolean> chatFilter, int memberCount) {
        String query = "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where " +
                "M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "and read >= ? " +
                "order by _id desc limit 1";
        // With the floor of 2 the threshold is at least 1. memberCount 0 or 1 becomes read >= 1;
        // memberCount 5 becomes read >= 4.
        if (memberCount < 2)
            memberCount = 2;
        Cursor cursor = db.rawQuery(query, new String[]{"" + chatFilter.getLeft(), "" + chatFilter.getRight(), "" + (memberCount - 1)});

        ChatData chatData = null;
        Logger.log("#9100 #000 start message -> " + (memberCount - 1) + "," + chatFilter.toString());
        try {
            if (cursor.moveToNext()) {
                chatData = getChatData(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return chatData;
    }


    /**
     * Fetches one message by its local _id, and only if it belongs to the room given by
     * members_idx and isGroup. It returns null otherwise.
     */
    public ChatData getChatData(int members_idx, boolean isGroup, int msgIdx) {

        String query = "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where " +
                "M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "and M._id = ? " +
                "order by server_id asc";
        Logger.log("#362 -> "+query+","+members_idx+","+isGroup+","+msgIdx);
        Cursor cursor = db.rawQuery(query, new String[]{"" + members_idx, "" + isGroup, "" + msgIdx});

        ChatData chatData = null;
        try {
            if (cursor.moveToNext()) {
                chatData = getChatData(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        return chatData;
    }

    /**
     * Builds one Friends_Item per conversation partner that also has a friend row. The inner join
     * drops partners without one, and the group by collapses each partner's messages to one line.
     */
    public ArrayList<Friends_Item> getFriendInMessage() {
        String query = "";

        // max(content) gives the alphabetically greatest content, which is not necessarily the
        // newest. With a single max() aggregate, SQLite takes the bare server_id and friend
        // columns from that same row.
        query = "select M.w_other_chat_idx as w_other_chat_idx,M.server_id as server_id,max(M.content) as voice,F.* " +
                "from message M " +
                ",friend F " +
                "where M.w_other_chat_idx = F.mb_idx group by M.w_other_chat_idx";


        ArrayList<Friends_Item> list = new ArrayList<>();

        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            Friends_Item friendData = new Friends_Item();
            friendData.idx = DBHelper.getInt(cursor, "w_other_chat_idx");
            friendData.mb_name = DBHelper.getString(cursor, "name");
            friendData.mb_photo = DBHelper.getString(cursor, "photo");
            friendData.mb_mobile = DBHelper.getString(cursor, "mobile");
            friendData.voice = DBHelper.getString(cursor, "voice");
            friendData.message_idx = DBHelper.getString(cursor, "server_id");
            list.add(friendData);
        }

        Logger.log("#1944 friend data -> " + list.size());
        cursor.close();
        return list;
    }

    /**
     * Total unread badge across all rooms. It sums the is_read flags of undeleted, non-label
     * messages with receiver > 0 that belong to a room and were not sent by the current user.
     * Since the query keeps only is_read = 1, the sum equals the number of such messages.
     */
    public int getAllBadgeCount() {
        int myIdx = Common.getMyIdxInt(dbHelper.getContext());
        Logger.log("#293 getAllBadgeCount -> "+myIdx);
        int total = 0;
        Cursor cr = null;
        try {
            String query = "select sum(is_read) as read" +
                    " from chatlist C " +
                    ", " +
                    "(select * from message where mime_type is not 'label' and is_del = 0 and receiver > 0) as M " +
                    "where C._id = M.chatting_table_id " +
                    " and is_read = 1 " +
                    "and sender != ?";

            // The current user's idx is bound as the string from Common.getMyIdx, and the sender
            // != ? comparison uses it.
            cr = db.rawQuery(query, new String[]{Common.getMyIdx(dbHelper.getContext())});

            if (cr.moveToNext()) {
                total = DBHelper.getInt(cr, "read");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(cr != null)
                cr.close();
        }
        return total;
    }



    /**
     * 전체 읽지 않은 회수, 각각의 회수 확인
     */
    public int getBadgeCount(int receive_idx, boolean is_group) {
        // Unread count for one room, found by members = receive_idx and the given is_group. It
        // uses the same filters as getAllBadgeCount and returns 0 at minimum.
        Logger.log("#211 mb_idx ->" + receive_idx + "," + is_group);

        int my_idx = Common.getMyIdxInt(dbHelper.getContext());
        String where = "";
        if (receive_idx != my_idx || is_group) {
            where = "and sender != " + my_idx;
        }
        // 그룹, 개별 group by
        String query = "select sum(is_read) as read from chatlist C " +
                ", " +
                "(select * from message where mime_type is not 'label' and is_del = 0 and receiver > 0) as M " +
                "where C._id = M.chatting_table_id  and is_read = 1 and members = ? " + where +
                " and C.is_group = ? " +
                "group by M.chatting_table_id";

        Logger.log("#813 query ->" + query);

        // The int my_idx is concatenated straight into the SQL text; only members and is_group are
        // bound parameters.
        Cursor cursor = db.rawQuery(query, new String[]{"" + receive_idx, "" + is_group});
        cursor.moveToNext();
        int totalNotReadBadge = DBHelper.getInt(cursor, "read");
        // Clamps a negative sum to zero so callers never show a negative badge.
        if (totalNotReadBadge < 0) {
            totalNotReadBadge = 0;
        }
        Logger.log("#358 getBadgeCount -> " + receive_idx + "," + Common.getMyIdx(dbHelper.getContext()) + "," + is_group + " badge >>> " + totalNotReadBadge);
        cursor.close();
        return totalNotReadBadge;
    }


    /**
     * Reads the full chatlist row for a (members, isGroup) pair into a ChatDBData, or returns null
     * when there is none. clearHistory and addGroupInfoToDB rely on that null to tell whether the
     * room exists.
     */
    public ChatDBData getChatData(int members, boolean isGroup) {
        Logger.log("#325 getChatData -> " + members + ", is_group -> " + isGroup);
        String query = "select * from chatlist where members = ? and is_group = ?";
        Cursor cursor = db.rawQuery(query, new String[]{"" + members, "" + isGroup});
        ChatDBData chatDBData = null;
        if (cursor.moveToNext()) {
            chatDBData = new ChatDBData();
            chatDBData.set_id(DBHelper.getInt(cursor, "_id"));
            chatDBData.setName(DBHelper.getString(cursor, "name"));
            chatDBData.setIs_group(DBHelper.getBoolean(cursor, "is_group"));
            chatDBData.setCreate_date(DBHelper.getString(cursor, "create_date"));

            chatDBData.setLast_updated_message_table_id(DBHelper.getInt(cursor, "last_updated_message_table_id"));
            chatDBData.setPhoto(DBHelper.getString(cursor, "photo"));
            chatDBData.setPhoto_is_icon(DBHelper.getBoolean(cursor, "photo_is_icon"));
            chatDBData.setMembers(DBHelper.getInt(cursor, "members"));
            chatDBData.setMembers_count(DBHelper.getInt(cursor, "members_cnt"));
            chatDBData.setAlarm(DBHelper.getInt(cursor, "alarm"));
            chatDBData.setIs_name_changed(DBHelper.getInt(cursor, "is_name_changed"));
            Logger.log("#543 name ->"+DBHelper.getString(cursor, "name"));
        }
        cursor.close();
        return chatDBData;
    }

    /**
     * Fills in a one-to-one room's name and photo from friend data, but only where the stored
     * value is missing. A photo is also treated as missing when it equals the fixed base path
     * compared in the code. Values already set are left as they are.
     */
    public void updateSingleChatInfo(FriendCheckData friendCheckData) {
        String query = "select * from chatlist where members = ? and is_group = 'false' limit 1";
        Cursor cursor = db.rawQuery(query, new String[]{"" + friendCheckData.getMb_idx()});
        if (cursor.moveToNext()) {
            String name = DBHelper.getString(cursor, "name");
            String photo = DBHelper.getString(cursor, "photo");
            Logger.log("#6522 -> "+name+","+photo);
            if(StringUtils.isEmpty(name)){
                // updateChatName also resets is_name_changed to 0 for this room.
                updateChatName(friendCheckData.getMb_idx(), friendCheckData.getMb_name(), false);
            }
            if(StringUtils.isEmpty(photo) || StringUtils.equalsIgnoreCase(photo, "http://media.example/uploads/photo/")){
                updateChatPhoto(friendCheckData.getMb_idx(), false, friendCheckData.getMb_photo(), false);
            }
        }
        cursor.close();

    }

    /**
     * Counts unread, undeleted messages to receive_idx whose partner is group_idx by stepping
     * through the rows. Only rows with a NULL mime_type match; a row holding the empty-string
     * column default does not.
     */
    public int getMessageCount(int group_idx, int receive_idx) {
        String query = "SELECT * FROM message WHERE is_read = 1 AND receiver = ? AND w_other_chat_idx = ? AND mime_type is null AND is_del = 0";
        Cursor cur = db.rawQuery(query, new String[]{"" + receive_idx, "" + group_idx});
        int count = 0;
        while (cur.moveToNext()) {
            count++;
        }
        cur.close();
        return count;
    }
    /**
     * Applies name first, then photo, each through its own update; both match the room by (idx,
     * isGroup).
     */
    public void updateChat(int idx, String name, String photoUrl, boolean isIcon, boolean isGroup) {

        updateChatName(idx,name, isGroup);
        updateChatPhoto(idx, isGroup, photoUrl, isIcon);

    }
    // 멤버 카운트 업데이트
    public void updateChatMemberCount(int group_idx, int members_count){
        // Matches only group rooms, so a one-to-one room whose members value equals group_idx is
        // left alone.
        String query = "update chatlist set members_cnt = ? where members = ? and is_group = 'true' ";
        db.execSQL(query, new String[]{"" + members_count, "" + group_idx});
    }

    /**
     * Renames a group room only while its is_name_changed is 1. updateChatName sets that flag to
     * 0, so a name written through updateChatName blocks later calls here.
     */
    public void updateGroupName(int idx, String name) {
        Logger.log("#662 updateChatName -> "+name+","+idx);
        String query = "update chatlist set name = ? where members = ? and is_group = 'true' and is_name_changed = 1";
        db.execSQL(query, new String[]{name, "" + idx});
    }

    /**
     * Writes the name and sets is_name_changed to 0 in the same statement. Of the methods here,
     * only this one writes that flag.
     */
    public void updateChatName(int idx, String name, boolean isGroup) {
        Logger.log("#662 updateChatName -> "+name+","+isGroup+","+idx);
        String query = "update chatlist set name = ? , is_name_changed = 0 where members = ? and is_group = ?";
        db.execSQL(query, new String[]{name, "" + idx, "" + isGroup});
    }


    /**
     * Same rename, applied to the best-list row matched by server_id and is_group instead of the
     * chatlist row.
     */
    public void updateBestChatName(int idx, String name, boolean isGroup) {
        Logger.log("#662 updateChatName -> "+name+","+isGroup+","+idx);
        String query = "update friend_in_best_list set name = ? where server_id = ? and is_group = ?";
        db.execSQL(query, new String[]{name, "" + idx, "" + isGroup});
    }
    /**
     * is_icon binds as "true"/"false", the same text form that the photo_is_icon column defaults
     * to.
     */
    public void updateChatPhoto(int idx, boolean isGroup, String url, boolean is_icon) {
        Logger.log("#662 updateChatPhoto -> "+url+","+isGroup);
        String query = "update chatlist set photo = ? , photo_is_icon = ? where members = ? and is_group = ?";
        db.execSQL(query, new String[]{url, "" + is_icon, "" + idx, "" + isGroup});
    }

    /**
     * Same photo update, applied to the matching friend_in_best_list row.
     */
    public void updateBestChatPhoto(int idx, boolean isGroup, String url, boolean is_icon) {
        Logger.log("#662 updateChatPhoto -> "+url+","+isGroup);
        String query = "update friend_in_best_list set photo = ? , photo_is_icon = ? where server_id = ? and is_group = ?";
        db.execSQL(query, new String[]{url, "" + is_icon, "" + idx, "" + isGroup});
    }



    /**
     * Returns a scroll offset for the first unread message in a conversation, computed over its
     * undeleted messages in newest-first order. real_count ends as the position of the oldest
     * unread, non-typed message not sent by sender_idx; for example, 4 rows with that message at
     * position 1 give 4 - 1 - 1 = 2.
     */
    public int getNotReadFirstMessage(int receive_idx, boolean is_group, int sender_idx) {
        Logger.log("#662 selectChatUnReadPos -> "+receive_idx+","+is_group+","+sender_idx);
        int min_id = 0;
        // Rows come newest first, so each match in the loop below overwrites real_count with a
        // larger, older position.
        String query = "SELECT is_read as min_id, mime_type as type, sender as sender FROM message WHERE w_other_chat_idx = ? and is_group = ? and is_del = 0 order by _id desc";
        Cursor cursor = db.rawQuery(query, new String[]{"" + receive_idx, "" + is_group});
        int count = 0;
        int real_count = -1;
        String type = null;
        int sender = 0;
        while (cursor.moveToNext()) {
            min_id = DBHelper.getInt(cursor, "min_id");
            type = DBHelper.getString(cursor, "type");
            sender = DBHelper.getInt(cursor, "sender");

            Logger.log("#662 min_id ->" + min_id + "," + count + ","+type);
            // A message qualifies when is_read is positive, its mime_type is empty or null, and
            // its sender differs from sender_idx.
            if (min_id > 0 && StringUtils.isEmpty(type) && sender != sender_idx) {
                real_count = count;
            }

            count++;
        }
        cursor.close();
        Logger.log("#662 count, real_count -->"+ count + "," + real_count);

        // No qualifying message: the result is -1 when there is exactly one row, or when the last
        // row read (the oldest message) has a mime type. Otherwise it is 4, and that includes an
        // empty conversation, where type stays null.
        if(real_count == -1){
            if (count == 1 || !StringUtils.isEmpty(type)) {
                return -1;
            }
            return 4;
        }
        // With more than five rows the offset is measured within the newest five. For example, 8
        // rows with real_count 2 give 5 - 2 - 1 = 2.
        if(count > 5){
            return 5 - real_count - 1;
        }

        return count - real_count - 1;
    }

    public int getNotReadMsgTotalCount(int receive_idx, boolean isGroup) {
        // Counts undeleted, non-label messages in the room that are flagged unread (is_read >= 1)
        // and were not sent by the current user. The inner ORDER BY does not change the count.
        String query = "select count(*) as cnt from (" +
                "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "and is_read >= 1 " +
                "and is_del = 0 " +
                "and M.mime_type is not 'label' " +
                "and M.sender != ? " +
                "order by server_id desc)";

        Cursor cursor = db.rawQuery(query, new String[]{"" + receive_idx, "" + isGroup, "" + Common.getMyIdxInt(dbHelper.getContext())});
        int count = 0;
        if (cursor.moveToNext()) {
            count = DBHelper.getInt(cursor, "cnt");
        }
        cursor.close();
        return count;
    }

    /**
     * Returns one page of the same unread messages that getNotReadMsgTotalCount counts, oldest
     * local _id first, paged by offset startPos and count limit.
     */
    public List<ChatData> getNotReadMsgDatas(int receive_idx, boolean isGroup, int startPos, int limit) {
        CommonUtils.isUIMainThread("#794");

        String query = "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "and is_read >= 1 " +
                "and is_del = 0 " +
                "and M.mime_type is not 'label' " +
                "and M.sender != ? " +
                "order by _id limit ? , ?";

        Cursor cursor = db.rawQuery(query, new String[]{"" + receive_idx, "" + isGroup, "" + Common.getMyIdxInt(dbHelper.getContext()), "" + startPos, "" + limit});
        ChatData cd;
        List<ChatData> chatDatas = new ArrayList<ChatData>();
        while (cursor.moveToNext()) {
            cd = getChatData(cursor);
            chatDatas.add(cd);
        }
        cursor.close();

        return chatDatas;
    }

    /**
     * Removes a room together with its messages and its best-list entry. The messages are deleted
     * first, by the room _id read from the lookup, while that id is still known. Nothing happens
     * if the room does not exist.
     */
    public void deleteChatlist(int serverIdx, boolean isGroup) {
        String query = "select * from chatlist where members = ? and is_group = ?";
        Cursor cursor = db.rawQuery(query, new String[]{""+serverIdx, ""+isGroup});
        if(cursor.moveToNext()){
            int chatListId = DBHelper.getInt(cursor, "_id");
            query = "delete from message where chatting_table_id = ?";
            db.execSQL(query, new String[]{""+chatListId});

            query = "delete from chatlist where members = ? and is_group = ?";
            db.execSQL(query, new String[]{"" + serverIdx, "" + isGroup});
            // Removes the best-list entry for this room from the best-friend group selected in
            // Common.getCurrentBestGroupIdx.
            dbHelper.bestFriendDBController.deleteBestFriend(Common.getCurrentBestGroupIdx(dbHelper.getContext()), serverIdx, isGroup);
        }
        cursor.close();
        // 자식 메세지도 삭제
    }

    /**
     * Soft-deletes one message by local _id and returns the number of rows changed (0 if the id is
     * unknown).
     */
    public int deleteVoice(int _id) {
        ContentValues cv = new ContentValues();
        cv.put("is_del", 1);
        return db.update(_MESSAGE_TABLE_NAME, cv, "_id = ?", new String[]{""+_id});
    }

    /**
     * Soft-deletes by server_id instead; every local row with that server id is marked and
     * counted.
     */
    public int deleteMessageVoice(int server_idx) {
        ContentValues cv = new ContentValues();
        cv.put("is_del", 1);
        return db.update(_MESSAGE_TABLE_NAME, cv, "server_id = ?", new String[]{""+server_idx});
    }

    /**
     * Hides every message in a room by marking it read and deleted, and returns whether the update
     * ran. If no room matches, getChatData returns null and the dereference below throws; the
     * catch turns that into false.
     */
    public Boolean clearHistory(Integer server_id, Boolean is_group) {
        boolean result = false;
        try {
            ChatDBData chatDBData = getChatData(server_id, is_group);
            Logger.log("#698 _id -> "+chatDBData.get_id());
            // Setting is_read to 0 along with is_del keeps the cleared messages out of unread
            // counts that do not filter on is_del.
            String query = "update message set is_read = 0,is_del = 1 where chatting_table_id = ?";
            db.execSQL(query, new String[]{""+chatDBData.get_id()});
            result = true;
            Logger.log("#705 -> "+query+","+chatDBData.get_id());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Maps a message row to MessageData. The numeric read column goes into the badge field, and
     * is_group is read with DBHelper.getBoolean. Callers that join other tables must keep the
     * message columns under their own names.
     */
    private MessageData setMessageData(Cursor cursor) {
        MessageData messageData = new MessageData();
        messageData.setIdx(DBHelper.getInt(cursor, "_id"));
        messageData.setSender(DBHelper.getInt(cursor, "sender"));
        messageData.setReceiver(DBHelper.getInt(cursor, "receiver"));
        messageData.setContent(DBHelper.getString(cursor, "content"));
        messageData.setCreateDate(DBHelper.getString(cursor, "create_date"));
        messageData.setOther_idx(DBHelper.getInt(cursor, "w_other_chat_idx"));
        messageData.setDuration(DBHelper.getString(cursor, "duration"));
        messageData.setServer_id(DBHelper.getInt(cursor, "server_id"));
        messageData.setGroup(DBHelper.getBoolean(cursor, "is_group"));
        messageData.setBadge(DBHelper.getInt(cursor, "read"));
        messageData.setIs_read(DBHelper.getInt(cursor, "is_read"));
        return messageData;
    }

    /**
     * Returns the first message with this server id, or null when there is none.
     */
    public MessageData getMessageInfo(int serverIdx){
        String query = "select * from message where server_id = ?";
        Cursor cusor = db.rawQuery(query, new String[]{""+serverIdx});
        MessageData messageData = null;
        if (cusor.moveToNext()) {
            messageData = setMessageData(cusor);
        }
        cusor.close();
        return messageData;
    }


    /**
     * Maps a chatlist row to ChatDBData. It reads only chatlist columns, so it fits queries that
     * select C.*.
     */
    private ChatDBData setChatGroupInfo(Cursor cursor) {
        ChatDBData chatGroupInfo = new ChatDBData();
        chatGroupInfo.setMembers(DBHelper.getInt(cursor, "members"));
        chatGroupInfo.setName(DBHelper.getString(cursor, "name"));
        chatGroupInfo.setPhoto(DBHelper.getString(cursor, "photo"));
        chatGroupInfo.setPhoto_is_icon(DBHelper.getBoolean(cursor, "photo_is_icon"));
        chatGroupInfo.setAlarm(DBHelper.getInt(cursor, "alarm"));
        chatGroupInfo.setCreate_date(DBHelper.getString(cursor, "create_date"));
        chatGroupInfo.set_id(DBHelper.getInt(cursor, "_id"));
        chatGroupInfo.setMembers_count(DBHelper.getInt(cursor, "members_cnt"));
        return chatGroupInfo;
    }

    /**
     * Maps a message row to ChatData. The sender idx fills both send and mb_idx, and
     * w_other_chat_idx becomes group_idx. name and photo must come from the friend join's aliases;
     * a plain message select would not provide them.
     */
    private ChatData getChatData(Cursor cursor) {
        ChatData chatData = new ChatData();
        chatData.setIdx(DBHelper.getInt(cursor, "_id"));
        chatData.setSend(DBHelper.getInt(cursor, "sender"));
        chatData.setReceive(DBHelper.getInt(cursor, "receiver"));
        chatData.setVoice(DBHelper.getString(cursor, "content"));
        chatData.setRegdate(DBHelper.getString(cursor, "create_date"));
        chatData.setServer_msg_idx(DBHelper.getInt(cursor, "server_id"));

        chatData.setName(DBHelper.getString(cursor, "name"));
        chatData.setMb_idx(DBHelper.getInt(cursor, "sender"));
        chatData.setGroup_idx(DBHelper.getInt(cursor, "w_other_chat_idx"));
        chatData.setDuration(DBHelper.getString(cursor, "duration"));

        chatData.setPhoto(DBHelper.getString(cursor, "photo"));
        chatData.setMsg_read(DBHelper.getInt(cursor, "read"));
        chatData.setIs_read(DBHelper.getInt(cursor, "is_read"));


        chatData.setMimeType(DBHelper.getString(cursor, "mime_type"));
        chatData.setIs_del(DBHelper.getInt(cursor, "is_del"));
        return chatData;
    }

    // 채팅방의 읽지 않은 메세지를 읽음으로 처리
    public void updateAllReadMsg(Integer other_idx, boolean is_group) {
        // For each unread message in the room, marks it read and lowers its read value by one,
        // stopping at 0. For example, read 2 becomes 1, and read 0 stays 0. Messages already
        // marked read are not touched, so a second call changes nothing. Exceptions are logged and
        // swallowed.
        Cursor cursor = null;
        Cursor msgCursor = null;
        try {
            String query = "select * from chatlist where members = ? and is_group = ?";
            cursor = db.rawQuery(query, new String[]{"" + other_idx, "" + is_group});
            if (cursor.moveToNext()) {
                int chatListId = DBHelper.getInt(cursor, "_id");
                Logger.log("chatting_table_id -->"+chatListId);
                // Only rows still flagged unread are selected, and each update also clears that
                // flag, so no message is decremented twice.
                query = "select _id, read from message where is_read = 1 and chatting_table_id = ?";
                msgCursor = db.rawQuery(query, new String[]{"" + chatListId});
                while(msgCursor.moveToNext()) {
                    int read = DBHelper.getInt(msgCursor, "read");
                    int msgId = DBHelper.getInt(msgCursor, "_id");
                    Logger.log("message read value =>"+read);
                    if(read > 0){
                        read--;
                    }
                    query = "update message set is_read = 0, read = ? where _id = ?";
                    db.execSQL(query, new String[]{"" + read, "" + msgId});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (msgCursor != null) msgCursor.close();
            if (cursor != null) cursor.close();
        }
    }


    /**
     * Reports whether any message already has this server id. addMessage uses it to skip
     * duplicates. It opens the database through dbHelper first, so it needs the constructor that
     * takes a helper.
     */
    public boolean isExistContent(int server_idx) {
        dbHelper.openDB();
        String query = "select * from message where server_id = ?";
        Cursor cusor = db.rawQuery(query, new String[]{"" + server_idx});
        int count = cusor.getCount();
        cusor.close();

        return count > 0;
    }

    /**
     * Sets the read value and marks as read every local row with this server id.
     */
    public void updateMsgRead(int message_idx, int msg_read) {
        String query = "update message set read = ? , is_read = 0 where server_id = ?";
        db.execSQL(query, new String[]{"" + msg_read, "" + message_idx});

        Logger.log("#247 updateMsgRead message to Read -> " + message_idx);
    }

    /**
     * Applies the same read value and read flag to every message sent to receive) in the
     * conversation group_idx. message_idx appears only in the log line.
     */
    public void updateAllMsgRead(int message_idx, int msg_read,int receive,int group_idx) {
        Logger.log("#82 message param "+msg_read+" "+receive+" "+group_idx+" ");

        String query = "update message set read = ? , is_read = 0 where receiver = ? AND w_other_chat_idx = ?";
        db.execSQL(query, new String[]{"" + msg_read, "" + receive,"" + group_idx});

        Logger.log("#247 updateMsgRead message to Read -> " + message_idx);
    }

    /**
     * Updates only the read value. Unlike updateMsgRead, it leaves the is_read flag unchanged.
     */
    public void updateMsgReadFromServer(int server_id, int msg_read) {
        String query = "update message set read = ? where server_id = ?";
        db.execSQL(query, new String[]{"" + msg_read, "" + server_id});

        Logger.log("#247 updateMsgReadFromServer message to Read -> " + server_id+", msg_read->"+msg_read);
    }

    public void updateAllMsgReadFromServer(int server_id,String msg_read, int read_idx) {
        // msg_read is a comma-separated list of entries. For example, "101|0,102|1" sets read 0 on
        // server_id 101 and read 1 on server_id 102.
        String[] id_and_read = msg_read.split(",");
        for(int i= 0; i < id_and_read.length; i++) {

            Logger.log("#247 message to Read -> " + id_and_read[i]);
            // "서버 아이디|읽음 값" 형식
            String[] msg_id = id_and_read[i].split("\\|");

            // An entry without '|' makes msg_id[1] throw ArrayIndexOutOfBoundsException. That ends
            // the loop, and the entries before it stay written.
            String query = "update message set read = ? where server_id = ?";
            db.execSQL(query, new String[]{"" + msg_id[1], "" + msg_id[0]});

            Logger.log("#247 updateMsgReadFromServer message to Read -> " + msg_id[0] + ", msg_read->" + msg_id[1]);
        }
    }

    /**
     * Clears only the unread flag and leaves the read value unchanged.
     */
    public void updateMsgIsRead(int server_id) {
        String query = "update message set is_read = 0 where server_id = ?";
        db.execSQL(query, new String[]{"" + server_id});

        Logger.log("#247 updateMsgReadFromServer message to Read -> " + server_id);
    }

    /**
     * Stores the alarm value for the room given by pair (left = members, right = is_group).
     */
    public void updateChatListAlaram(Pair<Integer, Boolean> pair, int alarm) {
        Logger.log("#699 updateChatListAlaram -> "+pair.toString()+","+alarm);
        String query = "update chatlist set alarm = ? where members = ? and is_group = ?";
        db.execSQL(query, new String[]{"" + alarm, "" + pair.getLeft(), "" + pair.getRight()});
    }


    /**
     * Saves a voice entry to the share table. Entries with empty or null voice content are only
     * logged and not stored. Repeated calls with the same message insert duplicate rows.
     */
    public void addShare(ChatData chatData) {
        dbHelper.openDB();
        Logger.log("#147 chatData -> " + chatData.toString());
        if (StringUtils.isEmpty(chatData.getVoice())){
            Logger.log("#9999 존재하지 않는 음성파일");
        }else{
            ContentValues contentValues = new ContentValues();
            contentValues.put("msg_idx", chatData.getServer_msg_idx());
            contentValues.put("name", chatData.getName());
            contentValues.put("photo", chatData.getPhoto());
            contentValues.put("duration", chatData.getDuration());
            contentValues.put("voice", chatData.getVoice());
            contentValues.put("create_date", chatData.getRegdate());

            db.insert(_SHARE_TABLE_NAME, null, contentValues);
        }
    }

    /**
     * Returns every saved share entry, newest insert first, or an empty list.
     */
    public ArrayList<ChatData> getShareList(){
        String query="SELECT * FROM share ORDER BY _id DESC";
        Cursor cusor = db.rawQuery(query, null);
        ChatData chatData = new ChatData();
        ArrayList<ChatData> chatDataList = new ArrayList<>();
        while(cusor.moveToNext()){
            chatData = setShareData(cusor);
            chatDataList.add(chatData);
        }
        cusor.close();
        return chatDataList;
    }

    /**
     * Maps a share row to ChatData. Only the name, photo, date, voice, duration and server message
     * id are filled in.
     */
    private ChatData setShareData(Cursor cusor) {
        ChatData chatData = new ChatData();
        chatData.setName(DBHelper.getString(cusor, "name"));
        chatData.setPhoto(DBHelper.getString(cusor, "photo"));
        chatData.setRegdate(DBHelper.getString(cusor, "create_date"));
        chatData.setVoice(DBHelper.getString(cusor, "voice"));
        chatData.setDuration(DBHelper.getString(cusor, "duration"));
        chatData.setServer_msg_idx(DBHelper.getInt(cusor, "msg_idx"));
        return chatData;
    }
    /**
     * Removes every share entry saved for this server message id.
     */
    public void deleteShareData(int server_msg_idx){
        String query = "DELETE FROM share WHERE msg_idx = ?";
        db.execSQL(query, new String[]{"" + server_msg_idx});
    }

    /**
     * Returns the most recently inserted share entry, or null when the table is empty.
     */
    public ChatData getLastShareData() {
        String query = "SELECT * FROM share ORDER BY _id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        ChatData chatData = null;
        if (cursor.moveToNext()) {
            chatData = setShareData(cursor);
            Logger.log("#563 update last data -> " + chatData.toString());
        }
        cursor.close();
        return chatData;
    }

    /**
     * Returns the room's newest undeleted message by local _id, joined with friend name and photo,
     * or null.
     */
    public ChatData getLastChatData(Pair<Integer, Boolean> chatFilter) {
        String query = "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "AND is_del = 0" +
                " order by _id desc limit 1";

        Cursor cursor = db.rawQuery(query, new String[]{"" + chatFilter.getLeft(), "" + chatFilter.getRight()});
        ChatData chatDataList = null;
        if (cursor.moveToNext()) {
            chatDataList = getChatData(cursor);
            Logger.log("#563 update last data -> "+chatDataList.toString());
        }
        cursor.close();

        return chatDataList;

    }

    /**
     * The query runs as soon as this method is called, not when the Flowable is subscribed. The
     * result is a one-item Flowable holding the message with this server id in the given room, or
     * an empty one that completes at once.
     */
    public io.reactivex.Flowable<ChatData> getSpecificChatData(Pair<Integer, Boolean> chatFilter, int msgIdx) {

        Logger.log("#575 #111 getSpecificChatData -> "+chatFilter.toString()+" , "+msgIdx);

        String query = "select M.*,F.name as name,F.photo as photo from message M left join friend F on M.w_other_chat_idx = F.mb_idx " +
                "where M.chatting_table_id = (select _id from chatlist where members = ? and is_group = ? limit 1) " +
                "and M.server_id = ? " +
                "order by server_id desc limit 1";

        Cursor cursor = db.rawQuery(query, new String[]{"" + chatFilter.getLeft(), "" + chatFilter.getRight(), ""+msgIdx});
        if(cursor == null){
            Logger.log("#575 #333 cursor is null!!!!");
        }
        io.reactivex.Flowable<ChatData> chatDataFlowable = null;
        if (cursor.moveToNext()) {
            ChatData cd = getChatData(cursor);
            Logger.log("#575 #222 getSpecificChatData -> "+cd.toString());
            chatDataFlowable = io.reactivex.Flowable.just(cd);
        }else{
            chatDataFlowable = io.reactivex.Flowable.empty();
        }
        cursor.close();

        return chatDataFlowable;
    }

    /**
     * Returns the newest undeleted message from mb_idx whose read value is 1, or null. With LIMIT
     * 1 the loop reads at most one row.
     */
    public MessageData getNotReadLastMessageData(int mb_idx) {
        String query = "select * from message where sender = ? and is_del = 0 and read = 1 order by _id desc limit 1";
        Cursor cursor = db.rawQuery(query, new String[]{"" + mb_idx});
        MessageData messageData = null;
        while (cursor.moveToNext()) {
            messageData = setMessageData(cursor);
        }

        cursor.close();
        return messageData;
    }


    /**
     * Sums the read values of every message sent by mb_idx, deleted ones included. Any idx of 0 or
     * below skips the query and returns 0.
     */
    public int getBadgeWithFriend(int mb_idx) {
        int size = 0;
        if (mb_idx > 0) {
            String query = "select sum(read) sum from message where sender = ?";
            Cursor cursor = db.rawQuery(query, new String[]{"" + mb_idx});
            size = 0;
            if (cursor.moveToNext()) {
                size = cursor.getInt(cursor.getColumnIndex("sum"));
            }
            cursor.close();
        }
        return size;
    }

    /**
     * Overwrites the name, photo and member count of the room matched by group idx and isGroup. It
     * returns true whether or not a row matched. Values are bound as Objects, so the count and idx
     * bind as numbers while isGroup still binds as text.
     */
    public boolean updateGroupInfo(ChatGroupInfo chatGroupInfo, boolean isGroup) {
        Logger.log("#541 111 -> "+chatGroupInfo.toString()+","+isGroup);

        String query = "update chatlist set name = ? , photo = ? , members_cnt = ? where members = ? and is_group = ?";
        db.execSQL(query, new Object[]{chatGroupInfo.getGroup_name(), chatGroupInfo.getGroup_photo(),
                chatGroupInfo.getMember_count(), chatGroupInfo.getGroup_idx(), ""+isGroup});
        Logger.log("#541 2222 -> "+chatGroupInfo.getGroup_name()+","+chatGroupInfo.getGroup_photo()+","
                +BooleanUtils.toStringTrueFalse(chatGroupInfo.isIcon())+","+chatGroupInfo.getGroup_idx());
        return true;
    }

    /**
     * Creates a one-to-one style room with members_cnt 2 only when no row exists yet for this
     * (mb_idx, isGroup). An existing room is left unchanged.
     */
    public void addSingleInfoToDB(ChatListData chatListData, boolean isGroup) {
        Logger.log("#541 111 -> "+chatListData.toString());
        String query = "SELECT * FROM chatlist WHERE members = ? AND is_group = ?";
        Cursor cur = db.rawQuery(query, new String[]{chatListData.getMb_idx() + "", ""+isGroup});
        int count = 0;
        while (cur.moveToNext()) {
            count++;
        }
        cur.close();
        // The insert leaves last_updated_message_table_id at 0, so the room stays out of the
        // join-based lists until a message links to it.
        if(count == 0){
            String querys = "insert or REPLACE into chatlist(members_cnt , members , name , photo , is_group) values(? , ? , ? , ? , ?)";
            db.execSQL(querys, new Object[]{2, chatListData.getMb_idx(), chatListData.getName(), chatListData.getPhoto(), ""+isGroup});
        }
    }

    /**
     * Creates a group room, or refreshes only the photo of an existing one, then applies the name
     * if one was given. It always returns true.
     */
    public boolean addGroupInfoToDB(ChatGroupInfo chatGroupInfo, boolean isGroup) {
        Logger.log("#541 111 -> "+chatGroupInfo.toString()+","+isGroup);

        // Existence is checked with is_group true whatever isGroup says, while the insert below
        // stores the isGroup argument.
        if(getChatData(chatGroupInfo.getGroup_idx(), true) != null){
            String query = "update chatlist set photo = ? where members = ? and is_group = 'true'";
            db.execSQL(query, new Object[]{chatGroupInfo.getGroup_photo(), chatGroupInfo.getGroup_idx()});
        }else{
            String query = "insert into chatlist(photo , members_cnt , members , is_group) values( ? , ? , ? , ? )";
                db.execSQL(query, new Object[]{chatGroupInfo.getGroup_photo(), chatGroupInfo.getMember_count()
                        , chatGroupInfo.getGroup_idx(), ""+isGroup});
        }
        // The name goes through updateGroupName, which writes only when the room's is_name_changed
        // is 1.
        if(!StringUtils.isEmpty(chatGroupInfo.getGroup_name())) {
            updateGroupName(chatGroupInfo.getGroup_idx(), chatGroupInfo.getGroup_name());
        }

        return true;
    }



    /**
     * Updates the name and photo of every room with this members value, group and one-to-one
     * alike, since is_group is not part of the match. It always returns true.
     */
    public boolean updateChatList(ChatListData chatListData) {
        String query = "update chatlist set name = ?, photo = ? where members = ?";
        db.execSQL(query, new String[]{chatListData.getName(), chatListData.getPhoto(), "" + chatListData.getMb_idx()});
        return true;
    }
}
