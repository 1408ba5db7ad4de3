/*
 * Shows a two-step dialog for saving a chat partner as a friend. Tapping the first panel swaps in
 * a confirmation panel, and tapping send runs addFriend. addFriend looks up the partner's mobile
 * in the local SQLite data through the DBHelper singleton. A new number is inserted into the
 * friend table and then written into the device contacts by set_address. A known number is handed
 * to the helper's updata instead. Name, photo, member index and mobile are copied from the
 * ChatListData at construction, before init binds the views.
 */
package util.custom;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatListData;

import util.Logger;
import util.db.sqlite.DBHelper;

public class FriendAddDialog extends Dialog {
    private final String TAG= FriendAddDialog.class.getSimpleName();

    ImageView photoImg;
    TextView nameTxt;
    TextView addTxt;
    TextView confirmTxt;
    TextView sendTxt;
    TextView cancelTxt;

    LinearLayout firstLayout;
    LinearLayout secondLayout;

    Context mContext;

    ChatListData item;
    String name;
    String photo;
    int other_mb_idx;
    String mb_mobile;
    int position;

    HashMap<String, String> requestParams;

    DBHelper helper;
    SQLiteDatabase db;

    public FriendAddDialog(Context context,String mName,ChatListData mItem,int mPosition) {
        super(context);
        Logger.log(TAG+" item data -> "+mItem.toString());
        // requestWindowFeature has to come before setContentView, because the window no longer
        // accepts feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.friend_add_layout);

        mContext=context;
        name=mName;
        photo=mItem.getPhoto();
        other_mb_idx=mItem.getMb_idx();
        mb_mobile=mItem.getMb_mobile();
        position=mPosition;
        item=mItem;

        helper=DBHelper.getInstance(context);
        // This writable handle is kept for the dialog's lifetime, and addFriend writes through it
        // between dbOpen and dbClose.
        db = helper.getWritableDatabase();

        init();
    }

    private void init(){
        nameTxt=(TextView)findViewById(R.id.nameTxt);
        addTxt=(TextView)findViewById(R.id.addTxt);
        confirmTxt=(TextView)findViewById(R.id.confirmTxt);
        sendTxt=(TextView)findViewById(R.id.sendTxt);
        cancelTxt=(TextView)findViewById(R.id.cancelTxt);
        photoImg=(ImageView)findViewById(R.id.photoImg);


        firstLayout=(LinearLayout)findViewById(R.id.firstLayout);
        secondLayout=(LinearLayout)findViewById(R.id.secondLayout);

        nameTxt.setText(name);
        // Glide loading is skipped when the photo path is empty. Otherwise the image is cropped to
        // a circle at 150x150, with a 10% thumbnail shown while the full image loads.
        if(!photo.equals("")) {
            Glide.with(getContext()).load(photo).bitmapTransform(new CropCircleTransformation(getContext())).override(150, 150).thumbnail(0.1f).into(photoImg);
        }

        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondLayout.setVisibility(View.VISIBLE);
                firstLayout.setVisibility(View.GONE);
                // The confirmation text is the name followed by the localized suffix string.
                confirmTxt.setText(name+getContext().getString(R.string.additional_friends));
            }
        });

        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFriend();
            }
        });

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendAddDialog.this.dismiss();
            }
        });
    }

    public void addFriend(){
    //디비에서 모바일에서 같은번호가 있는지 확인한다.
        helper.dbOpen();
      List<FriendData> items = helper.select(mb_mobile,"mobile");

        if(items.size()==0) {
            Log.e("add","if="+items.size());
            try {
                // With insert or REPLACE, a row that conflicts on a unique key is replaced instead
                // of raising an error. dismiss and set_address run only if the insert returns
                // normally.
                db.execSQL("insert or REPLACE into friend (name,mobile,mb_idx) values(?,?,?);", new Object[]{name, mb_mobile, other_mb_idx});
                dismiss();
                set_address();
            }catch (Exception e){
                // This is reached when the insert fails, which leaves the dialog open. It is also
                // reached when set_address fails after dismiss has already run. In both cases the
                // user sees a retry message.
                Log.e(TAG,e.toString());
                Toast.makeText(getContext(), R.string.msg_try_again, Toast.LENGTH_SHORT).show();
            }
        }else{
            Log.e("add","else");
            // An entry that already exists for this mobile is updated from the chat item and the
            // name. Nothing is written to the device contacts in this branch.
            helper.updata(item,name);
            dismiss();
        }

        // This runs after both branches and after a caught insert or contacts failure, so the
        // helper opened at the top is closed again.
        helper.dbClose();
    }
    private void set_address(){
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.CONTACT_ID, 0);
        values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

        // The raw contact row has to be inserted first, because both data rows below need its id.
        // Aggregation is disabled so the provider keeps it as its own contact rather than merging
        // it with an existing one.
        Uri rawContactUri = getContext().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);

        //휴대폰 번호
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // The stored number is mb_mobile with a 010 prefix; for example, 12345678 is saved as
        // 01012345678.
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "010"+mb_mobile);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);



        // Clearing removes the phone columns, so the name row carries only the raw contact id, its
        // mime type and the display name.
        values.clear();
        //메인 연락처
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

    }
}
