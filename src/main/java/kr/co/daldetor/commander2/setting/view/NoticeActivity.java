package kr.co.daldetor.commander2.setting.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.databinding.ActivitySettingNoticeBinding;

/**
 * The notice web page, opened from CustomTermsAgreeDialog; the spinner shows until it has loaded.
 */
public class NoticeActivity extends BaseActivity {

    String notice_url = "http://terms.example/view_notice.php";

    ActivitySettingNoticeBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_notice);

        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                binding.webProgress.setVisibility(View.GONE);
            }
        });
        binding.webview.loadUrl(notice_url);
        setListener();
    }

    @Override
    public void setListener() {
        binding.backImg.setOnClickListener(v -> finish());
    }
}
