/*
 * Runs the settings screen: it shows and edits the user's profile name and photo, toggles the
 * tooltip and dial-vibration preferences, syncs the friend list and handles logout. Every settings
 * row routes through one shared click listener. Photo choices come back through onActivityResult,
 * the gallery picker callback or the profile dialog callback. Each one updates iv_photo or
 * real_name and then either calls saveProfile directly or hands off to presenter.delaySaveProfile.
 * The isImageChanged, selectedBitmap and selectedProfileImgPath fields carry state from the moment
 * a photo is picked to the moment saveProfile builds its request. The presenter is attached in
 * onCreate before any listener exists and detached in onDestroy, and the overridden view methods
 * are the callbacks it can reach.
 */
package kr.co.daldetor.commander2.setting.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import gun0912.tedbottompicker.TedBottomPicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.TakeCameraActivity;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.custom.CustomAlarmDialog;
import kr.co.daldetor.commander2.custom.CustomGuideDialog;
import kr.co.daldetor.commander2.custom.CustomModifyProfileDialog;
import kr.co.daldetor.commander2.custom.CustomTermsAgreeDialog;
import kr.co.daldetor.commander2.login.view.IntroActivity;
import kr.co.daldetor.commander2.setting.presenter.SettingPresenter;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.ImageUtils;
import util.Logger;
import util.common.Common;
import util.common.RotateTransformation;
import util.common.ViewTooltip;

public class SettingActivity extends BaseActivity implements SettingView, CustomModifyProfileDialog.OnProfileDialogClickListener {
    /**
     * Request code for TakeCameraActivity; its result carries the taken image path and a
     * camera_mode extra.
     */
    private static final int _REQ_CAMERA = 200;
    /**
     * Request code for EditNameActivity; its result's "name" extra replaces real_name and triggers
     * an immediate saveProfile.
     */
    private static final int _REQ_NAME = 300;
    private Uri ImageUri;

    @BindView(R.id.ll_setting_root)
    LinearLayout in_scroll_view;

    @BindView(R.id.receive_alarm)
    LinearLayout pushSettingImg;              //알림설정

    @BindView(R.id.iv_receive_alarm)
    ImageView iv_receive_alarm;              //알림설정

    @BindView(R.id.refreshDateTxt)
    TextView refreshDateTxt;                  //동기화 시간

    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.friendRefreshLayout)
    LinearLayout friendRefreshLayout;         //친구 목록 동기화

    @BindView(R.id.talkbox_refresh)
    ImageView talkbox_refresh;

    @BindView(R.id.setting_version_number)
    TextView tvVersionNumber;

    @BindView(R.id.setting_agreement1)
    LinearLayout setting_agreement1;           //이용 약관 및 개인정보 취급방침

    @BindView(R.id.tv_name)
    TextView tv_name;                            //새 이름

    @BindView(R.id.iv_profile)
    CircleImageView iv_photo;                   //프로파일 사진

    @BindView(R.id.container_name)
    LinearLayout container_name;                //닉네임 수정 화면 실행

    @BindView(R.id.dial_option)
    LinearLayout dial_option;                   //키패드 진동 설정

    /**
     * Bitmap handed to presenter.updatePhoto. It is decoded in the fallback result branch, or
     * taken from iv_photo's drawable when isImageChanged is set, and it may still be null at save
     * time.
     */
    Bitmap selectedBitmap;
    /**
     * Set only in the fallback result branch; when non-empty, saveProfile adds it to the request
     * as "file_path".
     */
    String selectedProfileImgPath;

    @BindView(R.id.iv_dial)
    ImageView iv_dial;

    @BindView(R.id.textView5)
    TextView textView5;

    @BindView(R.id.logout)
    Button btn_logout;

    @BindView(R.id.ib_tooltip)
    ImageButton ib_tooltip;

    @BindView(R.id.tv_tooltip)
    TextView tv_tooltip;

    ViewTooltip tooltipView;
    /**
     * Default used when no "tooltip_option" preference is saved yet; every toggle writes it back
     * to that key.
     */
    boolean isTooltip = true;


    CustomAlarmDialog alarmDialog;
    CustomModifyProfileDialog dialog;
    CustomTermsAgreeDialog termsDialog;
    CustomGuideDialog guideDialog;
    AlertDialog alertDialog;

    SettingPresenter presenter;

    int count = 0;
    /**
     * Time shown as the last sync; syncContractDone sets it to the moment the sync ended.
     */
    Date date = new Date(System.currentTimeMillis());
    /**
     * Full, untruncated profile name; tv_name may show a shortened form, so saves and the name
     * editor read this field instead.
     */
    String real_name = "";
    boolean isReceiveAlarm = true;
    boolean isSoundAlarm = true;
    boolean isVibrationAlarm  = true;
    /**
     * Set whenever iv_photo is loaded with a newly chosen or reset image, telling saveProfile to
     * take the bitmap from iv_photo.
     */
    boolean isImageChanged = false;

    int mb_idx = -1;
    /**
     * Loaded from the "dial_option" preference in init before initAlarm reads it to choose the
     * icon.
     */
    private boolean isDialVibration = true;
    /**
     * Time of the last arming press on logout; a second press within 1000 ms of it opens the
     * confirmation.
     */
    private long btnPressTime = 0;
    /**
     * Chooses how a cropped image is loaded: 0 loads it plainly, and any other value, including
     * the initial -1, applies RotateTransformation.
     */
    int camera_mode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_v2);
        // Binding has to follow setContentView, because init and init_Listener dereference the
        // bound views right after.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        presenter = new SettingPresenter();
        // Attached before init and the listeners run, so any click handler can already call the
        // presenter.
        presenter.attachView(this);
        init();
        init_Listener();
        Logger.log("#1121 scroll view height -> " + in_scroll_view.getHeight());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init_Listener(){
        // Each press flips isTooltip, swaps the icon and label, posts a string event on the Rx bus
        // for other subscribers and persists the new value under "tooltip_option", the same key
        // init reads.
        ib_tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTooltip) {
                    ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_off);
                    tv_tooltip.setText(getContext().getString(R.string.disable));
                    RxEventBusProvider.provide().post("tooltip_option_off");
                    isTooltip = false;
                    Common.savePref(getContext(), "tooltip_option", isTooltip);
                } else {
                    ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_on);
                    tv_tooltip.setText(getContext().getString(R.string.enable));
                    RxEventBusProvider.provide().post("tooltip_option_on");
                    isTooltip = true;
                    Common.savePref(getContext(), "tooltip_option", isTooltip);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored entirely; the branches below dispatch on the
        // request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The cropped image's URI string is used directly as the Glide source.
                    String file_path = result.getUri().toString();

                    if(camera_mode == 0) {
                        Glide.with(SettingActivity.this)
                                .load(file_path)
                                .into(iv_photo);
                    }else{
                        Glide.with(SettingActivity.this)
                                .load(file_path)
                                .transform(new RotateTransformation(SettingActivity.this, 0.0f))
                                .into(iv_photo);
                    }
                    isImageChanged = true;
                    // The save is handed to the presenter instead of calling saveProfile here,
                    // while the image is still loading into iv_photo.
                    presenter.delaySaveProfile();
                    Logger.log("#13121 crop ok!");
                } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Logger.log("#13121 crop error!");
                    result.getError();
                }
            } else if (requestCode == _REQ_CAMERA) {
                // TakeCameraActivity returns the file path under "taken_camera_image_path" and the
                // mode under "camera_mode".
                String file_path = data.getStringExtra("taken_camera_image_path");
                Logger.log("getFilePath -> " + file_path);

                // This local shadows the field, so the mode read here affects only this load: 0
                // loads plainly, while the default -1 or any other value rotates.
                int camera_mode = data.getIntExtra("camera_mode", -1);

                if(camera_mode == 0) {
                    Glide.with(SettingActivity.this)
                            .load(file_path)
                            .into(iv_photo);
                }else{
                    Glide.with(SettingActivity.this)
                            .load(file_path)
                            .transform(new RotateTransformation(SettingActivity.this, 0.0f))
                            .into(iv_photo);
                }
                isImageChanged = true;
                presenter.delaySaveProfile();
            } else if (requestCode == _REQ_NAME) {
                // The edited name is applied and saved at once, with no delay through the
                // presenter.
                Bundle b = data.getExtras();
                String name = b.getString("name");
                setProfileName(name);
                saveProfile();
            } else {
                // Any other request code is treated as a picked image URI. The URI is resolved to
                // a file path, decoded into selectedBitmap and shown, and an exception is only
                // printed.
                if (data != null) {
                    try {
                        mImageCaptureUri = data.getData();
                        String imagePath = CommonUtils.getRealPathFromURI2(SettingActivity.this, mImageCaptureUri);
                        selectedProfileImgPath = imagePath;
                        selectedBitmap = ImageUtils.SafeDecodeBitmapFile(imagePath);
                        iv_photo.setImageBitmap(selectedBitmap);
                        selectedProfileImgPath = imagePath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Stores the full name and shows at most 8 characters plus "..", so "Christopher" (11
     * characters) displays as "Christop..". The name must be non-null, because length() is called
     * on it.
     */
    private void setProfileName(String name){
        real_name = name;
        if(name.length() > 8){
            tv_name.setText(name.substring(0, 8)+"..");
        }else{
            tv_name.setText(name);
        }

    }
    /**
     * Reads the intent extras and saved preferences, then fills the views. The sync date defaults
     * to an empty string, and the version label becomes "v" followed by the app version name.
     */
    private void init() {
        param_country_code = getIntent().getStringExtra("country_code");
        param_phone_number = getIntent().getStringExtra("phone_number");

        isDialVibration = Common.getPref(this,"dial_option",true);
        Logger.log("#322 isDialVibration 3->"+isDialVibration);

        initAlarm();
        setClick();
        refreshDateTxt.setText(Common.getPref(this, "refresh_date", ""));
        tvVersionNumber.setText("v" + CommonUtils.getAppVersionName(this));

        // A saved preference overrides the default true; the icon and label are then set to match
        // it without posting any bus event.
        isTooltip = Common.getPref(getContext(), "tooltip_option", isTooltip);
        if (isTooltip) {
            ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_on);
            tv_tooltip.setText(getContext().getString(R.string.enable));
        } else {
            ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_off);
            tv_tooltip.setText(getContext().getString(R.string.disable));
        }


        Logger.log("#322 name ->" + Common.getMyName(getContext()));
        setProfileName(Common.getMyName(getContext()));

        // The stored photo is drawn cropped to a circle; if loading fails, the default large user
        // image is shown.
        Glide.with(this)
                .load(Common.getMyPhoto(getContext()))
                .bitmapTransform(new CropCircleTransformation(this))
                .error(R.drawable.img_installed_user_large)
                .into(iv_photo);

    }

    /**
     * Chooses the dial-option icon from isDialVibration, so it must run after init has read that
     * preference.
     */
    private void initAlarm() {
        if (isDialVibration) {
            iv_dial.setImageResource(R.drawable.btn_settings_dial_option);
        } else {
            iv_dial.setImageResource(R.drawable.btn_settings_dial_option_off);
        }

    }

    private void setClick() {

        pushSettingImg.setOnClickListener(mClickListener);
        backImg.setOnClickListener(mClickListener);
        friendRefreshLayout.setOnClickListener(mClickListener);
        setting_agreement1.setOnClickListener(mClickListener);
        iv_photo.setOnClickListener(mClickListener);
        container_name.setOnClickListener(mClickListener);
        dial_option.setOnClickListener(mClickListener);
        btn_logout.setOnClickListener(mClickListener);
    }

    /**
     * One listener serves every row registered in setClick and dispatches on the clicked view's
     * id; ids it doesn't match are ignored.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.backImg:
                    finish();
                    break;

                case R.id.logout:
                    // The first press only arms the logout; a second press within one second asks for confirmation
                    if (System.currentTimeMillis() > btnPressTime + 1000) {
                        btnPressTime = System.currentTimeMillis();
                        return;
                    }

                    if (System.currentTimeMillis() <= btnPressTime + 1000) {
                        // Example: with btnPressTime 0, a press at 5000 ms arms the logout and
                        // returns. A press at 5600 ms is within 1000 ms of 5000 and reaches this
                        // dialog, while a press at 6500 ms would re-arm instead. Confirming
                        // dismisses the dialog and calls presenter.logoutPro, and cancel only
                        // dismisses.
                        alertDialog = CommonUtils.showAlertDialog(SettingActivity.this, getString(R.string.msg_logout), getString(R.string.done), getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //모두 닫기
                                alertDialog.dismiss();
                                presenter.logoutPro();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (alertDialog != null) alertDialog.dismiss();
                            }
                        });
                    }
                    break;

                case R.id.iv_profile:
                    showCustomDialog();
                    break;

                case R.id.container_name: {
                    // Passes the full real_name, not the truncated label; the edited value returns
                    // under _REQ_NAME.
                    Intent intent = new Intent(SettingActivity.this, EditNameActivity.class);
                    intent.putExtra("name", real_name);
                    startActivityForResult(intent, _REQ_NAME);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
                }
                break;
                case R.id.setting_agreement1:
                    showTermsDialog();
                    break;
                case R.id.friendRefreshLayout:
                    // The progress indicator is shown and the date row hidden before the sync
                    // starts. RESULT_OK tells the calling screen that data may have changed.
                    startSyncContract();
                    presenter.syncContract();
                    setResult(RESULT_OK);
                    break;
                case R.id.receive_alarm:
                    showAlarmDialog();
                    break;
                // Flips dial vibration, swaps the icon and persists the value under "dial_option",
                // which init reads on the next launch.
                case R.id.dial_option: {
                    if (isDialVibration) {
                        iv_dial.setImageResource(R.drawable.btn_settings_dial_option_off);
                        isDialVibration = false;
                        Common.savePref(SettingActivity.this, "dial_option", isDialVibration);
                    } else {
                        iv_dial.setImageResource(R.drawable.btn_settings_dial_option);
                        isDialVibration = true;
                        Common.savePref(SettingActivity.this, "dial_option", isDialVibration);
                    }
                }
                break;
            }


        }
    };

    private void showAlarmDialog(){
        alarmDialog = new CustomAlarmDialog(getContext());
        alarmDialog.show();
    }
    private void showCustomDialog() {
        // The activity implements the dialog's click listener, and the chosen option comes back
        // through onProfileDialogClicked.
        dialog = new CustomModifyProfileDialog(getContext(), getCurrentActivity());
        dialog.show();
    }

    private void showTermsDialog() {
        termsDialog = new CustomTermsAgreeDialog(getContext());
        termsDialog.show();
    }

    private void showGuideDialog() {
        guideDialog = new CustomGuideDialog(getContext());
        guideDialog.show();
    }

    /**
     * Hides the last-sync text and icon while the progress indicator is up; syncContractDone makes
     * them visible again.
     */
    public void startSyncContract() {
        customProgress.show();
        refreshDateTxt.setVisibility(View.INVISIBLE);
        talkbox_refresh.setVisibility(View.INVISIBLE);
    }

    @Override
    public void logoutDone() {
        // CLEAR_TASK together with NEW_TASK empties the back stack, so IntroActivity becomes the
        // only screen and back cannot return to settings.
        Common.getInstance().doFinalize();
        Toast.makeText(this, getString(R.string.msg_logout_done), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public void syncContractDone() {
        // The date pattern comes from a string resource, so the label's format follows the app's
        // resources. The posted "update_main_data" event lets bus subscribers reload after the
        // sync.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.final_renewal_time));
        date = new Date(System.currentTimeMillis());
        customProgress.dismiss();
        refreshDateTxt.setVisibility(View.VISIBLE);
        talkbox_refresh.setVisibility(View.VISIBLE);

        Logger.log("#4152 date -> " + sdf.format(date).toString());
        refreshDateTxt.setText(sdf.format(date).toString());
        RxEventBusProvider.provide().post("update_main_data");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        CommonUtils.showNetworkErrorMsg(this, null);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Holds the URI from the fallback result branch, which is then resolved to a file path.
     */
    Uri mImageCaptureUri;
    /**
     * Rebuilt from scratch on every saveProfile call, so no keys carry over from an earlier save.
     */
    HashMap<String, String> paramMap;

    String param_country_code, param_phone_number;





    /**
     * The camera screen returns through onActivityResult under _REQ_CAMERA.
     */
    private void takePicture(){
        Intent intent = new Intent(this, TakeCameraActivity.class);
        startActivityForResult(intent, _REQ_CAMERA);
    }

    private void openGallery(){
        // The picker shows up to 1000 previews with no camera or gallery tiles. A selection is
        // loaded into iv_photo unless the activity is finishing, then the save is deferred to the
        // presenter. selectedProfileImgPath is not set here, so the upload relies on the bitmap
        // taken from iv_photo.
        TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(SettingActivity.this)
                .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                    @Override
                    public void onImageSelected(Uri uri) {
                        Logger.log("#688 uri -> " + uri);
                        if (!isFinishing()) {
                            Glide
                                    .with(SettingActivity.this)
                                    .load(uri.toString())
                                    .fitCenter()
                                    .into(iv_photo);
                            isImageChanged = true;
                            presenter.delaySaveProfile();
                        }
                    }
                })
                .setPreviewMaxCount(1000)
                .showCameraTile(false)
                .showGalleryTile(false)
                .create();

        tedBottomPicker.show(getSupportFragmentManager());
    }

    @Override
    public void saveProfile() {

        // With no drawable on iv_photo yet, nothing is sent, and the save is handed back to
        // presenter.delaySaveProfile.
        if(iv_photo.getDrawable() != null) {
            String profile_nick_name = real_name;
            Logger.log("#241 profile_nick_name -> "+profile_nick_name);

            // An empty name blocks the save with a toast, and focus moves to the name view.
            if (CommonUtils.isNull(profile_nick_name)) {
                //대화명을 정해 주세요.
                Toast.makeText(this, getString(R.string.msg_plz_enter_nickname), Toast.LENGTH_SHORT).show();
                tv_name.requestFocus();

            } else {

                // The request always carries method, version, the member index from Common and the
                // name; "file_path" is added only when a gallery file path is known.
                paramMap = new HashMap<>();
                paramMap.put("method", "profile_update");
                paramMap.put("version", "3.0");
                paramMap.put("mb_idx", Common.getInstance().my_item.idx + "");
                paramMap.put("mb_name", profile_nick_name);

                if (!StringUtils.isEmpty(selectedProfileImgPath)) {
                    paramMap.put("file_path", selectedProfileImgPath);
                }

                // When the photo changed, the bitmap is taken fresh from iv_photo. Otherwise any
                // earlier decoded bitmap is reused, and a null one is only logged.
                if (isImageChanged && CommonUtils.getBitmapFromDrawable(iv_photo) != null) {
                    selectedBitmap = CommonUtils.getBitmapFromDrawable(iv_photo);
                }
                if (selectedBitmap == null) Logger.log("#687 selectedBitmap is null!!!!"+isImageChanged);
                Logger.log("#687 param -> " + paramMap.toString());
                presenter.updatePhoto(paramMap, selectedBitmap);
                setResult(RESULT_OK);
            }
        }else{
            Logger.log("#687 iv_photo.getDrawable is Null!!");
            presenter.delaySaveProfile();
        }

    }

    @Override
    public void onProfileDialogClicked(int opt) {
        // The dialog is dismissed and released before acting. Options 1 (camera), 2 (gallery) and
        // 4 (reset) are handled, and any other value does nothing.
        dialog.dismiss();
        dialog = null;
        switch (opt){
            case 1: //사진 찍기
                takePicture();
                break;
            case 2: //기존 사진 가져오기
                openGallery();
                break;
            case 4:
                Logger.log("#1911 image reset");
                changeDefaultImg();
                break;
        }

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
        // A single-button alert; pressing its button only dismisses it.
        alertDialog = CommonUtils.showAlertDialog(
                this,
                getString(R.string.msg_profile_update_done),
                getString(R.string.done),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * Loads the bundled default image into iv_photo and marks it changed, so the deferred save
     * uploads that default as the new photo.
     */
    public void changeDefaultImg(){

        Glide
                .with(SettingActivity.this)
                .load(R.drawable.img_installed_user_large)
                .fitCenter()
                .into(iv_photo);
        isImageChanged = true;

        presenter.delaySaveProfile();
    }
}
