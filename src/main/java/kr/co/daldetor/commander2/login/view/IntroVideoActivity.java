/*
 * Plays a looping bundled intro video until the start button is pressed. The button stops playback
 * and then checks seven runtime permissions. If any is denied, the user goes to
 * PermissionActivity; otherwise to AuthMainActivity. This screen finishes in both cases.
 */
package kr.co.daldetor.commander2.login.view;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.AuthMainActivity;
import kr.co.daldetor.commander2.auth.view.PermissionActivity;

import util.db.sqlite.DBHelper;

/**
 *
 * @Description : 인트로 영상을 재생하고, 시작 버튼으로 인증 화면으로 이동한다.
 */
public class IntroVideoActivity extends Activity {

    @BindView(R.id.video_view)
    CustomVideoView videoView;
    public static Activity activity;
    ProgressDialog progressDialog;
    /**
     * Resume point for the video. No shown code assigns it, so playback starts at 0.
     */
    int position;
    DBHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_intro);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind so that videoView is already set.
        showIntroVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.start_btn)
    public void startAuth() {

        videoView.stopPlayback();
        checkPermission();
    }

    public void checkPermission() {

        int permissionCheck1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int permissionCheck3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheck5 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionCheck6 = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int permissionCheck7 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        Intent intent;

        // A value of -1 is PackageManager.PERMISSION_DENIED; one denial is enough to route to
        // PermissionActivity.
        if (permissionCheck1 == -1
                || permissionCheck2 == -1
                || permissionCheck3 == -1
                || permissionCheck4 == -1
                || permissionCheck5 == -1
                || permissionCheck6 == -1
                || permissionCheck7 == -1) {
            intent = new Intent(this, PermissionActivity.class);
        } else {
            intent = new Intent(this, AuthMainActivity.class);
        }

        startActivity(intent);

        // Finished after either route, so back navigation does not return to the video.
        finish();
    }

    public void showIntroVideo() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            // Builds an android.resource URI from the raw resource id. Any exception is logged and
            // setup goes on.
            videoView.setVideoURI(Uri.parse("android.resource://" +getPackageName()+ "/" + R.raw.intro_video_640_480));
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }




        videoView.requestFocus();
        videoView.setOnPreparedListener(mp -> {
            // Loops and seeks only after preparation, because seeking or starting before the
            // player is ready would have no effect.
            mp.setLooping(true);
            videoView.seekTo(position);
            videoView.start();
        });
    }

}
