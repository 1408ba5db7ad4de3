/*
 * Splash screen that shows the app version and runs a forced-update check before login. The update
 * check ends in startMain, either directly or after the user declines the store dialog. startMain
 * sends a user with no stored email to IntroVideoActivity; otherwise it asks IntroPresenter to log
 * in with the email and phone number. The presenter answers through loginDone, which stores the
 * member and friends list in the Common singleton and opens MainActivity. The presenter is
 * attached in onCreate and detached in onDestroy.
 */
package kr.co.daldetor.commander2.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.presenter.IntroPresenter;
import kr.co.daldetor.commander2.main.view.MainActivity;

import util.CommonUtils;
import util.ForceUpdateChecker;
import util.Logger;
import util.common.Common;
import util.custom.CustomProgress;

public class IntroActivity extends Activity implements IntroView, ForceUpdateChecker.OnUpdateNeededListener {

    @BindView(R.id.tv_version)
    TextView tv_version;
    IntroPresenter introPresenter;
    CustomProgress customProgress;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        Common.getInstance();
        tv_version.setText("V " + CommonUtils.getAppVersionName(this));
        introPresenter = new IntroPresenter();
        // Attach before setup so presenter callbacks have a view to reach.
        introPresenter.attachView(this);
        customProgress = new CustomProgress(this);
        setup(0);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void startMain() {

        Logger.log("startMain start");
        String mb_email = Common.getMyEmail(this);
        Logger.log("#1177 #1111 -> " + mb_email);

        // No stored email means no earlier login, so the intro video is shown instead of a login
        // attempt.
        if (CommonUtils.isNull(mb_email)) {
            Logger.log("#1177 #2222 -> " + mb_email);
            Intent intent = new Intent(this, IntroVideoActivity.class);
            startActivity(intent);
            finish();
        } else {
            String phoneNumber = CommonUtils.getMyPhoneNumber(this);
            introPresenter.loginPro(mb_email, phoneNumber);
        }


    }

    @Override
    public void showUpdateMarketAlertDialog() {
        // Accepting opens the store page for this package and closes the splash; declining
        // continues to startMain.
        alertDialog = CommonUtils.showAlertDialog(IntroActivity.this, getString(R.string.msg_market_update), getString(R.string.msg_market_ok), getString(R.string.msg_market_cancel), dialogInterface -> {
            alertDialog.dismiss();
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(sendIntent);
            finish();

        }, dialogInterface -> {
            alertDialog.dismiss();
            startMain();
        });
    }

    public void setup(int delay) {

        // The activity registers itself as the listener, so the outcome comes back through
        // onUpdateNeeded.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();

    }

    @Override
    public void loginDone(MY_Item item) {

        try {
            // Only result 1 navigates on; any other value leaves the user on the splash screen.
            if (item.result == 1) {
                Logger.log("#2088 my_item -> " + item.toString());
                Common.getInstance().my_item = item;
                Common.savePref(this, "ss_mb_idx", "" + item.idx);
                // A null friends list is treated as empty, so the loop and the copy below never
                // see null.
                List<Friends_Item> jarr = item.mb_friends != null ? item.mb_friends : new ArrayList<Friends_Item>();

                for (int i = 0; i < jarr.size(); i++) {
                    Friends_Item friends_item = jarr.get(i);
                    String mb_mobile = friends_item.mb_mobile;
                    // Keeps the last 8 characters, e.g. "01012345678" becomes substring(3, 11) =
                    // "12345678"; numbers of 8 characters or fewer stay unchanged.
                    if (mb_mobile != null && mb_mobile.length() > 8)
                        friends_item.mb_mobile = mb_mobile.substring(mb_mobile.length() - 8, mb_mobile.length());
                }

                Common.getInstance().friends_item = new ArrayList<>(jarr);
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                finish();
            }
        } catch (Exception e) {
            // A failure here is only logged; no navigation happens.
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void checkMarketUpdateDone(final String marketVersionName) {

        // UI work is posted to the main thread because this callback may arrive from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String currentAppVersionName = CommonUtils.getAppVersionName(IntroActivity.this);

                Logger.log("#7200 checkMarketUpdateDone -> " + marketVersionName + "," + currentAppVersionName);
                Logger.log("market version received " + "-> " + marketVersionName + "," + currentAppVersionName);

                // Shows the update prompt only when the store version is strictly newer; equal or
                // older versions continue straight to login.
                if (compareVersionNames(marketVersionName, currentAppVersionName) > 0) {
                    showUpdateMarketAlertDialog();
                } else {
                    startMain();
                }
            }
        });

    }

    /**
     * Compares the dot-separated parts numerically from left to right and treats missing parts as
     * 0, e.g. "1.10.0" vs "1.9" gives 10 > 9, so the result is positive, while "1.2" equals
     * "1.2.0".
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Keeps only the leading digits after trimming, e.g. "3-beta" becomes "3" and "beta"
        // becomes "", which counts as 0; a digit run too long for a long makes parseLong throw.
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    @Override
    public void notConnectNetworking() {
        // The dialog's button closes the splash, because nothing can proceed without the network.
        alertDialog = CommonUtils.showNetworkErrorMsg(IntroActivity.this, view -> {
            alertDialog.dismiss();
            finish();
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Detach before super so the presenter stops calling back into a destroyed activity.
        introPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // The literal "pass" means no update is required; a null updateUrl would throw here.
        if (updateUrl.equals("pass")) {
            startMain();
        } else {
            Logger.log("#9720 get update url :: " + updateUrl);
            // Unlike showUpdateMarketAlertDialog, accepting here opens the store without
            // finishing, so the splash stays in the back stack; updateUrl is only logged, and the
            // link is built from the package name.
            alertDialog = CommonUtils.showAlertDialog(this,
                    getString(R.string.msg_market_update),
                    getString(R.string.msg_market_ok),
                    getString(R.string.msg_market_cancel),
                    dialogInterface -> {
                        alertDialog.dismiss();
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(sendIntent);
                    }, dialogInterface -> {
                        alertDialog.dismiss();
                        startMain();
                    });
        }
    }
}
