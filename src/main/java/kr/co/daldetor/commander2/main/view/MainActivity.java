/*
 * Runs the main screen: a rotating dial of ten best-friend slots and a centre button. The button
 * records a voice message for the slot turned to the centre, or plays that slot's unread voice.
 * Around them sit a floating menu, a chat-box badge, a volume readout and a set of tooltips. The
 * activity resolves the slot views from parallel id arrays and keeps the slot data in main_items.
 * It hands network, database and media work to MainPresenter, which answers through the MainView
 * callbacks such as updateMainFriendItems, onMediaPlayReady, onMediaRecordFinished and
 * sendVoiceDone. The flags record_check and play_check gate most click handlers, so no slot can be
 * opened, edited or re-recorded while audio is recording, playing or being sent.
 */
package kr.co.daldetor.commander2.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.messaging.RemoteMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.FCM.MyFirebaseMessagingService;
import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.AuthMainActivity;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.model.SettingsContentObserver;
import kr.co.daldetor.commander2.common.view.AnimatingProgressBar;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.common.view.CircleLayout;
import kr.co.daldetor.commander2.custom.InvitePopup;
import kr.co.daldetor.commander2.friend.view.InviteNotUserActivity;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.login.view.GuideActivity;
import kr.co.daldetor.commander2.main.presenter.MainPresenter;
import kr.co.daldetor.commander2.main.view.tuturial.TuturialManager;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.message.view.ChatListActivity;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;
import kr.co.daldetor.commander2.my.view.SaveVoiceActivity;
import kr.co.daldetor.commander2.setting.view.SettingActivity;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;
import kr.co.daldetor.commander2.share.view.ShareListActivity;
import kr.co.daldetor.commander2.voice.model.MediaController;

import me.grantland.widget.AutofitTextView;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.Presence;

import util.BackPressCloseHandler;
import util.CommonUtils;
import util.ForceUpdateChecker;
import util.Logger;
import util.common.Common;
import util.common.ViewTooltip;

public class MainActivity extends BaseActivity implements MainView, ForceUpdateChecker.OnUpdateNeededListener {
    /**
     * Group index handed to the presenter when a best friend is deleted from the long-press
     * dialog; onCreate reloads it from Common, and being static it is shared by all instances of
     * this activity.
     */
    public static int currentBestGroupIdx = 0;
    AlertDialog aDialog;
    AlertDialog alertDialog;
    AudioManager audioManager;
    @BindView(R.id.bg_send_img)
    ImageView bg_send_img;
    @BindView(R.id.btn_invite)
    FloatingActionButton btn_invite;
    @BindView(R.id.btn_menu)
    FloatingActionMenu btn_menu;
    @BindView(R.id.btn_myroom)
    FloatingActionButton btn_myroom;
    @BindView(R.id.btn_share)
    FloatingActionButton btn_share;
    @BindView(R.id.btn_voice_box)
    FloatingActionButton btn_voice_box;
    AlertDialog.Builder builder;
    @BindView(R.id.chat_btn)
    ImageButton chat_btn;
    @BindView(R.id.circle_layout)
    CircleLayout circleLayout;
    @BindView(R.id.circle_send_btn)
    CircleLayout circle_send_btn;
    ViewTooltip customView;
    @BindView(R.id.fl_container)
    FrameLayout fl_container;
    @BindView(R.id.friend_text)
    AutofitTextView friend_text;
    @BindView(R.id.img_catcha)
    ImageView img_catcha;
    @BindView(R.id.linetooltip)
    LinearLayout linetooltip;
    /**
     * Created at most once per activity by setNotice; because the reference is kept after showing,
     * later calls in the same activity find it non-null and do not stack a second notice dialog.
     */
    MainNoticeDialog mainDialog;
    @BindView(R.id.name_text)
    TextView name_text;
    @BindView(R.id.name_text2)
    TextView name_text2;
    @BindView(R.id.root_layout)
    FrameLayout root_layout;
    @BindView(R.id.view_select_center)
    View select_center_tutorial;
    @BindView(R.id.view_select_person)
    View select_person_tutorial;
    @BindView(R.id.send_btn)
    ImageView send_btn;
    @BindView(R.id.send_f1)
    FrameLayout send_f1;
    @BindView(R.id.send_img)
    ImageView send_img;
    @BindView(R.id.send_img10)
    ImageView send_img10;
    @BindView(R.id.send_memo)
    FrameLayout send_memo;
    @BindView(R.id.view_send_message)
    View send_msg_tutorial;
    @BindView(R.id.setting_btn)
    ImageButton setting_btn;
    @BindView(R.id.view_setting)
    View setting_tutorial;
    SettingsContentObserver settingsContentObserver;
    @BindView(R.id.switch_off_txt)
    TextView switch_off_txt;
    @BindView(R.id.switch_on_txt)
    TextView switch_on_txt;
    @BindView(R.id.view_toast_message)
    View toast_msg_tutorial;
    @BindView(R.id.tooltip_radio_button)
    LinearLayout tooltip_radio_button;
    @BindView(R.id.tooltip_switch)
    Switch tooltip_switch;
    @BindView(R.id.tvVolume)
    TextView tvVolume;
    @BindView(R.id.view_cover)
    View view_cover;
    @BindView(R.id.send_voice_progressBar)
    AnimatingProgressBar voiceProgressBar;
    @BindView(R.id.volume_container)
    LinearLayout volumeContainer;
    /**
     * Points at this activity from onCreate until onDestroy clears it; setbtn_img passes it to
     * CropCircleTransformation and the tooltip listener saves preferences through it, so both rely
     * on it being set while the activity lives.
     */
    public static Context context;
    /**
     * Last dial radius in pixels, written in onWindowFocusChanged and kept static so it can be
     * read without an instance.
     */
    public static int rr;
    @BindView(R.id.send_img1)
    Button sendImg1;
    private int height;
    private BackPressCloseHandler backPressCloseHandler;
    /**
     * The five id arrays are filled in init and read by position: entry i of each belongs to slot
     * i, and the btn_framelayout ids are also how click and selection events are mapped back to a
     * slot index.
     */
    private Integer[] btn_framelayout;
    private Integer[] btn_imageview;
    private ImageView[] btn_img;
    private FrameLayout[] btn_layout;
    private TextView[] btn_text;
    private Integer[] btn_textview;
    boolean isDialVibration;
    private ImageView[] iv_arrow;
    private Integer[] iv_arrowView;
    private LinearLayout layout_padding;
    /**
     * One Friends_Item per dial slot, rebuilt by setdata to btn_framelayout.length placeholders
     * and then filled by the presenter; main_items.get(index) is the slot at the dial's centre.
     */
    private ArrayList<Friends_Item> main_items;
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    ProgressDialog pd;
    private View[] rl_img;
    private Integer[] rl_imgView;
    private Timer timer;
    private Vibrator vide;
    ViewTooltip tooltipView;
    ViewTooltip tooltipView1;
    ViewTooltip tooltipView2;
    ViewTooltip tooltipView3;
    ViewTooltip tooltipView4;
    private String send_btn_image;
    /**
     * Slot currently at the dial's centre, updated by onItemSelected; recording, playback,
     * long-press delete and sending all act on main_items.get(index).
     */
    private int index;
    /**
     * Milliseconds shown by the timer label; handler ticks add 1000 while recording and subtract
     * 1000 while playing, and cacluateTime formats it.
     */
    private int time;
    private int width;
    /**
     * Slot count, 10 from the constructor, used to size the view arrays in init_cicleLayout; it
     * has to match the ten ids listed in each array in init, because the resolving loop indexes
     * those arrays by the same position.
     */
    private int num;
    /**
     * True while a voice is playing, and also set during a send by onMediaRecordFinished;
     * audio_stop, onMediaFinished and delayed_recordBtn clear it.
     */
    private boolean play_check;
    /**
     * True from the start of a recording until it is sent, cancelled or released by
     * delayed_recordBtn; most buttons ignore taps while it is set.
     */
    private boolean record_check;
    CircleImageView[] menuImages;
    RequestManager mGlideRequestManager;

    MainPresenter mainPresenter;
    MainCircleFrag[] mainFrags;
    int currentFragmentPosition;

    /**
     * Request codes matched in onActivityResult: 1 is used when launching MainAddActivity and 2
     * when launching SettingActivity.
     */
    private final int _REQUEST_CODE_FOR_ADD_FRIEND;
    private final int _REQUEST_CODE_SETTING;
    private boolean isTutoSetting;
    private boolean isTutoListening;
    int type;
    boolean isOpened; //원형메뉴 오픈 여부
    /**
     * Starts false in onCreate and turns true the first time slot 0 is selected, so the dial only
     * vibrates on selections after that one.
     */
    boolean isVibration;
    float angle;
    /**
     * Guard so initBtnImg asks the presenter for the starting slot only on its first call in this
     * activity.
     */
    boolean startPos;
    private Handler handler;
    boolean isTooltip; //메인 툴팁 설정 boolean

    boolean Click_send; //전송버튼 눌러졌을 경우 true
    /**
     * Mirrors the last argument passed to set_badge.
     */
    boolean badgeStaus;
    TuturialManager tm;
    Thread tooltipThread;

    // Periodically shows or hides the tooltip switch depending on the tooltip option and send state
    private Handler handler_tool = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The switch is shown only while the tooltip preference is on and no recording or open
            // menu has set Click_send; the saved preference also sets its checked state before the
            // fade-in starts.
            if (Common.getPref(getContext(), "tooltip_option", isTooltip) && Click_send == false) {
                if (Common.getPref(getContext(), "tooltip_option", isTooltip) || Click_send == false) {
                    tooltip_switch.setChecked(Common.getPref(getContext(),"tooltip_option",isTooltip));
                    FadeIn(tooltip_radio_button, 1000);
                }
            } else {
                // A quick 100 ms fade when a recording or the menu has just started, so the switch
                // leaves at once; otherwise it fades over a full second.
                if (Click_send == true){
                    FadeOut(tooltip_radio_button, 100);
                }else{
                    FadeOut(tooltip_radio_button, 1000);
                }

                // This drops only messages already queued. The thread in setTooltipSwitch keeps
                // posting new ones until the activity is destroyed.
                handler_tool.removeMessages(0);
            }
        }
    };

    /**
     * Runs a linear alpha animation from 1 to 0 over duration milliseconds and sets the view GONE
     * only in onAnimationEnd, so the view keeps its layout space until the fade has finished.
     */
    private void FadeOut(final View fadeOutTarget, long duration) {
        AnimatorSet mAnimationSet = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fadeOutTarget, View.ALPHA, 1.0f, 0.0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                fadeOutTarget.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        fadeOut.setInterpolator(new LinearInterpolator());
        mAnimationSet.setDuration(duration);
        mAnimationSet.play(fadeOut);
        mAnimationSet.start();
    }

    /**
     * Sets the target VISIBLE from onAnimationStart, so it appears when the animator starts rather
     * than at the moment of the call.
     */
    private void FadeIn(final View fadeInTarget, long duration) {
        AnimatorSet mAnimationSet = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(fadeInTarget, View.ALPHA, 1.0f, 1.0f);
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fadeInTarget.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAnimationEnd(Animator animator) {

            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        fadeIn.setInterpolator(new LinearInterpolator());
        mAnimationSet.setDuration(duration);
        mAnimationSet.play(fadeIn);
        mAnimationSet.start();
    }

    /**
     * Called once from onCreate; onDestroy calls interrupt on tooltipThread, so this method has to
     * have run before the activity is destroyed.
     */
    public void setTooltipSwitch() {
        // This posts message 0 every 2000 ms until onDestroy interrupts it. handler_tool
        // re-decides the switch's visibility on each message.
        tooltipThread = new Thread() {
            // Runs off the UI thread and therefore only posts to handler_tool, which was created
            // on the main thread and touches the views there; an interrupt during sleep ends the
            // loop by returning.
            public void run() {
                while (true) {
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }

                    handler_tool.sendEmptyMessage(0);
                }
            }
        };

        tooltipThread.start();
    }

    /**
     * Builds, without showing it, a text tooltip anchored to toolObject with the parsed hex
     * background, 20 dip black text, a 15 px shadow and a one-second fade; clickToHide and
     * autoHide are off, so it stays until its visibility is changed by this class. arrow chooses
     * whether the 15 by 15 arrow is drawn, and corner goes to the builder's corner setting.
     */
    public ViewTooltip setTooltipSetting(View toolObject, ViewTooltip.Position toolLocation, String text, boolean arrow, int corner) {
        ViewTooltip viewtool = ViewTooltip.on(toolObject)
                .color(Color.parseColor("#b4e3f9"))
                .position(toolLocation)
                .text(text)
                .textTypeStyle().textSize(TypedValue.COMPLEX_UNIT_DIP, 20).textColor(Color.BLACK)
                .setShadow(15)
                .set_arrow(15, 15, arrow)
                .clickToHide(false)
                .autoHide(false, 0)
                .animation(new ViewTooltip.FadeTooltipAnimation(1000))
                .corner(corner);
        return viewtool;
    }

    /**
     * Same styling as setTooltipSetting but inflates R.layout.tooltip_custom instead of text and
     * uses a 25 by 25 arrow; its result becomes customView, the one tooltip left visible while the
     * tooltip switch is off.
     */
    public ViewTooltip setCustomTooltip(View toolObject, ViewTooltip.Position toolLocation, boolean arrow) {
        ViewTooltip viewtool = ViewTooltip.on(toolObject)
                .customView(R.layout.tooltip_custom)
                .color(Color.parseColor("#b4e3f9"))
                .position(toolLocation)
                .setShadow(15)
                .set_arrow(25, 25, arrow)
                .clickToHide(false)
                .autoHide(false, 0)
                .animation(new ViewTooltip.FadeTooltipAnimation(1000));

        return viewtool;
    }

    /**
     * Field defaults are set here, not at declaration; num has to stay equal to the ten ids per
     * array written in init, and mainFrags gets its three entries in onCreate.
     */
    public MainActivity() {
        this.send_btn_image = "";
        this.index = 0;
        this.time = 0;
        this.num = 10;
        this.play_check = false;
        this.record_check = false;
        this.menuImages = new CircleImageView[10];
        this.mainFrags = new MainCircleFrag[3];
        this.currentFragmentPosition = 0;
        this._REQUEST_CODE_FOR_ADD_FRIEND = 1;
        this._REQUEST_CODE_SETTING = 2;
        this.isTutoSetting = false;
        this.isTutoListening = false;
        this.type = 0;
        this.isOpened = false;
        this.angle = 0f;
        this.startPos = false;
        this.isTooltip = true;

        this.Click_send = false;
        this.badgeStaus = true;
        this.tm = TuturialManager.getInstance();
    }

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: ButterKnife.bind must run before any view field is read, the
        // presenter is attached before init calls checkLogin and setdata, and init builds the id
        // arrays that init_cicleLayout resolves next.
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.main);
        isVibration = false;
        ButterKnife.bind(this);
        Common.getInstance().init(this);

        currentBestGroupIdx = Common.getCurrentBestGroupIdx(this);

        mGlideRequestManager = Glide.with(this);
        for (int i = 0; i < mainFrags.length; i++) {
            mainFrags[i] = new MainCircleFrag();
            // The three fragments are labelled F1, F2 and F3 in array order.
            mainFrags[i]._testString = "F" + (i + 1);
        }

        mainPresenter = new MainPresenter();
        mainPresenter.attachView(this);
        context = this;
        init();
        init_cicleLayout();
        init_handler();
        checkPermission();
        setListener();
        setVolume();
        setValumeListener();
        setTooltipSwitch();
        // Resets the saved tutorial step to 0 on each creation, so the initTutorials methods do
        // nothing until startTutorial saves step 1.
        Common.savePref(this, "tutorial_step", 0);
        finishedTutorial();
        this.vide = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Attached before the saved state is applied at the end of onCreate, so that setChecked
        // call can update captions and tooltips; each branch stores the new state under
        // tooltip_option and posts tooltip_option_on or tooltip_option_off on the Rx event bus.
        tooltip_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("#8810_check state" + isChecked);
                if (isChecked == false) {
                    RxEventBusProvider.provide().post("tooltip_option_off");
                    isTooltip = false;
                    Common.savePref(context, "tooltip_option", isTooltip);
                    // With tooltips off, only customView stays, anchored under the settings
                    // button, and the four navigation tooltips are hidden.
                    customView.setVisibilityVisible();
                    tooltipView.setVisibilityInvisible();
                    tooltipView1.setVisibilityInvisible();
                    tooltipView2.setVisibilityInvisible();
                    tooltipView3.setVisibilityInvisible();
                    switch_on_txt.setText("");
                    switch_off_txt.setText(R.string.switch_off);
                } else {
                    RxEventBusProvider.provide().post("tooltip_option_on");
                    isTooltip = true;
                    Common.savePref(context, "tooltip_option", isTooltip);
                    customView.setVisibilityInvisible();
                    tooltipView.setVisibilityVisible();
                    tooltipView1.setVisibilityVisible();
                    tooltipView2.setVisibilityVisible();
                    tooltipView3.setVisibilityVisible();
                    switch_on_txt.setText(R.string.switch_on);
                    switch_off_txt.setText("");
                }
            }
        });

        // Starts hidden; handler_tool fades it in on its first tick, about two seconds later, when
        // the preference and Click_send allow it.
        tooltip_radio_button.setVisibility(View.GONE);

        // The tooltips must exist before the setChecked call below, because the checked listener
        // calls methods on customView and the four navigation tooltips.
        setTooltips();
        tooltip_switch.setChecked(Common.getPref(getContext(),"tooltip_option",isTooltip));
    }//onCreate end

    /**
     * Each tooltip is shown once so it is attached to the screen, then the recording tooltip and
     * customView are hidden; if the preference is off the other four are hidden as well. After
     * this, showTooltips, recordStart and recordEnd only change visibility.
     */
    public void setTooltips() {
        tooltipView = setTooltipSetting(chat_btn, ViewTooltip.Position.TOP, getString(R.string.conversation_box), true, 15);
        tooltipView1 = setTooltipSetting(setting_btn, ViewTooltip.Position.BOTTOM, getString(R.string.setting), true, 15);
        tooltipView2 = setTooltipSetting(select_person_tutorial, ViewTooltip.Position.TOP, getString(R.string.add_talk), true, 15);
        tooltipView3 = setTooltipSetting(select_center_tutorial, ViewTooltip.Position.TOP, getString(R.string.recording), true, 15);
        tooltipView4 = setTooltipSetting(linetooltip, ViewTooltip.Position.BOTTOM, getString(R.string.recording_start), false, 50);

        customView = setCustomTooltip(setting_btn, ViewTooltip.Position.BOTTOM, true);

        tooltipView.show();
        tooltipView1.show();
        tooltipView2.show();
        tooltipView3.show();
        tooltipView4.show();
        customView.show();

        tooltipView4.setVisibilityInvisible();
        customView.setVisibilityInvisible();

        // The preference defaults to true, so on a fresh install the four navigation tooltips stay
        // visible.
        if (Common.getPref(getContext(), "tooltip_option", true) == false) {
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
            tooltipView3.setVisibilityInvisible();
            tooltipView4.setVisibilityInvisible();
        }
    }

    @Override
    public void deleteTooltips() {
        // An exception stops at the first tooltip that fails; it is only printed, and the tooltips
        // after it keep their current visibility.
        try {
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
            tooltipView3.setVisibilityInvisible();
            tooltipView4.setVisibilityInvisible();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void showTooltips() {
        tooltipView.setVisibilityVisible();
        tooltipView1.setVisibilityVisible();
        tooltipView2.setVisibilityVisible();
        tooltipView3.setVisibilityVisible();
        // The recording tooltip stays hidden when the others return, because it belongs only to
        // the recording state that recordStart sets.
        tooltipView4.setVisibilityInvisible();
    }

    /**
     * Swaps the four navigation tooltips for the recording tooltip; when the preference is off
     * nothing changes, so a switched-off screen stays free of tooltips.
     */
    public void recordStart() {
        if (Common.getPref(getContext(), "tooltip_option", true) == true) {
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
            tooltipView3.setVisibilityInvisible();
            tooltipView4.setVisibilityVisible();
        }
    }

    /**
     * Reverses recordStart, again only while the preference is on; send_f10 calls it on cancel and
     * updateRecordTooltip lets the presenter call it.
     */
    public void recordEnd() {
        if (Common.getPref(getContext(), "tooltip_option", true) == true) {
            tooltipView.setVisibilityVisible();
            tooltipView1.setVisibilityVisible();
            tooltipView2.setVisibilityVisible();
            tooltipView3.setVisibilityVisible();
            tooltipView4.setVisibilityInvisible();
        }
    }

    @Override
    public void updateRecordTooltip() {
        recordEnd();
    }

    /**
     * 공지사항 설정
     */
    private void setNotice() {
        // Shows MainNoticeDialog only while the notice preference is still 0 and no tutorial step
        // is active; a failure while showing is printed and leaves mainDialog as it was.
        if (Common.getPref(this, "notice", 0) == 0 && getTutorialStep() <= 0) {
            try {
                if (mainDialog == null) {
                    Logger.log("setNotice", "test");
                    mainDialog = new MainNoticeDialog();
                    mainDialog.show(getSupportFragmentManager(), "notice");
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }

    /**
     * 원그래프 초기화
     */
    private void init_cicleLayout() {
        // The send ring is fixed in place, while the main dial starts with its first child at the
        // third FirstChildPosition constant.
        circle_send_btn.setRotating(false);
        circleLayout.setFirstChildPosition(CircleLayout.FirstChildPosition.values()[2]);
        btn_img = new ImageView[num];
        btn_layout = new FrameLayout[num];
        btn_text = new TextView[num];
        rl_img = new View[num];
        iv_arrow = new ImageView[num];

        // Resolves each slot's five views from the ids at the same position in the arrays built by
        // init, so init must have run first; arrows and highlight backgrounds start visible, and
        // onItemSelected later hides them for slots that are not centred.
        for (int i = 0; i < btn_img.length; i++) {
            btn_img[i] = (ImageView) findViewById(btn_imageview[i]);
            btn_layout[i] = (FrameLayout) findViewById(btn_framelayout[i]);
            btn_text[i] = (TextView) findViewById(btn_textview[i]);
            rl_img[i] = findViewById(rl_imgView[i]);
            iv_arrow[i] = (ImageView) findViewById(iv_arrowView[i]);
            iv_arrow[i].setVisibility(View.VISIBLE);
            rl_img[i].setVisibility(View.VISIBLE);
        }
        // Hides every per-slot unread count until real data arrives and setBadgeText decides which
        // counts to show.
        set_badge(false);
    }

    /**
     * 기본적인 View을 초기화
     */
    private void init() {
        // The menu stays hidden until setbtn_img shows it when the dial mode is entered.
        btn_menu.setVisibility(View.GONE);
        mainPresenter.checkLogin();

        btn_imageview = new Integer[]{R.id.friend_img1, R.id.friend_img2, R.id.friend_img3, R.id.friend_img4, R.id.friend_img5, R.id.friend_img6, R.id.friend_img7, R.id.friend_img8, R.id.friend_img9, R.id.friend_img10};
        btn_framelayout = new Integer[]{R.id.friend_f1, R.id.friend_f2, R.id.friend_f3, R.id.friend_f4, R.id.friend_f5, R.id.friend_f6, R.id.friend_f7, R.id.friend_f8, R.id.friend_f9, R.id.friend_f10};
        btn_textview = new Integer[]{R.id.friend_text1, R.id.friend_text2, R.id.friend_text3, R.id.friend_text4, R.id.friend_text5, R.id.friend_text6, R.id.friend_text7, R.id.friend_text8, R.id.friend_text9, R.id.friend_text10};
        rl_imgView = new Integer[]{R.id.rl_bg_1, R.id.rl_bg_2, R.id.rl_bg_3, R.id.rl_bg_4, R.id.rl_bg_5, R.id.rl_bg_6, R.id.rl_bg_7, R.id.rl_bg_8, R.id.rl_bg_9, R.id.rl_bg_10};
        iv_arrowView = new Integer[]{R.id.iv_arrow1, R.id.iv_arrow2, R.id.iv_arrow3, R.id.iv_arrow4, R.id.iv_arrow5, R.id.iv_arrow6, R.id.iv_arrow7, R.id.iv_arrow8, R.id.iv_arrow9, R.id.iv_arrow10};
        this.layout_padding = (LinearLayout) findViewById(R.id.layout_padding);
        // Scales a 30 px inset laid out for a 720 px width by the current width, for example 360 ×
        // 30 / 720 = 15 px; width is assigned in onWindowFocusChanged, which runs after onCreate.
        int left = (this.width * 30) / 720;
        this.layout_padding.setPadding(left, 0, 0, 0);

        this.backPressCloseHandler = new BackPressCloseHandler(this);

        // Creates the ten placeholder slots and asks the presenter for the saved best friends; it
        // needs btn_framelayout, assigned above, for the slot count.
        setdata();
        // Turns off the click sound of the cancel/stop button in the send ring.
        findViewById(R.id.send_f10).setSoundEffectsEnabled(false);

        mainPresenter.fastSyncFriend();

        String myIdx = Common.getMyIdx(this);
        Logger.log("#1801 myIdx -> " + myIdx);
        Common.savePref(this, "my_idx", myIdx);
        LinearLayout volLinear = (LinearLayout) findViewById(R.id.volume_container);
        // Any touch on the volume area asks for direction 0 with FLAG_SHOW_UI, which leaves the
        // level unchanged but brings up the system volume panel; the label is refreshed and the
        // touch is consumed.
        volLinear.setOnTouchListener((view, motionEvent) -> {
            this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
            setVolume();
            return true;
        });

        // Copies the loaded profile email into ss_mb_email only when that preference is empty;
        // onRestart sends the user back to AuthMainActivity while it stays empty.
        if (StringUtils.isEmpty(Common.getMyEmail(this)) && !StringUtils.isEmpty(Common.getInstance().my_item.mb_email)) {
            Common.savePref(this, "ss_mb_email", CommonUtils.formatPhoneNumber(Common.getInstance().my_item.mb_email));
        }
        if (Common.getPref(this, "updatePrevious", 0) == 0) {
            Logger.log("#710");
            mainPresenter.updatePreviousDialog();
        }

        // On the first run (dial still 0) dial vibration is switched on and the default is stored;
        // later runs read dial_option, which onActivityResult also reloads.
        if (Common.getPref(this, "dial", 0) == 0) {
            isDialVibration = true;
            Common.savePref(this, "dial", 1);
            Common.savePref(this, "dial_option", isDialVibration);
            Logger.log("#322 isDialVibration 1->" + isDialVibration);
        } else {
            isDialVibration = Common.getPref(this, "dial_option", true);
            Logger.log("#322 isDialVibration 2->" + isDialVibration);
        }

        updatePreviousDone();
    }

    /**
     * Handler설정
     */
    private void init_handler() {
        // Created on the main thread, so ticks that time_count posts from its Timer thread update
        // sendImg1 on the UI thread. what 3 adds a second; what 4 subtracts one only while time is
        // above 0, so 3000 followed by a 4 gives 2000, shown as 00:02.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                Logger.log("handlerMessage what -> " + msg.what);
                if (msg.what == 3) {
                    time += 1000;
                    cacluateTime(time);
                } else if (msg.what == 4) {
                    if (time > 0) {
                        time -= 1000;
                        cacluateTime(time);
                    }
                }
            }
        };
    }

    @Override
    public void setListener() {
        // Opening the menu stops the dial's animation, shows the cover, hides the tooltips and
        // sets Click_send so handler_tool fades the switch out. Closing reverses each step and
        // turns the selected slot back to the centre.
        btn_menu.setIconAnimated(false);
        btn_menu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean isOpen) {
                if (isOpen == true) {
                    circleLayout.stopAnimation();
                    btn_menu.getMenuIconView().setImageResource(R.drawable.btn_chatroom_close);
                    view_cover.setVisibility(View.VISIBLE);
                    isOpened = true;
                    if( Common.getPref(getContext(), "tooltip_option", true) ) {
                        deleteTooltips();
                        tooltip_radio_button.setVisibility(View.INVISIBLE);
                    }
                    Click_send = true;
                } else {
                    btn_menu.getMenuIconView().setImageResource(R.drawable.selector_btn_menu);
                    view_cover.setVisibility(View.GONE);
                    isOpened = false;
                    circleLayout.rotateViewToCenter( circleLayout.selectedView ,1);
                    if( Common.getPref(getContext(), "tooltip_option", true) ) {
                        showTooltips();
                        tooltip_radio_button.setVisibility(View.VISIBLE);
                    }
                    Click_send = false;
                }
            }
        });
        // A tap on the cover while the menu is open closes it with animation; otherwise
        // toggle(false) is called.
        view_cover.setOnClickListener(view -> {
            if (isOpened) {
                btn_menu.toggle(true);
            } else {
                btn_menu.toggle(false);
            }
        });

        // Opens MyRoomActivity for the user's own idx with a ChatListData built from their stored
        // name and photo, then closes the menu without animation.
        btn_myroom.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, MyRoomActivity.class);
            intent.putExtra("receive_idx", Common.getMyIdxInt(getContext()));// receiver idx
            ChatListData chatListData = new ChatListData();
            chatListData.setName(Common.getMyName(getContext()));
            chatListData.setPhoto(Common.getMyPhoto(getContext()));
            chatListData.setMb_idx(Common.getMyIdxInt(getContext()));
            Logger.log("#321 11 chatListData->" + chatListData.toString());
            intent.putExtra("data", chatListData);
            intent.putExtra("mode", "main");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
            btn_menu.toggle(false);
        });
        // Each menu entry opens its screen with the same slide transition and then closes the
        // menu.
        btn_voice_box.setOnClickListener(view -> {

            Intent intent = new Intent(MainActivity.this, SaveVoiceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
            btn_menu.toggle(false);
        });
        btn_invite.setOnClickListener(view -> {
            Intent intent = new Intent(this, InviteNotUserActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
            btn_menu.toggle(false);
        });
        btn_share.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, ShareListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
            btn_menu.toggle(false);
        });

        // Ignored while recording or playing, so the user cannot leave mid-recording through the
        // chat list.
        chat_btn.setOnClickListener(view -> {
            if (!this.record_check && !this.play_check) {
                Intent intent = new Intent(this, ChatListActivity.class);
                startActivity(intent);
            }
        });
        // Also blocked during recording or playback; enterOverlay ends in SettingActivity, whose
        // RESULT_OK triggers a profile refresh in onActivityResult.
        setting_btn.setOnClickListener(view -> {
            if (!this.record_check && !this.play_check) {
                enterOverlay();
            }
        });

        // A long press offers to delete the centred friend; placeholder slots carry idx -1 and are
        // skipped. Returning true consumes the event, so the normal click does not also fire.
        send_img.setOnLongClickListener(view -> {
            if (!this.record_check && !this.play_check && this.main_items.get(this.index).idx >= 0) {
                setdialog(this.main_items.get(this.index));
            }
            return true;
        });
        send_img.setSoundEffectsEnabled(false);
        send_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.voiceProgressBar.setProgress(0);
                Logger.log("#372 clicked item");
                // A recording can start only while the dial is in its rotating mode, not the send
                // layout, and nothing is recording or playing.
                boolean result = circleLayout.isRotating() && play_check == false && record_check == false;
                if (result) {
                    // Finds the slot whose id matches the dial's selected item; a placeholder
                    // there, with idx below 0, opens MainAddActivity for that slot position and
                    // returns before any recording starts.
                    for (int i = 0; i < MainActivity.this.btn_framelayout.length; i++) {
                        Logger.log("selected", circleLayout.getSelectedItem().getId() + "//" + String.valueOf(MainActivity.this.btn_framelayout[i]));
                        if (MainActivity.this.circleLayout.getSelectedItem().getId() == MainActivity.this.btn_framelayout[i].intValue()) {
                            Logger.log("selected", "선택됨");
                            Logger.log("#345 " + main_items.get(index).idx);
                            if (MainActivity.this.main_items.get(MainActivity.this.index).idx < 0) {
                                Intent intent = new Intent(MainActivity.this, MainAddActivity.class);
                                intent.putExtra("best", i);
                                Logger.log("best", "" + i);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("best_list", MainActivity.this.main_items);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, _REQUEST_CODE_FOR_ADD_FRIEND);
                                return;
                            }

                            circleLayout.stopAnimation();
                            // When the centred slot holds the user's own idx (not a group's), it
                            // records as type 2 in the self layout. Any other slot records as type 0
                            // in the normal send layout.
                            if (Integer.parseInt(Common.getMyIdx(MainActivity.this)) == MainActivity.this.main_items.get(MainActivity.this.index).idx && !MainActivity.this.main_items.get(MainActivity.this.index).isGroup) {
                                MainActivity.this.record(true, 2);
                                MainActivity.this.send_me_layout(true, false);
                            } else {
                                MainActivity.this.record(true,0);
                                MainActivity.this.send_layout(true, false);
                            }

                        }
                    }
                    // Reached when no placeholder redirected the tap: it swaps in the recording
                    // tooltip and sets Click_send so the tooltip switch fades out quickly.
                    recordStart();
                    Click_send = true;
                }
            }
        });

        circle_send_btn.setOnItemClickListener(new CircleLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Logger.log("onItemClick clicked");
                MainActivity.this.voiceProgressBar.setProgress(0);
                switch (view.getId()) {
                    case R.id.send_f1:
                        // Sends only while a recording is running and at least one tick has
                        // passed, so the timer text is no longer 00:00. A diary send_btn_image
                        // means the self layout and type 2; otherwise type 0. record(false, type)
                        // passes the timer text and type to the presenter's stopRecording.
                        Logger.log("send_f1 done record_check -> " + MainActivity.this.record_check);
                        if (MainActivity.this.record_check) {
                            String btn1 = MainActivity.this.sendImg1.getText().toString();
                            if (!btn1.equals("00:00")) {
                                MainActivity.this.record_check = false;
                                MainActivity.this.updateProgress(0);
                                if (!StringUtils.isEmpty(MainActivity.this.send_btn_image) && MainActivity.this.send_btn_image.equals("diary")) {
                                    MainActivity.this.record(false,2);
                                }
                                else {
                                    MainActivity.this.record(false, 0);
                                }
                                Logger.log("#4744 done ");
                            }
                            // Cleared even when a 00:00 recording was not sent.
                            Click_send = false;
                        }
                        break;
                    case R.id.send_memo:
                        Logger.log("send_memo done record_check -> " + MainActivity.this.record_check);
                        if (MainActivity.this.record_check) {
                            String btn2 = MainActivity.this.sendImg1.getText().toString();
                            // Only acts in the self layout: a recording of at least one tick with
                            // send_btn_image equal to diary is stopped and sent as type 1.
                            if (!btn2.equals("00:00") && !StringUtils.isEmpty(MainActivity.this.send_btn_image) && MainActivity.this.send_btn_image.equals("diary")) {
                                MainActivity.this.record_check = false;
                                MainActivity.this.updateProgress(0);
                                MainActivity.this.record(false, 1);
                                Logger.log("#4744 done ");
                            }
                            Click_send = false;
                        }
                        break;
                    case R.id.send_f10:
                        Logger.log("send_f10 done -> " + MainActivity.this.play_check);
                        // Cancel: playback is stopped if it is running, else a running recording
                        // is stopped. In every case the presenter deletes the voice file and
                        // cancels the send, and the navigation tooltips come back.
                        if (MainActivity.this.play_check) {
                            MainActivity.this.audio_stop();
                        } else if (MainActivity.this.record_check) {
                            // Stops the recorder only: record(false, 0) would also start the send.
                            MainActivity.this.record_check = false;
                            MediaController.getInstance(MainActivity.this).stopRecording();
                        }
                        mainPresenter.deleteVoiceFile();
                        mainPresenter.cancelSendVoice();
                        recordEnd();
                        Click_send = false;
                        break;
                    default:
                        break;
                }
            }
        });

        // Maps the tapped view to slot i. When idle, an unnamed slot opens MainAddActivity for
        // that slot; a tap on the slot already at the centre plays its unread voice or opens its
        // conversation.
        circleLayout.setOnItemClickListener(view -> {
            for (int i = 0; i < this.btn_framelayout.length; i++) {
                if (view.getId() == this.btn_framelayout[i].intValue()) {
                    if (!this.record_check && !this.play_check && StringUtils.isEmpty(this.main_items.get(i).mb_name)) {
                        Intent intent = new Intent(this, MainAddActivity.class);
                        intent.putExtra("best", i);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("best_list", this.main_items);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, _REQUEST_CODE_FOR_ADD_FRIEND);
                        return;
                    }
                    if (this.index == i) {
                        Logger.log("#4177 click gogo main_items.get(index).badge -> " + this.main_items.get(this.index).badge);
                        if (!this.record_check && !this.play_check) {
                            Logger.log("#4177 recoder start main_items.get(index).badge -> " + this.main_items.get(this.index).badge);
                            Logger.log("#5111 -> " + this.main_items.get(this.index).toString());
                            // A badge of exactly 1 with a stored voice is marked read and played;
                            // any other badge value leads to the conversation instead.
                            if (this.main_items.get(this.index).badge == 1) {
                                if (!StringUtils.isEmpty(this.main_items.get(this.index).voice)) {
                                    mainPresenter.sendMsgRead(main_items.get(index));
                                    audio_play(this.main_items.get(this.index).voice);
                                }
                            } else if (!this.record_check) {
                                Friends_Item item = this.main_items.get(this.index);

                                // The user's own slot, when it is not a group, opens
                                // MyRoomActivity; any other slot opens ChatActivity_v2, adding
                                // group_idx for groups, and tells the presenter a talk started.
                                if (Common.getInstance().my_item != null && Common.getInstance().my_item.idx == item.idx && !item.isGroup) {
                                    Intent intent = new Intent(MainActivity.this, MyRoomActivity.class);
                                    intent.putExtra("receive_idx", item.idx);// receiver idx
                                    ChatListData chatListData = new ChatListData();
                                    chatListData.setName(Common.getMyName(getContext()));
                                    chatListData.setPhoto(Common.getMyPhoto(getContext()));
                                    chatListData.setMb_idx(Common.getMyIdxInt(getContext()));
                                    intent.putExtra("data", chatListData);
                                    Logger.log("#321 11 chatListData->" + chatListData.toString());
                                    intent.putExtra("mode", "main");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
                                } else {
                                    Intent intent = new Intent(MainActivity.this, ChatActivity_v2.class);
                                    intent.putExtra("mode", "main");
                                    if (item.isGroup == true)
                                        intent.putExtra("group_idx", item.idx);
                                    intent.putExtra("best", true);
                                    intent.putExtra("receive_idx", item.idx);// receiver idx
                                    ChatListData chatListData = new ChatListData();
                                    chatListData.setName(item.mb_name);
                                    chatListData.setPhoto(item.mb_photo);
                                    chatListData.setMb_idx(item.idx);
                                    intent.putExtra("data", chatListData);
                                    mainPresenter.startTalk(chatListData);
                                    startActivity(intent);
                                }

                            }
                        }
                    }
                }
            }
        });

        // select
        circleLayout.setOnItemSelectedListener(new CircleLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view) {
                // Only acts while the dial is in its rotating mode. Each slot is visited: the
                // matching one becomes index and fills the centre through setimg, and every other
                // slot loses its highlight background and arrow.
                if (MainActivity.this.circleLayout.isRotating()) {
                    for (int i = 0; i < MainActivity.this.btn_framelayout.length; i++) {
                        if (view.getId() == MainActivity.this.btn_framelayout[i].intValue()) {
                            Logger.log("i = " + i + "    btn-> " + String.valueOf(MainActivity.this.btn_framelayout[i]) + " view.getid-> " + view.getId());
                            Logger.log("#213 isDialVibration ->" + isDialVibration + ", isVibration ->" + isVibration + ", btn->" + String.valueOf(MainActivity.this.btn_framelayout[i]));
                            // A 50 ms buzz needs both the user's dial_option setting and
                            // isVibration; the latter turns true only after slot 0 has been
                            // selected once.
                            if (isVibration && isDialVibration) {
                                MainActivity.this.vide.vibrate(50);
                            }
                            if (i == 0)
                                isVibration = true;
                            MainActivity.this.index = i;
                            MainActivity.this.setimg(i);
                        } else {
                            MainActivity.this.rl_img[i].setBackgroundResource(0);
                            MainActivity.this.iv_arrow[i].setVisibility(View.GONE);
                        }
                    }
                    return;
                }
            }
        });
        circleLayout.setOnRotationFinishedListener(new CircleLayout.OnRotationFinishedListener() {
            @Override
            public void onRotationFinished(View view) {
            }
        });

    }

    /**
     * Switches to the send layout for the user's own slot. setbtn_img(false, isReverse) hides the
     * dial and starts the timer, and the diary marker makes send_f1 and send_memo use types 2 and
     * 1. check true is the recording form with send, memo and cancel buttons; false shows only the
     * stop button.
     */
    private void send_me_layout(boolean check, boolean isReverse) {
        Logger.log("#727 send_me_layout check -> " + check);
        setbtn_img(false, isReverse);
        circle_send_btn.setVisibility(View.VISIBLE);
        btn_menu.setVisibility(View.GONE);
        chat_btn.setVisibility(View.INVISIBLE);
        fl_container.setVisibility(View.INVISIBLE);
        this.send_btn_image = "diary";

        if (check) {
            send_memo.setVisibility(View.VISIBLE);
            this.send_f1.setVisibility(View.VISIBLE);
            this.send_btn.setImageResource(R.drawable.btn_main_diary);
            this.send_img10.setImageResource(R.drawable.btn_main_cancel_n);
        } else {
            send_memo.setVisibility(View.INVISIBLE);
            this.send_f1.setVisibility(View.INVISIBLE);
            this.send_img10.setImageResource(R.drawable.selector_main_stop);
        }
        circleLayout.setRotating(false);
    }//end


    /**
     * Re-renders the centre and the dial only when nothing is recording or playing, so a late
     * presenter callback cannot pull the screen out of the send layout. On its first call it also
     * asks for the starting slot.
     */
    private void initBtnImg() {
        if (this.play_check == false && this.record_check == false) {
            setimg(this.index);
            setbtn_img(true, false);
        }

        if (!startPos) {
            mainPresenter.getStartBestPos(main_items);
            startPos = true;
        }
    }

    /**
     * The work is posted to the UI thread so this view method can be called from any thread; for
     * example a music volume of 7 out of 15 gives 46.67, truncated to 46.
     */
    @Override
    public void setVolume() {
        this.runOnUiThread(() -> {
            this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            double per = (((double) currentVolume / (double) maxVolume) * 100);
            int percent = (int) (per);
            this.tvVolume.setText("" + percent);
        });

    }


    /**
     * Watches all system settings URIs, including descendants, through the application context;
     * onDestroy unregisters this same observer.
     */
    private void setValumeListener() {
        this.settingsContentObserver = new SettingsContentObserver(new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                this.settingsContentObserver);
    }

    /**
     * The preference key "true" defaults to true, so GuideActivity opens once and the key is then
     * saved false.
     */
    public void showGuideTutorial() {
        boolean isTuturialShow = Common.getPref(this, "true", true);
        if (isTuturialShow == true) {
            Common.savePref(this, "true", false);
            Intent intent = new Intent(MainActivity.this, GuideActivity.class);
            intent.putExtra("guide", true);
            startActivity(intent);
        }
    }

    /**
     * Steps through the three fragments and wraps around: position 2 becomes 0, then addCircle
     * swaps the container's fragment.
     */
    @OnClick((int) R.id.iv_right_arrow)
    public void IterateMainFragment() {
        currentFragmentPosition++;

        if (currentFragmentPosition >= mainFrags.length) {
            currentFragmentPosition = 0;
        }

        addCircle();
    }

    @Override
    public synchronized void setdata() {
        Logger.log("#260 initData start");

        if (this.main_items == null) {
            this.main_items = new ArrayList<>();
        } else {
            this.main_items.clear();
        }

        for (int i = 0; i < btn_framelayout.length; i++) {
            main_items.add(new Friends_Item( -1, 0, "", "", "", "" ,""));
        }

        mainPresenter.setBestFriend(main_items);
    }

    @Override
    public void exitOverlay() {
        Logger.log("exitOverlay done");
        setting_btn.setVisibility(View.VISIBLE);
        circleLayout.setVisibility(View.VISIBLE);
    }

    private void enterOverlay() {
        showSubCircleMenu();
    }

    @SuppressLint("DefaultLocale")
    public void cacluateTime(int time) {
        int m = time / 60;
        int s = time % 60;
        Logger.log("#6688 -> " + time + "," + m + "," + s);
        this.sendImg1.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));

    }

    /**
     * Fills the centre button for slot po: a remote URL is loaded as a circle crop, an icon pair
     * is drawn over a back image, any other photo path is loaded as a circle, and without a photo
     * a group or user default is shown. Margins, background and bg_send_img are reset first, so no
     * state from the previous slot remains.
     */
    private void setimg(int po) {

        if (this.main_items.size() > 0) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.send_img.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            this.bg_send_img.setVisibility(View.GONE);
            RelativeLayout rl = (RelativeLayout) this.send_img.getParent();
            rl.setBackgroundResource(R.drawable.img_blank);
            this.bg_send_img.setImageResource(R.drawable.img_blank);

            // An empty photo, or one equal to the fixed upload-prefix constant, counts as no
            // photo.
            if (!StringUtils.isEmpty(main_items.get(po).mb_photo) && !StringUtils.equals(main_items.get(po).mb_photo, "http://app.example/uploads/photo/")) {
                Logger.log("#636 " + main_items.get(po).mb_photo);

                Logger.log("#4532 " + main_items.get(po).toString());
                // The first four characters pick the branch: http means a remote URL; otherwise
                // photoIsIcon or a plain path decides.
                String http = main_items.get(po).mb_photo.substring(0, 4);
                Logger.log("#7634 #000 -> " + main_items.get(po).mb_photo.substring(0, 4));

                if (http.equals("http")) {

                    this.rl_img[po].setVisibility(View.GONE);

                    this.bg_send_img.setVisibility(View.GONE);
                    send_img.setBackgroundResource(R.drawable.img_blank);
                    rl.setBackgroundResource(R.drawable.bg_round_circle);
                    String imgSrc = CommonUtils.getOrgImgSrc(main_items.get(po).mb_photo);
                    Logger.log("#432 photo ->" + imgSrc);

                     this.mGlideRequestManager.load(imgSrc)
                            .bitmapTransform(new CropCircleTransformation(GlobalApplication.get(this)))
                            .placeholder(R.drawable.img_installed_user_large)
                            .error(R.drawable.img_installed_user_large)
                             .into(this.send_img);

                } else  if( main_items.get(po).photoIsIcon == true ) {
                    // An icon photo names two resources; the second goes into bg_send_img behind,
                    // and the first into send_img with a dp50 margin on each side so it sits
                    // inside the back image. Any other number of names leaves the centre
                    // unchanged.
                    String[] resIdSets = Common.getResIdInGroupArray(main_items.get(po).mb_photo);
                    if (resIdSets != null && resIdSets.length == 2) {
                        int dp =  (int)getResources().getDimension(R.dimen.dp50);
                        /* show bg_send_img */
                        this.bg_send_img.setVisibility(View.VISIBLE);
                        int resId = CommonUtils.getStringResourceByName(this, resIdSets[0]);
                        int backResId = CommonUtils.getStringResourceByName(this, resIdSets[1]);
                        send_img.setBackgroundResource(R.drawable.img_blank);
                        this.send_img.setImageResource(resId);
                        this.bg_send_img.setImageResource(backResId);

                        layoutParams.setMargins(dp, dp, dp, dp);

                    }
                } else {
                    Logger.log("#636 icon");
                    this.rl_img[po].setVisibility(View.GONE);
                    this.bg_send_img.setVisibility(View.GONE);
                    send_img.setBackgroundResource(R.drawable.img_blank);
                    rl.setBackgroundResource(R.drawable.bg_round_circle);
                    String imgSrc = CommonUtils.getOrgImgSrc(main_items.get(po).mb_photo);

                    this.mGlideRequestManager.load(imgSrc)
                            .bitmapTransform(new CropCircleTransformation(GlobalApplication.get(this)))
                            .placeholder(R.drawable.img_installed_user_large)
                            .error(R.drawable.img_installed_user_large)
                            .into(this.send_img);
                }
            } else {
                Logger.log("#636 photo ->" + main_items.get(po).mb_photo);
                // With no photo, groups get the group default, and users get the user default plus
                // the centre highlight on their slot background.
                if (main_items.get(po).isGroup == true) {
                    this.rl_img[po].setVisibility(View.GONE);
                    send_img.setBackgroundResource(R.drawable.img_blank);
                    rl.setBackgroundResource(R.drawable.bg_round_circle);
                    this.mGlideRequestManager.load(R.drawable.img_groups_default).into(this.send_img);
                } else {
                    this.rl_img[po].setVisibility(View.VISIBLE);
                    this.rl_img[po].setBackgroundResource(R.drawable.bg_round_circle_center);
                    this.mGlideRequestManager.load(R.drawable.img_installed_user).into(this.send_img);
                }
            }

            this.name_text.setText(this.main_items.get(po).mb_name);
            this.name_text.setSelected(true);

            // An unnamed slot overrides whatever was loaded above with the add-friend icon and
            // sets the name background to level 0; a named slot uses level 2000.
            if (this.main_items.get(po) == null || StringUtils.isEmpty(this.main_items.get(po).mb_name)) {
                this.name_text2.getBackground().setLevel(0);
                this.mGlideRequestManager.load(R.drawable.ic_friend_add_large).into(this.send_img);
            } else {
                this.name_text2.getBackground().setLevel(2000);
            }
            return;

        }

    }

    /**
     * check true renders every slot and returns to dial mode; false hides the dial for the send
     * layout. Either way the timer is started or stopped through time_count(!check, isReverse),
     * and the badges are refreshed.
     */
    private synchronized void setbtn_img(boolean check, boolean isReverse) {
        int i;
        // Does nothing while a fragment is on the back stack, which also leaves the timer and
        // badges as they were.
        if(getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            Logger.log("#147 #444 setbtn_img!! -> " + check + "," + isReverse + "," + main_items.size());
            if (check) {
                for (i = 0; i < main_items.size(); i++) {
                    int pos = i;
                    this.btn_img[i].setBackgroundResource(R.drawable.img_blank);
                    RelativeLayout rl = (RelativeLayout) this.btn_img[i].getParent();
                    rl.setBackgroundResource(R.drawable.img_blank);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.btn_img[i].getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);

                    // Same photo test as setimg: empty or equal to the upload-prefix constant
                    // means no photo.
                    if (!StringUtils.isEmpty(main_items.get(i).mb_photo) && !StringUtils.equals(main_items.get(i).mb_photo, "http://app.example/uploads/photo/")) {

                        Logger.log("#7633 #111  -> " + pos + " >>> " + main_items.get(i).toString());

                        String http = main_items.get(i).mb_photo.substring(0, 4);
                        Logger.log("#7634 #000 -> " + main_items.get(i).mb_photo.substring(0, 4));
                        if (http.equals("http")) {
                            rl.setBackgroundResource(R.drawable.bg_round_circle);

                            if (this.btn_img[i] != null) {
                                this.mGlideRequestManager.load(main_items.get(i).mb_photo)
                                                            .bitmapTransform(new CropCircleTransformation(context))
                                                            .error(R.drawable.img_installed_user)
                                                            .into(this.btn_img[i]);
                            }
                        } else if ( main_items.get(i).photoIsIcon == true ) {
                            this.rl_img[i].setVisibility(View.GONE);
                            String[] resIdSets = Common.getResIdInGroupArray(main_items.get(i).mb_photo);
                            if( resIdSets != null && resIdSets.length == 2) {
                                Bitmap bm = CommonUtils.createGroupIcon(this, resIdSets);
                                this.btn_img[i].setImageBitmap(bm);
                                this.btn_img[i].setScaleType(ImageView.ScaleType.FIT_CENTER);

                                this.btn_img[i].invalidate();//Refreshes the view.
                            } else {
                                this.mGlideRequestManager.load(R.drawable.selector_main_add_friend).into(this.btn_img[i]);
                            }
                        } else {
                            rl.setBackgroundResource(R.drawable.bg_round_circle);

                                if (this.btn_img[i] != null) {
                                    this.mGlideRequestManager.load(main_items.get(i).mb_photo)
                                                                .bitmapTransform(new CropCircleTransformation(context))
                                                                .error(R.drawable.img_installed_user)
                                                                .into(this.btn_img[i]);
                                }
                        }
                    } else {
                        Logger.log("#7633 #222 -> " + i + " >>> " + main_items.get(i).toString());
                        // With no photo, a named user gets the user default, and a named group
                        // gets the group image when its photo is null or the prefix constant; an
                        // unnamed slot gets the add button.
                        if (!StringUtils.isEmpty(main_items.get(i).mb_name)) {

                            Logger.log("#7633 #333 -> " + main_items.get(i).toString());
                            if (main_items.get(i).isGroup == false) {
                                Logger.log("#7633 #333 1111 ->" + main_items.get(i).toString());
                                Glide.with(this).load(R.drawable.img_installed_user).into(this.btn_img[i]);

                            } else if (main_items.get(i).mb_photo == null || StringUtils.equals(main_items.get(i).mb_photo, "http://app.example/uploads/photo/")){
                                Logger.log("#7633 #333 222 ->" + main_items.get(i).toString());
                                this.mGlideRequestManager.load(R.drawable.img_groups_chatroom)
                                                            .error(R.drawable.img_groups_chatroom)
                                                            .into(this.btn_img[i]);
                            }
                        } else if( btn_img[i] != null) {
                            Logger.log("#7633 #444 -> " + i + " >>> "+main_items.get(i).toString());
                            ImageView view = this.btn_img[i];

                            Glide.with(this).load(R.drawable.btn_main_add_n).into(this.btn_img[i]);
                        }
                    }
                    this.btn_layout[i].setVisibility(View.VISIBLE);
                    // Setting rotating mode is what lets onItemSelected and the send_img click
                    // react again.
                    circleLayout.setRotating(true);
                }
                circle_send_btn.setVisibility(View.GONE);
                btn_menu.setVisibility(View.VISIBLE);
                chat_btn.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.VISIBLE);
                fl_container.setVisibility(View.VISIBLE);
                Logger.log("#541" + circleLayout.getSelectedItem().toString());

            } else {
                circleLayout.setVisibility(View.GONE);
            }
            // Entering the send layout (check false) starts the timer; returning to the dial stops
            // it and hides the label.
            time_count(!check,isReverse);
            setBadgeText();
        }
    }//end function

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        circleLayout.rotateViewToCenter( circleLayout.selectedView ,1);
        // Half the dial's size is stored; for a dial 1100 px wide, width is 550 and the radius 550
        // × 450 / 550 = 450 px. The selected slot is also turned back to the centre whenever focus
        // changes.
        this.width = this.circleLayout.getWidth() / 2;
        this.height = this.circleLayout.getHeight() / 2;
        int radius = (this.width * 450) / 550;
        rr = radius;
        circleLayout.setRadius(radius);
        float radius_c = circleLayout.getRadius();
        Logger.log("radius", "radius=" + radius_c);
        Logger.log("px= " + width, "py= " + height);
    }

    /**
     * Send layout for any slot except the user's own: only send and cancel, or stop for playback.
     * send_btn_image becomes main_send, so send_f1 uses type 0 and send_memo does nothing.
     */
    private void send_layout(boolean check, boolean isReverse) {

        Logger.log("#727 send_layout check -> "+ check);
        setbtn_img(false, isReverse);
        this.circle_send_btn.setVisibility(View.VISIBLE);
        this.send_memo.setVisibility(View.INVISIBLE);
        this.send_btn.setImageResource(R.drawable.btn_main_send_n);
        this.send_btn_image = "main_send";
        if (check) {
            this.send_f1.setVisibility(View.VISIBLE);
            this.send_img10.setImageResource(R.drawable.btn_main_cancel_n);
        } else {
            this.send_f1.setVisibility(View.INVISIBLE);
            this.send_img10.setImageResource(R.drawable.selector_main_stop);
        }
        btn_menu.setVisibility(View.GONE);
        chat_btn.setVisibility(View.INVISIBLE);
        fl_container.setVisibility(View.INVISIBLE);
        circleLayout.setRotating(false);

    }//end

    /**
     * true asks the presenter to refresh the per-slot counts from main_items; false hides every
     * count locally.
     */
    private void set_badge(boolean check) {
        Logger.log("set_badge -> " + check);
        if (check) {
            mainPresenter.updateBestBadge(this.main_items);
        } else {
            for (int i = 0; i < this.btn_text.length; i++) {
                this.btn_text[i].setVisibility(View.INVISIBLE);
            }
        }
        this.badgeStaus = check;
    }

    // time count
    private void time_count(boolean check, boolean isReverse) {
        Logger.log("time_count isReverse -> " + check + "," + isReverse);
        if (check) {
            if (!isReverse) {
                this.time = 0;
                this.sendImg1.setText("00:00");
            } else {
                cacluateTime(this.time);
            }
            sendImg1.setVisibility(View.VISIBLE);
            // A new Timer is created each time; the first tick comes after 1 s and then every 1 s.
            // The false branch cancels and drops it, so no tick arrives after the dial returns.
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                public void run() {
                    Logger.log("time_count handler reverse -> " + isReverse);
                    if (isReverse) {
                        MainActivity.this.handler.sendEmptyMessage(4);
                    } else {
                        MainActivity.this.handler.sendEmptyMessage(3);
                    }
                }
            }, 1000, 1000);

        } else {
            if (this.timer != null) {
                this.timer.purge();
                this.timer.cancel();
                this.timer = null;
            }
            sendImg1.setVisibility(View.GONE);
        }
    }

    // voice record method
    private synchronized void record(boolean check, int type) {
        // Starting marks the recording and tells the presenter to record. Stopping passes the
        // timer text, such as 00:07, and the type (0 normal, 1 memo, 2 self) to the presenter,
        // which sends from there.
        if (check) {
            this.record_check = true;
            mainPresenter.startRecording();
        } else {
            final String time = this.sendImg1.getText().toString();
            Logger.log("#668 record time -> " + time);
                mainPresenter.stopRecording(time,type);
        }
        this.record_check = check;

    }// END function

    //audio play method
    private void audio_play(String voice) {
        // The progress dialog shows until onMediaPlayReady hides it. play_check is set before the
        // presenter starts playback, so other taps are already blocked while it loads.
        Logger.log("#814 audio_play -> " + voice);
        customProgress.show();
        this.play_check = true;
        mainPresenter.startAudioPlay(voice);
    }

    // audio stop method
    private void audio_stop() {
        this.play_check = false;
        mainPresenter.stopPlay();
    }//STOP function end

    /**
     * Confirm deletes the friend from the current best group through the presenter; cancel only
     * dismisses the dialog.
     */
    private void setdialog(final Friends_Item item) {
        this.alertDialog = CommonUtils.showAlertDialog(this
                , getString(R.string.question_delete_best_friend)
                , getString(R.string.check)
                , getString(R.string.cancellation)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainPresenter.deleteFriend(currentBestGroupIdx, item);
                        alertDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MainActivity.this.alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                });
    }// end function

    @Override
    protected void onRestart() {
        // Returning to this screen with no saved email opens the auth screen and finishes this
        // activity.
        super.onRestart();
        String ss_mb_email = Common.getPref(this, "ss_mb_email", "");
        if ("".equals(ss_mb_email)) {


            Intent intent = new Intent(MainActivity.this, AuthMainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        Logger.log("start  :onResume");
        super.onResume();
        // Event-bus registration happens on each resume. A fragment left on the back stack is
        // popped with exitOverlay, so the dial is visible again, and users are then synced.
        mainPresenter.registerEventBus();
        Logger.log("start  :onPause");
        Logger.log(" onBackPressed()!!+ ");
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            exitOverlay();
            getSupportFragmentManager().popBackStack();
        }

        mainPresenter.syncUsers();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then pops an overlay fragment; when neither applies it
        // is passed to the double-press exit handler, but only while nothing is recording or
        // playing.
        Logger.log(" onBackPressed()!!+ ");
        if (isOpened) {
            btn_menu.toggle(false);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            exitOverlay();
            getSupportFragmentManager().popBackStack();
        } else if (!this.record_check && !this.play_check) {
            this.backPressCloseHandler.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The static context is cleared. Playback and recording are stopped with a null duration,
        // and presence is set to unavailable. Errors from the last of these are only logged. The
        // tooltip switch's ticks stop.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        if (this.settingsContentObserver != null)
            getApplicationContext().getContentResolver().unregisterContentObserver(this.settingsContentObserver);
        // Clears the application's current-activity reference before the presenter is detached.
        GlobalApplication.setCurrentActivity (null);
        mainPresenter.detachView();
        context = null;
        this.mainPresenter.stopPlay();
        this.mainPresenter.stopRecording(null, this.type);
        try {
            xmppService.setPresence(Presence.Type.unavailable);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        this.circleLayout.stopAnimation();
        tooltipThread.interrupt();
        handler_tool.removeMessages(0);
        super.onDestroy();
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
    public void setBadgeFriend(ArrayList<Integer> block_item) {
    }

    @Override
    public synchronized void setBadgeText() {
        Logger.log("#1018 setBadgeText start");
        for (int i = 0; i < main_items.size(); i++) {
            Logger.log("#1017 badge= " + main_items.get(i).toString());

            if (main_items.get(i).badge > 99) {
                this.btn_text[i].setText(String.valueOf("99"));
                this.btn_text[i].setVisibility(View.VISIBLE);
            } else if (main_items.get(i).badge > 0) {
                this.btn_text[i].setText(String.valueOf(main_items.get(i).badge));
                this.btn_text[i].setVisibility(View.VISIBLE);
            } else {
                this.btn_text[i].setVisibility(View.INVISIBLE);
            }
        }

        mainPresenter.setTotalBadge(getApplication());
    }

    @Override
    public void updateBadge() {
        Logger.log("#1045 main_items ->" + main_items.toString());
        mainPresenter.setTotalBadge(this.getApplication());

        mainPresenter.updateBestBadge(this.main_items);
    }

    @Override
    public void showUpdateLoading() {
        Logger.log("#1045 -> showUpdateLoading start ->" + this.pd);
        if (this.pd == null) {
            this.pd = new ProgressDialog(this);
            this.pd.setMessage(getString(R.string.update_previous_data));
            this.pd.setCancelable(true);
            this.pd.show();
        }
    }

    @Override
    public void dissmissUpdateDialog() {
        Logger.log("#710 dismiss");
        if (this.pd != null) {
            this.pd.dismiss();
            this.pd = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("#1053 onNewIntent start");
        super.onNewIntent(intent);
    }

    @Override
    public void updatePreviousDone() {
        Logger.log("#10522 -> updatePreviousDone start");
        if (Common.getPref(this, "updateGroupsRoom", 0) == 0) {
            mainPresenter.updateGroupInfosFirstTime();
        }
    }

    @Override
    public void startTutorial() {
        saveTutorialStep(1);
        initTutorials();
    }

    @Override
    public void finishedTutorial() {

    }

    @Override
    public void sendNotCatchaUsers(final ChatData chatData) {
        mainPresenter.getSharedUrl((int) chatData.getIdx());
    }

    @Override
    public void showNotInstallCatchaUser(ShareData shareData) {
        Toast.makeText(MainActivity.this, R.string.msg_not_support_apps, Toast.LENGTH_SHORT).show();

        Logger.log("#8888 #000 = " + shareData.toString());
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("sharedata", shareData);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    @Override
    public void sendXmppMessage(String targetJid, String msg) {
        mainPresenter.sendXmppMessage(xmppService, targetJid, msg);
    }

    @Override
    public void deleteFriend(String mb_mobile) {
        mainPresenter.deleteInXmpp(xmppService, mb_mobile);
    }

    @Override
    public void updateChatBoxBadge(int totalCnt) {

        if (!this.record_check && !this.play_check) {
            this.friend_text.setVisibility(View.VISIBLE);
        }
        if (totalCnt > 99) {
            totalCnt = 99;
        } else if (totalCnt <= 0) {
            this.friend_text.setVisibility(View.INVISIBLE);
        }

        this.friend_text.setText("" + totalCnt);
    }

    /**
     * Set the 1st round
     *
     * @param friends_items
     */
    @Override
    public synchronized void updateMainFriendItems(List<Friends_Item> friends_items) {
        // Rendering reads main_items, which the presenter fills, through initBtnImg; the list
        // argument is used here only in the log line.
        Logger.log("#1005 #111 updateMainFriendItems size -> " + friends_items.size());

        initBtnImg();
        Logger.log("#1005 #333 updateMainFriendItems size -> " + main_items.size());

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, +1, AudioManager.FLAG_SHOW_UI);
                setVolume();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, AudioManager.FLAG_SHOW_UI);
                setVolume();
                break;

            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }

    @Override
    public void showToast(String msg) {
        Common.showCustomToast(this, msg, Gravity.TOP);
    }

    @Override
    public synchronized void updateProgress(int percent) {
        Logger.log("updateProgress percent -> " + percent);
        this.voiceProgressBar.setProgress(percent);
    }

    @Override
    public void sendVoiceDone() {
        this.voiceProgressBar.setProgress(0);
        this.setbtn_img(true, false);
    }

    // when audio play when called.
    @Override
    public void onMediaPlayReady(int playFullTime) {
        Logger.log("onMediaPlayReady start -> " + playFullTime);
        customProgress.hide();
        this.time = playFullTime;
        Logger.log("onMediaPlayReady #222 start -> " + playFullTime);

        this.send_layout(false, true);
        this.play_check = true;

    }

    @Override
    public void onMediaFinished() {
        // Clearing play_check lets initBtnImg redraw the dial; the badges are refreshed because
        // the voice was marked read when playback started.
        Logger.log("onMediaFinished start remain time -> ");
        this.play_check = false;
        initBtnImg();
        setBadgeText();
        mainPresenter.updateBestBadge(this.main_items);
    }

    // when record stop when called.
    @Override
    public void onMediaRecordFinished(String duration, int type) {
        Logger.log("#888 onMediaRecordFinished!!");

        if( this.main_items.size() > 0 ) {
            this.record_check = true;
            this.play_check = true;
            mainPresenter.sendVoice(this.main_items.get(this.index), duration, type);
        }

    }

    @Override
    public void onMediaPlayFailed() {

    }

    @Override
    public void delayed_recordBtn() {
        this.record_check = false;
        this.play_check = false;
    }

    @Override
    public void onMediaRecordFailed() {

    }

    /**
     * CLEAR_TOP reuses an existing SettingActivity above this one, and request code 2 routes its
     * result to onActivityResult.
     */
    public void showSubCircleMenu() {
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, _REQUEST_CODE_SETTING);
    }

    public void subscribeUpdateBadge() {
    }

    /**
     * Replaces the container's fragment with the one at currentFragmentPosition; commit is
     * asynchronous, so the swap happens on a later frame.
     */
    public void addCircle() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.fl_frag_container, mainFrags[currentFragmentPosition])
                .commit();
    }

    @Override
    protected void onPause() {
        Logger.log("start  :onPause");
        mainPresenter.openDB();
        mainPresenter.setTotalBadge(getApplication());
        circleLayout.stopAnimation();
        super.onPause();
    }

    @Override
    public void syncData(RemoteMessage remoteMessage) {
        if (Common.getInstance().friends_item == null) {
            Common.getInstance().friends_item = new ArrayList<>();
        }
        for (int i = 0; i < Common.getInstance().friends_item.size(); i++) {
            Logger.log("#4200 #777 " + Common.getInstance().friends_item.get(i).idx + " >>> " + Integer.parseInt(remoteMessage.getData().get("mb_idx")) + " , " + MyFirebaseMessagingService.count + "," + Common.getInstance().friends_item.get(i).mb_name + "," + Common.getInstance().friends_item.get(i).badge);
            if (Common.getInstance().friends_item.get(i).idx == Integer.parseInt(remoteMessage.getData().get("mb_idx"))) {
                Common.getInstance().friends_item.get(i).mb_photo = remoteMessage.getData().get("photo");
                Common.getInstance().friends_item.get(i).voice = remoteMessage.getData().get("voice");
                Logger.log("#4200 #99 inside current badge -> " + Common.getInstance().friends_item.get(i).badge);

            }
        }

        setdata();
    }

    /**
     * The idx and count are only logged; the slots are rebuilt from scratch through setdata.
     */
    public void updateBadge(int idx, int num) {
        Logger.log("#1038 #111 updateBadge -> + " + idx + "," + num);
        setdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from settings reloads the profile; dial_option is reread after any result
        // because the vibration setting may have changed.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == _REQUEST_CODE_SETTING && resultCode == RESULT_OK) {
            Logger.log("#423 234 main_items -> " + main_items);
            mainPresenter.getChangedProfile();
        }
        isDialVibration = Common.getPref(this, "dial_option", true);
    }

    @Override
    public void syncMyData(ArrayList<Friends_Item> friends_Item) {
        Logger.log("#4123 231 main_items -> " + main_items);
        for (int i = 0; i < friends_Item.size(); i++) {
            int j = friends_Item.get(i).best;

            if (main_items.get(j).idx > 0 && main_items.get(j).idx == friends_Item.get(i).idx) {

                main_items.remove(j);
                main_items.add(j, friends_Item.get(i));
            }
        }

        Logger.log("#4123 235 main_items -> " + main_items);
        mainPresenter.updateBestFriend(main_items);

    }

    /**
     * Each result is compared with -1, the value of PackageManager.PERMISSION_DENIED; if any of
     * the five is denied the explanation dialog appears, and any exception is only printed.
     */
    public void checkPermission() {
        try {
            int permissionCheck3 = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);


            int permissionCheck4 = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);


            int permissionCheck5 = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA);


            int permissionCheck6 = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.RECORD_AUDIO);

            int permissionCheck7 = ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_CONTACTS);

            if (permissionCheck3 == -1
                    || permissionCheck4 == -1
                    || permissionCheck5 == -1
                    || permissionCheck6 == -1
                    || permissionCheck7 == -1) {
                customDialog();
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

    }

    private void customDialog() {
        // The OK button requests all five permissions with request code 100 and closes the dialog;
        // onRequestPermissionsResult receives the answer.
        LayoutInflater factory = LayoutInflater.from(this);
        final View DialogView = factory.inflate(R.layout.custom_dialog_permission, null);
        builder = new AlertDialog.Builder(this);
        Button btn = (Button) DialogView.findViewById(R.id.btn_ok);
        builder.setView(DialogView);
        this.aDialog = builder.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aDialog != null) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.RECORD_AUDIO,
                                    android.Manifest.permission.READ_CONTACTS}, 100);
                    aDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void initTutorials() {
        // Each tutorial step runs only when a step above 0 has been saved and the manager
        // singleton is present; the later steps also set the isTuto flags.
        Logger.log("#123123");
        if (getTutorialStep() > 0 && tm != null) {
            tm = TuturialManager.getInstance();
            tm.step1(this, select_person_tutorial, mHandler);
        }
    }

    public void initTutorials3() {
        if (getTutorialStep() > 0 && tm != null) {
            tm = TuturialManager.getInstance();
            tm.step3(MainActivity.this, send_img);
        }
    }

    public void initTutorials4() {
        if (getTutorialStep() > 0 && tm != null) {
            Logger.log("#1393 done");
            tm.step4(MainActivity.this, send_img, mHandler, send_msg_tutorial);
        }
    }

    public void initTutorials5() {
        if (getTutorialStep() > 0 && tm != null) {
            tm.step7(MainActivity.this, select_person_tutorial, mHandler);
            isTutoListening = true;
        }
    }

    public void initTutorials6() {
        if (getTutorialStep() > 0 && tm != null) {
            tm.step8(MainActivity.this, select_person_tutorial, mHandler);
            isTutoSetting = true;
        }
    }

    public void initTutorials7() {
        if (getTutorialStep() > 0 && tm != null) {
            tm.step9(MainActivity.this, setting_tutorial ,mHandler, select_person_tutorial);
            isTutoSetting = false;
        }
    }


    private void inviteInstallDialog() {
        InvitePopup invitePopupView = new InvitePopup(this);
        invitePopupView.show();
    }

    @Override
    public void updateName() {
        mainPresenter.getChangedProfile();
    }

    Handler mHandler = new Handler();

    @Override
    public void startBestPos(int bestPos) {
        Logger.log("#5444 bestPos -> " + bestPos);
        if (bestPos > 0) {
            circleLayout.stopAnimation();
            circleLayout.setSelectedItem(bestPos);
            circleLayout.rotateViewToCenter(circleLayout.getSelectedItem(),1);
            Logger.log("#5444 selected item move?");
        } else {
            circleLayout.setFirstChildPosition(CircleLayout.FirstChildPosition.values()[2]);
        }
    }
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        Logger.log("#9720 get update url :: " + updateUrl);
        alertDialog = CommonUtils.showAlertDialog(this
                , getString(R.string.msg_market_update)
                , getString(R.string.msg_market_ok)
                , getString(R.string.msg_market_cancel)
                , dialogInterface -> {
                    alertDialog.dismiss();
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                    startActivity(sendIntent);
                }
                , dialogInterface -> alertDialog.dismiss());
    }
}
