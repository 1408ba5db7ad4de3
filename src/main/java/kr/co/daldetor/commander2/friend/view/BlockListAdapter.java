/*
 * Lists blocked friends, binding each FriendData item to a recycled row with its name, a circular
 * photo and a delete icon. Tapping the delete icon opens BlockClearDialog for that row's member,
 * and the dialog carries out the release. Rows are reused through ViewHolder tags, so every bind
 * resets the photo and the click listener for the item now shown.
 */
package kr.co.daldetor.commander2.friend.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;

import util.common.Common;
import util.db.sqlite.DBHelper;

public class BlockListAdapter extends ArrayAdapter<FriendData> {
    Context mContext;
    DBHelper helper;
    SQLiteDatabase db;
    HashMap<String,String> requestParams;
    LayoutInflater inflater;

    int position;

    public BlockListAdapter(Context context){
        // Resource id 0 is passed because getView inflates block_list_layout itself instead of
        // letting ArrayAdapter build the row.
        super(context, 0);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        helper = DBHelper.getInstance(mContext);
        inflater = LayoutInflater.from(mContext);
        final FriendData data = getItem(position);

        requestParams = new HashMap<String, String>();
        requestParams.put("version", "1.0");
        requestParams.put("method", "block_del");
        requestParams.put("my_mb_idx", "" + Common.getInstance().my_item.idx);
        requestParams.put("other_mb_idx", "" + data.getMb_idx());

        ViewHolder viewHolder = null;

        // A row is inflated only when no recycled view is given. Its child views are cached in a
        // ViewHolder set as the tag, so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = (View) inflater.inflate(R.layout.block_list_layout, null);

            viewHolder.nameTxt = (TextView)convertView.findViewById(R.id.nameTxt);
            viewHolder.photoImg = (ImageView)convertView.findViewById(R.id.photoImg);
            viewHolder.deleteImg = (ImageView)convertView.findViewById(R.id.deleteImg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (data != null) {
            int idx = data.getIdx();
            final String name = data.getName();
            String photo = data.getPhoto();

            // For an empty photo, any pending Glide load on the recycled ImageView is cleared and
            // its image removed, so the row does not keep showing an earlier member's picture.
            if(!photo.equals(""))
                Glide.with(getContext()).load(photo).bitmapTransform(new CropCircleTransformation(getContext())).override(150, 150).thumbnail(0.1f).into(viewHolder.photoImg);
            else {
                Glide.clear(viewHolder.photoImg);
                viewHolder.photoImg.setImageDrawable(null);
            }

            viewHolder.nameTxt.setText(name);
            // The listener is replaced on every bind, so a recycled row's icon opens the dialog
            // for the item it now shows, captured through the final name and data.
            viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlockClearDialog blockPhotoDialog = new BlockClearDialog(mContext,name,data.getPhoto(),data.getMb_idx(),data);
                    // The dialog window's default background is made transparent, so only the
                    // inflated layout is drawn.
                    blockPhotoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    blockPhotoDialog.show();
                  }
            });
        }

        return convertView;
    }

    /**
     * Holds a row's looked-up views and is stored as that row view's tag.
     */
    class ViewHolder {
        TextView nameTxt;
        ImageView photoImg,deleteImg;
    }
}
