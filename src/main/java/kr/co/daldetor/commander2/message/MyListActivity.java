/*
 * Shows the voice messages the logged-in member has sent. An AsyncTask posts the member index with
 * method "my_send_list" off the main thread, and back on the main thread it turns each item of the
 * "data" array into a MyListData row in MyListAdapter. onRestart clears the adapter and reloads.
 * onStop releases the adapter's shared MediaPlayer so audio does not keep playing while the screen
 * is hidden.
 */
package kr.co.daldetor.commander2.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.daldetor.commander2.R;

import org.json.JSONArray;
import org.json.JSONObject;

import util.HttpPost;
import util.common.Common;

public class MyListActivity extends Activity {

    ListView listView;
    MyListAdapter myAdapter;

    /**
     * Read by MyAsyncTask in the background, so it is filled before each execute and replaced, not
     * edited, on reload.
     */
    HashMap<String, String> requestParams;

    private final String TAG= "MyListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);

        init();
    }

    private void init()
    {
        listView = (ListView)findViewById(R.id.listView);
        myAdapter = new MyListAdapter(this);

        requestParams = new HashMap<String, String>();
        requestParams.put("mb_idx", "" + Common.getInstance().my_item.idx);
        requestParams.put("method", "my_send_list");
        requestParams.put("version", "1.0");

        new MyAsyncTask().execute();

        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopped only while playing, but released whenever it exists; nulling it afterwards makes
        // the adapter create a fresh player on the next tap.
        if(myAdapter.mPlayer != null)
        {
            if(myAdapter.mPlayer.isPlaying())
                myAdapter.mPlayer.stop();

            myAdapter.mPlayer.release();
        }
        myAdapter.mPlayer = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared first so the reload does not append duplicate rows to those already shown.
        myAdapter.clear();

        requestParams = new HashMap<String, String>();
        requestParams.put("mb_idx", "" + Common.getInstance().my_item.idx);
        requestParams.put("method", "my_send_list");
        requestParams.put("version", "1.0");

        new MyAsyncTask().execute();
    }

    class MyAsyncTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params) {
            HttpPost http = new HttpPost();
            String result = http.httpPost("http://api.example/json/query.php", requestParams);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.d("comm-result", s);

            try {

                JSONObject jsonObject = new JSONObject(s);

                // result is compared as a string; any other value leaves the list as it is, with
                // no message.
                if(jsonObject.getString("result").equals("1"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                        int idx = Integer.parseInt(jsonObject2.getString("idx"));
                        String voice = jsonObject2.getString("voice");
                        String regdate = jsonObject2.getString("regdate");


                        MyListData data = new MyListData();
                        data.setIdx(idx);
                        data.setRegdate(regdate);
                        data.setVoice(voice);

                        myAdapter.add(data);
                    }

                    // Set after all rows are added, and set again on each reload.
                    listView.setAdapter(myAdapter);
                }
            }
            catch (Exception e)
            {
                // Missing keys, a non-numeric idx or an unparsable response all land here and ask
                // the user to try again.
                Log.d("comm-error", e.toString());
                Toast.makeText(MyListActivity.this, R.string.msg_try_again, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
