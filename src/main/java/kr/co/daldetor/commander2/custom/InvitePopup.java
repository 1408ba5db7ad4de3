package kr.co.daldetor.commander2.custom;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.kakaolink.v2.model.ContentObject;
import com.kakao.kakaolink.v2.model.FeedTemplate;
import com.kakao.kakaolink.v2.model.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import kr.co.daldetor.commander2.R;

import util.Logger;
import util.common.Variable;

/**
 * The share popup (same layout and buttons) used to invite people to install the app: every
 * button shares the store link instead of a voice message.
 */
public class InvitePopup extends SharePopupView {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=kr.co.daldetor.commander2";

    public InvitePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        this.url = STORE_URL;
    }

    @Override
    public void sendKakaotalk() {
        LinkObject link = LinkObject.newBuilder().setWebUrl(url).setMobileWebUrl(url).build();
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(getString(R.string.app_name), Variable._CATCHA_COMPANY_PHOTO, link)
                        .setDescrption(getString(R.string.msg_introduce_other_people))
                        .build())
                .build();

        KakaoLinkService.getInstance().sendDefault(context, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.log("#988 invite kakao err -> " + errorResult.toString());
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
                Logger.log("#988 invite kakao -> " + result.toString());
            }
        });
    }

    @Override
    public void shareFacebook() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(getString(R.string.app_name))
                .setContentUrl(Uri.parse(url))
                .setContentDescription(getString(R.string.msg_introduce_other_people))
                .build();
        new ShareDialog(activity).show(content, ShareDialog.Mode.AUTOMATIC);
    }
}
