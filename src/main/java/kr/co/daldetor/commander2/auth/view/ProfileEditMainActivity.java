package kr.co.daldetor.commander2.auth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.presenter.ProfileEditMainPresenter;

import util.CommonUtils;
import util.common.Common;

/**
 * Profile edit: changes the signed-in user's name and photo through ProfileEditMainPresenter
 * (profile_update) and closes once the update is done.
 */
public class ProfileEditMainActivity extends ProfilePhotoActivity implements ProfileEditMainView {

    ImageView backImg, photoImg;
    EditText nameEt;
    Button sendBtn;

    ProfileEditMainPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        backImg = findViewById(R.id.backImg);
        photoImg = findViewById(R.id.photoImg);
        nameEt = findViewById(R.id.nameEt);
        sendBtn = findViewById(R.id.sendBtn);

        presenter = new ProfileEditMainPresenter();
        presenter.attachView(this);

        nameEt.setText(Common.getInstance().my_item.mb_name);
        if (!CommonUtils.isNull(Common.getInstance().my_item.mb_photo)) {
            Glide.with(this).load(Common.getInstance().my_item.mb_photo).bitmapTransform(new CropCircleTransformation(this)).into(photoImg);
        }
        setListener();
    }

    @Override
    public void setListener() {
        backImg.setOnClickListener(v -> finish());
        photoImg.setOnClickListener(v -> showPhotoDialog());
        sendBtn.setOnClickListener(v -> save());
    }

    @Override
    ImageView photoView() {
        return photoImg;
    }

    /** The default image is uploaded as the new photo, as SettingActivity does. */
    @Override
    Bitmap defaultPhoto() {
        return CommonUtils.getBitmapFromDrawable(photoImg);
    }

    /**
     * A camera picture is a temporary file, which the presenter deletes after the upload
     * (file_path); a gallery picture is kept.
     */
    public void save() {
        String name = nameEt.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.msg_plz_enter_nickname, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "profile_update");
        paramMap.put("version", "3.0");
        paramMap.put("mb_idx", Common.getInstance().my_item.idx + "");
        paramMap.put("mb_name", name);
        if (cameraImagePath != null) {
            paramMap.put("file_path", cameraImagePath);
        }
        presenter.updatePro(paramMap, selectedBitmap);
    }

    @Override
    public void showProgress() {
        customProgress.show();
    }

    @Override
    public void hideProgress() {
        customProgress.dismiss();
    }

    @Override
    public void updateDone() {
        Toast.makeText(this, R.string.msg_profile_update_done, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
