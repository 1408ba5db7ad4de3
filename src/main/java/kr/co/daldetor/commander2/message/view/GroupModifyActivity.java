/*
 * Lets the user edit an existing chat group's title and image. onCreate reads the group index and
 * member list from the intent, attaches a GroupModifyPresenter and asks it to load the group. The
 * presenter calls back through GroupModifyView: updateInitView fills in the title and image,
 * updateFragmentState re-initialises one pager page when the other reports a change, and
 * updateDone closes the screen with RESULT_OK. saveGroupInfo takes the typed title and the image
 * chosen on the first pager page, falls back to the second page's choice, and passes them to
 * modifyGroupInfoProc. A row of dot indicators, one per page, tracks the visible page.
 */
package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.custom.CustomGroupImageButton;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatGroupFragmentData;
import kr.co.daldetor.commander2.message.presenter.GroupModifyPresenter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.datas.ChatDBData;

public class GroupModifyActivity extends BaseActivity implements GroupModifyView {

    //region INIT
    @BindView(R.id.btn_make_group) BootstrapButton btn_make_group;
    @BindView(R.id.et_group_name) EditText et_group_title;
    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.tv_member_count_title) TextView tvMemberCountTitle;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.points) LinearLayout points;
    @BindView(R.id.backImg) ImageView backImg;
    @BindView(R.id.img_group) ImageView imgGroup;

    GroupModifyPresenter presenter;

    GroupMakeAdapter mPagerAdapter;

    Context mContext;
    /**
     * Last flag received in updateFragmentState and returned by getFlag. 0 re-initialises page 1,
     * 2 re-initialises page 0, and any other value changes neither page.
     */
    private int flag = 0;

    /**
     * Replaced in onCreate; it becomes -1 when the intent has no "group_idx" extra.
     */
    int selectedGroupIdx = 0;
    ArrayList<FriendData> selectedGroupMemberList;

    /**
     * One indicator per adapter page; the array index matches the pager position.
     */
    ImageView[] imgs;
    /**
     * Group name as loaded from the chat record in updateInitView, separate from whatever the user
     * later types.
     */
    String title_name = null;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_modify);
        ButterKnife.bind(this);

        // The -1 default is passed unchanged to updateGroupProc and modifyGroupInfoProc.
        selectedGroupIdx = getIntent().getIntExtra("group_idx", -1);

        if (getIntent().getExtras() != null) {
            selectedGroupMemberList = getIntent().getExtras().getParcelableArrayList("group_list");
            if (selectedGroupMemberList != null) {
                Logger.log("#611 selectedGroupMemberList -> " + selectedGroupMemberList.size());
            }
        }

        // Ensures a non-null list, so the size in the log line below is always readable, even when
        // there are no extras or no "group_list".
        if (selectedGroupMemberList == null) selectedGroupMemberList = new ArrayList<>();
        Logger.log("#611 selected group_idx -> " + selectedGroupIdx + "," + selectedGroupMemberList.size());

        getSupportActionBar().hide();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_more_horiz_black_24dp));
        }

        // The presenter must be attached before init(), because init() starts the load that calls
        // back into this view.
        presenter = new GroupModifyPresenter();
        presenter.attachView(this);

        init();
        initRecycler();
        // Must run before setListener, whose page listener indexes imgs.
        initViewPager();
        setListener();
    }

    private void init() {
        presenter.registerEventBus();
        presenter.updateGroupProc(selectedGroupIdx);
    }

    private void initRecycler() {

    }

    private void initViewPager() {
        mPagerAdapter = new GroupMakeAdapter(getSupportFragmentManager(), "modify");
        // Converts 6dp to pixels for the dot size; at density 2.0 that is 12px, with the cast
        // truncating any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources().getDisplayMetrics());
        imgs = new ImageView[mPagerAdapter.getCount()];
        for (int i = 0; i < imgs.length; i++) {
            imgs[i] = new ImageView(this);
            imgs[i].setImageResource(R.drawable.group_swipe_circle_toggle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Raw pixels, not dp, so the gap between dots does not scale with density.
            params.rightMargin = 16;
            points.addView(imgs[i], params);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // Assumes the adapter has at least one page; with zero pages imgs[0] would throw.
        imgs[0].setSelected(true);
    }

    @Override
    public void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Clears every dot and then selects page i, so exactly one dot is selected.
                for (int j = 0; j < imgs.length; j++) imgs[j].setSelected(false);
                imgs[i].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Closes without the custom exit animation that onBackPressed applies.
        backImg.setOnClickListener((View v) -> finish());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        super.notConnectNetworking();
    }

    @Override
    public void updateFragmentState(ChatGroupFragmentData chatGroupFragmentData) {
        flag = chatGroupFragmentData.getFlag();
        if (flag == 0) {
            Fragment fragment = mPagerAdapter.getFragmentMap(1);
            if (fragment instanceof GroupMakeFragment2) {
                ((GroupMakeFragment2) fragment).initUI();
            }
        } else if (flag == 2) {
            Fragment fragment = mPagerAdapter.getFragmentMap(0);
            if (fragment instanceof GroupMakeFragment) {
                ((GroupMakeFragment) fragment).initUI();
            }
        }
    }

    @Override
    public void updateDone() {
        // RESULT_OK tells the caller that the group was changed.
        setResult(RESULT_OK);
        finish();
        // Called after finish() so the slide animation applies to this screen closing.
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    @Override
    public void updateInitView(ChatDBData chatDBData) {
        title_name = chatDBData.getName();
        et_group_title.setText(chatDBData.getName());
        // An icon photo is stored as a parenthesised, comma-separated list: "(a,b,c)" loses its
        // parentheses and splits into ["a","b","c"], and StringUtils.split drops empty tokens.
        if (chatDBData.isPhoto_is_icon()) {
            String[] array = StringUtils.split(
                    chatDBData.getPhoto().replaceAll("\\(", "").replaceAll("\\)", ""), ",");

            Bitmap bm = CommonUtils.createGroupIcon(this, array);
            imgGroup.setImageBitmap(bm);
        } else {
            // Otherwise the photo value is shown as a normal profile thumbnail.
            Common.setProfileThumbnail(this, chatDBData.getPhoto(), imgGroup);
        }
    }

    @OnClick(R.id.btn_make_group)
    public void saveGroupInfo() {
        String title = et_group_title.getText().toString();
        // isEmpty rejects only null or "", so a title of spaces passes.
        if (StringUtils.isEmpty(title)) {
            Toast.makeText(this, getString(R.string.msg_insert_into_group_message), Toast.LENGTH_SHORT).show();
            et_group_title.requestFocus();
        } else {
            boolean isSelectedFirstFragment = false;
            CustomGroupImageButton cib = null;
            Bitmap selectedBitmap = null;

            // Priority: a bitmap or button picked on page 0 wins; page 1 is read only if page 0
            // has no selection, and only page 0 can supply a bitmap.
            Fragment fragment = mPagerAdapter.getFragmentMap(0);
            if (fragment instanceof GroupMakeFragment) {
                Pair<String, Object> pair = ((GroupMakeFragment) fragment).getSelectedItem();
                // The left value is a tag; any tag other than "bitmap" means the right value is
                // cast to CustomGroupImageButton.
                if (StringUtils.equals(pair.getLeft(), "bitmap")) {
                    if (pair.getRight() != null) {
                        selectedBitmap = (Bitmap) pair.getRight();
                        Logger.log("#191 selected bitmap -> " + selectedBitmap.getWidth() + "," + selectedBitmap.getHeight());
                        isSelectedFirstFragment = true;
                    }
                } else {
                    cib = (CustomGroupImageButton) pair.getRight();
                    Logger.log("#191 selectedResource number -> " + cib);
                    if (cib != null) isSelectedFirstFragment = true;
                }
            }

            // Fallback to the second page's button choice, which may also be null.
            if (!isSelectedFirstFragment) {
                Fragment fragment2 = mPagerAdapter.getFragmentMap(1);
                if (fragment2 instanceof GroupMakeFragment2) {
                    cib = ((GroupMakeFragment2) fragment2).getSelectedItem();
                }
            }
            // With no selection on either page, cib and selectedBitmap both reach the presenter as
            // null; with a page-0 bitmap, cib is null.
            presenter.modifyGroupInfoProc(selectedGroupIdx, title, cib, selectedBitmap);
        }
    }

    public int getFlag() {
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Detaches the view from the presenter before the activity is torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so it replaces the default transition for the back-press exit.
        overridePendingTransition(R.anim.anim_exit_left_to_right, R.anim.anim_exit_right_to_left);
    }
}
