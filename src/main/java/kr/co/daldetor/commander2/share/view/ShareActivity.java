/*
 * Lets the user pick one of five visual themes for a received message and then share a link to it
 * through KakaoTalk, Facebook Messenger, the clipboard or a plain-text send intent. The
 * "sharedata" parcelable from the launching intent supplies the sender photo and name, the message
 * index and the encrypted link part. setUrl combines these with a format string that onCreate
 * loads before init runs. Each theme tap animates the toolbar, status bar and text colours from
 * the stored previous theme values to the new ones, then saves the new values as the starting
 * point for the next change.
 */
package kr.co.daldetor.commander2.share.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.kakaolink.v2.model.ButtonObject;
import com.kakao.kakaolink.v2.model.ContentObject;
import com.kakao.kakaolink.v2.model.FeedTemplate;
import com.kakao.kakaolink.v2.model.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.presenter.SharePresenter;

import util.CommonUtils;
import util.Logger;

public class ShareActivity extends BaseActivity implements ShareView{
    Context context;
    SharePresenter presenter;
    @BindView(R.id.btnBack)  ImageButton btn_close;
    @BindView(R.id.btnKakaotalk)  ImageButton btn_kakao;
    @BindView(R.id.btnEtc)  ImageButton btn_etc;
    @BindView(R.id.btnLink)  ImageButton btn_link;
    @BindView(R.id.imagelayout)
    RelativeLayout image_layout;
    @BindView(R.id.share_example)  ImageView share_example;
    @BindView(R.id.txt_info)  TextView txt_info;
    @BindView(R.id.textView5)
    TextView txt_title;
    @BindView(R.id.txt_example)
    TextView txt_example;
    @BindView(R.id.layout_share) LinearLayout layout_share;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.ib_default) ImageButton ib_default;
    @BindView(R.id.ib_thanks) ImageButton ib_thanks;
    @BindView(R.id.ib_theme3) ImageButton ib_theme3;
    @BindView(R.id.ib_theme4) ImageButton ib_theme4;
    @BindView(R.id.ib_theme5) ImageButton ib_theme5;


    private ShareData shareData;
    private String url;
    /**
     * Reassigned in every onCreate. setUrl passes it two arguments, the theme suffix and the
     * encrypted link part.
     */
    private static String shareLinkFormat = null;
    /**
     * color and statusbar hold colour resource IDs that setCheckColor resolves, while font_color
     * holds an ARGB value directly. Together they are the "from" side of the next theme animation,
     * and setPreValue overwrites them after each choice.
     */
    int color = R.color.friendlist_label;
    int font_color = Color.WHITE;
    int statusbar = R.color.colorAccent;
    /**
     * Counts taps on the default theme. The first tap, made by init through performClick, sees 0
     * and skips the image cross-fade, because init has already shown the default image.
     */
    int count = 0;
    int pre_example = R.drawable.img_sharepopupview_basic;

    /**
     * Filled by init in theme order 1 to 5. setCheckTheme walks it and compares by reference to
     * decide which button gets the check mark.
     */
    List<ImageButton> themeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        image_layout.setBackgroundColor(Color.WHITE);
        // Has to be loaded before init, because init calls setUrl, which formats with this string.
        shareLinkFormat = getString(R.string.share_link_addr);

        // The extras are read only when present. Without them shareData stays null and setUrl
        // leaves url unset.
        if (getIntent().getExtras() != null) {
            shareData= getIntent().getExtras().getParcelable("sharedata");
            Logger.log("#8888 #111 = "+shareData.toString());
        }
        init();
    }

    private void init(){
        themeList.add(ib_default);
        themeList.add(ib_thanks);
        themeList.add(ib_theme3);
        themeList.add(ib_theme4);
        themeList.add(ib_theme5);
        Logger.log("#8888 #123 = "+shareData.toString());
        // Sets the default image and check mark directly, since the count == 0 path in onClick
        // skips setCheckTheme on this first call.
        share_example.setImageResource(R.drawable.img_sharepopupview_basic);
        themeList.get(0).setImageResource(R.drawable.ic_theme_check);
        setUrl(1);
        // Goes through the bound click handler, so ButterKnife.bind must already have run. On this
        // first run the default case animates the toolbar from friendlist_label to DarkOrange, and
        // the status bar and text keep the same colour.
        ib_default.performClick();
    }

    /**
     * Each theme case runs the same steps in the same order: cross-fade the example, animate
     * colours from the stored fields, store the new values, rebuild the url with the theme number.
     * setPreValue must come after the animations, because they read the old field values as their
     * start colours.
     */
    @OnClick({R.id.btnBack, R.id.btnKakaotalk, R.id.btnFacebookMessenger, R.id.btnEtc, R.id.btnLink,
            R.id.ib_default, R.id.ib_thanks, R.id.ib_theme3, R.id.ib_theme4, R.id.ib_theme5})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.ib_default: //기본 이미지
                if(count!=0)setCheckTheme(R.drawable.img_sharepopupview_basic,ib_default);
                setCheckColor(R.color.DarkOrange, color, R.color.colorAccent,statusbar);
                setFontColor(Color.WHITE,font_color);
                setPreValue(R.color.DarkOrange,Color.WHITE,R.color.colorAccent,R.drawable.img_sharepopupview_basic);
                setUrl(1);
                count++;
                break;

            case R.id.ib_thanks: //감사합니다.
                setCheckTheme(R.drawable.img_sharepopupview_voice,ib_thanks);
                setCheckColor(R.color.share_color2, color, R.color.share_status2,statusbar);
                setFontColor(Color.WHITE,font_color);
                setPreValue(R.color.share_color2,Color.WHITE,R.color.share_status2,R.drawable.img_sharepopupview_voice);
                setUrl(2);
                break;

            case R.id.ib_theme3:
                setCheckTheme(R.drawable.img_sharepopupview_voice3,ib_theme3);
                setCheckColor(R.color.share_color3, color, R.color.share_status3,statusbar);
                setFontColor(Color.BLACK,font_color);
                setPreValue(R.color.share_color3,Color.BLACK,R.color.share_status3,R.drawable.img_sharepopupview_voice3);
                setUrl(3);
                break;

            case R.id.ib_theme4:
                setCheckTheme(R.drawable.img_sharepopupview_voice4,ib_theme4);
                setCheckColor(R.color.share_color4, color, R.color.share_status4,statusbar);
                setFontColor(Color.BLACK,font_color);
                setPreValue(R.color.share_color4,Color.BLACK,R.color.share_status4,R.drawable.img_sharepopupview_voice4);
                setUrl(4);
                break;

            case R.id.ib_theme5:
                setCheckTheme(R.drawable.img_sharepopupview_voice5,ib_theme5);
                setCheckColor(R.color.share_color5, color, R.color.share_status5,statusbar);
                setFontColor(Color.WHITE,font_color);
                setPreValue(R.color.share_color5,Color.WHITE,R.color.share_status5,R.drawable.img_sharepopupview_voice5);
                setUrl(5);
                break;

            case R.id.btnKakaotalk:
                sendKakaotalk();
                break;
            case R.id.btnFacebookMessenger:
                shareFacebookMessenger();
                break;
            case R.id.btnLink:
                // Copies whatever link setUrl last built for the selected theme.
                CommonUtils.copyToClipboard(this, url);
                break;
            case R.id.btnEtc:
                me.toptas.fancyshowcase.Logger.log("#633 #22 -> "+v.getId());
                // The plain ACTION_SEND intent is started without a chooser wrapper. This screen
                // closes as soon as the intent is handed off.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setType("text/plain");
                startActivity(intent);
                finish();
                break;
        }
    }
    /**
     * Records the theme just applied, so the next setCheckColor and setFontColor calls animate
     * from these values.
     */
    private void setPreValue(int color,int font_color ,int statusbar_color,int pre_image){
        //체크 상태 저장
        this.color = color;
        this.font_color = font_color;
        this.statusbar = statusbar_color;
        this.pre_example = pre_image;
    }

    /**
     * Converts the resource IDs to ARGB, then runs two 1-second ArgbEvaluator animations side by
     * side. For example, going from default to theme 3 fades the toolbar and example background
     * from DarkOrange to share_color3, and the status bar from colorAccent to share_status3.
     */
    private void setCheckColor(int now_color,int pre_color,int now_status,int pre_status){
        int colorFrom = getResources().getColor(pre_color);
        int colorTo = getResources().getColor(now_color);
        int statusColorFrom = getResources().getColor(pre_status);
        int statusColorTo = getResources().getColor(now_status);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        ValueAnimator statusAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), statusColorFrom, statusColorTo);

        colorAnimation.setDuration(1000);
        statusAnimation.setDuration(1000);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toolbar.setBackgroundColor((Integer)animator.getAnimatedValue());
                txt_example.setBackgroundColor((Integer)animator.getAnimatedValue());
            }
        });
        statusAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Window.setStatusBarColor exists only from Lollipop on, so on older devices only
                // the toolbar colour changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor((Integer)animator.getAnimatedValue());
                }
            }
        });
        colorAnimation.start();
        statusAnimation.start();
    }
    /**
     * Unlike setCheckColor, this takes ARGB values directly, not resource IDs. For example,
     * default to theme 3 fades the title and example text from white to black over 1 second.
     */
    private void setFontColor(int now_color,int pre_color){
        ValueAnimator fontAnimate = ValueAnimator.ofObject(new ArgbEvaluator(),pre_color,now_color);
        fontAnimate.setDuration(1000);
        fontAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                txt_title.setTextColor((Integer)animation.getAnimatedValue());
                txt_example.setTextColor((Integer)animation.getAnimatedValue());
            }
        });
        fontAnimate.start();
    }

    /**
     * Fades the example image and info text out over 500 ms, then fades them back in over 500 ms.
     * One Animation instance of each kind is shared by both views.
     */
    private void setCheckTheme(int example,ImageButton ib_select){

        Animation fadeOut = new AlphaAnimation(1,0);
        Animation fadeIn = new AlphaAnimation(0,1);
        fadeOut.setDuration(500);
        fadeIn.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining from fade-out end makes the fade-in start only once the old image is
                // fully transparent.
                share_example.startAnimation(fadeIn);
                txt_info.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The new drawable is swapped in at fade-in start, while alpha is still 0, so the
                // switch is not visible.
                share_example.setImageResource(example);
                txt_info.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        share_example.startAnimation(fadeOut);
        txt_info.startAnimation(fadeOut);
        for(int i=0; i<themeList.size(); i++){
            if(themeList.get(i) == ib_select){
                themeList.get(i).setImageResource(R.drawable.ic_theme_check);
            }
            else{
                // Resource 0 clears the image, so only the selected theme button keeps the check
                // mark.
                themeList.get(i).setImageResource(0);
            }
        }
    }


    /**
     * 카카오톡 공유하기
     */
    public void sendKakaotalk() {
        me.toptas.fancyshowcase.Logger.log("#988 sendKakaotalk start url->"+url);
        // Builds a Kakao feed with the sender's photo and a description formatted with the
        // sender's name. The first button opens the shared url. The second points to the app's
        // store page and passes the message index as key1 in the Android and iOS execution params.
        FeedTemplate params = FeedTemplate.newBuilder(ContentObject.newBuilder(getString(R.string.share_title),
                shareData.getSender_photo(),
                LinkObject.newBuilder()
                        .setWebUrl(url)
                        .setMobileWebUrl(url)
                        .build())
                .setDescrption(String.format(getString(R.string.msg_share_link),shareData.getSender_name()))
                .build())
                .addButton(new ButtonObject(getString(R.string.show_in_web),
                        LinkObject.newBuilder().setWebUrl(url)
                                .setMobileWebUrl(url)
                                .build()))
                .addButton(new ButtonObject(getString(R.string.show_in_app),
                        LinkObject.newBuilder()
                                .setWebUrl("https://play.google.com/store/apps/details?id=kr.co.daldetor.commander2")
                                .setMobileWebUrl("https://play.google.com/store/apps/details?id=kr.co.daldetor.commander2")
                                .setAndroidExecutionParams("key1=" + shareData.getMsg_idx())
                                .setIosExecutionParams("key1=" + shareData.getMsg_idx())
                                .build()))
                .build();
        // The screen closes only on success. On failure the error is logged and the user stays
        // here and can try again.
        KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.log("#988 #22 err -> " + errorResult.toString());
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
                me.toptas.fancyshowcase.Logger.log("#688 onSuccess -> " + result.toString());
                finish();
            }
        });
    }

    /**
     * Facebook Share Dialog
     */
    public void shareFacebook() {
        // Initialises the Facebook SDK and app-event logging just before building the dialog.
        // AUTOMATIC mode lets the ShareDialog choose how to present the link content.
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        me.toptas.fancyshowcase.Logger.log("#facebook image",""+Uri.parse(shareData.getSender_photo()));
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(getString(R.string.app_name))
                .setImageUrl(Uri.parse(shareData.getSender_photo()))
                .setContentUrl(Uri.parse(url))
                .setContentDescription(String.format(getString(R.string.msg_share_link),shareData.getSender_name()))
                .build();

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Facebook Messenger Sender
     */
    public void shareFacebookMessenger(){
        Logger.log("#532 url -->"+url);
        // The intent is limited to the Messenger package, so startActivity throws
        // ActivityNotFoundException when that app is absent, and a toast is shown instead. Unlike
        // btnEtc, this path keeps the activity open.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.facebook.orca");

        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,"Please Install Facebook Messenger",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        CommonUtils.showNetworkErrorMsg(this, null);
    }
    /**
     * Theme 1 uses an empty suffix, and every other theme uses its number as text. For example,
     * pos 3 gives String.format(shareLinkFormat, "3", encrypt_url). If shareData or its encrypted
     * url is null, url keeps its previous value.
     */
    public void setUrl(int pos){
        Logger.log("pos -->"+pos);
        if (shareData!=null && shareData.getEncrypt_url()!=null) {
            String pos_str = pos+"";
            if(pos==1){
                pos_str = "";
            }
            url = String.format(shareLinkFormat,pos_str, shareData.getEncrypt_url());
            Logger.log("#1855 -> "+url);
        }
    }
}
