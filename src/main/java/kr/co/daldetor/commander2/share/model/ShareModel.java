/*
 * Keeps the given Context and, in the constructor, gets the shared DBHelper instance from it.
 */
package kr.co.daldetor.commander2.share.model;

import android.content.Context;

import util.db.sqlite.DBHelper;

public class ShareModel {
    Context mContext;
    DBHelper dbHelper;

    public ShareModel(Context context) {
        this.mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
    }
}
