package kr.co.daldetor.commander2.auth.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;
import kr.co.daldetor.commander2.auth.presenter.AuthMainPresenter;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.item.MY_Item;

import util.CommonUtils;

/**
 * First sign-up step: takes the country code and phone number, requests the SMS code and hands it
 * to AuthPinConfirmActivity.
 */
public class AuthMainActivity extends BaseActivity implements AuthMainView {

    EditText etCountryCode;
    EditText etPhoneNumber;
    Button btnCommonBottom;

    AuthMainPresenter presenter;
    String param_country_code, param_phone_number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_main);
        etCountryCode = findViewById(R.id.country_code);
        etPhoneNumber = findViewById(R.id.phone_number);
        btnCommonBottom = findViewById(R.id.btnCommonBottom);

        presenter = new AuthMainPresenter();
        presenter.attachView(this);
        presenter.openDB();

        etCountryCode.setText("82");
        setListener();
    }

    @Override
    public void setListener() {
        btnCommonBottom.setOnClickListener(v -> requestSMS());
    }

    /**
     * "010-1234-5678" is sent as "1012345678": the leading 0 is the domestic prefix that the
     * country code replaces.
     */
    public void requestSMS() {
        param_country_code = CommonUtils.stripNonDigits(etCountryCode.getText().toString());
        param_phone_number = CommonUtils.stripNonDigits(etPhoneNumber.getText().toString()).replaceFirst("^0+", "");
        if (param_phone_number.isEmpty()) {
            Toast.makeText(this, R.string.auth_input_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.reqSMSToServer(param_country_code, param_phone_number);
    }

    @Override
    public void receiveSMS(SMSAuthVO smsAuthVO) {
        if (smsAuthVO.getResult() != 1) {
            Toast.makeText(this, R.string.msg_try_again, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, AuthPinConfirmActivity.class);
        intent.putExtra("country_code", param_country_code);
        intent.putExtra("phone_number", param_phone_number);
        intent.putExtra("auth_code", smsAuthVO.getAuth_code());
        startActivity(intent);
    }

    @Override
    public void loginDone(MY_Item authData) {
        if (authData.result == 1) {
            AuthPinConfirmActivity.startMain(this, authData);
        }
    }

    /**
     * The code's countdown runs on the PIN screen.
     */
    @Override
    public void startTimer() {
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
