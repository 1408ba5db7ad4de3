/*
 * Shows the user's friends in collapsible sections (best, other, blocked, plus a not-registered
 * section that starts hidden), each backed by its own RecyclerView. A FriendListPresenter is
 * attached in onCreate and asked for data through select; it answers through updateBestFriend,
 * updateOtherFriend and updateBlockFriend, which refill the very lists the adapters were built on.
 * Tapping a friend photo in one of the three grids inserts a full-width action row after that
 * photo's row of three, and only one such row is open across all three grids at a time. Its
 * buttons call the presenter to add or remove a best friend or to block or unblock. Tapping a
 * section header shows or hides that section's list and restyles the header. find filters
 * orgFriendDataList into friendDataList by running KoreanTextMatcher over each friend's name.
 */
package kr.co.daldetor.commander2.friend.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.presenter.FriendListPresenter;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;

/**
 * Acts as the FriendListView that the presenter drives, and owns the lists that the grid adapters
 * and the action-row logic share.
 */
public class FriendListActivity_v2 extends BaseActivity implements FriendListView {


    private static final String _BEST_TYPE = "best";
    private static final String _OTHER_TYPE = "best";
    private static final String _BLOCK_TYPE = "best";
    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.rv_best)
    RecyclerView rv_best;
    @BindView(R.id.rv_other)
    RecyclerView rv_other;
    @BindView(R.id.rv_nyr)
    RecyclerView rv_nyr;
    @BindView(R.id.rv_blocked)
    RecyclerView rv_blocked;

    @BindView(R.id.rr_tab_best)
    RelativeLayout rr_tab_best;
    @BindView(R.id.rr_tab_best_inner)
    RelativeLayout rr_tab_best_inner;
    @BindView(R.id.tv_label_best)
    TextView tv_label_best;
    @BindView(R.id.iv_label_best)
    ImageView iv_label_best;
    @BindView(R.id.rr_tab_other)
    RelativeLayout rr_tab_other;
    @BindView(R.id.rr_tab_other_inner)
    RelativeLayout rr_tab_other_inner;
    @BindView(R.id.rr_tab_blocked)
    RelativeLayout rr_tab_blocked;
    @BindView(R.id.rr_tab_blocked_inner)
    RelativeLayout rr_tab_blocked_inner;
    @BindView(R.id.tv_label_other)
    TextView tv_label_other;
    @BindView(R.id.iv_label_other)
    ImageView iv_label_other;
    @BindView(R.id.tv_label_blocked)
    TextView tv_label_blocked;
    @BindView(R.id.iv_label_blocked)
    ImageView iv_label_blocked;

    @BindView(R.id.rr_tab_nyr)
    RelativeLayout rr_tab_nyr;
    @BindView(R.id.rr_tab_nyr_inner)
    RelativeLayout rr_tab_nyr_inner;
    @BindView(R.id.tv_label_nyr)
    TextView tv_label_nyr;
    @BindView(R.id.iv_label_nyr)
    ImageView iv_label_nyr;


    /**
     * Result of find: either every entry of orgFriendDataList, or only those whose name matched
     * the keyword, with no repeats.
     */
    private List<FriendData> friendDataList = new ArrayList<>();
    private List<FriendData> orgFriendDataList = new ArrayList<>();

    /**
     * The same list objects are passed to the adapters in initRv and refilled in place by the
     * update callbacks, so adapters and getType always read the same contents.
     */
    ArrayList<FriendData> bestFriendList = new ArrayList<>();
    ArrayList<FriendData> otherFriendList = new ArrayList<>();

    ArrayList<FriendData> blockFriendList = new ArrayList<>();

    FriendListPresenter friendListPresenter;
    FriendListAdapter bestFriendAdapter;
    FriendListAdapter otherFriendAdapter;

    FriendListAdapter blockedFriendAdapter;

    NotRegisteredAdapter nyrFriendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list_v2);

        // The presenter is attached before any data is requested, so its callbacks have a view to
        // reach.
        friendListPresenter = new FriendListPresenter();
        friendListPresenter.attachView(this);

        // Must run before initRv, which dereferences every bound view.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        initRv();
        backImg.setOnClickListener((v) ->
        {
            finish();
        });
        // Runs last so the adapters exist by the time the presenter's update callbacks arrive.
        select("");
    }


    /**
     * Builds one adapter and layout manager per section and wires the header taps; called once
     * from onCreate after binding.
     */
    private void initRv() {
        bestFriendAdapter = new FriendListAdapter(this, bestFriendList);
        otherFriendAdapter = new FriendListAdapter(this, otherFriendList);
        nyrFriendAdapter = new NotRegisteredAdapter(this, new ArrayList<>());
        blockedFriendAdapter = new FriendListAdapter(this, blockFriendList);

        // Each grid has three columns; the action row's column arrow and its insert position are
        // both computed modulo 3, so these must stay in step.
        GridLayoutManager lm_best = new GridLayoutManager(this, 3);
        GridLayoutManager lm_other = new GridLayoutManager(this, 3);
        GridLayoutManager lm_blocked = new GridLayoutManager(this, 3);
        RecyclerView.LayoutManager lm_nyr = new LinearLayoutManager(this);

        // The action row takes all 3 spans and gets a row to itself, e.g. with the row inserted at
        // index 3 after photos 0 to 2, position 3 returns 3 and photos resume on the next row.
        lm_best.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return bestFriendAdapter.isMenu(position) ? 3 : 1;
            }
        });

        lm_other.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return otherFriendAdapter.isMenu(position) ? 3 : 1;
            }
        });

        lm_blocked.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return blockedFriendAdapter.isMenu(position) ? 3 : 1;
            }
        });

        rv_best.setLayoutManager(lm_best);
        rv_other.setLayoutManager(lm_other);
        rv_nyr.setLayoutManager(lm_nyr);
        rv_blocked.setLayoutManager(lm_blocked);

        rv_best.setAdapter(bestFriendAdapter);
        rv_other.setAdapter(otherFriendAdapter);
        rv_nyr.setAdapter(nyrFriendAdapter);
        rv_blocked.setAdapter(blockedFriendAdapter);

        rv_best.setNestedScrollingEnabled(false);
        rv_other.setNestedScrollingEnabled(false);
        rv_nyr.setNestedScrollingEnabled(false);
        rv_blocked.setNestedScrollingEnabled(false);

        // Rect offsets are in pixels, so each item gets 25 px of space below it regardless of
        // screen density.
        rv_best.addItemDecoration(new VerticalSpaceItemDecoration(25));
        rv_other.addItemDecoration(new VerticalSpaceItemDecoration(25));
        rv_nyr.addItemDecoration(new VerticalSpaceItemDecoration(25));
        rv_blocked.addItemDecoration(new VerticalSpaceItemDecoration(25));

        ((SimpleItemAnimator) rv_best.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) rv_other.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) rv_nyr.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) rv_blocked.getItemAnimator()).setSupportsChangeAnimations(false);

        // Each header tap goes to toggleTab with the header itself, which maps it to its list.
        rr_tab_best.setOnClickListener((v) ->
        {
            toggleTab(rr_tab_best);
        });

        rr_tab_other.setOnClickListener((v) ->
        {
            toggleTab(rr_tab_other);
        });

        rr_tab_nyr.setOnClickListener((v) ->
        {
            toggleTab(rr_tab_nyr);
        });

        rr_tab_blocked.setOnClickListener((v) ->
        {
            toggleTab(rr_tab_blocked);
        });

        // The not-registered section starts fully hidden; its adapter holds an empty list until
        // setData is called.
        rr_tab_nyr.setVisibility(View.GONE);
        rv_nyr.setVisibility(View.GONE);
    }


    /**
     * When CommonUtils.isNull reports the keyword empty, match state on every friend is reset and
     * all friends are copied in; otherwise only friends with at least one successful match are
     * kept.
     */
    public void find(String keyword) {
        Logger.log("find - > " + keyword);
        if (CommonUtils.isNull(keyword)) {
            friendDataList.clear();
            for (FriendData data : orgFriendDataList) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }
            friendDataList.addAll(orgFriendDataList);
        } else {
            Logger.log("3210 #4444 chatListDataList size -> " + orgFriendDataList.size());
            List<FriendData> tempDataList = new ArrayList<>();
            for (FriendData data : orgFriendDataList) {
                // Match ranges from an earlier search are discarded so each friend only records
                // ranges for this keyword.
                data.getMatchList().clear();
                KoreanTextMatcher matcher = new KoreanTextMatcher(keyword);
                // Each successful match stores its start index and length as a MatchIdx on the
                // friend, and adds the friend again to tempDataList, so a name that matches twice
                // is listed twice until the set below.
                for (KoreanTextMatch match : matcher.matches(data.getName())) {
                    Logger.log("초성검색 결과 -> " + data.getName() + " < " + match.value() + "," + match.length() + " , " + match.success() + " >");
                    if (match.success()) {
                        tempDataList.add(data);
                        MatchIdx matchObj = new MatchIdx();
                        matchObj.setMatchIdx(match.index());
                        matchObj.setMatchLength(match.length());
                        data.setMatchSuccessed(true);
                        data.getMatchList().add(matchObj);
                    }
                }
            }

            // Repeats are collapsed according to FriendData's equals and hashCode. The resulting
            // order follows orgFriendDataList.
            HashSet<FriendData> hs = new LinkedHashSet<FriendData>(tempDataList);//중복제거
            friendDataList.clear();
            friendDataList.addAll(hs);
            tempDataList.clear();
        }
    }

    /**
     * onCreate and refresh both pass an empty string.
     */
    private void select(String sti) {
        friendListPresenter.updateFriend(sti);
    }


    /**
     * Single-column adapter for the not-registered section; each row shows a profile thumbnail and
     * name.
     */
    class NotRegisteredAdapter extends RecyclerView.Adapter<NotRegisteredAdapter.NYRViewHolder> {
        ArrayList<FriendData> data;
        Context mContext;

        NotRegisteredAdapter(Context ctx, ArrayList<FriendData> datas) {
            data = datas;
            mContext = ctx;
        }

        /**
         * Replaces the list reference rather than copying, then rebinds every row.
         */
        void setData(ArrayList<FriendData> newData) {
            data = newData;
            this.notifyDataSetChanged();
        }

        @Override
        public NYRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.friend_list_layout_v2_list, parent, false);
            return new NYRViewHolder(v);
        }

        @Override
        public void onBindViewHolder(NYRViewHolder holder, int position) {
            FriendData d = data.get(position);
            Common.setProfileThumbnail(mContext, d.getPhoto(), holder.photoImg);
            holder.nameTxt.setText(d.getName());
            holder.addBtn.setOnClickListener(v -> {
            });

            // Each row's divider view is hidden on every bind.
            holder.itemView.findViewById(R.id.div).setVisibility(View.GONE);
        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        class NYRViewHolder extends RecyclerView.ViewHolder {
            ImageView photoImg;
            TextView nameTxt;
            ImageView addBtn;

            NYRViewHolder(View itemView) {
                super(itemView);
                photoImg = itemView.findViewById(R.id.photoImg);
                nameTxt = itemView.findViewById(R.id.nameTxt);
                addBtn = itemView.findViewById(R.id.addBtn);
            }
        }
    }

    /**
     * Backs one three-column section. Its data list holds friends plus at most one marker entry
     * whose idx is _SMIDX; that marker is shown as the action row and carries the chosen friend's
     * mb_idx and the photo's position in adapterPos.
     */
    class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {
        Context mContext;
        ArrayList<FriendData> data;


        FriendListAdapter(Context ctx, ArrayList<FriendData> data) {
            this.mContext = ctx;
            this.data = data;
        }

        /**
         * Linear scan for the marker entry; true only while an action row is open in this adapter.
         */
        boolean isMenuActive() {
            boolean result = false;
            for (FriendData d : data) {
                if (d.getIdx() == _SMIDX) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Returns the index just past the row of three that holds position, capped at the list
         * size. Example: positions 3, 4 and 5 all give 6 (3+3, 4+2, 5+1); with only 5 entries the
         * result is capped to 5.
         */
        int getMenuInsertIdx(int position) {
            int insertIdx = position + (3 - position % 3);
            if (insertIdx >= data.size()) insertIdx = data.size();
            return insertIdx;
        }

        /**
         * Index of the marker entry, or -1 when no action row is open.
         */
        int getMenuPosition() {
            if (isMenuActive()) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getIdx() == _SMIDX) {
                        return i;
                    }
                }
                return -1;
            } else {
                return -1;
            }
        }

        /**
         * Used by the grid's SpanSizeLookup to give the action row the full width.
         */
        boolean isMenu(int pos) {
            return getItemViewType(pos) == TYPE_MENU;
        }


        /**
         * Because the update callbacks clear the shared list before refilling it, any open action
         * row is dropped along with the old data here.
         */
        void setData(ArrayList<FriendData> newData) {
            data = newData;
            this.notifyDataSetChanged();
        }

        /**
         * Keeps the open action row where it is and points it at the friend at pos: the marker
         * takes pos and that friend's mb_idx, the arrow moves, and notifyItemChanged rebinds the
         * row so its buttons act on the new friend. A row must be open, since with none
         * getMenuPosition is -1 and data.get(-1) throws.
         */
        void updateMenuIndicator(int pos) {
            Logger.log("#391 #555 updateMenuIndicator -> " + data.get(getMenuPosition()).toString());
            data.get(getMenuPosition()).setAdapterPos(pos);
            data.get(getMenuPosition()).setMb_idx(data.get(pos).getMb_idx());
            setHolderIndicator(getMenuPosition());
            this.notifyItemChanged(getMenuPosition());
        }

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MENU = 2;
        /**
         * Marker value for the action row's idx; any real friend whose idx equals it would be
         * drawn as an action row.
         */
        private static final int _SMIDX = -1238512;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v;
            switch (viewType) {
                case TYPE_ITEM:
                    v = LayoutInflater.from(mContext).inflate(R.layout.friend_list_layout_v2, parent, false);
                    break;
                case TYPE_MENU:
                    v = LayoutInflater.from(mContext).inflate(R.layout.friend_list_layout_menu, parent, false);
                    break;
                default:
                    v = LayoutInflater.from(mContext).inflate(R.layout.friend_list_layout_v2, parent, false);
                    break;
            }
            return new ViewHolder(v, viewType);
        }

        /**
         * Holder most recently bound as the action row; setHolderIndicator writes its arrows
         * through this reference.
         */
        ViewHolder submenuHolder = null;

        /**
         * Removes the first marker entry and notifies a single removal; does nothing when no
         * action row is open.
         */
        void exitSubmenu() {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getIdx() == _SMIDX) {
                    data.remove(i);
                    this.notifyItemRemoved(i);
                    break;
                }
            }
        }

        /**
         * Positions at or past the list end are ignored. Otherwise a new marker is inserted at the
         * end of the tapped photo's row, e.g. with 7 friends a tap on position 4 puts the action
         * row at index 6, between friends 3 to 5 and friend 6.
         */
        void _enterSubmenu(int position, FriendData friendData) {
            if (position < data.size()) {
                int insertIdx = getMenuInsertIdx(position);
                FriendData fd = new FriendData();
                fd.setIdx(_SMIDX);
                fd.setMb_idx(friendData.getMb_idx());
                fd.setAdapterPos(position);
                data.add(insertIdx, fd);
                this.notifyItemInserted(insertIdx);
            }

        }

        /**
         * Hides all three arrows, then shows the one under the tapped photo's column, taken as the
         * marker's adapterPos modulo 3: 0 left, 1 center, 2 right. Example: adapterPos 4 gives 1,
         * the center arrow. Nothing happens before a menu holder has been bound.
         */
        void setHolderIndicator(int holderPosition) {

            if (submenuHolder != null) {
                submenuHolder.iv_indicator_left.setVisibility(View.INVISIBLE);
                submenuHolder.iv_indicator_right.setVisibility(View.INVISIBLE);
                submenuHolder.iv_indicator_center.setVisibility(View.INVISIBLE);

                int pIdx = data.get(holderPosition).getAdapterPos();
                int indicator = pIdx % 3;
                switch (indicator) {
                    case 0:
                        submenuHolder.iv_indicator_left.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        submenuHolder.iv_indicator_center.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        submenuHolder.iv_indicator_right.setVisibility(View.VISIBLE);
                        break;
                }
            }

        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).getIdx() == _SMIDX ? TYPE_MENU : TYPE_ITEM;
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

                FriendData friendData = data.get(position);
                int pos = position;
                switch (getItemViewType(position)) {
                    case TYPE_ITEM: {
                        friendListPresenter.loadBitmap(friendData.getPhoto(), holder.photoimg);
                        holder.nameTxt.setText(friendData.getName());
                        holder.photoimg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log("#569 friendData -> " + friendData.toString());
                                // The position is read when the tap happens, because inserting or
                                // removing the action row shifts tiles without rebinding them;
                                // NO_POSITION means the holder is being removed or not yet laid
                                // out, so the tap is dropped.
                                int adapterPos = holder.getAdapterPosition();
                                if (adapterPos == RecyclerView.NO_POSITION) return;
                                requestOpenSubMenu(FriendListAdapter.this, adapterPos, friendData);
                            }
                        });
                        break;
                    }
                    case TYPE_MENU: {
                        // The marker's mb_idx identifies the chosen friend; the three membership
                        // checks below look it up in the activity's section lists, not in this
                        // adapter alone.
                        int mb_idx = data.get(position).getMb_idx();
                        Logger.log("#574 pIdx -> " + mb_idx  + ","+data.get(position).toString());
                        boolean isBestFriend = getType(bestFriendList, mb_idx);
                        boolean isOtherFriend = getType(otherFriendList, mb_idx);
                        boolean isBlockFriend = getType(blockFriendList, mb_idx);

                        // For a blocked friend the add entry is hidden and the block entry's label
                        // switches to unblock.
                        if(isBlockFriend) {
                            holder.ll_menu_1.setVisibility(View.GONE);
                            holder.tv_block.setText(R.string.friend_list_solve_block);
                        }

                        Logger.log("isBestFriend -> " + isBestFriend  + ","+isOtherFriend);
                        // A best friend gets the remove entry and loses the add entry; anyone else
                        // gets the add title and loses the remove entry.
                        if(isBestFriend) {
                            holder.tv_remove_title.setText(R.string.remove_best_friend_list_submenu_title);
                            holder.ll_menu_1.setVisibility(View.GONE);
                        }else{
                            holder.tv_submenu_title.setText(R.string.add_friend_list_submenu_title);
                            holder.ll_menu_0.setVisibility(View.GONE);
                        }

                        // Removes from best friends only when the friend was in the best list at
                        // bind time; otherwise the tap does nothing.
                        holder.ll_menu_0.setOnClickListener((v)->{
                            Logger.log("#586 onClick => " + mb_idx);
                            if(isBestFriend){
                                friendListPresenter.removeBestFriend(mb_idx);
                            }
                        });
                        // Adds to best friends only for a friend in the other list at bind time.
                        holder.ll_menu_1.setOnClickListener((v)->{
                            Logger.log("#586 onClick => " + mb_idx);
                            if(isOtherFriend){
                                friendListPresenter.addBestFriend(mb_idx);
                            }
                        });
                        // For a best or other friend this blocks (true); for anyone else, such as
                        // a blocked friend, it unblocks (false).
                        holder.ll_menu_2.setOnClickListener((v)->{

                            if(isBestFriend||isOtherFriend){
                                friendListPresenter.setBlock(mb_idx, true);
                            }else{
                                friendListPresenter.setBlock(mb_idx, false);
                            }
                        });


                        // Stored before setHolderIndicator, which reads submenuHolder to place the
                        // arrow on this row.
                        submenuHolder = holder;
                        setHolderIndicator(position);
                    }
                }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Only the views for its own view type are looked up; the other type's fields stay null.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View mView;
            int mViewType;
            // item view
            CircleImageView photoimg;
            TextView nameTxt;
            // menu view
            LinearLayout ll_menu_0;
            LinearLayout ll_menu_1;
            LinearLayout ll_menu_2;
            LinearLayout ll_menu_3;

            ImageView iv_indicator_center;
            ImageView iv_indicator_left;
            ImageView iv_indicator_right;

            TextView tv_submenu_title;
            TextView tv_remove_title;
            TextView tv_block;

            View getView() {
                return mView;
            }

            ViewHolder(View itemView, int viewtype) {
                super(itemView);
                mView = itemView;
                mViewType = viewtype;
                switch (viewtype) {
                    case TYPE_ITEM:
                        photoimg = itemView.findViewById(R.id.photoImg);
                        nameTxt = itemView.findViewById(R.id.nameTxt);
                        break;
                    case TYPE_MENU:
                        ll_menu_0 = itemView.findViewById(R.id.ll_menu_0);
                        ll_menu_1 = itemView.findViewById(R.id.ll_menu_1);
                        ll_menu_2 = itemView.findViewById(R.id.ll_menu_2);
                        ll_menu_3 = itemView.findViewById(R.id.ll_menu_3);

                        iv_indicator_center = itemView.findViewById(R.id.iv_indicator_center);
                        iv_indicator_left = itemView.findViewById(R.id.iv_indicator_left);
                        iv_indicator_right = itemView.findViewById(R.id.iv_indicator_right);

                        tv_submenu_title = itemView.findViewById(R.id.tv_submenu_title);
                        tv_remove_title = itemView.findViewById(R.id.tv_remove_title);
                        tv_block = itemView.findViewById(R.id.tv_block);
                        break;

                }
            }
        }
    }

    /**
     * Accepts only the four section headers. It expects the header's first child to be an inner
     * RelativeLayout whose children are a label TextView at 0 and an arrow ImageView at 1, and
     * returns after printing a stack trace if either cast fails.
     */
    private void toggleTab(RelativeLayout tab) {

        int[] tabList = new int[]{R.id.rr_tab_best, R.id.rr_tab_other, R.id.rr_tab_blocked, R.id.rr_tab_nyr};
        boolean contains = false;
        for (int i : tabList) {
            if (i == tab.getId()) contains = true;
        }

        if (!contains) return;
        RelativeLayout tabInner = (RelativeLayout) tab.getChildAt(0);
        TextView tv_label;
        ImageView iv_label;
        try {
            tv_label = (TextView) tabInner.getChildAt(0);
            iv_label = (ImageView) tabInner.getChildAt(1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RecyclerView rv;
        switch (tab.getId()) {
            case R.id.rr_tab_best:
                rv = rv_best;
                break;

            case R.id.rr_tab_other:
                rv = rv_other;
                break;
            case R.id.rr_tab_nyr:
                rv = rv_nyr;
                break;
            case R.id.rr_tab_blocked:
                rv = rv_blocked;
                break;
            default:
                return;
        }
        // Flips the section's list between VISIBLE and GONE; any state other than VISIBLE,
        // INVISIBLE included, becomes VISIBLE.
        rv.setVisibility(rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);


        // Open sections get a white header with the label color and the close icon; closed ones
        // get grey shades, black text and the open icon.
        if (rv.getVisibility() == View.VISIBLE) {
            tab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            tabInner.setBackgroundColor(ContextCompat.getColor(this, R.color.friendlist_label));

            tv_label.setTextColor(ContextCompat.getColor(this, R.color.white));

            iv_label.setImageResource(R.drawable.ic_btn_catogory_close);
        } else {
            tab.setBackgroundColor(Color.parseColor("#cccccc"));
            tabInner.setBackgroundColor(Color.parseColor("#dedede"));
            tv_label.setTextColor(ContextCompat.getColor(this, R.color.md_black_1000));
            iv_label.setImageResource(R.drawable.ic_btn_catogory_open);

        }
    }

    /**
     * Adds a fixed gap below every item, the last one included; the height is in pixels.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = verticalSpaceHeight;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        CommonUtils.showNetworkErrorMsg(this, null);
    }

    @Override
    public void updateBestFriend(List<FriendData> friendDataList) {
        bestFriendList.clear();
        bestFriendList.addAll(friendDataList);
        bestFriendAdapter.setData(bestFriendList);
    }

    @Override
    public void updateOtherFriend(List<FriendData> friendDataList) {
        otherFriendList.clear();
        otherFriendList.addAll(friendDataList);
        otherFriendAdapter.setData(otherFriendList);

    }

    @Override
    public void updateBlockFriend(List<FriendData> friendDataList) {
        for(FriendData data : friendDataList) {
            Logger.log("#367 block friend -> " + data.toString());
        }
        blockFriendList.clear();
        blockFriendList.addAll(friendDataList);
        blockedFriendAdapter.setData(blockFriendList);
    }

    @Override
    public void refresh() {
        select("");
    }

    /**
     * A tap on the same friend whose action row is open in this section closes it. A tap on
     * another photo in the same row only retargets the open row. Any other tap closes every open
     * action row in all three sections and opens a new one in this section.
     */
    private void requestOpenSubMenu(FriendListAdapter callerAdapter, int position, FriendData selectedFriendData) {
        Logger.log("#391 000 ->" + callerAdapter.isMenuActive());
        // Only the calling section is checked here; open rows in other sections are closed further
        // down.
        if (callerAdapter.isMenuActive()) {

            Logger.log("#391 111 ->" + callerAdapter.data.get(callerAdapter.getMenuPosition()).toString() + ">>>" + callerAdapter.data.get(callerAdapter.getMenuPosition()).getMb_idx() + "<<>>" + selectedFriendData.getMb_idx());
            if (callerAdapter.data.get(callerAdapter.getMenuPosition()).getMb_idx() == selectedFriendData.getMb_idx()) {
                Logger.log("#391 222");
                callerAdapter.exitSubmenu();
                return;
            } else {
                Logger.log("#391 333 #1111 ->" + callerAdapter.getMenuInsertIdx(position) + "," + callerAdapter.getMenuPosition());
                Logger.log("#391 333 #2222 ->" + position + "," + callerAdapter.data.get(callerAdapter.getMenuPosition()).getAdapterPos());

                // The open row already sits where this photo's row would put it, e.g. row at 3 and
                // a tap on position 1 gives 1+2 = 3, so only the arrow and target change.
                if (callerAdapter.getMenuInsertIdx(position) == callerAdapter.getMenuPosition()) {
                    callerAdapter.updateMenuIndicator(position);
                    return;
                }
            }
        }

        Logger.log("#391 444 -> close submenu ");
        int openMenuPos = callerAdapter.getMenuPosition();
        // Removing an open row that sits before the tap moves the tapped friend up by one.
        // Example: row at 3 and a tap on position 5 makes the friend index 4, so the new row goes
        // in at 4+2 = 6. Rows in other sections do not affect this section's indices.
        if (openMenuPos != -1 && openMenuPos < position) position--;
        bestFriendAdapter.exitSubmenu();
        otherFriendAdapter.exitSubmenu();
        blockedFriendAdapter.exitSubmenu();
        callerAdapter._enterSubmenu(position, selectedFriendData);
    }

    @Override
    public void showProgressDialog() {
        Logger.log("#111 showProgressDialog start");
        // customProgress is not declared in this class and is reached through the BaseActivity
        // superclass.
        customProgress.show();
    }

    @Override
    public void closeProgressDialog() {
        Logger.log("#222 showProgressDialog dismiss");
        customProgress.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Detaching first keeps the presenter from calling back into an activity that is being
        // destroyed.
        friendListPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Linear scan that is true as soon as any entry in list has the given mb_idx; an empty list
     * gives false.
     */
    public boolean getType(ArrayList<FriendData> list, int mb_idx){
        boolean result = false;
        for (FriendData friendData : list) {
            if (friendData.getMb_idx() == mb_idx) {
                    result = true;
                    break;
            }
        }
        return result;
    }
}
