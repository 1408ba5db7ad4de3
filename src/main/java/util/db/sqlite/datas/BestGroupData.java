package util.db.sqlite.datas;

/**
 * A row of the best_list table (_id, server_id, name, create_date). Those columns are BestDBData's
 * too, so it takes that holder's accessors.
 */
public class BestGroupData extends BestDBData {
}
