package kr.co.daldetor.commander2.auth.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;
import kr.co.daldetor.commander2.auth.presenter.AuthPinConfirmPresenter;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.main.view.MainActivity;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.common.Common;

/**
 * Second sign-up step: checks the typed PIN against the SMS code, then logs in. A member who
 * already has a name goes to MainActivity, anyone else to the profile screen.
 */
public class AuthPinConfirmActivity extends BaseActivity implements AuthPinConfirmView {

    /** How long a sent code can be typed in. */
    private static final long CODE_VALID_MILLIS = 3 * 60 * 1000;

    @BindView(R.id.phone_number)
    TextView etPhoneNumber;
    @BindView(R.id.timer)
    Button btnTimer;
    @BindView(R.id.btnCommonBottom)
    Button btnCommonBottom;
    @BindView(R.id.pin_code)
    EditText etPinCode;
    @BindView(R.id.step1)
    TextView tv_step;

    AuthPinConfirmPresenter presenter;
    CountDownTimer countDownTimer;
    String param_country_code, param_phone_number, auth_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_pin_confirm);
        ButterKnife.bind(this);

        presenter = new AuthPinConfirmPresenter();
        presenter.attachView(this);

        param_country_code = getIntent().getStringExtra("country_code");
        param_phone_number = getIntent().getStringExtra("phone_number");
        auth_code = getIntent().getStringExtra("auth_code");

        tv_step.setTextColor(getResources().getColor(R.color.friendlist_label));
        etPhoneNumber.setText("+" + param_country_code + " " + param_phone_number);
        startTimer();
        setListener();
    }

    @Override
    public void setListener() {
        btnCommonBottom.setOnClickListener(v -> confirmPin());
    }

    /**
     * Sends a new code; the presenter restarts the countdown.
     */
    @OnClick(R.id.timer)
    public void clickBtnTimer(View view) {
        presenter.reqSMSToServer(param_country_code, param_phone_number);
    }

    /**
     * auth_code is cleared when the countdown ends, so an expired code never matches.
     */
    public void confirmPin() {
        if (auth_code != null && auth_code.equals(etPinCode.getText().toString().trim())) {
            presenter.loginPro(param_country_code + param_phone_number);
        } else {
            Toast.makeText(this, R.string.auth_pin_mismatch, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void receiveSMS(SMSAuthVO smsAuthVO) {
        if (smsAuthVO.getResult() == 1) {
            auth_code = smsAuthVO.getAuth_code();
            Toast.makeText(this, R.string.resent, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginDone(MY_Item authData) {
        if (authData.result == 1 && !StringUtils.isEmpty(authData.mb_name)) {
            startMain(this, authData);
            return;
        }
        Intent intent = new Intent(this, ProfileMainActivity.class);
        intent.putExtra("country_code", param_country_code);
        intent.putExtra("phone_number", param_phone_number);
        startActivity(intent);
    }

    /**
     * Shows the time left as "mm:ss"; when it runs out the button offers to resend.
     */
    @Override
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(CODE_VALID_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long sec = millisUntilFinished / 1000;
                btnTimer.setText(String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60));
            }

            @Override
            public void onFinish() {
                auth_code = null;
                btnTimer.setText(R.string.resend);
            }
        }.start();
    }

    /**
     * Keeps the logged-in member for auto-login and opens MainActivity as a new task.
     */
    static void startMain(Activity activity, MY_Item item) {
        Common.getInstance().my_item = item;
        Common.savePref(activity, "ss_mb_idx", item.idx + "");
        CommonUtils.setAutologin(activity, item.mb_email);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        presenter.detachView();
        super.onDestroy();
    }
}
