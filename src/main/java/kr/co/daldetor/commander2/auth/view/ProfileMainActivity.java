package kr.co.daldetor.commander2.auth.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.presenter.ProfileMainPresenter;
import kr.co.daldetor.commander2.item.MY_Item;

/**
 * Sign-up profile: takes the name and an optional photo, then opens TermsAgreeActivity, which
 * registers them. The photo goes there as the file ProfileMainPresenter.savePhoto writes.
 */
public class ProfileMainActivity extends ProfilePhotoActivity implements ProfileMainView {

    TextView tv_step;
    ImageButton backImg;
    ImageView iv_profile;
    EditText et_name;
    Button btnCommonBottom;

    ProfileMainPresenter presenter;
    String param_country_code, param_phone_number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main);
        tv_step = findViewById(R.id.step2);
        backImg = findViewById(R.id.ibtn_common_back);
        iv_profile = findViewById(R.id.iv_profile);
        et_name = findViewById(R.id.et_name);
        btnCommonBottom = findViewById(R.id.btnCommonBottom);

        presenter = new ProfileMainPresenter();
        presenter.attachView(this);

        param_country_code = getIntent().getStringExtra("country_code");
        param_phone_number = getIntent().getStringExtra("phone_number");

        tv_step.setTextColor(getResources().getColor(R.color.friendlist_label));
        setListener();
    }

    @Override
    public void setListener() {
        backImg.setOnClickListener(v -> finish());
        iv_profile.setOnClickListener(v -> showPhotoDialog());
        btnCommonBottom.setOnClickListener(v -> goNext());
    }

    @Override
    ImageView photoView() {
        return iv_profile;
    }

    /**
     * TermsAgreeActivity reads the photo back under the same name, country code + phone number.
     */
    public void goNext() {
        String name = et_name.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.msg_plz_enter_nickname, Toast.LENGTH_SHORT).show();
            return;
        }
        String photo = "";
        if (selectedBitmap != null) {
            presenter.savePhoto(selectedBitmap, param_country_code + param_phone_number);
            photo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Catcha/" + param_country_code + param_phone_number + ".jpg";
        }
        Intent intent = new Intent(this, TermsAgreeActivity.class);
        intent.putExtra("country_code", param_country_code);
        intent.putExtra("phone_number", param_phone_number);
        intent.putExtra("name", name);
        intent.putExtra("photo", photo);
        startActivity(intent);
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
    public void loginDone(MY_Item item) {
        if (item.result == 1) {
            AuthPinConfirmActivity.startMain(this, item);
        }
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
