/*
 * Dialog listing four links: terms, privacy policy, notices and open source licenses. Terms and
 * privacy both open AgreementActivity, telling the two apart by the URI scheme ("agreement1" or
 * "agreement2") and carrying the localized title after it. Notices opens NoticeActivity, and the
 * license row opens the AboutLibraries screen with its own colors and title.
 */
package kr.co.daldetor.commander2.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.LinearLayout;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.util.Colors;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.AgreementActivity;
import kr.co.daldetor.commander2.setting.view.NoticeActivity;

public class CustomTermsAgreeDialog extends Dialog {
    LinearLayout ll_terms, ll_privacy, ll_notice, ll_open_source;
    Context mContext;

    public CustomTermsAgreeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_dialog_terms_agree);

        init();
        setListener();
    }

    private void init() {
        ll_terms = findViewById(R.id.ll_terms);
        ll_privacy = findViewById(R.id.ll_privacy);
        ll_notice = findViewById(R.id.ll_notice);
        ll_open_source = findViewById(R.id.ll_open_source);
    }

    private void setListener() {
        ll_terms.setOnClickListener(v -> {
            Intent agreementIntent1 = new Intent(mContext, AgreementActivity.class);
            agreementIntent1.setData(Uri.parse("agreement1://" + mContext.getString(R.string.agreement1_title)));
            mContext.startActivity(agreementIntent1);
        });

        ll_privacy.setOnClickListener(v -> {
            Intent agreementIntent2 = new Intent(mContext, AgreementActivity.class);
            agreementIntent2.setData(Uri.parse("agreement2://" + mContext.getString(R.string.agreement2_title)));
            mContext.startActivity(agreementIntent2);
        });

        ll_notice.setOnClickListener(v -> {
            // The intent is built with the dialog's context but started from the context given to
            // the constructor.
            Intent intent = new Intent(getContext(), NoticeActivity.class);
            mContext.startActivity(intent);
        });

        ll_open_source.setOnClickListener(v -> {
            // Title and description use the same color resource.
            @ColorInt int title = mContext.getResources().getColor(R.color.friendlist_label);
            @ColorInt int description = mContext.getResources().getColor(R.color.friendlist_label);
            Colors colors = new Colors(title, description);

            // Auto-detect lets the library find the bundled libraries itself, sorting is turned
            // off, and start opens its own list activity.
            new LibsBuilder()
                    .withSortEnabled(false)
                    .withAutoDetect(true)
                    .withActivityStyle(Libs.ActivityStyle.LIGHT)
                    .withActivityColor(colors)
                    .withAboutIconShown(true)
                    .withAboutVersionShown(true)
                    .withActivityTitle(mContext.getString(R.string.used_libraries))
                    .start(getContext());
        });
    }
}
