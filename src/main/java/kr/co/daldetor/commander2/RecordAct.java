/*
 * Records a voice reply for the member id in the launching intent and sends it to a connected
 * device. onStart checks the RECORD_AUDIO permission, then start creates a SoundRecorder with
 * "record_temp.pcm" and runs a Timer whose text updateHandler shows every 200 ms. send stops both,
 * has the recorder copy that file into "record_wave.wav" on a worker thread and puts it as an
 * urgent "/data/record" data item with a time and the id. A "/msg/receive/recordFile" message
 * reading "success" deletes both files and closes the screen; any other answer, or none within 60
 * seconds, shows the retry layout.
 */
package kr.co.daldetor.commander2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.wearable.activity.WearableActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RecordAct extends WearableActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, MessageApi.MessageListener {

    /**
     * Request code matched in onRequestPermissionsResult to recognise the microphone permission
     * answer.
     */
    private final static int   PERMISSIONS_REQUEST_CODE = 100;
    private final static int   REFRESH_TIME             = 200;
    /**
     * Milliseconds send waits for an answer message before sendCheckHandler shows the retry
     * layout.
     */
    private final static long  DELAY_AUDIO_RECEIVE      = 60000;

    String id = "";

    SoundRecorder mSoundRecorder;

    /**
     * Both names resolve inside getFilesDir(); onStop and a success message delete both files.
     */
    String recordFileName = "record_temp.pcm";
    String recordWaveFileName = "record_wave.wav";

    TextView tv_record_time;

    View vg_record_progressLayout;
    View vg_record_failLayout;

    GoogleApiClient mGoogleApiClient;
    /**
     * Started with the recorder and stopped in stop; its time string feeds the on-screen label.
     */
    Timer recordTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_record);
        setAmbientEnabled();

        // The id travels inside the sent data item, so without it the screen closes before any
        // views or connection are set up.
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(RecordAct.this, getString(R.string.not_found_id), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            tv_record_time = (TextView) findViewById(R.id.tv_record_time);

            vg_record_progressLayout = findViewById(R.id.vg_record_progressLayout);
            vg_record_failLayout = findViewById(R.id.vg_record_failLayout);

            findViewById(R.id.iv_record_send).setOnClickListener(this);
            findViewById(R.id.iv_record_cancel).setOnClickListener(this);
            findViewById(R.id.tv_record_retry_yes).setOnClickListener(this);
            findViewById(R.id.tv_record_retry_no).setOnClickListener(this);

            recordTimer = new Timer();
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .build();

            // Neither progress nor failure is shown until send is called.
            vg_record_progressLayout.setVisibility(View.INVISIBLE);
            vg_record_failLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recording starts at once if the permission is held; otherwise the answer arrives in
     * onRequestPermissionsResult, which starts recording or closes the screen.
     */
    private void checkPermissions() {
        final String permission = Manifest.permission.RECORD_AUDIO;
        final boolean granted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, permission);

        if (granted) {
            start();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { permission }, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each onStart begins a new recording with a new SoundRecorder; onStop cleans up the
        // previous one.
        checkPermissions();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Recording is stopped before the recorder is cleaned up and its files deleted.
        stop();

        if (mSoundRecorder != null) {
            mSoundRecorder.cleanup();
            mSoundRecorder = null;
        }

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        // Deleting both files means a later send finds nothing until a new recording has been
        // made.
        File file = new File(getFilesDir(), recordFileName);
        File file_wav = new File(getFilesDir(), recordWaveFileName);

        if (file.exists()) {
            file.delete();
        }
        if (file_wav.exists()) {
            file_wav.delete();
        }

        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a
            // refusal.
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                start();
            } else {
                Toast.makeText(RecordAct.this, getString(R.string.record_permission_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record_send :
                send();
                break;

            case R.id.iv_record_cancel :
                finish();
                break;

            // Retry reruns send on the same recording, which still exists because only onStop and
            // a success message delete it.
            case R.id.tv_record_retry_yes :
                send();
                break;

            case R.id.tv_record_retry_no :
                finish();
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Adding the listener once connected lets the answer message reach onMessageReceived.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        LogUtil.flow(RecordAct.this, "onMessageReceived()");

        // Any received message cancels the timeout, including one for a different path.
        sendCheckHandler.removeMessages(0);

        if (messageEvent.getPath().equals("/msg/receive/recordFile")) {
            // The payload is decoded with the default charset and compared to "success".
            if (new String(messageEvent.getData()).equals("success")) {
                File file = new File(getFilesDir(), recordFileName);
                File file_wav = new File(getFilesDir(), recordWaveFileName);

                if (file.exists()) {
                    file.delete();
                }
                if (file_wav.exists()) {
                    file_wav.delete();
                }

                finish();
            } else {
                vg_record_progressLayout.setVisibility(View.INVISIBLE);
                vg_record_failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops recording, shows the progress layout and, if the recording file exists, converts and
     * sends it on a worker thread while arming the answer timeout. When the file is missing
     * nothing is sent and no timeout is armed.
     */
    private void send() {
        stop();

        vg_record_progressLayout.setVisibility(View.VISIBLE);
        vg_record_failLayout.setVisibility(View.INVISIBLE);

        final File file = new File(getFilesDir(), recordFileName);
        LogUtil.value(RecordAct.this, "file.exists()", file.exists());

        if (file.exists()) {
            if (TextUtils.isEmpty(id)) {
                Toast.makeText(RecordAct.this, getString(R.string.not_found_id), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Captured in a final local so the worker uses the recorder present at send time
                // even if onStop later clears the field.
                final SoundRecorder recorder = mSoundRecorder;
                Thread thread = new Thread(new Runnable() {
                    @SuppressWarnings("ResultOfMethodCallIgnored")
                    @Override
                    public void run() {
                        File file_wav;
                        byte[] bFile;

                        // blockingConnect may not run on the main thread, one reason this work
                        // sits on a worker; if it fails within 30 seconds the thread returns and
                        // the timeout later shows the retry layout.
                        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                            ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(30, TimeUnit.SECONDS);
                            if (!connectionResult.isSuccess()) {
                                LogUtil.value(this, "connectionResult.getErrorCode()", connectionResult.getErrorCode());
                                return;
                            }
                        }

                        file_wav = new File(getFilesDir(), recordWaveFileName);
                        LogUtil.value(this, "file_wav.exists()", file_wav.exists());

                        if (recorder == null) {
                            return;
                        }
                        recorder.copyWaveFile(file, file_wav);

                        // The whole WAV file is read into memory because Asset.createFromBytes
                        // needs a byte array; a short read returns without sending.
                        bFile = new byte[(int) file_wav.length()];
                        try {
                            FileInputStream fileInputStream = new FileInputStream(file_wav);
                            int read = fileInputStream.read(bFile);
                            fileInputStream.close();
                            if (read != bFile.length) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }

                        Asset asset = Asset.createFromBytes(bFile);
                        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/data/record");
                        // The current time makes each put differ, so sending the same recording
                        // again still changes the data item.
                        putDataMapRequest.getDataMap().putLong("time", Calendar.getInstance().getTimeInMillis());
                        putDataMapRequest.getDataMap().putString("id", id);
                        putDataMapRequest.getDataMap().putAsset("recordFile", asset);
                        PutDataRequest request = putDataMapRequest.asPutDataRequest();
                        // Asks the Data Layer to sync this item immediately rather than in a later
                        // batch.
                        request.setUrgent();

                        // The put result is only logged; success is judged by the answer message
                        // in onMessageReceived.
                        Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                            @Override
                            public void onResult(DataApi.DataItemResult dataItemResult) {
                                LogUtil.value(this, "isSuccess()", dataItemResult.getStatus().isSuccess());
                                LogUtil.value(this, "getStatusCode()", dataItemResult.getStatus().getStatusCode());
                            }
                        });
                    }
                });
                thread.start();

                LogUtil.value(RecordAct.this, "recordTimer.getElapsedTime()", recordTimer.getElapsedTime());

                // Armed on the main thread right after the worker starts; it also covers a worker
                // that returns early without sending.
                sendCheckHandler.sendEmptyMessageDelayed(0, DELAY_AUDIO_RECEIVE);
            }
        }
    }

    /**
     * Creates a new recorder on each call, starts the timer and schedules the first label refresh
     * after REFRESH_TIME ms.
     */
    private void start() {
        mSoundRecorder = new SoundRecorder(this, recordFileName, null);
        recordTimer.start();
        mSoundRecorder.startRecording();

        updateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME);
    }

    /**
     * The isRunning check makes later calls from send and onStop do nothing once recording has
     * stopped; the label keeps the final time.
     */
    private void stop() {
        if (recordTimer.isRunning()) {
            recordTimer.stop();
            updateHandler.removeMessages(0);

            tv_record_time.setText(recordTimer.getTimeString());

            mSoundRecorder.stopRecording();
        }
    }

    /**
     * Each message updates the label from the timer and reposts itself REFRESH_TIME ms later until
     * stop removes its messages.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_record_time.setText(recordTimer.getTimeString());
            updateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME);
        }
    };

    /**
     * Shows the retry layout when no answer message arrived within DELAY_AUDIO_RECEIVE after send.
     */
    Handler sendCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            vg_record_progressLayout.setVisibility(View.INVISIBLE);
            vg_record_failLayout.setVisibility(View.VISIBLE);
        }
    };
}
