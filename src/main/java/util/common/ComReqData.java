/*
 * Carries the fields of one request or reply as a plain mutable bean. Each field has a getter and
 * a setter with no checks. Unset strings stay null and unset ints stay 0. Only setNodeId returns
 * the object, so it alone can be chained, and toString prints every field for logging.
 */
package util.common;

import kr.co.daldetor.commander2.message.data.MessageData;

/**
 * A plain class with the default constructor, so it can be created empty and filled through the
 * setters.
 */
public class ComReqData {
    private String fcmResult;

    /**
     * These four are protected rather than private, so subclasses and classes in util.common can
     * read and write them without the accessors.
     */
    protected String method;
    protected int result;
    protected String message;
    protected String comment;
    /**
     * The sql text is only stored and returned; nothing here runs or checks it.
     */
    private String sql;
    private String mb_photo;
    private String mb_name;
    private String nodeId;
    private String voice;
    /**
     * Held by reference: the setter keeps the caller's object, so later changes to that object
     * show through here.
     */
    private MessageData messageData;
    private String regdate;
    /**
     * The int fields cannot tell an unset value from a real 0, since both read back as 0.
     */
    private int group_idx;
    private String members;
    private int messageIdx;
    private int msg_read;
    private int idx;
    private int message_recipient_count;
    private String group_name;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMb_photo() {
        return mb_photo;
    }

    public void setMb_photo(String mb_photo) {
        this.mb_photo = mb_photo;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getMb_name() {
        return mb_name;
    }

    public void setMb_name(String mb_name) {
        this.mb_name = mb_name;
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * Returns this so calls can chain, as in new ComReqData().setNodeId(id).toString(); the other
     * setters return void.
     */
    public ComReqData setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public MessageData getMessageData() {
        return messageData;
    }

    public void setMessageData(MessageData messageData) {
        this.messageData = messageData;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public int getGroup_idx() {
        return group_idx;
    }

    public void setGroup_idx(int group_idx) {
        this.group_idx = group_idx;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getFcmResult() {
        return fcmResult;
    }

    public void setFcmResult(String fcmResult) {
        this.fcmResult = fcmResult;
    }

    public int getMessageIdx() {
        return messageIdx;
    }

    public void setMessageIdx(int messageIdx) {
        this.messageIdx = messageIdx;
    }

    public int getMsg_read() {
        return msg_read;
    }

    public void setMsg_read(int msg_read) {
        this.msg_read = msg_read;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getMessage_recipient_count() {
        return message_recipient_count;
    }

    public void setMessage_recipient_count(int message_recipient_count) {
        this.message_recipient_count = message_recipient_count;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
    /**
     * Quotes string fields and leaves ints bare; a null string prints as 'null' inside quotes, and
     * messageData uses its own toString. Fields follow this order, not declaration order, so
     * fcmResult comes after members. A fresh object with method "x" starts "ComReqData{method='x',
     * result=0, message='null', ...".
     */
    @Override
    public String toString() {
        return "ComReqData{" +
                "method='" + method + '\'' +
                ", result=" + result +
                ", message='" + message + '\'' +
                ", comment='" + comment + '\'' +
                ", sql='" + sql + '\'' +
                ", mb_photo='" + mb_photo + '\'' +
                ", mb_name='" + mb_name + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", voice='" + voice + '\'' +
                ", messageData=" + messageData +
                ", regdate='" + regdate + '\'' +
                ", group_idx=" + group_idx +
                ", members='" + members + '\'' +
                ", fcmResult='" + fcmResult + '\'' +
                ", messageIdx=" + messageIdx +
                ", msg_read=" + msg_read +
                ", idx=" + idx +
                ", message_recipient_count=" + message_recipient_count +
                ", group_name='" + group_name + '\'' +
                '}';
    }
}
