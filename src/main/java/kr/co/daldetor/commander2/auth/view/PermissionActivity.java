/*
 * Asks the user for a fixed set of seven runtime permissions when the next button is pressed, then
 * hands off to AuthMainActivity. onCreate inflates the layout, binds the button, and wires the
 * click listener. checkPermission either requests the permissions or advances at once, and
 * onRequestPermissionsResult advances once the request returns.
 */
package kr.co.daldetor.commander2.auth.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;

public class PermissionActivity extends BaseActivity {

    @BindView(R.id.next)
    Button btn_next;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Binding must follow setContentView so btn_next is looked up in the inflated layout;
        // setListener dereferences it next.
        ButterKnife.bind(this);
        setListener();

    }

    @Override
    public void setListener() {
        // The check runs only on a press, not when the screen opens.
        btn_next.setOnClickListener(v -> checkPermission());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Neither requestCode nor grantResults is inspected, so the screen advances and finishes
        // whether the user granted or denied any permission.
        Intent intent = new Intent(this, AuthMainActivity.class);
        startActivity(intent);
        finish();
    }

    public void checkPermission() {
        // Each check yields PERMISSION_GRANTED or PERMISSION_DENIED; one denial among the seven is
        // enough to request the whole set.
        int receiveSMS = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int sdCardWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int sdCardRead = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readPhoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int voicePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int contactsPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        // When every permission is already granted, nothing is requested, so
        // this screen moves on to AuthMainActivity directly.
        if (receiveSMS == PackageManager.PERMISSION_DENIED ||
                sdCardWrite == PackageManager.PERMISSION_DENIED ||
                sdCardRead == PackageManager.PERMISSION_DENIED ||
                cameraPermissionCheck == PackageManager.PERMISSION_DENIED ||
                readPhoneState == PackageManager.PERMISSION_DENIED ||
                voicePermission == PackageManager.PERMISSION_DENIED ||
                contactsPermission == PackageManager.PERMISSION_DENIED) {
            // The array names all seven permissions, including ones already granted. Its request
            // code of 100 is passed back to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.RECEIVE_SMS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_CONTACTS},
                    100);

        } else {
            startActivity(new Intent(this, AuthMainActivity.class));
            // Finishing removes this screen from the back stack, so pressing back in
            // AuthMainActivity does not return here.
            finish();
        }
    }
}
