/*
 * Shows the invite-friend screen on the shared friend list layout, with two grid lists of friends,
 * best and other, under tabs that collapse and expand. onCreate creates an InviteFriendPresenter,
 * attaches this activity to it, binds the views and builds the lists, then asks the presenter for
 * friends. The presenter's results arrive through updateBestFriend and updateOtherFriend, which
 * refill the activity-owned lists the adapters draw from. onItemClicked, given a friend, opens a
 * chat with them and closes this screen.
 */
package kr.co.daldetor.commander2.friend.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.presenter.FriendListPresenter;
import kr.co.daldetor.commander2.friend.presenter.InviteFriendPresenter;
import kr.co.daldetor.commander2.friend.view.adapter.InviteFriendListAdapter_v2;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;

import util.CommonUtils;
import util.Logger;

public class InviteFriendActivity_v2 extends AppCompatActivity implements InviteFriendView {
    @BindView(R.id.rr_tab_best)
    RelativeLayout rr_tab_best;
    @BindView(R.id.rr_tab_other)
    RelativeLayout rr_tab_other;
    @BindView(R.id.rr_tab_nyr)
    RelativeLayout rr_tab_nyr;
    @BindView(R.id.rr_tab_blocked)
    RelativeLayout rr_tab_blocked;
    @BindView(R.id.tv_label_best)
    TextView tv_label_best;
    @BindView(R.id.tv_label_other)
    TextView tv_label_other;
    @BindView(R.id.tv_label_nyr)
    TextView tv_label_nyr;
    @BindView(R.id.tv_label_blocked)
    TextView tv_label_blocked;
    @BindView(R.id.iv_label_best)
    ImageView iv_label_best;
    @BindView(R.id.iv_label_other)
    ImageView iv_label_other;
    @BindView(R.id.iv_label_nyr)
    ImageView iv_label_nyr;
    @BindView(R.id.iv_label_blocked)
    ImageView iv_label_blocked;
    @BindView(R.id.rv_best)
    RecyclerView rv_best;
    @BindView(R.id.rv_other)
    RecyclerView rv_other;
    @BindView(R.id.rv_nyr)
    RecyclerView rv_nyr;
    @BindView(R.id.rv_blocked)
    RecyclerView rv_blocked;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Kept in a field so the dialog's own button listener can dismiss it; it is assigned from
     * showAlertDialog's return value before any click can arrive.
     */
    AlertDialog alertDialog;
    ArrayList<FriendData> bestFriendList = new ArrayList<>();
    ArrayList<FriendData> otherFriendList = new ArrayList<>();
    InviteFriendListAdapter_v2 bestFriendAdapter, otherFriendAdapter, blockedFriendAdapter;
    FriendListPresenter nyrFriendAdapter;
    InviteFriendPresenter inviteFriendPresenter;

    @BindView(R.id.rr_tab_best_inner)
    RelativeLayout rr_tab_best_inner;
    @BindView(R.id.rr_tab_other_inner)
    RelativeLayout rr_tab_other_inner;
    @BindView(R.id.rr_tab_nyr_inner)
    RelativeLayout rr_tab_nyr_inner;
    @BindView(R.id.rr_tab_blocked_inner)
    RelativeLayout rr_tab_blocked_inner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list_v2);
        // The presenter is created and attached first because initRv passes it into the adapters;
        // ButterKnife.bind must run before initRv because initRv uses the bound RecyclerViews and
        // tabs.
        inviteFriendPresenter = new InviteFriendPresenter();
        inviteFriendPresenter.attachView(this);

        ButterKnife.bind(this);
        initRv();

        tv_title.setText(getString(R.string.invite_friend_activity_title));
        backImg.setOnClickListener(v -> { finish(); });
        // Runs last so the adapters already exist when the presenter delivers friends to
        // updateBestFriend and updateOtherFriend.
        select("");
    }

    private void initRv(){
        // Only the best and other lists get adapters; the nyr and blocked lists get layout
        // managers and styling but stay empty and are hidden at the end of this method.
        bestFriendAdapter = new InviteFriendListAdapter_v2(InviteFriendActivity_v2.this, bestFriendList, inviteFriendPresenter);
        otherFriendAdapter = new InviteFriendListAdapter_v2(InviteFriendActivity_v2.this, otherFriendList, inviteFriendPresenter);

        RecyclerView.LayoutManager lm_best = new GridLayoutManager(this, 3);
        RecyclerView.LayoutManager lm_other = new GridLayoutManager(this, 3);
        RecyclerView.LayoutManager lm_nyr = new LinearLayoutManager(this);
        RecyclerView.LayoutManager lm_blocked = new GridLayoutManager(this, 3);

        rv_best.setLayoutManager(lm_best);
        rv_other.setLayoutManager(lm_other);
        rv_nyr.setLayoutManager(lm_nyr);
        rv_blocked.setLayoutManager(lm_blocked);

        rv_best.setAdapter(bestFriendAdapter);
        rv_other.setAdapter(otherFriendAdapter);

        rv_best.setNestedScrollingEnabled(false);
        rv_other.setNestedScrollingEnabled(false);
        rv_nyr.setNestedScrollingEnabled(false);
        rv_blocked.setNestedScrollingEnabled(false);

        // Adds 25 pixels below every item; ItemDecoration offsets are in pixels, so the visual gap
        // looks smaller on denser screens.
        rv_best.addItemDecoration(new VerticalSpaceItemDecoration(25));
        rv_other.addItemDecoration(new VerticalSpaceItemDecoration(25));
        rv_nyr.addItemDecoration(new VerticalSpaceItemDecoration(25));
        rv_blocked.addItemDecoration(new VerticalSpaceItemDecoration(25));

        ((SimpleItemAnimator) rv_best.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) rv_other.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) rv_nyr.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) rv_blocked.getItemAnimator()).setSupportsChangeAnimations(false);

        // Each tab header toggles its own list; toggleTab swaps the colours and icon.
        rr_tab_best.setOnClickListener(v -> { toggleTab(rr_tab_best); });
        rr_tab_other.setOnClickListener(v -> { toggleTab(rr_tab_other); });
        rr_tab_nyr.setOnClickListener(v -> { toggleTab(rr_tab_nyr); });
        rr_tab_blocked.setOnClickListener(v -> { toggleTab(rr_tab_blocked); });

        // The shared layout has four tabs, but this screen keeps only best and other, so the
        // remaining tab headers and lists are taken out of the layout with GONE.
        rr_tab_nyr.setVisibility(View.GONE);
        rv_nyr.setVisibility(View.GONE);
        rr_tab_blocked.setVisibility(View.GONE);
        rv_blocked.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so the presenter no longer holds this activity once it
        // is torn down.
        inviteFriendPresenter.detachView();
        super.onDestroy();
    }

    private void select(String name){
        inviteFriendPresenter.updateFriend(name);
    }

    private void toggleTab(RelativeLayout l){
        // Only the four known tab ids are handled; a view with any other id is ignored and nothing
        // changes.
        int[] tabList = {R.id.rr_tab_best, R.id.rr_tab_other, R.id.rr_tab_blocked, R.id.rr_tab_nyr};
        boolean contains = false;

        for (int tab : tabList) {
            if (tab == l.getId()){
                contains = true;
            }
        }

        if (contains) {
            // The tab's inner layout holds the label text first and the arrow icon second
            RelativeLayout ll = (RelativeLayout) l.getChildAt(0);
            TextView tv_label;
            ImageView iv_label;

            // If the inner layout's children are not a TextView followed by an ImageView, the cast
            // fails, the trace is printed and the tab is left as it was.
            try{
                tv_label = (TextView) ll.getChildAt(0);
                iv_label = (ImageView) ll.getChildAt(1);
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            RecyclerView rv;

            switch (l.getId()) {
                case R.id.rr_tab_best:
                    rv = rv_best;
                    break;
                case R.id.rr_tab_other:
                    rv = rv_other;
                    break;
                case R.id.rr_tab_blocked:
                    rv = rv_blocked;
                    break;
                case R.id.rr_tab_nyr:
                    rv = rv_nyr;
                    break;
                default:
                    return;
            }

            // Flips the list between VISIBLE and GONE; INVISIBLE counts as not visible, so an
            // INVISIBLE list becomes VISIBLE.
            rv.setVisibility((rv.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

            // Styles the header from the new state: an open list gets a white tab, the
            // label-coloured inner bar, white text and the close icon, while a collapsed one gets
            // grey backgrounds, black text and the open icon.
            if (rv.getVisibility() == View.VISIBLE){
                l.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                ll.setBackgroundColor(ContextCompat.getColor(this, R.color.friendlist_label));
                tv_label.setTextColor(ContextCompat.getColor(this, R.color.white));

                iv_label.setImageResource(R.drawable.ic_btn_catogory_close);
            }else{
                l.setBackgroundColor(Color.parseColor("#cccccc"));
                ll.setBackgroundColor(Color.parseColor("#dedede"));
                tv_label.setTextColor(ContextCompat.getColor(this, R.color.md_black_1000));

                iv_label.setImageResource(R.drawable.ic_btn_catogory_open);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        // Shows a server-connection error whose confirm button dismisses the dialog and closes
        // this screen.
        alertDialog = CommonUtils.showAlertDialog(
                this,
                getString(R.string.msg_error_connect_server),
                getString(R.string.done),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    public void updateBestFriend(List<FriendData> list) {
        // A null list fails here with NullPointerException before anything changes.
        Logger.log("#49 updateBestFriend list size -> " + list.size());
        // Copies the items into the activity's own list and hands that list to the adapter, so
        // later changes to the caller's list do not reach the screen. For example, a call with 4
        // friends leaves bestFriendList at exactly 4 items, whatever it held before.
        bestFriendList.clear();
        bestFriendList.addAll(list);

        bestFriendAdapter.setData(bestFriendList);
    }

    @Override
    public void updateOtherFriend(List<FriendData> list) {
        // Same copy-then-setData steps as updateBestFriend, for the other friends list.
        Logger.log("#49 updateOtherFriend list size -> " + list.size());
        otherFriendList.clear();
        otherFriendList.addAll(list);

        otherFriendAdapter.setData(otherFriendList);
    }

    @Override
    public void onItemClicked(FriendData friendData) {
        Logger.log("#323 onItemClicked -> " + friendData.toString());

        // Builds the chat data from the friend's index, name, photo and mobile number, because the
        // chat screen is given a ChatListData rather than a FriendData.
        ChatListData data = new ChatListData();
        data.setMb_idx(friendData.getMb_idx());
        data.setName(friendData.getName());
        data.setPhoto(friendData.getPhoto());
        data.setMb_mobile(friendData.getMobile());

        Intent chatIntent = new Intent(getContext(), ChatActivity_v2.class );
        chatIntent.putExtra("receive_idx", data.getMb_idx());
        chatIntent.putExtra("best", 0);
        chatIntent.putExtra("data", data);

        startActivity(chatIntent);
        // Finishing removes the invite screen from the back stack, so leaving the chat does not
        // return here.
        finish();
    }

    /**
     * Spacing decoration that adds a fixed gap under each item and nothing on the other sides.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is set; left, top and right keep whatever the RecyclerView
            // passed in.
            outRect.bottom = verticalSpaceHeight;
        }
    }
}
