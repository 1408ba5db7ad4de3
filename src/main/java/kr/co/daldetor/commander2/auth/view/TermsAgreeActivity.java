/*
 * Final sign-up step: the user must tick four agreement checkboxes before the profile is sent for
 * registration, and a successful result logs the user in and opens the main screen. onCreate reads
 * country code, phone number, name and photo path from the intent extras, then builds the checkbox
 * rows, in which box 0 acts as agree-to-all. The presenter is attached with this activity as its
 * TermsAgreeView. saveProfile hands it the request map and the profile bitmap, and it answers
 * through showProgress, hideProgress and loginDone. The phone key used throughout is the country
 * code joined directly to the phone number.
 */
package kr.co.daldetor.commander2.auth.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.regex.Pattern;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.presenter.TermsAgreePresenter;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.main.view.MainActivity;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;

public class TermsAgreeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TermsAgreeView {

    @BindView(R.id.step3)
    TextView tv_step;
    @BindView(R.id.ibtn_common_back)
    ImageButton backImg;
    @BindView(R.id.btnCommonBottom)
    Button btnCommonBottom; //다음버튼

    /**
     * Row layouts in checkbox order; index 0 is the agree-to-all row, and each index also forms
     * the map key "checkbox_" plus the index.
     */
    int[] layout_containers = {
            R.id.layout_ck1,
            R.id.layout_ck2,
            R.id.layout_ck3,
            R.id.layout_ck4
    };

    String[] checkbox_titles = null;
    /**
     * Filled by initCheckBox with keys checkbox_0 to checkbox_3.
     */
    HashMap<String, CheckBox> checkBoxHashMap = new HashMap<>();
    HashMap<String, String> paramMap;
    String param_country_code, param_phone_number;
    String profile_nick_name;
    String selectedProfileImgPath;
    Bitmap ivProfileImg;

    /**
     * Set by isCheckedAll just before it unchecks box 0 itself, so the resulting onCheckedChanged
     * for box 0 only clears the flag instead of unchecking every other box.
     */
    boolean isAllCheckFlag = false;
    MY_Item my_item;

    TermsAgreePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_agree);
        ButterKnife.bind(this);

        presenter = new TermsAgreePresenter();
        presenter.attachView(TermsAgreeActivity.this);

        // getExtras is used without a null check, so the activity must be started with these
        // extras.
        param_country_code = getIntent().getExtras().getString("country_code");
        param_phone_number = getIntent().getExtras().getString("phone_number");
        profile_nick_name = getIntent().getExtras().getString("name");
        selectedProfileImgPath = getIntent().getExtras().getString("photo");

        // init must run before initCheckBox, which reads the checkbox_titles set there.
        init();
        initCheckBox();
        setListener();
    }

    //기본값 셋팅
    private void init() {
        checkbox_titles = new String[]{
                getString(R.string.all_agree),
                getString(R.string.use_agree),
                getString(R.string.personal_info_agree),
                getString(R.string.personal_info_correct_agree)
        };

        tv_step.setTextColor(getResources().getColor(R.color.friendlist_label));

        // The bitmap is looked up by the same country code plus phone number key later passed to
        // saveProfile.
        ivProfileImg = presenter.getPhoto(param_country_code + param_phone_number);
        Logger.log("ivProfileImg ->" + ivProfileImg);

        btnCommonBottom.setText(getString(R.string.finish));
    }

    /**
     * 약관동의 후 저장 버튼을 누르면 회원정보 저장
     */
    @OnClick(R.id.btnCommonBottom)
    public void goNext() {
        boolean isPass = true;
        // Every box, including the agree-to-all box 0, must be checked to pass.
        for(int i=0; i<layout_containers.length; i++) {
            CheckBox checkBox = checkBoxHashMap.get("checkbox_" + i);
            if(!checkBox.isChecked()) {
                isPass = false;
            }
        }

        if(!isPass) {
            Toast.makeText(TermsAgreeActivity.this, "약관에 동의 후 이용가능합니다.", Toast.LENGTH_SHORT).show();
        } else {
            saveProfile(param_country_code + param_phone_number); //회원정보 저장
        }
    }

    @Override
    public void setListener() {
        backImg.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        finish();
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
        login(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 회원정보 저장
     * @param phoneNumber   폰번호
     */
    public void saveProfile(String phoneNumber) {

        Logger.log("#214 #111 phone number -> " + phoneNumber);

        String token = Common.getToken(); //토큰값

        paramMap = new HashMap<>();
        paramMap.put("method", "regist");
        paramMap.put("version", "1.0");
        // The joined phone key is sent as both the email and the mobile field.
        paramMap.put("mb_email", phoneNumber);
        paramMap.put("mb_name", profile_nick_name);
        paramMap.put("mb_password", "");
        paramMap.put("mb_mobile", phoneNumber);
        paramMap.put("mb_deviceId", Common.getMyDevice(this));
        paramMap.put("mobile_os", "android");

        // File path and token are added only when non-empty, while language is always sent.
        if(!StringUtils.isEmpty(selectedProfileImgPath)) {
            paramMap.put("file_path", selectedProfileImgPath);
        }

        if(!StringUtils.isEmpty(token)){
            paramMap.put("token", token);
        }

        paramMap.put("language", CommonUtils.getCurrentPhoneLanguage()); //언어값

        presenter.saveProfile(paramMap, ivProfileImg);

    }

    public void initCheckBox() {
        // Holds the titles of rows 1 and 2, the only rows given links.
        TextView[] tvs = new TextView[2];
        for (int i=0; i<layout_containers.length; i++) {
            View container = findViewById(layout_containers[i]);
            CheckBox ck = container.findViewById(R.id.checkbox);
            // The tag is the row index, read back in onCheckedChanged to tell box 0 apart from the
            // others.
            ck.setTag(i);
            checkBoxHashMap.put("checkbox_" + i, ck);
            ck.setOnCheckedChangeListener(this);

            TextView title = container.findViewById(R.id.checkbox_title);
            title.setText(checkbox_titles[i]);
            if(i == 0) {
                title.setTextColor(Color.parseColor("#000000"));
            }

            if(i == 1) {
                tvs[0] = title;
            } else if(i == 2) {
                tvs[1] = title;
            }
        }
        setLinkfy(tvs);
    }

    //CompoundButton.OnCheckedChangeListener 메소드
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Example: ticking box 0 by hand calls setCheckboxStatus(true); when box 1 is set,
        // isCheckedAll sees box 2 still unchecked and briefly unchecks box 0, and once box 3 is
        // set all three pass, box 0 is checked again and every box ends checked.
        int tag = (int) compoundButton.getTag();
        Logger.log("checkbox tag -> " + tag);
        switch (tag) {
            case 0 : {
                if(!isAllCheckFlag) {
                    //모두선택을 클릭하면 나머지 체크박스처리
                    setCheckboxStatus(b);
                    isAllCheckFlag = false;
                } else {
                    isAllCheckFlag = false;
                }
                break;
            }
            // Any change to boxes 1 to 3 recomputes box 0 from them.
            default: isCheckedAll(); break;
        }
    }

    /**
     * 나머지 체크박스가 모두 체크되었는지 확인
     */
    public void isCheckedAll() {
        // Starts at 1 because box 0 reflects the other boxes rather than being one of them.
        for(int i=1; i<layout_containers.length; i++) {
            CheckBox checkBox = checkBoxHashMap.get("checkbox_" + i);
            Logger.log("#111 checkBox checked -> " + checkBox.isChecked() + "," + checkBox.getTag());
            if(!checkBox.isChecked()) {
                // 모두선택 해제 시 나머지 체크박스는 그대로 둠
                if(checkBoxHashMap.get("checkbox_0").isChecked()) {
                    isAllCheckFlag = true;
                }
                checkBoxHashMap.get("checkbox_0").setChecked(false);
                return;
            }
        }
        // setChecked on a box already checked fires no listener, so this re-enters
        // onCheckedChanged only when box 0 was unchecked.
        checkBoxHashMap.get("checkbox_0").setChecked(true);
    }

    /**
     * 모든 체크박스 상태 변경
     */
    public void setCheckboxStatus(boolean isChecked) {
        for(int i=0; i<layout_containers.length; i++) {
            CheckBox checkBox = checkBoxHashMap.get("checkbox_" + i);
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * 약관 링크처리
     */
    private void setLinkfy(TextView[] tvs) {
        // The text matched by each pattern inside a title becomes a link whose URL is the scheme
        // followed by that matched text.
        Pattern p = Pattern.compile("이용약관");
        Pattern p2 = Pattern.compile("개인정보처리방침");

        Linkify.addLinks(tvs[0], p, "agreement1://");
        Linkify.addLinks(tvs[1], p2, "agreement2://");
    }

    public void login(MY_Item item) {

        try {

            // Any other result leaves the user on this screen with nothing shown.
            if (item.result == 1) {
                String mb_email = item.mb_email;

                // The member is stored in the shared Common instance, and its index and formatted
                // number are saved as preferences before auto-login is set.
                Common.getInstance().my_item = item;
                Common.savePref(this, "ss_mb_idx", Common.getInstance().my_item.idx + "");
                Common.savePref(this, "ss_mb_email", CommonUtils.formatPhoneNumber(Common.getInstance().my_item.mb_email)); //전화번호

                CommonUtils.getInstance();
                CommonUtils.setAutologin(this, mb_email); //자동로그인 셋팅

                Intent intent = new Intent(this, MainActivity.class);
                // Clearing the task makes MainActivity the only screen, so Back cannot return to
                // the sign-up steps.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);

            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
