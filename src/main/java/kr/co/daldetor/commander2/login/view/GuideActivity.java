/*
 * Shows a swipeable feature guide: a ViewPager fed by ImageAdapter, with a row of dot indicators,
 * one per adapter page. The dot for the current page is highlighted and the close text is shown
 * once a page is selected. Unless the launching intent carries "guide" as true, onCreate on API 23
 * and above asks for storage, camera, audio, contacts and phone-state permissions. The result is
 * handled in onRequestPermissionsResult. init must run before init_Listener, because the listeners
 * use imgs and closeTxt and the permission check reads guide, which init sets.
 */
package kr.co.daldetor.commander2.login.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.AuthMainActivity;

import util.BackPressCloseHandler;
import util.ImageAdapter;
import util.common.Common;
import util.db.sqlite.DBHelper;

/**
 *
 * @Description : 기능 사용법에 대해 스와이프로 안내해 주기 위함.
 */

public class GuideActivity extends Activity {

    private ViewPager viewPager;
    private TextView closeTxt;
    private int count = 0;
    /**
     * Dot indicators, indexed by page position and sized from the same adapter the ViewPager uses.
     */
    private ImageView imgs[];
    private LinearLayout points;
    private ImageAdapter adapter;
    private DBHelper helper;
    private boolean guide;
    private final int REQUEST_CODE = 100;
    private BackPressCloseHandler backPressCloseHandler;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int APP_PERMISSION_STORAGE = 9787;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        init();
        init_Listener();

        // The extra defaults to false when absent, so a plain launch goes on to the permission
        // request.
        if (!guide) {
            try {
                // Runtime permissions only exist from API 23; checkPermission is marked
                // @TargetApi(M) for this reason. Any exception from the check is swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission();
                }
            } catch (Exception e) {
            }
        }

        backPressCloseHandler = new BackPressCloseHandler(this);
    }

    private void init_Listener() {
        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 기존 이벤트 onBackPressed로 처리.
                 */
                onBackPressed();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clear every dot before marking the new one, so exactly one dot stays selected;
                // position is always in range because imgs has one entry per adapter page.
                for (int i = 0; i < imgs.length; i++) {
                    imgs[i].setSelected(false);
                }

                imgs[position].setSelected(true);
                closeTxt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     *
     * @Description : View 초기화 (View, Text...etc)
     */
    private void init() {
        // Converts 6dp to whole pixels for each dot, e.g. density 2.0 gives 12px; the cast
        // truncates fractions.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        closeTxt = (TextView) findViewById(R.id.closeTxt);

        adapter = new ImageAdapter(this);
        points = (LinearLayout) findViewById(R.id.points);
        imgs = new ImageView[adapter.getCount()];

        for (int i = 0; i < imgs.length; i++) {
            imgs[i] = new ImageView(this);
            imgs[i].setImageResource(R.drawable.swipe_circle_toggle);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // This margin is in raw pixels, not dp, so the spacing between dots changes with
            // screen density.
            params.rightMargin = 16;
            points.addView(imgs[i], params);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        guide = getIntent().getBooleanExtra("guide", false);

        viewPager.setAdapter(adapter);
        // Marks the first page's dot at startup, since onPageSelected does not fire for the
        // initial page; this needs at least one page, or imgs[0] is out of range.
        imgs[0].setSelected(true);
    }

    private void friendAdd() {
        Common.savePref(this, "push", true);
        Common.savePref(this, "sound", true);
        Common.savePref(this, "vibrate", true);

        // The "start" preference defaults to false, so the first call takes this branch and
        // set_address flips it; later calls open AuthMainActivity and close this screen instead.
        if (!Common.getPref(getApplicationContext(), "start", false)) {
            set_address();
            helper = DBHelper.getInstance(this);
        } else {

            startActivity(new Intent(GuideActivity.this, AuthMainActivity.class));
            finish();
        }
    }

    private void set_address() {
        // Writing "start" as true is what sends later friendAdd calls to the AuthMainActivity
        // branch.
        Common.savePref(this, "start", true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {

        try {
            // If any one of these six permissions is missing, the whole set is requested again in
            // a single dialog.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Only the external-storage write permission is checked for a rationale; the
                // result is just a short toast.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_PHONE_STATE}, APP_PERMISSION_STORAGE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // grantResults follows the order of the requested array, so indices 0 and 1 are READ_
            // and WRITE_EXTERNAL_STORAGE; the other results are not inspected.
            case APP_PERMISSION_STORAGE:
                // grantResults is empty when the request was interrupted
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Shown whenever either storage permission is refused, including when fewer
                    // than two results come back.
                    Toast.makeText(this, "Permission always deny", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super; the close text reuses this path.
        finish();
    }

}
