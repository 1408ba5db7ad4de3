/*
 * Shared string constants for Wearable data-layer communication: paths for data items and
 * messages, one message path for the play action, DataMap keys, and success and fail result
 * markers. WearActionReceiver sends PATH_ACTION_PLAY with a member id as the message payload.
 */
package kr.co.daldetor.commander2.wear;

public class AppValues {
    static public final String RESULT_SUCCESS = "success";
    static public final String RESULT_FAIL = "fail";

    /**
     * Data-item and message paths are matched by exact string on both ends of the connection, so
     * any change here must be made on the peer side too.
     */
    static public final String PATH_DATA_LIST_MEMBER = "/data/list/member";
    static public final String PATH_DATA_LIST_MEMBER_BADGE = "/data/list/member_badge";
    static public final String PATH_DATA_GET_MESSAGE = "/data/get/message";
    static public final String PATH_DATA_RECORD = "/data/record";


    static public final String PATH_MSG_LIST_MEMBER = "/msg/list/member";
    static public final String PATH_MSG_LIST_MEMBER_BADGE = "/msg/list/member_badge";
    static public final String PATH_MSG_GET_MESSAGE = "/msg/get/message";
    static public final String PATH_MSG_RECEIVE_RECORD_FILE = "/msg/receive/recordFile";

    static public final String PATH_ACTION_PLAY = "/action/play";

    static public final String KEY_MEMBERS = "members";
    static public final String KEY_MESSAGE = "message";
    static public final String KEY_RECORD_FILE = "recordFile";
    static public final String KEY_TIME = "time";
    static public final String KEY_MEMBER_ID = "id";
}
