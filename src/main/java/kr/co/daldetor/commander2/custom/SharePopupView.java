/*
 * Shows a share dialog with four share targets and a close button, and closes it after any button
 * is pressed. Only the three-argument constructor stores the ShareData and Activity before init
 * runs, so only it lets init decode the link that the link-copy, KakaoTalk and Facebook actions
 * use. The other constructors leave shareData, activity and url null. show is overridden to keep
 * the built AlertDialog so onClick can dismiss it.
 */
package kr.co.daldetor.commander2.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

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

import java.net.URLDecoder;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.share.data.ShareData;

import me.toptas.fancyshowcase.Logger;

import util.CommonUtils;

public class SharePopupView extends android.app.AlertDialog.Builder implements View.OnClickListener {

    ImageButton btn_kakao, btn_etc, btn_fb, btn_link;
    Context context;
    /**
     * Set only by show, so it stays null until then and onClick skips the dismiss.
     */
    AlertDialog alertDialog;
    ShareData shareData;
    Button btn_close;
    Activity activity;
    /**
     * Decoded share link; null unless a ShareData with a non-null encrypted URL was given at
     * construction.
     */
    String url;

    /**
     * shareData and activity are assigned before init because init reads shareData to derive url.
     */
    public SharePopupView(Activity activity, Context context, ShareData shareData) {
        super(context);
        this.shareData = shareData;
        this.activity = activity;
        init(context);
    }

    public SharePopupView(Context context) {
        super(context);
        init(context);
    }

    public SharePopupView(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Inflates the dialog layout, sets it as the builder's view, derives url and routes every
     * button's clicks to this class's onClick.
     */
    public void init(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_invite, null);

        this.btn_kakao = (ImageButton) view.findViewById(R.id.ib_share_kakao);
        this.btn_fb = (ImageButton) view.findViewById(R.id.ib_share_facebook);
        this.btn_etc = (ImageButton) view.findViewById(R.id.ib_share_etc);
        this.btn_link = (ImageButton) view.findViewById(R.id.ib_share_link_copy);
        this.btn_close = (Button) view.findViewById(R.id.close);

        this.setView(view);

        // URLDecoder.decode turns percent escapes back into characters, e.g. %2F becomes / and +
        // becomes a space.
        if (shareData != null && shareData.getEncrypt_url() != null) {
            url = URLDecoder.decode(shareData.getEncrypt_url());
        }

        btn_kakao.setOnClickListener(this);
        btn_etc.setOnClickListener(this);
        btn_fb.setOnClickListener(this);
        btn_link.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Logger.log("#633 -> " + view.getId());
        // Each branch runs one share action; the close branch does nothing itself because the
        // dismiss after the switch serves all five buttons.
        switch (view.getId()) {
            case R.id.ib_share_kakao:
                sendKakaotalk();
                break;
            case R.id.ib_share_etc:
                Logger.log("#633 #22 -> " + view.getId());
                // A plain-text send intent carrying a fixed message resource, so any app that
                // accepts text can receive it; the decoded url is not included.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.msg_introduce_other_people));
                intent.setType("text/plain");

                context.startActivity(intent);
                break;

            case R.id.ib_share_facebook:

                shareFacebook();
                break;

            case R.id.ib_share_link_copy:

                CommonUtils.copyToClipboard(context, url);
                break;

            case R.id.close:
                break;
        }

        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Keeps the dialog the builder creates so that onClick can dismiss it later.
     */
    @Override
    public AlertDialog show() {
        this.alertDialog = super.show();
        return this.alertDialog;
    }

    /**
     * Builds a feed message whose content and first button open url on the web, while the second
     * button points at the store page and passes the message index as key1 in the app launch
     * parameters. It reads shareData, so it needs the three-argument constructor, and the send
     * result is only logged.
     */
    public void sendKakaotalk() {
        Logger.log("#988 sendKakaotalk start");

        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(getString(R.string.share_title),
                        shareData.getSender_photo(),
                        LinkObject.newBuilder().setWebUrl(url).setMobileWebUrl(url).build())
                        .setDescrption(String.format(getString(R.string.msg_share_link), shareData.getSender_name()))
                        .build())

                .addButton(new ButtonObject(getString(R.string.show_in_web), LinkObject.newBuilder()
                        .setWebUrl(url)
                        .setMobileWebUrl(url)
                        .build()))
                .addButton(new ButtonObject(getString(R.string.show_in_app), LinkObject.newBuilder()
                        .setWebUrl("https://play.google.com/store/apps/details?id=kr.co.daldetor.commander2")
                        .setMobileWebUrl("https://play.google.com/store/apps/details?id=kr.co.daldetor.commander2")
                        .setAndroidExecutionParams("key1=" + shareData.getMsg_idx())
                        .setIosExecutionParams("key1=" + shareData.getMsg_idx())
                        .build()))
                .build();

        KakaoLinkService.getInstance().sendDefault(context, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {

                util.Logger.log("#988 #22 err -> " + errorResult.toString());
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
                Logger.log("#688 onSuccess -> " + result.toString());
            }
        });
    }

    /**
     * Initialises the Facebook SDK and app-event logging before building a link post from url, the
     * sender photo and a description formatted with the sender name. ShareDialog needs the
     * Activity given at construction, and AUTOMATIC lets the SDK choose how to present the post.
     */
    public void shareFacebook() {
        FacebookSdk.sdkInitialize(getContext());
        AppEventsLogger.activateApp(getContext());

        ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(getString(R.string.app_name))
                .setImageUrl(Uri.parse(shareData.getSender_photo()))
                .setContentUrl(Uri.parse(url))
                .setContentDescription(String.format(getString(R.string.msg_share_link), shareData.getSender_name()))
                .build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Resolves string resources through the stored context, because the builder itself has no
     * getString.
     */
    public String getString(int resourceId) {
        return context.getResources().getString(resourceId);
    }
}
