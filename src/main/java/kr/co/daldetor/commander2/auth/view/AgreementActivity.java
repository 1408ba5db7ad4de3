/*
 * Shows one of two agreement pages in a WebView, picked by the data URI of the launching intent.
 * Outside Korea the URLs switch to the English pages before the choice is made. The URI's last
 * path segment becomes the screen title, and back navigation walks the WebView history before
 * closing the screen.
 */
package kr.co.daldetor.commander2.auth.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;

public class AgreementActivity extends BaseActivity {
    @BindView(R.id.ibtn_comm_back_container)
    RelativeLayout ibtn_comm_back_container;
    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;
    @BindView(R.id.btnCommonBottom)
    Button btnCommonBottom;

    WebView mWebView;


    /**
     * Korean page addresses, replaced in onCreate when the locale's country is not KR.
     */
    String agreement1_url = "http://terms.example/view_agreement1.php";
    String agreement2_url = "http://terms.example/view_agreement2.php";

    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);

        Locale aLocal = CommonUtils.getCurrentLocale(this);

        // Outside Korea the English terms pages are shown
        if (!StringUtils.equals(aLocal.getCountry(), "KR")) {
            agreement1_url = "http://terms-intl.example/terms_eng/view_agreement1.php";
            agreement2_url = "http://terms-intl.example/terms_eng/view_agreement2.php";
        }

        mWebView=(WebView)findViewById(R.id.wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClientClass());

        // The intent must carry a data URI; for "agreement2/Privacy" the title becomes "Privacy".
        String link_title = getIntent().getData().toString();
        title = link_title.substring(link_title.lastIndexOf("/") + 1);

        setTitle(title);

        String url = agreement1_url;
        // Only a URI starting with "agreement2" selects the second page; any other value shows the
        // first.
        if (link_title.startsWith("agreement2"))
            url = agreement2_url;

        mWebView.loadUrl(url);

        btnCommonBottom.setText(R.string.done);
        btnCommonBottom.setOnClickListener(view -> {
            finish();
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        // setupTop reads title, so it must come after title is set above.
        setupTop();
        setListener();
    }

    @Override
    public void setupTop(){
        super.setupTop();

        tvCommonTitle.setText(title);

        ibtn_comm_back_container.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void setListener() {

    }


    /**
     * Loads every followed link in the same WebView and returns true so the link does not leave
     * the app.
     */
    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;


        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened inside the WebView and only closes the screen when
        // there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
