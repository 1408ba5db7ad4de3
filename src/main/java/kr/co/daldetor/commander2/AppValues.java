/*
 * Shared string constants: DataMap keys, message paths sent to connected nodes, data item paths
 * watched for replies, result strings and the play action path.
 */
package kr.co.daldetor.commander2;

public class AppValues {

    public static final String KEY_TIME = "time";
    public static final String KEY_MEMBER_ID = "id";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MEMBERS = "members";
    public static final String KEY_RECORD_FILE = "recordFile";

    /**
     * Paths under /msg are sent as MessageApi messages; MainAct sends the member and badge ones
     * with empty payloads.
     */
    public static final String PATH_MSG_LIST_MEMBER_BADGE = "/msg/list/member_badge";
    public static final String PATH_MSG_LIST_MEMBER = "/msg/list/member";
    public static final String PATH_MSG_GET_MESSAGE = "/msg/get/message";
    public static final String PATH_MSG_RECEIVE_RECORD_FILE = "/msg/receive/recordFile";

    /**
     * Paths under /data are compared in MainAct.onDataChanged against the URI path of each
     * incoming data item.
     */
    public static final String PATH_DATA_LIST_MEMBER_BADGE = "/data/list/member_badge";
    public static final String PATH_DATA_LIST_MEMBER = "/data/list/member";
    public static final String PATH_DATA_GET_MESSAGE = "/data/get/message";
    public static final String PATH_DATA_RECORD = "/data/record";

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";

    public static final String PATH_ACTION_PLAY = "/action/play";
}
