/*
 * Plain data holder with a getter and setter for each field and no logic of its own. Setters store
 * values as given with no checks, and toString renders the fields on one line for logging.
 */
package util.db.sqlite.datas;

public class BestDBData
{
    private int _id;
    private int best_list_id;
    private int best_pos;

    private int server_id;
    private int db_chatting_table_id;

    private String name;
    private String photo;
    /**
     * Both booleans are false until set, as Java defaults them.
     */
    private boolean photo_is_icon;
    private boolean is_group;

    private String create_date;
    /**
     * block and members_cnt are set to 0 explicitly. The other ints also default to 0 and the
     * strings to null.
     */
    private int block = 0;
    private int members_cnt = 0;

    public int get_id()
    {
        return _id;
    }

    public void set_id(int _id)
    {
        this._id = _id;
    }

    public int getBest_list_id()
    {
        return best_list_id;
    }

    public void setBest_list_id(int best_list_id)
    {
        this.best_list_id = best_list_id;
    }

    public int getBest_pos()
    {
        return best_pos;
    }

    public void setBest_pos(int best_pos)
    {
        this.best_pos = best_pos;
    }

    public int getServer_id()
    {
        return server_id;
    }

    public void setServer_id(int server_id)
    {
        this.server_id = server_id;
    }

    public int getDb_chatting_table_id()
    {
        return db_chatting_table_id;
    }

    public void setDb_chatting_table_id(int db_chatting_table_id)
    {
        this.db_chatting_table_id = db_chatting_table_id;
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

    /**
     * The accessor is named is_group() rather than isIs_group(), the same form ChatDBData uses, so
     * callers must use this name.
     */
    public boolean is_group()
    {
        return is_group;
    }

    public void setIs_group(boolean is_group)
    {
        this.is_group = is_group;
    }

    public String getCreate_date()
    {
        return create_date;
    }

    public void setCreate_date(String create_date)
    {
        this.create_date = create_date;
    }

    public int getBlock()
    {
        return block;
    }

    public void setBlock(int block)
    {
        this.block = block;
    }

    public int getMembers_cnt()
    {
        return members_cnt;
    }

    public void setMembers_cnt(int members_cnt)
    {
        this.members_cnt = members_cnt;
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes, so an empty name prints as '' and a null one
        // as 'null'.
        return "BestDBData{" +
               "_id=" + _id +
               ", best_list_id=" + best_list_id +
               ", best_pos=" + best_pos +
               ", server_id=" + server_id +
               ", db_chatting_table_id=" + db_chatting_table_id +
               ", name='" + name + '\'' +
               ", photo='" + photo + '\'' +
               ", photo_is_icon=" + photo_is_icon +
               ", is_group=" + is_group +
               ", create_date='" + create_date + '\'' +
               ", block=" + block +
               '}';
    }
}
