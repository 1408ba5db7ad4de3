/*
 * Shows the current user's block list and handles unblocking, routing every result through a
 * single Handler. onCreate has to build the handler before init, because the Adp adapter receives
 * the handler when it is constructed, and init sets idx, which the first block_list2 request
 * needs. A message with what 0 carries error text: it is toasted and the activity closes. Other
 * messages are routed by the "url" string in their data: block_list2 replies rebuild the list, and
 * block_del2 replies re-request the list and update the local friend record for the message's
 * "other_idx".
 */
package kr.co.daldetor.commander2.friend.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.Block_item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Adp;
import util.Async;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class BlockListActivity extends Activity {
    //수신차단 리스트 액티비티
    private final String TAG="BlockListActivity";
    /**
     * The current user's idx as a string; it is set in init and sent with every list request.
     */
    private String idx;
    private ListView listView;
    private Adp adp;
    private ArrayList<Block_item> items;
    private ImageView backImg;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        init_handler();
        init();
        init_Listener();
        // Starts the first list load; its reply arrives as a message on the handler.
        new Async(idx,"block_list2",handler);
    }
    private void init_Listener(){
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void init_handler(){
        // Created in onCreate, so it is tied to the main thread's looper and can update the list
        // and show toasts directly.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 is the error path: msg.obj holds the text to show before the activity
                // closes.
                if(msg.what ==0){
                    Toast.makeText(BlockListActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    // The url entry names which request this reply answers and selects the branch
                    // below.
                    String url = msg.getData().getString("url");
                    if(url.equals("block_list2")){
                        JSONObject jsonObject;
                        JSONArray jarr;
                        try {
                            // A fresh list is built for each reply, so entries are replaced rather
                            // than appended to the previous ones.
                            items = new ArrayList<>();
                            jsonObject = new JSONObject(msg.obj.toString());
                            // When result is not 1 the new list is never handed to the adapter, so
                            // the previously shown entries stay on screen.
                            if(jsonObject.getInt("result") == 1){
                                jarr = jsonObject.getJSONArray("data");
                                for(int i = 0; i < jarr.length(); i++) {
                                    JSONObject obj = jarr.getJSONObject(i);
                                    // Each element must carry all four string keys; a missing key
                                    // throws JSONException and the catch below empties the list.
                                    Block_item item = new Block_item(
                                            obj.getString("other_mb_idx")
                                            ,obj.getString("other_name")
                                            ,obj.getString("mb_photo")
                                            ,obj.getString("block_idx"));
                                    items.add(item);
                                }
                                adp.setBlock_items(items);
                            }else{
                                Toast.makeText(BlockListActivity.this, getString(R.string.msg_try_again), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e){
                            // On a parse failure the adapter is given an empty list, so the screen
                            // shows no entries at all rather than stale ones.
                            items = new ArrayList<>();
                            adp.setBlock_items(items);
                            Log.e(TAG,e.toString());
                        }
                    }else if(url.equals("block_del2")){
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            if(jsonObject.getInt("result") == 1){
                                // After a successful delete the whole list is requested again
                                // instead of removing the row locally.
                                new Async(idx,"block_list2",handler);
                                DBHelper helper = DBHelper.getInstance(BlockListActivity.this);
                                Log.e("other_idx",msg.getData().getString("other_idx")+"zzzzzzzzzzzzzzzzzzzz");
                                // The helper is opened and closed around the single block call
                                // that passes false for the message's other_idx.
                                helper.dbOpen();
                                helper.block(false,msg.getData().getString("other_idx"));
                                helper.dbClose();

                            }else{
                                Toast.makeText(BlockListActivity.this, getString(R.string.msg_try_again), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e){
                            Log.e(TAG,e.toString());
                        }
                    }
                }
            }
        };

    }
    private void init(){
        listView = findViewById(R.id.listView);
        items = new ArrayList<Block_item>();
        // The adapter starts with this list and the handler; later replies replace its contents
        // through setBlock_items.
        adp = new Adp(BlockListActivity.this,R.layout.block_list_layout,items,handler);
        listView.setAdapter(adp);
        backImg = findViewById(R.id.backImg);
        idx = "" + Common.getInstance().my_item.idx;
    }
}
