/*
 * Feeds a ListView with one of two lists, chosen by the layout resource passed in: blocked users
 * or friends to add. Each constructor fills only one item list, and getCount and getView branch on
 * the layout id to read the matching one. Rows show a name and a circle-cropped Glide photo or a
 * default image; blocked rows also get a delete button that confirms through Block_dialog and then
 * sends a block_del2 request through Async, whose reply goes to the constructor's handler.
 */
package util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.Block_item;
import kr.co.daldetor.commander2.friend.view.Block_dialog;
import kr.co.daldetor.commander2.item.Friends_Item;

public class Adp extends BaseAdapter{
	private Activity act;
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<Block_item> block_items;
	private ArrayList<Friends_Item> friends_items;
	private Handler handler;

	/**
	 * Leaves block_items and handler null, so it pairs only with friend_add_list_layout.
	 */
	public Adp(Activity act, int resId ,ArrayList<Friends_Item> items) {
		super();
		this.act = act;
		inflater = act.getLayoutInflater();
		layout = resId;
		friends_items = items;
	}

	/**
	 * The handler receives the Async reply after a block entry is deleted.
	 */
	public Adp(Activity act, int resId ,ArrayList<Block_item> items,Handler handler) {
		super();
		this.act = act;
		inflater = act.getLayoutInflater();
		layout = resId;
		block_items = items;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Any other layout gives zero rows, so getView is never called.
		if(layout == R.layout.block_list_layout) {
			count = block_items.size();
		} else if(layout == R.layout.friend_add_list_layout) {
			count = friends_items.size();
		}

		return count;
	} //총 아이템 개수 알려줌

	@Override
	public Object getItem(int position) {return 0;}

	@Override
	public long getItemId(int position) {return 0;}

	@Override
	public View getView(final int po, View view, ViewGroup parent) {
		// Recycled rows are reused, so the bind methods must set every field, including clearing
		// images, or a row would show an earlier row's data.
		if (view == null)
			view = inflater.inflate(layout, parent, false);

		if(layout == R.layout.block_list_layout) { //차단 목록
			block(view, po);
		} else if(layout == R.layout.friend_add_list_layout) { //친구추가 목록
			add_friend(view, po);
		}

		return view;
	} //getView

	//친구추가 목록
	private void add_friend(View view, int po) {
		TextView nameTxt = (TextView)view.findViewById(R.id.nameTxt);
		nameTxt.setText(friends_items.get(po).mb_name);
		ImageView photoImg = (ImageView)view.findViewById(R.id.photoImg);
		// An empty mb_photo string selects the default image; Glide.clear cancels any pending load
		// on the recycled view so an old photo cannot land after the default is set.
		if(!friends_items.get(po).mb_photo.equals("")){
			// Loads a tenth-size thumbnail first, then the full image sized to 150 by 150 and
			// cropped to a circle.
			Glide.with(act).load(friends_items.get(po).mb_photo).bitmapTransform(new CropCircleTransformation(act))
					.override(150, 150)
					.thumbnail(0.1f)
					.into(photoImg);
		}else{
			Glide.clear(photoImg);
			photoImg.setImageResource(R.drawable.img_default_profile_s);
		}
	} //add_friend

	//차단 목록
	private void block(View view, final int po) {
		TextView nameTxt = (TextView)view.findViewById(R.id.nameTxt);
		nameTxt.setText(block_items.get(po).other_name);
		ImageView photoImg = (ImageView)view.findViewById(R.id.photoImg);
		// Here a null other_photo, not an empty string, selects the default image.
		if(block_items.get(po).other_photo != null) {
			Glide.with(act).load(block_items.get(po).other_photo).bitmapTransform(new CropCircleTransformation(act))
					.override(150, 150)
					.thumbnail(0.1f)
					.into(photoImg);
		} else {
			Glide.clear(photoImg);
			photoImg.setImageResource(R.drawable.img_default_profile_s);
		} //if

		ImageView deleteImg = (ImageView)view.findViewById(R.id.deleteImg);
		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read from block_items at click time, using the row's captured
				// position.
				final Block_dialog block_dialog = new Block_dialog(act, block_items.get(po));
				block_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0) );
				block_dialog.show();
				block_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// get_Check reports whether the user confirmed; dismissing without
						// confirming sends nothing.
						if(block_dialog.get_Check()) {
							// Async sends the first value as idx and echoes the second back as
							// other_idx in the reply, so the handler knows which user was
							// unblocked.
							new Async(new String[]{block_items.get(po).block_idx, block_items.get(po).other_mb_idx}, "block_del2", handler);
						} //if
					} //dialog
				});
			} //onClick
		}); //deleteImg
	} //block

	/**
	 * Swaps in the new list and notifies so the ListView redraws its rows.
	 */
	public void setBlock_items(ArrayList<Block_item> block_items) {
		this.block_items = block_items;
		notifyDataSetChanged();
	} //setBlock_items

	public void setFriends_items(ArrayList<Friends_Item> friends_items) {
		this.friends_items = friends_items;
		notifyDataSetChanged();
	}
} //Adp
