/*
 * Data holder for a chat record that adds local fields to SearchCommonData: ids, a group flag, two
 * member figures, name, photo, an alarm value and a name-changed flag. Setters store values as
 * given, except setIs_name_changed, which turns an int into a boolean.
 */
package util.db.sqlite.datas;

import kr.co.daldetor.commander2.common.datas.SearchCommonData;

public class ChatDBData extends SearchCommonData
{
    private int _id;
    private boolean is_group;
    private int last_updated_message_table_id;
    /**
     * members and members_count are separate ints, each with its own setter; nothing here keeps
     * them in step.
     */
    private int members;

    private String create_date;
    private String name;
    private String photo;
    private boolean photo_is_icon;
    private int alarm;
    private int members_count;

    /**
     * Written only through the int setter below, and false until that setter runs.
     */
    private boolean is_name_changed;

    public int get_id()
    {
        return _id;
    }

    public void set_id(int _id)
    {
        this._id = _id;
    }

    public boolean is_group()
    {
        return is_group;
    }

    public void setIs_group(boolean is_group)
    {
        this.is_group = is_group;
    }

    public int getLast_updated_message_table_id()
    {
        return last_updated_message_table_id;
    }

    public void setLast_updated_message_table_id(int last_updated_message_table_id)
    {
        this.last_updated_message_table_id = last_updated_message_table_id;
    }

    public int getMembers()
    {
        return members;
    }

    public void setMembers(int members)
    {
        this.members = members;
    }

    public String getCreate_date()
    {
        return create_date;
    }

    public void setCreate_date(String create_date)
    {
        this.create_date = create_date;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhoto()
    {
        return photo;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public boolean isPhoto_is_icon()
    {
        return photo_is_icon;
    }

    public void setPhoto_is_icon(boolean photo_is_icon)
    {
        this.photo_is_icon = photo_is_icon;
    }

    public int getAlarm()
    {
        return alarm;
    }

    public void setAlarm(int alarm)
    {
        this.alarm = alarm;
    }

    public int getMembers_count()
    {
        return members_count;
    }

    public void setMembers_count(int members_count)
    {
        this.members_count = members_count;
    }

    public boolean is_name_changed()
    {
        return is_name_changed;
    }

    /**
     * Stores true only when the argument is 0. setIs_name_changed(0) makes is_name_changed()
     * return true, while 1 or any other value makes it return false.
     */
    public void setIs_name_changed(int is_name_changed)
    {
        this.is_name_changed = is_name_changed == 0;
    }

    @Override
    public String toString()
    {
        // Single-line dump for logging. String fields are wrapped in single quotes, so a null
        // photo prints as 'null'.
        return "ChatDBData{" +
                "_id=" + _id +
                ", is_group=" + is_group +
                ", last_updated_message_table_id=" + last_updated_message_table_id +
                ", members=" + members +
                ", create_date='" + create_date + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", photo_is_icon=" + photo_is_icon +
                ", alarm=" + alarm +
                ", members_count=" + members_count +
                '}';
    }
}
