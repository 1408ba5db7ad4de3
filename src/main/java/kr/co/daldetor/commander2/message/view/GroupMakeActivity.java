/*
 * Lets the user name a chat group and pick its icon. The icon comes either from preset icons on
 * two ViewPager pages or from a photo picked on the first page. onCreate reads the group index and
 * member list from the intent, attaches a GroupMakePresenter, then builds the member strip, the
 * pager with its dot indicators, and the listeners. The two pages post selection flags on the
 * event bus, and updateFragmentState clears the opposite page so that only one page holds a
 * choice. Saving hands the title, icon button and bitmap to the presenter, which answers through
 * updateDone.
 */
package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.custom.CustomGroupImageButton;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatGroupFragmentData;
import kr.co.daldetor.commander2.message.presenter.GroupMakePresenter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.Logger;

public class GroupMakeActivity extends BaseActivity implements GroupMakeView {

    /**
     * Last flag stored by updateFragmentState: 0 or 1 from the first page, 2 or 3 from the second.
     * Both fragments read it through getFlag.
     */
    private int flag = 0;

    /**
     * Group index passed to the presenter on save and on selection from the main screen; it is -1
     * when the intent has no "group_idx" extra.
     */
    int selectedGroupIdx = 0;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.points)
    LinearLayout points;

    @BindView(R.id.tv_member_count_title)
    TextView tvMemberCountTitle;

    @BindView(R.id.et_group_name)
    EditText et_group_title;

    /**
     * One dot per pager page, indexed by page position; created in initViewPager and toggled by
     * pageChangeListener.
     */
    ImageView[] imgs;
    GroupMakeAdapter mPagerAdapter;

    ArrayList<FriendData> selectedGroupMemberList;

    Context mContext;

    //recycler view
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    RecyclerView.Adapter Adapter;
    RecyclerView.LayoutManager layoutManager;
    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.btn_make_group)
    Button btn_make_group;

    GroupMakePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_make);
        ButterKnife.bind(this);

        selectedGroupIdx = getIntent().getIntExtra("group_idx", -1);

        if (getIntent().getExtras() != null) {
            selectedGroupMemberList = getIntent().getExtras().getParcelableArrayList("group_list");
            if (selectedGroupMemberList != null)
                Logger.log("#611 selectedGroupMemberList -> " + selectedGroupMemberList.size());
        }

        // A missing or null "group_list" becomes an empty list, so the count title shows 0 and the
        // recycler adapter never receives null.
        if (selectedGroupMemberList == null) {
            selectedGroupMemberList = new ArrayList<>();
        }

        Logger.log("#611 selected group_idx -> " + selectedGroupIdx);

        getSupportActionBar().hide();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_more_horiz_black_24dp));
        }

        // The presenter must exist before init, which registers it on the event bus, and before
        // any save.
        presenter = new GroupMakePresenter();
        presenter.attachView(this);

        init();
        initRecycler();
        initViewPager();
        // setListener runs after initViewPager because the page listener indexes imgs, which
        // initViewPager creates.
        setListener();
    }

    private void init() {
        tvMemberCountTitle.setText(String.format(getString(R.string.make_group_selected_contacts), selectedGroupMemberList.size()));
        presenter.registerEventBus();
    }

    /**
     * Shows the selected members as a single horizontal row: span count 1 with orientation 0,
     * which is StaggeredGridLayoutManager.HORIZONTAL.
     */
    private void initRecycler() {
        // Recycler View layout manager 구현
        layoutManager = new StaggeredGridLayoutManager(1, 0);
        recyclerView.setLayoutManager(layoutManager);

        // Adapter 구현
        Adapter = new GroupListAdapter(GroupMakeActivity.this, selectedGroupMemberList);
        recyclerView.setAdapter(Adapter);
    }

    private void initViewPager() {
        // The "new" mode lets the first page preselect its first icon; only "modify" skips that.
        mPagerAdapter = new GroupMakeAdapter(getSupportFragmentManager(), "new");

        // Dot size is 6 dp converted to pixels for the screen density, for example 12 px at
        // density 2.0. The right margin of 16 below is in raw pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics());

        // getCount is 2, so two dots are made; imgs[0] is marked selected afterwards to match the
        // pager's initial page 0.
        imgs = new ImageView[mPagerAdapter.getCount()];
        for (int i = 0; i < imgs.length; i++) {
            LinearLayout.LayoutParams params;
            imgs[i] = new ImageView(GroupMakeActivity.this);
            imgs[i].setImageResource(R.drawable.group_swipe_circle_toggle);

            params = new LinearLayout.LayoutParams(width, height);
            params.rightMargin = 16;
            points.addView(imgs[i], params);
        }

        mViewPager.setAdapter(mPagerAdapter);
        imgs[0].setSelected(true);
    }

    @Override
    public void setListener() {
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // The back arrow closes the screen without saving and without the exit animation that
        // onBackPressed applies.
        backImg.setOnClickListener((view) -> {
            finish();
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        super.notConnectNetworking();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        // Deselects every dot, then selects the one at the new position; position is always below
        // getCount, which is the length of imgs.
        public void onPageSelected(int position) {
            for (int i = 0; i < imgs.length; i++) {
                imgs[i].setSelected(false);
            }
            imgs[position].setSelected(true);
        }

        public void onPageScrollStateChanged(int state) { }
    };

    /**
     * Flag 0 (a choice on page 0) clears page 1, and flag 2 (a choice on page 1) clears page 0.
     * The cleared page's initUI posts flag 3 or 1, which this method only stores, so the clearing
     * stops after one step. A page the adapter has not created yet gives null and fails the
     * instanceof check.
     */
    @Override
    public void updateFragmentState(ChatGroupFragmentData chatGroupFragmentData) {
        flag = chatGroupFragmentData.getFlag();
        GroupMakeFragment fragment;
        GroupMakeFragment2 fragment2;

        if (flag == 0) {    //select first framgent item : true
            Fragment page = mPagerAdapter.getFragmentMap(1);  //get second fragment item
            if (page instanceof GroupMakeFragment2) {
                fragment2 = (GroupMakeFragment2) page;
                fragment2.initUI();
            }
        } else if (flag == 2) { //select second framgent item : true
            Fragment page = mPagerAdapter.getFragmentMap(0);   //get first fragment item
            if (page instanceof GroupMakeFragment) {
                fragment = (GroupMakeFragment) page;
                fragment.initUI();
            }
        }
    }

    @Override
    public void updateDone() {
        // StringUtils.equals is false for a missing "from" extra, so only the exact value
        // "start_from_main" takes the presenter path. Any other caller closes the add-friend
        // screen through the bus and opens the chat for selectedGroupIdx.
        if (StringUtils.equals(getIntent().getStringExtra("from"), "start_from_main")) {
            presenter.selectedGroupFromMain(selectedGroupIdx);
        } else {

            RxEventBusProvider.provide().post("finish_add_friend_activity");
            Intent chatIntent = new Intent(getContext(), ChatActivity_v2.class);
            chatIntent.putExtra("group_idx", selectedGroupIdx);
            startActivity(chatIntent);
        }

        // Both branches finish and apply the slide transition.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    /**
     * Runs on a btn_make_group tap. StringUtils.isEmpty rejects only null or "", so a
     * whitespace-only title such as "  " still reaches the presenter.
     */
    @OnClick(R.id.btn_make_group)
    public void saveGroupInfo() {
        String title = et_group_title.getText().toString();

        if (StringUtils.isEmpty(title)) {
            Toast.makeText(GroupMakeActivity.this, getString(R.string.msg_insert_into_group_message), Toast.LENGTH_SHORT).show();
            et_group_title.requestFocus();
        } else {

            // The first page wins: a picked photo gives a bitmap, and a checked preset gives its
            // button. Only when the first page yields neither is the second page's checked button
            // used, and that may be null. At most one of cib and selectedBitmap ends up set.
            boolean isSelectedFirstFragment = false;

            CustomGroupImageButton cib = null;
            Bitmap selectedBitmap = null;

            /**
             * check selected first,second(GroupMakeFragment/GroupMakeFragment2)
             * 0 : first fragment, 1 second fragment
             * */
            Fragment fragment1 = mPagerAdapter.getFragmentMap(0);   //get first fragment item
            if (fragment1 instanceof GroupMakeFragment) {
                Pair<String, Object> pair = ((GroupMakeFragment) fragment1).getSelectedItem();
                // getSelectedItem returns "bitmap" only when no preset is checked and the photo
                // cover is visible; otherwise it returns "resource" with a button that may be
                // null.
                if (StringUtils.equals(pair.getLeft(), "bitmap")) {
                    if (pair.getRight() != null) {
                        selectedBitmap = (Bitmap) pair.getRight();
                        Logger.log("#191 selected bitmap -> " + selectedBitmap.getWidth() + "," + selectedBitmap.getHeight());
                        isSelectedFirstFragment = true;
                    }
                } else {
                    cib = (CustomGroupImageButton) pair.getRight();
                    Logger.log("#191 selectedResource number -> " + cib);
                    if(cib != null)
                        isSelectedFirstFragment = true;
                }
            }

            if (!isSelectedFirstFragment) {
                Fragment fragment2 = mPagerAdapter.getFragmentMap(1);    //get second fragment item
                if (fragment2 instanceof GroupMakeFragment2) {
                    cib = ((GroupMakeFragment2) fragment2).getSelectedItem();
                }
            }

            // For a photo the call is (idx, title, null, bitmap); for a preset it is (idx, title,
            // button, null); with nothing selected both are null.
            presenter.saveGroupInfoProc(selectedGroupIdx, title, cib, selectedBitmap);
        }
    }

    /**
     * Read by both fragments' getEvent to see the last flag stored.
     */
    public int getFlag() {
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Detaches this view from the presenter before the activity is torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, so the animation pair set right after it
        // replaces the default exit transition.
        overridePendingTransition(R.anim.anim_exit_left_to_right, R.anim.anim_exit_right_to_left);
    }
}
