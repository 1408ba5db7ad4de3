/*
 * Shows a live camera preview, lets the user switch between front and back cameras, and returns
 * one captured photo to the caller. After the hardware check, init opens the front camera and
 * wires the shutter and switch buttons. mPicture saves the picture bytes, then returns the file
 * path and the facing constant as the activity result. startCamera and changeCamera keep mCamera,
 * mPreview, preview and camera_mode in step with the camera being shown.
 */
package kr.co.daldetor.commander2.auth.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.daldetor.commander2.R;

import util.CameraPreview;
import util.CommonUtils;
import util.Logger;

//카메라로 사진 촬영
public class TakeCameraActivity extends AppCompatActivity {

    Camera mCamera;
    CameraPreview mPreview;
    Context mContext;
    FrameLayout preview;
    /**
     * Starts true to match the front camera that init opens; changeCamera flips it on each switch.
     */
    boolean isFrontCamera = true;
    int camera_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_camera);

        // When the check fails it has already called finish, so no camera is opened and no buttons
        // are wired.
        if (checkCameraHardware(this)) {
            init();
        }

    }

    private boolean checkCameraHardware(Context context) {
        boolean isOk = false;

        // Both features are required because init always opens the front camera first.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Logger.log("Number of available camera : " + Camera.getNumberOfCameras());
            isOk = true;
        } else {
            Toast.makeText(TakeCameraActivity.this, "No camera found!", Toast.LENGTH_SHORT).show();
            finish();
        }
        return isOk;
    }

    private void init() {
        mContext = this;
        startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera_mode = Camera.CameraInfo.CAMERA_FACING_FRONT;

        Button arcBtn = (Button) findViewById(R.id.btnCommonBottom);
        // The third argument is the JPEG callback, so mPicture receives compressed image bytes.
        arcBtn.setOnClickListener(v -> mCamera.takePicture(null, null, mPicture));
        ImageButton change_camera_btn = (ImageButton) findViewById(R.id.btn);
        change_camera_btn.setOnClickListener(v -> changeCamera());
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            File pictureFile = CommonUtils.getOutputMediaFile();
            // With no output file the activity stays open, so the user can try again.
            if (pictureFile == null) {
                Toast.makeText(mContext, "Error camera image saving", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // The inner finally closes the stream even when write throws; the outer catches
                // then report the error.
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                Logger.log("carmera take pickture done");

                Intent intent = new Intent();
                intent.putExtra("taken_camera_image_path", pictureFile.getAbsolutePath());
                // camera_mode holds a Camera.CameraInfo facing constant, telling the caller which
                // camera took the photo.
                intent.putExtra("camera_mode", camera_mode);
                setResult(RESULT_OK, intent);
                finish();

            } catch (FileNotFoundException e) {
                Logger.log("File not found: " + e.getMessage());
                Toast.makeText(mContext, "Error camera image saving", Toast.LENGTH_SHORT).show();
                // The preview stops after a picture is taken, so it is restarted here to let the
                // user shoot again.
                camera.startPreview();
            } catch (IOException e) {
                Logger.log("Error accessing file: " + e.getMessage());
                Toast.makeText(mContext, "Error camera image saving", Toast.LENGTH_SHORT).show();
                camera.startPreview();
            }
        }
    };


    //카메라 변경
    public void changeCamera() {
        // The old preview leaves the layout before startCamera adds a new one to the same
        // FrameLayout.
        closeCamera();
        isFrontCamera = !isFrontCamera;
        if(isFrontCamera) {
            startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera_mode = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            camera_mode = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    private void closeCamera() {
        if(mCamera != null) {
            // surfaceDestroyed is called directly so the preview's teardown runs before its
            // callback is removed and the view is detached.
            mPreview.surfaceDestroyed(mPreview.getHolder());
            mPreview.getHolder().removeCallback(mPreview);
            mPreview.destroyDrawingCache();
            preview.removeView(mPreview);
        }
    }

    private void startCamera(int cameraid) {
        mCamera = CommonUtils.getCameraInstance(cameraid);
        mPreview = new CameraPreview(this, mCamera);
        // closeCamera later uses this reference to remove the preview added here.
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mPreview);
    }
}
