/*
 * Shows a two-step confirmation for lifting a block on another member, then sends a block_del
 * request and clears the local block flag. The constructor fixes the request parameters and opens
 * the writable database before init wires the views. Tapping the first layout switches to the
 * confirm step, and the send button runs SendAsyncTask off the main thread. Only a server result
 * of "1" leads to blockUpdate and dismissal, while cancel closes the dialog with no request or
 * database change.
 */
package kr.co.daldetor.commander2.friend.view;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;

import org.json.JSONObject;

import util.HttpPost;
import util.common.Common;
import util.custom.CustomProgress;
import util.db.sqlite.DBHelper;

public class BlockClearDialog extends Dialog {
    Context mContext;
    String name,photo;
    int other_mb_idx;
    FriendData data;
    /**
     * Built once in the constructor from the current user's idx and the other member's index, so
     * every send from this dialog posts the same parameters.
     */
    HashMap<String,String> requestParams;
    DBHelper helper;
    SQLiteDatabase db;

    TextView nameTxt,blockTxt,confirmTxt,sendTxt,cancelTxt;
    ImageView photoImg;
    LinearLayout firstLayout, secondLayout;

    /**
     * The no-title feature has to be requested before setContentView, and the content view has to
     * be set before init, which looks up its views with findViewById.
     */
    public BlockClearDialog(Context context, String name, String photo,int mb_idx, FriendData data) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.block_clear_photo_layout);
        this.mContext = context;
        this.name = name;
        this.photo = photo;
        this.other_mb_idx = mb_idx;
        this.data = data;

        requestParams = new HashMap<String, String>();
        requestParams.put("version", "1.0");
        requestParams.put("method", "block_del");
        requestParams.put("my_mb_idx", "" + Common.getInstance().my_item.idx);
        requestParams.put("other_mb_idx", "" + other_mb_idx);

        helper = DBHelper.getInstance(mContext);
        db = helper.getWritableDatabase();

        init();
    }
    private void init(){
        nameTxt = (TextView)findViewById(R.id.nameTxt);
        blockTxt = (TextView)findViewById(R.id.blockTxt);
        confirmTxt = (TextView)findViewById(R.id.confirmTxt);
        sendTxt = (TextView)findViewById(R.id.sendTxt);
        cancelTxt = (TextView)findViewById(R.id.cancelTxt);
        photoImg = (ImageView)findViewById(R.id.photoImg);
        firstLayout = (LinearLayout)findViewById(R.id.firstLayout);
        secondLayout = (LinearLayout)findViewById(R.id.secondLayout);

        nameTxt.setText(name);

        // An empty photo string skips loading and leaves the layout's default image; otherwise the
        // picture is cropped to a circle at 150 by 150 pixels, with a tenth-size thumbnail shown
        // first.
        if(!photo.equals(""))
            Glide.with(getContext()).load(photo).bitmapTransform(new CropCircleTransformation(getContext())).override(150, 150).thumbnail(0.1f).into(photoImg);

        // The first tap hides the first layout and shows the second, whose confirm text is the
        // name followed by the block-cancel message, so the request needs a second tap on send.
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondLayout.setVisibility(View.VISIBLE);
                firstLayout.setVisibility(View.GONE);

                confirmTxt.setText(name+getContext().getString(R.string.msg_block_cancel));
            }
        });
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SendAsyncTask().execute();
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * Sets block to 0 on every friend row whose mb_idx matches the other member, and changes
     * nothing if none matches. It runs only after the server confirms, so a failed request leaves
     * the local flag as it was.
     */
    public void blockUpdate(){
        ContentValues values = new ContentValues();
        values.put("block", 0);
        db.update("friend", values, "mb_idx=?", new String[]{""+other_mb_idx});
    }
    /**
     * Posts block_del on a background thread and handles the JSON reply back on the main thread.
     */
    class SendAsyncTask extends AsyncTask<Void, Void, String> {
        CustomProgress customProgress = new CustomProgress(getContext());

        @Override
        protected void onPreExecute() {
            // A non-cancelable progress dialog keeps the user from sending the same request again
            // while one is running.
            customProgress.setCancelable(false);
            customProgress.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpPost http = new HttpPost();
            String result = http.httpPost("http://backend.example/json/query.php", requestParams);
            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            customProgress.dismiss();

            Log.d("command-json", res);
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(res);
                // Both keys must be present. A missing key or an unparsable reply throws into the
                // catch, which shows the try-again message and leaves the dialog open.
                String result = jObject.getString("result");
                String message = jObject.getString("message");

                // Only the exact string "1" counts as success. Any other result shows the server's
                // own message and keeps the dialog open, so the user can retry or cancel.
                if(result.equals("1")){
                    Toast.makeText(getContext(), getContext().getString(R.string.msg_block_released), Toast.LENGTH_SHORT).show();
                    blockUpdate();
                    dismiss();
                }else{
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.d("command-json", e.toString());
                Toast.makeText(getContext(), R.string.msg_try_again, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
