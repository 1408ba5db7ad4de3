/*
 * Holds one chat group's details as a mutable bean built on SearchCommonData. It carries a method
 * name and numeric result, the group's index, name, creation time, active flag, photo and icon
 * flag, a member count, a group-level best flag, a message index, and a list of nested GroupMember
 * entries. Callers fill it through setters and read it through getters; no setter validates,
 * converts or derives anything. The setters keep whatever references they are given, so a member
 * list changed after setGroup_members shows the change through getGroup_members.
 */
package kr.co.daldetor.commander2.message.data;

import java.util.List;

import kr.co.daldetor.commander2.common.datas.SearchCommonData;

public class ChatGroupInfo extends SearchCommonData{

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

    /**
     * Plain stored values: setMethod and setResult only assign them, and nothing else in the class
     * reads them apart from toString.
     */
    private String method;
    private int result;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    private String comment;




    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    private String group_name;

    /**
     * The creation time stays an unparsed String, so any date handling must happen in the caller.
     */
    public String getGroup_create_time() {
        return group_create_time;
    }

    public void setGroup_create_time(String group_create_time) {
        this.group_create_time = group_create_time;
    }

    private String group_create_time;

    /**
     * Kept as a String rather than a boolean, so callers must compare its text; nothing here maps
     * it to true or false.
     */
    public String getGroup_is_active() {
        return group_is_active;
    }

    public void setGroup_is_active(String group_is_active) {
        this.group_is_active = group_is_active;
    }

    private String group_is_active;

    /**
     * Reads members_count, the same field behind getMembers_count and setMembers_count, so a value
     * set through either pair is seen by both.
     */
    public int getMember_count() {
        return members_count;
    }

    public void setMember_count(int member_count) {
        this.members_count = member_count;
    }

    /**
     * Never computed from group_members, so it can differ from group_members.size() unless the
     * caller keeps the two in step.
     */
    private int members_count;


    public List<GroupMember> getGroup_members() {
        return group_members;
    }

    public void setGroup_members(List<GroupMember> group_members) {
        this.group_members = group_members;
    }

    /**
     * Stays null until setGroup_members is called, and the getter returns the very list that was
     * assigned, not a copy.
     */
    private List<GroupMember> group_members;

    public String getGroup_photo() {
        return group_photo;
    }

    public void setGroup_photo(String group_photo) {
        this.group_photo = group_photo;
    }

    private String group_photo;
    /**
     * Backs isIcon and setIcon further down the class; it defaults to false.
     */
    private boolean isIcon;








    /**
     * Describes one member of the group: a group index, a member index, name, photo, email, and
     * friend and best flags. Being a static nested class, it can be created without an enclosing
     * ChatGroupInfo.
     */
    public static class GroupMember{
        public int getG_idx() {
            return g_idx;
        }

        public void setG_idx(int g_idx) {
            this.g_idx = g_idx;
        }

        private int g_idx;

        public int getM_idx() {
            return m_idx;
        }

        public void setM_idx(int m_idx) {
            this.m_idx = m_idx;
        }

        private int m_idx;

        public String getMb_name() {
            return mb_name;
        }

        public void setMb_name(String mb_name) {
            this.mb_name = mb_name;
        }

        private String mb_name;

        public String getMb_photo() {
            return mb_photo;
        }

        public void setMb_photo(String mb_photo) {
            this.mb_photo = mb_photo;
        }

        private String mb_photo;

        public String getMb_email() {
            return mb_email;
        }

        public void setMb_email(String mb_email) {
            this.mb_email = mb_email;
        }

        private String mb_email;


        public boolean isFriend() {
            return isFriend;
        }

        public void setFriend(boolean friend) {
            isFriend = friend;
        }

        /**
         * Both member flags default to false until their setters are called.
         */
        private boolean isFriend;

        public boolean isBest() {
            return isBest;
        }

        public void setBest(boolean best) {
            isBest = best;
        }

        private boolean isBest;


        /**
         * Prints all seven member fields. ChatGroupInfo.toString relies on it, because the member
         * list prints each entry through this method.
         */
        @Override
        public String toString() {
            return "GroupMember{" +
                    "g_idx=" + g_idx +
                    ", m_idx=" + m_idx +
                    ", mb_name='" + mb_name + '\'' +
                    ", mb_photo='" + mb_photo + '\'' +
                    ", mb_email='" + mb_email + '\'' +
                    ", isFriend=" + isFriend +
                    ", isBest=" + isBest +

                    '}';
        }
    }

    public boolean isIcon() {
        return isIcon;
    }

    public void setIcon(boolean icon) {
        isIcon = icon;
    }

    public int getGroup_idx() {
        return group_idx;
    }

    public void setGroup_idx(int group_idx) {
        this.group_idx = group_idx;
    }

    private int group_idx;
    /**
     * This group-level flag is separate from each GroupMember's isBest, and setting one never
     * changes the other.
     */
    public boolean isBest() {
        return isBest;
    }

    public void setBest(boolean best) {
        isBest = best;
    }

    private boolean isBest;


    public int getMsg_idx() {
        return msg_idx;
    }

    public void setMsg_idx(int msg_idx) {
        this.msg_idx = msg_idx;
    }

    private int msg_idx;

    /**
     * Second accessor pair over members_count, interchangeable with getMember_count and
     * setMember_count.
     */
    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    /**
     * The member list is printed through List.toString, which calls GroupMember.toString on each
     * entry; a null list prints as null.
     */
    @Override
    public String toString() {
        return "ChatGroupInfo{" +
                "method='" + method + '\'' +
                ", result=" + result +
                ", group_idx=" + group_idx +
                ", comment='" + comment + '\'' +
                ", group_name='" + group_name + '\'' +
                ", group_create_time='" + group_create_time + '\'' +
                ", group_is_active='" + group_is_active + '\'' +
                ", group_photo='" + group_photo + '\'' +
                ", isIcon=" + isIcon +

                ", members_count=" + members_count +
                ", group_members=" + group_members +
                ", isBest=" + isBest +
                ", msg_idx=" + msg_idx +
                '}';
    }


}
