/*
 * Dialog that pages through notices in a ViewPager over a dimmed background, sized to 90% of the
 * screen width and 80% of its height. When there is more than one page, it adds one indicator dot
 * per page. onCreateView inflates the layout and builds the pager in init; onActivityCreated then
 * sizes the window and attaches the listeners, which need view and viewPager to be set. The OK
 * button stores the checkbox state as the "notice" preference (1 or 0) and dismisses the dialog.
 */
package kr.co.daldetor.commander2.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.frag.MainNoticeFrag;

import util.common.Common;

public class MainNoticeDialog extends DialogFragment {

    private ViewPager viewPager;
    private LinearLayout points;
    private ImageView[] imgs;

    private View view;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_notice, container);

        // A fresh LayoutParams replaces the dialog window's attributes, asking for the content
        // behind it to be dimmed by 0.8.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getDialog().getWindow().setAttributes(lpWindow);

        init();

        return view;
    }

    private void init() {
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        //make dots
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // Each dot is 6dp square, converted to pixels for the screen density; for example, 6dp at
        // density 2.0 is 12 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        // With only one page, no dots are created and imgs stays null.
        if(adapter.getCount() > 1) {
            points = (LinearLayout) view.findViewById(R.id.points);
            imgs = new ImageView [adapter.getCount()];
            for(int i=0; i<imgs.length; i++) {
                imgs[i] = new ImageView(getActivity());
                imgs[i].setImageResource(R.drawable.group_swipe_circle_toggle);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                // The margin is in raw pixels, unlike the dp-based dot size.
                params.rightMargin = 16;
                points.addView(imgs[i], params);
            }
            // The first dot starts selected to match page 0.
            imgs[0].setSelected(true);
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Example: a 1080x1920 screen gives a 972x1536 dialog, with any fraction dropped by the
        // int casts.
        int dialogWidth = (int) (dm.widthPixels * 0.9);
        int dialogHeight = (int) (dm.heightPixels * 0.8);

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        // Must run after onCreateView, because the listeners use the view and viewPager set there.
        setListener();
    }

    private void setListener() {
        Button noticeOk = (Button) view.findViewById(R.id.notice_ok);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        noticeOk.setOnClickListener((v) -> {
            if (checkbox.isChecked()) {
                // 1 when the box is ticked and 0 otherwise; each press overwrites the stored
                // value.
                Common.savePref(getActivity(), "notice", 1);
            } else {
                Common.savePref(getActivity(), "notice", 0);
            }
            // dismissAllowingStateLoss still dismisses after the activity's state has been saved,
            // where dismiss() would throw.
            dismissAllowingStateLoss();
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected (int position) {
                // Clears every dot and then selects the one at position, so exactly one dot is
                // selected; imgs must hold one entry per page.
                for (int i=0; i<imgs.length; i++){
                    imgs[i].setSelected(false);
                }
                imgs[position].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged (int state) {

            }
        });
    }

    /**
     * The page count comes from fakeCount, which is fixed at 1 here; each page is a MainNoticeFrag
     * built from its position.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private int fakeCount = 1;

        public PagerAdapter (FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount () {
            return fakeCount;
        }

        @Override
        public Fragment getItem (int position) {
            // The pager calls this only when it needs a fragment for position, so each call builds
            // a fresh MainNoticeFrag.
            return MainNoticeFrag.create(position);
        }
    }
}
