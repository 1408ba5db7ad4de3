/*
 * Holds the app's shared constants: configuration numbers, storage paths and file-name patterns,
 * push type strings, broadcast action names, server URLs and JSON field keys. Every field is
 * static final, so code reads them straight from the class without an instance, and none changes
 * at runtime. Most values are strings compared against incoming data or used as intent actions, so
 * editing one changes what the code matches. Only the storage root and serverUrl are built from
 * other values, once, when the class initializes.
 */
package util.common;

import android.os.Environment;

public class Variable {

    //config 값
    public static final int _CHANEL = 1;

    public static final String _XMPP_USER_PASSWORD = "<XMPP_USER_PASSWORD>";

    //파일 저장 위치, 값
    public static final String _SAVE_VOICE_ROOT = Environment.getExternalStorageDirectory() + "";
    public static final String _SAVE_VOICE_STORAGE = "sdcard";
    public static final String _SAVE_VOICE_FOLDER_NAME = "catcha";

    /**
     * Holds a single %s placeholder, so String.format with one argument replaces it and leaves the
     * prefix and underscore unchanged.
     */
    public static final String _SAVE_VOICE_FILENAME = "catcha_%s";
    /**
     * SimpleDateFormat letters. HH is the 24-hour clock and MM, in upper case, is the month, so
     * the stamp is always 15 characters: 8 for the date, the underscore and 6 for the time.
     */
    public static final String _SAVE_VOICE_FILENAME_TIME_FORMATTING = "yyyyMMdd_HHmmss";

    //push
    public static final String _PUSH_TYPE_ADD_BEST_FRIEND = "addBestFriend";
    public static final String _PUSH_TYPE_NOTI_UPDATE_APP ="hasUpdateVersion";
    public static final String _PUSH_TYPE_NOTI_ADVERTISE = "advertise";
    public static final String _PUSH_TYPE_SEND_DATA = "data";
    public static final String _PUSH_TYPE_CHATTING = "chatting";
    public static final String _PUSH_TYPE_MSG_READ = "msgRead";
    public static final String _PUSH_TYPE_ALL_MSG_READ = "All_Read";

    //Code,  DB , 환경변수 등등 조작용 전역변수
    public static final int _CATCHA_COMPANY_MB_IDX = -777;
    public static final String _CATCHA_COMPANY_PHOTO = "http://media-server.example/uploads/photo/catcha.png";

    public static final String PLAY_ACTION = "com.example.roha_dev7.customnoti.action.play";
    public static final String STOPFOREGROUND_ACTION = "kr.co.daldetor.commander2.util.common.NotificationController.action.stopforeground";

    public static final int _LABEL_DATE_IDX = -1231823;

    public static final int _NOTIFICATION_NUMBER = 777;
    /**
     * 64000 bits per second is 8000 bytes per second, so one minute of audio at this rate takes
     * about 480 KB.
     */
    public static final int _ENCODING_BIT_RATE = 64000; // 64 Kbps;
    /**
     * 44100 samples per second, the usual CD-quality rate.
     */
    public static final int _SAMPLING_RATE = 44100; // 44.1 KHz;

    public static final int _CHAT_ROOM_ITEM_LOAD_COUNT = 5;
    public static final String _CONTRACT_FILE_NAME = "contract.txt";
    public static final int _CHAT_ROOM_ITEM_LOAD_IDX = 1004;
    public static final int _GALLERY_PREVIEW_COUNT = 1000; //gallery 임시 프리뷰 수
    public static final int _CURRENT_BEST_GROUP_IDX = 1;

    //MyRoom Type
    public static final int _MY_ROOM_ALL = 0;
    public static final int _MY_ROOM_TYPE_MEMO = 1;
    public static final int _MY_ROOM_TYPE_DIARY = 2;

    public static final int _XMPP_PING_INTERVAL = 10;


    //Util 관련
    public static final String _RINGER_MODE_CHANGED_ACTION = "RINGER_MODE_CHANGED";
    public static final String _INTENT_MSG_FILTER_ACTION_NAME = "catcha_message";
    public static final String _SERVER_HOST = "http://media-server.example/";
    /**
     * The braces are literal text, not format specifiers, so String.format leaves them untouched;
     * each placeholder has to be swapped with a string replace.
     */
    public static final String _SERVER_VOICE_DOWNLOAD_URL = "http://media-server.example/uploads/sound/{folder}/{filename}";
    public static final String _SERVER_IMAGE_HOST= "http://media-server.example/uploads/photo/";
    public static final String _SERVER_SAMPLE_IMG = "http://media-server.example/uploads/photo/Sample_img/";
    public static final String _SERVER_REQUEST_URL = "json/query.php";
    /**
     * The host ends with a slash and the request path has none at its start, so joining them gives
     * exactly one separator. Changing either value must keep it that way.
     */
    public static final String serverUrl = _SERVER_HOST + _SERVER_REQUEST_URL;
    /**
     * The idx parameter is left empty, so the value is appended directly after the equals sign.
     */
    public static final String _SHARE_VOICE_LINK_URL = "http://media-server.example/voice_test/?idx=";

    public static final String _FINISHED_TUTORIAL_STEP = "finished_tutorial_step";
    public static final String _START_FROM_MAIN = "start_from_main";

    //xmpp 정보 관련
    public static final boolean _SINGLE_USER = false;
    public static final boolean _GROUP_USER = true;
    public static final String _MIME_TYPE_NEW_LABEL = "label";


    //intent filter
    public static final String _XMPP_GET_FRIEND = "xmpp_get_all_friend";
    public static final String _XMPP_CONNECTION_COMPLETE = "xmpp_connection_complete";
    public static final String _XMPP_CONNECTION_CLOSED = "xmpp_connection_closed";
    public static final String _XMPP_LOGIN_DONE = "xmpp_login_successed";
    public static final String _XMPP_SEND_MESSAGE = "xmpp_send_message";
    public static final String _XMPP_RECEIVED_MESSAGE  = "xmpp_receive_message";
    public static final String _CHECK_READ_MESSAGE = "check_read_msg";
    public static final String _NEW_MSG_ALL_READ = "new_msg_all_read";
    public static final String _CREATE_NEW_GROUP_ROOM = "create_new_group_room";
    public static final String _UPDATE_OVERLAY = "update_overlay";
    public static final String _UPDATE_CHAT_GROUP_ROOM = "update_chat_group_room";
    public static final String _SEND_MSG_DONE = "send_msg_done";
    public static final String _UPDATE_CHANGED_FRIEND_NAME = "update_change_friend_name";
    public static final String _UPDATE_ADDED_UNKNOWN_FRIEND = "update_added_unknown_friend";
    public static final String _UPDATE_CHAT_ROOM = "update_chat_room";
    public static final String _FINISH_ADD_FRIEND_ACTIVITY = "finish_add_friend_activity";
    public static final CharSequence _FINISH_CHAT_ROOM_ACTIVITY = "finish_chat_room_activity";
    public static final String _DELETE_CHAT_ROOM_PROC = "delete_chat_room";
    public static final String _EXIT_CHAT_ROOM = "exit_chat_room";
    public static final String _UPDATE_BADGE_PLUS = "update_badge_plus";
    public static final String _UPDATE_BADGE_MINUS = "update_badge_minus";
    public static final String _UPDATE_MAIN_BADGE = "update_main_badge";
    public static final String _UPDATE_MAIN_DATA = "update_main_data";
    public static final String _CHANGED_CHAT_TITLE = "changed_chat_title";
    public static final String _CHANGED_CHAT_PHOTO = "changed_chat_photo";
    public static final String _CLEAR_FIRST_BEST_FRIEND = "clear_first_best_friend";
    public static final String _CLEAR_ALL_MESSAGE_IN_CHATTING_ROOM = "clear_all_message";
    public static final String _NOTI_PLAY = "notification_play";
    public static final String _NOTI_STOP = "notification_stop";
    public static final String _XMPP_TYPE_SEND = "xmpp_type_send";
    public static final String _XMPP_TYPE_RECEIVED = "xmpp_type_received";


    //json Data 관련
    public static final String _DATA_MESSAGE ="message";
    public static final String _DATA_VOICE = "voice";
    public static final String _DATA_PHOTO = "photo";
    public static final String _DATA_MB_NAME = "mb_name";
    public static final String _DATA_MB_IDX = "mb_idx";
    public static final String _DATA_NOTI = "noti";
    public static final String _DATA_SEND_MOBILE = "send_mobile";
    public static final String _DATA_VOICE_DURATION = "duration";
    public static final String _DATA_MESSAGE_GROUP_IDX = "group_idx";
    public static final String _DATA_MESSAGE_READ_IDX = "read_idx";
    public static final String _DATA_MESSAGE_IS_GROUP = "is_group";
    public static final String _DATA_MESSAGE_MSG_READ = "msg_read";
    public static final String _DATA_MESSAGE_MIME_TYPE = "mimeType";
    public static final String _DATA_MESSAGE_IDX ="idx";
    public static final String _DATA_MESSAGE_CREATE_DATE ="regdate";
    public static final String _DATA_RECEIVE_STATUS ="receive_state";
    public static final String _DATA_GROUP_COUNT = "group_count";
    public static final String _DATA_GROUP_PHOTO = "group_photo";
    public static final String _DATA_GROUP_NAME = "group_name";
}
