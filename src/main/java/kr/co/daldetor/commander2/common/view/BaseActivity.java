/*
 * Base for the app's activities: on creation it installs a default crash handler, hides the action
 * bar, builds a progress dialog and initializes Common with the application. While the activity is
 * resumed it keeps a binding to XmppService through the application context; xmppService is set
 * and its login called when the connection arrives, and cleared on disconnect. It also posts
 * progress show and dismiss calls to a Handler and stores the tutorial step in preferences.
 */
package kr.co.daldetor.commander2.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import util.CommonUtils;
import util.common.Common;
import util.common.DefaultExceptionHandler;
import util.custom.CustomProgress;

public abstract class BaseActivity extends RxAppCompatActivity {


    public static final int _PERMISSION_REQUEST_CODE = 100;
    Context mContext;
    AlertDialog alertDialog;

    public CustomProgress customProgress;

    /**
     * Created along with the activity on the main thread, so work posted to it runs on the UI
     * thread.
     */
    Handler mHandler = new Handler();
    /**
     * Milliseconds the next closeProgressDialog waits; it is reset to 0 after each dismiss, so a
     * value set once applies to only one close.
     */
    public int delay = 0;

    protected XmppService xmppService;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default uncaught exception handler on every activity creation.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        customProgress = new CustomProgress(this);

        Common.getInstance().init(GlobalApplication.get(this));
        // The application context is used for binding, so bindService and unbindService always act
        // on the same context.
        mContext = GlobalApplication.get(this);

    }

    @Override
    protected void onResume() {

        // Binding on each resume pairs with the unbind in onPause; BIND_AUTO_CREATE creates the
        // service if it is not running.
        Intent serviceIntent = new Intent(mContext, XmppService.class);
        mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        setActivity();

        super.onResume();
    }

    @Override
    protected void onPause() {
        mContext.unbindService(mConnection);
        super.onPause();
    }

    public void setActivity() {
        GlobalApplication.setCurrentActivity(this);
    }

    public Activity getCurrentActivity() {
        return GlobalApplication.getCurrentActivity();
    }

    public void setupTop() {

    }

    /**
     * Returns null instead of throwing when the application object is not a GlobalApplication.
     */
    public GlobalApplication getMyApplication() {
        GlobalApplication ga = null;
        try {
            ga = (GlobalApplication) getApplication();
        } catch (Exception e) {
        }
        return ga;
    }


    /**
     * The View parameter lets layouts wire this method to an onClick attribute.
     */
    public void clickBackEvent(View view) {
        finish();
    }

    @Override
    public void setTitle(int title) {
        // Requires the current layout to contain tv_common_title; without it findViewById returns
        // null and setText throws.
        TextView tv = (TextView) findViewById(R.id.tv_common_title);
        tv.setText(title);
    }

    public void setListener() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void notConnectNetworking() {
        CommonUtils.showNetworkErrorMsg(GlobalApplication.get(this), null);
    }

    public void showProgressDialog() {
        // Posting lets callers on any thread show the dialog on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.customProgress.show();
            }
        });
    }

    public void closeProgressDialog() {


        // For example, with delay at 500 the dialog is dismissed half a second after this call,
        // and delay then returns to 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delay = 0;
                BaseActivity.this.customProgress.dismiss();
            }
        }, delay);
    }

    public void saveTutorialStep(int number) {
        Common.savePref(this, "tutorial_step", number);
    }

    public int getTutorialStep() {
        // Falls back to step 1 when no step has been saved.
        int tuturialStep = Common.getPref(this, "tutorial_step", 1);
        return tuturialStep;
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            XmppService.XMPPServiceBinder binder = (XmppService.XMPPServiceBinder) service;

            xmppService = binder.getService();
            // Each new connection calls login on the service with the application context.
            xmppService.login(mContext);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // xmppService is null before the first connection and after a disconnect, so
            // subclasses must check it before use.
            xmppService = null;
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy's wrapper lets it apply its font handling to
        // the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
