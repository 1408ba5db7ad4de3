/*
 * Binds each MyListData row to a layout with its date, a play button and a delete icon, and
 * manages one MediaPlayer shared by all rows. startPlay toggles playback: tapping the playing row
 * stops it, while tapping another row stops the current one and starts the new voice URL.
 * currentViewHolder remembers whose icon shows the on state. Delete stops any playing audio,
 * stores the request parameters in the shared requestParams field and asks for confirmation;
 * MyDeleteAsyncTask then posts them and removes the row when the server answers result 1. mPlayer
 * is public so the hosting activity can release it on stop.
 */
package kr.co.daldetor.commander2.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.daldetor.commander2.R;

import org.json.JSONObject;

import util.HttpPost;

public class MyListAdapter extends ArrayAdapter<MyListData> {

    LayoutInflater inflater;
    /**
     * Null whenever nothing is loaded; every path here and in the activity that releases it also
     * sets it back to null.
     */
    public MediaPlayer mPlayer = null;
    public ViewHolder currentViewHolder;
    Context mContext;
    HashMap<String, String> requestParams;

    public MyListAdapter(Context context) {
        super(context, 0);
        mContext = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MyListData data = getItem(position);
        final ViewHolder viewHolder = new ViewHolder();

        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own holder and listeners bound to this position's item.
        convertView = inflater.inflate(R.layout.my_list_layout, null);

        viewHolder.play_btn = (LinearLayout)convertView.findViewById(R.id.play_btn);
        viewHolder.deleteImg = (ImageView)convertView.findViewById(R.id.deleteImg);
        viewHolder.recordImg = (ImageView)convertView.findViewById(R.id.recordBtn);
        viewHolder.dateTxt = (TextView)convertView.findViewById(R.id.nameTxt);

        viewHolder.dateTxt.setText(data.getRegdate());

        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a playing player is stopped here; the icon reset goes to currentViewHolder,
                // the row that started playback, which may differ from the row being deleted.
                if(mPlayer != null && mPlayer.isPlaying())
                {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;

                    currentViewHolder.recordImg.setImageResource(R.drawable.off_soundbox);
                }


                // Stored in the shared field because MyDeleteAsyncTask reads requestParams, not
                // its own copy, when it runs after confirmation.
                requestParams = new HashMap<>();
                Log.e("idx", data.getIdx() + "     ");
                requestParams.put("idx", "" + data.getIdx());
                requestParams.put("method", "my_voice_delete1");
                requestParams.put("version", "1.0");

                new AlertDialog.Builder(getContext())
                        .setTitle("")
                        .setMessage(getContext().getString(R.string.question_delete_best_friend))
                        .setPositiveButton(getContext().getString(R.string.check), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The item is passed so the task knows which row to remove once
                                // the server confirms.
                                new MyDeleteAsyncTask(data).execute();

                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton(getContext().getString(R.string.cancellation), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });

        viewHolder.play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlay(data.getVoice(), viewHolder);
            }
        });

        return convertView;
    }

    private void startPlay(String url, final ViewHolder holder)
    {
        try{
            MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    holder.recordImg.setImageResource(R.drawable.off_soundbox);
                    // Releases through the field, not arg0, and nulls it so the next tap starts a
                    // new player.
                    mPlayer.release();
                    mPlayer = null;
                }
            };

            if(mPlayer != null)
            {
                if(mPlayer.isPlaying())
                {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;

                    // The previous row's icon is reset; if the tap came from that same row the
                    // method stops here, so a second tap acts as stop.
                    currentViewHolder.recordImg.setImageResource(R.drawable.off_soundbox);
                    if(currentViewHolder == holder)
                    {
                        return;
                    }
                }
            }

            // create returns null when the source can't be prepared; the next call then throws,
            // the catch below only prints it, and mPlayer stays null.
            mPlayer = MediaPlayer.create(getContext(), Uri.parse(url));
            mPlayer.setOnCompletionListener(completionListener);

            if(mPlayer.isPlaying())
            {
                mPlayer.stop();
                holder.recordImg.setImageResource(R.drawable.off_soundbox);
            }
            else
            {
                // Starts the voice, lights this row's icon and records the row, so a later tap or
                // delete can find and reset it.
                mPlayer.start();
                holder.recordImg.setImageResource(R.drawable.on_soundbox);
                currentViewHolder = holder;
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views so click listeners and startPlay can change that row's icon.
     */
    class ViewHolder
    {
        LinearLayout play_btn;
        ImageView deleteImg;
        ImageView recordImg;

        TextView dateTxt;
    }

    class MyDeleteAsyncTask extends AsyncTask<Void, Void, String>
    {
        MyListData data;
        public MyDeleteAsyncTask(MyListData data)
        {
            this.data = data;
        }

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

                String result = jsonObject.getString("result");
                String message = jsonObject.getString("message");

                // Only result "1" removes the row; other results leave the list unchanged, and
                // parse errors are only logged.
                if(result.equals("1"))
                {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    MyListAdapter.this.remove(data);
                    MyListAdapter.this.notifyDataSetInvalidated();

                }
            }
            catch (Exception e)
            {
                Log.d("comm-error", e.toString());
            }
        }
    }
}
