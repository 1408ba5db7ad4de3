/*
 * Plays a voice message fetched from a connected device for the member id passed in the launching
 * intent. After onStart connects the GoogleApiClient, onConnected registers for data events, sends
 * the id on "/msg/get/message" to every connected node and arms a 60-second timeout. onDataChanged
 * reads the "/data/get/message" reply, shows the name and optional image, and hands the audio
 * asset to LoadAudioAsyncTask, which copies it into a temporary .m4a file and starts playback.
 * play and stop share mMediaPlayer and updateHandler, which refreshes the remaining-time label
 * every 200 ms while playing. The stop button reveals a reply button that opens RecordAct for the
 * same id.
 */
package kr.co.daldetor.commander2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.wearable.activity.WearableActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class PlayAct extends WearableActivity implements SoundRecorder.OnVoicePlaybackStateChangedListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener {

    /**
     * Interval in milliseconds between the remaining-time refreshes that updateHandler posts to
     * itself.
     */
    private final static int REFRESH_TIME = 200;
    /**
     * Milliseconds sendMsgGetMessage waits for a data reply before sendCheckHandler shows the
     * error and closes the screen; any data event in onDataChanged cancels this wait.
     */
    private final static long DELAY_CONNECTION = 60000;

    ImageView iv_play_img;

    TextView tv_play_name;
    TextView tv_play_time;

    View v_play_play;
    View v_play_stop;
    View v_play_reply;
    View v_play_loading;
    View v_play_playLayout;

    GoogleApiClient mGoogleApiClient;
    MediaPlayer mMediaPlayer;

    /**
     * Kept so onStop can cancel the copy if the screen stops before it finishes.
     */
    LoadAudioAsyncTask loadAudioAsyncTask = null;
    /**
     * Temporary file holding the downloaded audio that play reads from; it is deleted when a newer
     * download replaces it and in onDestroy.
     */
    File audioFile = null;
    /**
     * Filled from the reply data map; its badge value is returned to the caller as the activity
     * result once the audio is ready.
     */
    MemberItem memberItem = null;

    String id = "";

    /**
     * Duration of the prepared track in milliseconds, refreshed each time play starts a player.
     */
    int duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_play);
        setAmbientEnabled();

        // Without a built-in speaker the message can't be heard, so the screen closes before any
        // connection is built.
        if (!speakerIsSupported()) {
            Toast.makeText(this, getString(R.string.not_speaker_supported), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            id = getIntent().getStringExtra("id");
            // The id is the payload of the request message, so nothing can be fetched without it.
            if (TextUtils.isEmpty(id)) {
                Toast.makeText(this, getString(R.string.not_found_id), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Only built here; onStart connects it, and the connection callbacks below drive
                // the rest of the flow.
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();

                iv_play_img = (ImageView) findViewById(R.id.iv_play_img);
                tv_play_name = (TextView) findViewById(R.id.tv_play_name);
                tv_play_time = (TextView) findViewById(R.id.tv_play_time);
                v_play_play = findViewById(R.id.iv_play_play);
                v_play_stop = findViewById(R.id.iv_play_stop);
                v_play_reply = findViewById(R.id.iv_play_reply);
                v_play_loading = findViewById(R.id.pb_play_loading);
                v_play_playLayout = findViewById(R.id.bl_play_playLayout);

                v_play_play.setOnClickListener(this);
                v_play_stop.setOnClickListener(this);
                v_play_reply.setOnClickListener(this);

                // The spinner stays up and the controls stay hidden until LoadAudioAsyncTask's
                // onPostExecute has a file to play.
                v_play_loading.setVisibility(View.VISIBLE);
                v_play_playLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting leads to onConnected, which sends the request; onStop undoes the connection.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Pending refresh and timeout messages are cleared first so neither fires after the screen
        // has stopped.
        updateHandler.removeMessages(0);
        sendCheckHandler.removeMessages(0);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        // Releases the player; cancelling the copy task keeps its onPostExecute, and so play, from
        // running on a stopped screen.
        stop();
        if (loadAudioAsyncTask != null && !loadAudioAsyncTask.isCancelled()) {
            loadAudioAsyncTask.cancel(true);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The temporary audio file is removed here because deleteOnExit only acts when the process
        // ends.
        if (audioFile != null) {
            audioFile.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_play :
                play();
                break;

            // Stopping switches the controls to the reply state, the same layout shown when the
            // track completes.
            case R.id.iv_play_stop :
                stop();

                v_play_stop.setVisibility(View.INVISIBLE);
                v_play_reply.setVisibility(View.VISIBLE);
                tv_play_time.setVisibility(View.INVISIBLE);
                break;

            // Reply opens RecordAct with the same id and closes this screen, so going back does
            // not return to it.
            case R.id.iv_play_reply :
                Intent intent = new Intent(this, RecordAct.class);
                intent.putExtra("id", id);
                startActivity(intent);

                finish();
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The listener is registered before the request is sent so the reply data item can reach
        // onDataChanged.
        Wearable.DataApi.addListener(mGoogleApiClient, this);

        sendMsgGetMessage();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Without a connection no message can be fetched, so the screen closes.
        finish();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        LogUtil.flow(PlayAct.this, "onDataChanged()");

        // Any data event cancels the timeout, including one for a different path.
        sendCheckHandler.removeMessages(0);

        for (DataEvent event : dataEvents) {
            Uri uri = event.getDataItem().getUri();
            String path = uri.getPath();

            LogUtil.value(PlayAct.this, "path", path);
            LogUtil.value(PlayAct.this, "event.getType()", event.getType());

            // Only the reply path is handled; its nested "message" map carries id, name, badge and
            // the img and audio assets.
            if ("/data/get/message".equals(path)) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                DataMap dataMap = dataMapItem.getDataMap().getDataMap("message");

                LogUtil.value(PlayAct.this, "dataMap", String.valueOf(dataMap));

                // A missing map, like a missing audio asset below, stops the loop and closes the
                // screen with the error toast.
                if (dataMap == null) {
                    showErrorAndFinish();
                    break;
                } else {
                    memberItem = new MemberItem();
                    memberItem.id = dataMap.getString("id");
                    memberItem.name = dataMap.getString("name");
                    memberItem.badge = dataMap.getString("badge");
                    memberItem.assetImg = dataMap.getAsset("img");
                    memberItem.assetAudio = dataMap.getAsset("audio");

                    LogUtil.value(PlayAct.this, "memberItem.assetImg", memberItem.assetImg);
                    LogUtil.value(PlayAct.this, "memberItem.assetAudio", memberItem.assetAudio);


                    if (memberItem.assetAudio == null) {
                        showErrorAndFinish();
                        break;
                    } else {
                        // The audio copy runs off the main thread; the name is shown right away
                        // and the image, which is optional, loads separately.
                        loadAudioAsyncTask = new LoadAudioAsyncTask();
                        loadAudioAsyncTask.execute(memberItem.assetAudio);

                        tv_play_name.setText(memberItem.name);

                        if (memberItem.assetImg != null) {
                            new LoadBitmapAsyncTask(mGoogleApiClient, iv_play_img).execute(memberItem.assetImg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies an audio asset into a temporary file in the background, then on the main thread
     * reveals the controls, returns the badge as the result and starts playback; a null file means
     * failure and closes the screen.
     */
    private class LoadAudioAsyncTask extends AsyncTask<Asset, Void, File> {

        @Override
        protected File doInBackground(Asset... assets) {
            LogUtil.flow(LoadAudioAsyncTask.this, "doInBackground()");
            File file = null;
            if (assets.length > 0) {
                Asset asset = assets[0];
                // await blocks until the asset's descriptor is available, which is why this copy
                // cannot run on the main thread.
                InputStream assetInputStream = Wearable.DataApi.getFdForAsset(mGoogleApiClient, asset)
                        .await().getInputStream();

                if (assetInputStream == null) {
                    LogUtil.flow(LoadAudioAsyncTask.this, "assetInputStream == null");
                    return null;
                }

                FileOutputStream fOut = null;
                try {
                    file = File.createTempFile("tmp_message", ".m4a");
                    // The temporary file is marked for removal when the process exits, and it is
                    // also removed when the screen is destroyed.
                    file.deleteOnExit();

                    fOut = new FileOutputStream(file);

                    // Copies in 1024-byte chunks until read returns -1, writing only nRead bytes
                    // each time, so a final read of 300 bytes writes exactly 300.
                    byte[] data = new byte[1024];
                    int nRead;

                    while ((nRead = assetInputStream.read(data, 0, data.length)) != -1) {
                        fOut.write(data, 0, nRead);
                    }

                    fOut.flush();
                    // Closing here lets a failing close reach the catch and return null;
                    // closeQuietly in finally covers paths that fail before this point.
                    fOut.close();

                    return file;
                } catch (IOException e) {
                    return null;
                } finally {
                    closeQuietly(fOut);
                    closeQuietly(assetInputStream);
                }
            }

            // Reached only when no asset was passed, so the result is null.
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            LogUtil.flow(LoadAudioAsyncTask.this, "onPostExecute()");
            LogUtil.value(LoadAudioAsyncTask.this, "file", file);

            if (file == null) {
                showErrorAndFinish();
            } else {
                v_play_loading.setVisibility(View.INVISIBLE);
                v_play_playLayout.setVisibility(View.VISIBLE);

                // An earlier download is deleted before being replaced so only one temporary file
                // is kept.
                if (audioFile != null) {
                    audioFile.delete();
                }
                audioFile = file;

                // The badge goes back with RESULT_OK only once audio is ready; the error paths
                // never call setResult.
                Intent intent_result = new Intent();
                intent_result.putExtra("badge", memberItem.badge);

                setResult(RESULT_OK, intent_result);

                play();
            }
        }
    }

    /**
     * Restarts playback from the beginning: shows the stop button and time, calls stop to release
     * any current player, then builds, prepares and starts a fresh MediaPlayer and kicks off the
     * time refresh loop. Nothing happens while no audio file has been downloaded.
     */
    private void play() {
        LogUtil.flow(PlayAct.this, "play()");

        if (audioFile == null) {
        } else {
            v_play_stop.setVisibility(View.VISIBLE);
            v_play_reply.setVisibility(View.INVISIBLE);
            tv_play_time.setVisibility(View.VISIBLE);

            stop();

            // stop always leaves mMediaPlayer null, so each call creates and prepares a new
            // player.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When the track ends the player is released and the controls switch to
                        // the reply state, as with the stop button.
                        stop();

                        v_play_stop.setVisibility(View.INVISIBLE);
                        v_play_reply.setVisibility(View.VISIBLE);
                        tv_play_time.setVisibility(View.INVISIBLE);
                    }
                });

                FileInputStream inputStream = null;

                try {
                    inputStream = new FileInputStream(audioFile);
                    // setDataSource takes the descriptor, so the stream can be closed in finally
                    // once prepare has run.
                    mMediaPlayer.setDataSource(inputStream.getFD());
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    LogUtil.err(this, "play()", e);
                    // A file that can't be opened or prepared closes the screen with the error
                    // toast.
                    showErrorAndFinish();
                    return;
                } finally {
                    closeQuietly(inputStream);
                }
            }

            duration = mMediaPlayer.getDuration();
            mMediaPlayer.start();

            // Starts the refresh loop; updateHandler reposts itself every REFRESH_TIME ms until
            // stop removes its messages.
            updateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Stops, resets and releases the player, sets it to null and ends the refresh loop. With no
     * player it does nothing, so play, onStop and the completion listener can all call it.
     */
    private void stop() {
        LogUtil.flow(PlayAct.this, "stop()");

        if (mMediaPlayer != null) {
            LogUtil.flow(PlayAct.this, "mMediaPlayer != null");

            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();

                // After mMediaPlayer.stop, isPlaying is false, so this sets the label to 00:00:00.
                updateTimeData();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            updateHandler.removeMessages(0);
        }
    }

    /**
     * Shows time remaining, not elapsed, as hh:mm:ss; when nothing is playing ms stays 0. Example:
     * duration 75000 and position 10000 give ms 65000, so hour 0, minute 1, second 65 - 0 - 60 =
     * 5, shown as "00:01:05".
     */
    private void updateTimeData() {
        int ms = 0;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            ms = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();

        long hour = TimeUnit.MILLISECONDS.toHours(ms);
        long minute = TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(hour);
        long second = TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(minute);

        tv_play_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
    }

    @Override
    public void onPlaybackStopped() {
        stop();

        v_play_stop.setVisibility(View.INVISIBLE);
        v_play_reply.setVisibility(View.VISIBLE);
        tv_play_time.setVisibility(View.INVISIBLE);
    }

    /**
     * Each message updates the label and posts the next one REFRESH_TIME ms later, so the loop
     * runs until removeMessages(0) in stop or onStop.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateTimeData();
            updateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME);
        }
    };

    /**
     * Fires only if no data event arrives within DELAY_CONNECTION of the request being sent.
     */
    Handler sendCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showErrorAndFinish();
        }
    };

    private void showErrorAndFinish() {
        Toast.makeText(PlayAct.this, getString(R.string.not_found_message), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Closes a stream if present and discards IOException, so finally blocks can call it whether
     * the stream was never opened or already closed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Sends the id bytes to each connected node on "/msg/get/message"; the answer comes back as a
     * data item handled in onDataChanged. The timeout is armed right away, independent of the node
     * lookup, so with no connected nodes nothing is sent and the timeout closes the screen.
     */
    private void sendMsgGetMessage() {
        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient);
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                for (Node node : getConnectedNodesResult.getNodes()) {

                    // The send result is only logged; success is judged by whether the reply data
                    // item arrives.
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/msg/get/message", id.getBytes()).setResultCallback(
                            new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(@NonNull MessageApi.SendMessageResult sendMessageResult) {
                                    LogUtil.value(this, "onResult", sendMessageResult.getStatus().isSuccess());
                                }
                            }
                    );
                }
            }
        });

        sendCheckHandler.sendEmptyMessageDelayed(0, DELAY_CONNECTION);
    }

    /**
     * getDevices needs API 23, so older devices count as unsupported; otherwise true only when an
     * output device of type built-in speaker is listed.
     */
    private final boolean speakerIsSupported() {
        if (Build.VERSION.SDK_INT < 23
                || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {
            return false;
        }

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        AudioDeviceInfo[] deviceInfo = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo info : deviceInfo) {
            if (info.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                return true;
            }
        }

        return false;
    }
}
