package kr.co.daldetor.commander2.auth.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import gun0912.tedbottompicker.TedBottomPicker;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.custom.CustomModifyProfileDialog;

import util.CommonUtils;
import util.ImageUtils;

/**
 * The photo part of the profile screens: CustomModifyProfileDialog's camera, gallery and default
 * image choices, shown in the screen's photo view and kept in selectedBitmap.
 */
public abstract class ProfilePhotoActivity extends BaseActivity implements CustomModifyProfileDialog.OnProfileDialogClickListener {

    private static final int _REQ_CAMERA = 200;

    CustomModifyProfileDialog dialog;
    Bitmap selectedBitmap;
    /** The camera's picture, a temporary file; null when the photo came from the gallery. */
    String cameraImagePath;

    abstract ImageView photoView();

    /** What stands for the default image once it is chosen; null keeps no photo. */
    Bitmap defaultPhoto() {
        return null;
    }

    void showPhotoDialog() {
        dialog = new CustomModifyProfileDialog(this, this);
        dialog.show();
    }

    /**
     * 1: camera, 2: gallery, 4: back to the default image.
     */
    @Override
    public void onProfileDialogClicked(int type) {
        dialog.dismiss();
        if (type == 1) {
            startActivityForResult(new Intent(this, TakeCameraActivity.class), _REQ_CAMERA);
        } else if (type == 2) {
            new TedBottomPicker.Builder(this)
                    .setOnImageSelectedListener(uri -> setPhoto(CommonUtils.getRealPathFromURI2(this, uri), null))
                    .create()
                    .show(getSupportFragmentManager());
        } else if (type == 4) {
            photoView().setImageResource(R.drawable.img_installed_user_large);
            selectedBitmap = defaultPhoto();
            cameraImagePath = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == _REQ_CAMERA && resultCode == RESULT_OK) {
            String path = data.getStringExtra("taken_camera_image_path");
            setPhoto(path, path);
        }
    }

    private void setPhoto(String path, String tempPath) {
        selectedBitmap = ImageUtils.SafeDecodeBitmapFile(path);
        cameraImagePath = tempPath;
        photoView().setImageBitmap(selectedBitmap);
    }
}
