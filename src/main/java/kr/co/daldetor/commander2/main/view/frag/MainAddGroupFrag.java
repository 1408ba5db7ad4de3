/*
 * Shows the user's groups in a three-column grid with an add-group cell in front, lets the user
 * filter them by name and pick one, and pops up a member list beside a tapped member-count badge.
 * onCreateView builds the presenter and reads the "best" argument, then onActivityCreated attaches
 * the view, sets up the grid and asks the presenter for groups, which arrive through
 * updateGroupData. orgFriendDataList keeps every group received while friendDataList holds what
 * the grid shows, and search rebuilds the shown list from the full one, recording match ranges
 * that onBindViewHolder colors. Tapping a group hands it to presenter.addBestGroup together with
 * currentBestNo. Tapping a badge stores its screen position and passes its members to the
 * presenter; showDialog later places the dialog from that stored position, and
 * updateGroupMemberList fills memberDataList, which the dialog's list reads.
 */
package kr.co.daldetor.commander2.main.view.frag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.common.view.BaseFragment;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.view.AddFriendActivity_v2;
import kr.co.daldetor.commander2.main.presenter.MainAddGroupFragPresenter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;
import util.db.sqlite.datas.ChatDBData;

public class MainAddGroupFrag extends BaseFragment implements MainAddGroupFragView {

    @BindView(R.id.rv_list)
    RecyclerView rv_list;


    @BindView(R.id.empty_friends)
    TextView empty_friends;

    /**
     * 처음 로딩시 보여주는 property 프로퍼티
     */
    private List<ChatDBData> friendDataList = new ArrayList<>();


    /**
     * 그룹 전체 목록.
     */
    private List<ChatDBData> orgFriendDataList = new ArrayList<>();


    MainAddGroupFragPresenter presenter;

    /**
     * Members of the group whose badge was tapped; updateGroupMemberList refills this same list in
     * place, and each member dialog's adapter reads it directly.
     */
    private List<FriendData> memberDataList = new ArrayList<>();


    /**
     * Grid adapter; after every setData call its data is friendDataList itself, so in-place edits
     * to that list show once a notify call follows.
     */
    FriendInviteAdapter adapter;


    /**
     * 현재 베스트 번호.
     */
    private int currentBestNo;


    /**
     * Group icon - background 정보 리스트.
     */
    String[] group_icon_background_array;


    /**
     * Group icon - itemSrc 정보 리스트.
     */
    String[] group_icon_src_array;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created here but attached only in onActivityCreated, so the presenter must not call back
        // into the view before then.
        presenter = new MainAddGroupFragPresenter();
        View view = inflater.inflate(R.layout.view_recyclerview, container, false);
        ButterKnife.bind(this, view);

        // The fields outlive the view, so both lists are emptied when a new view is built,
        // dropping entries from an earlier one.
        friendDataList.clear();
        orgFriendDataList.clear();

        // The fragment must be created with an arguments bundle; Bundle.getInt yields 0 when
        // "best" is absent.
        currentBestNo = getArguments().getInt("best");
        Logger.log("#599 currentBestNo - > " + currentBestNo);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaching comes before initRv and updateGroup so that presenter callbacks find a bound
        // view and a ready adapter.
        presenter.attachView(this);

        group_icon_background_array = getResources().getStringArray(R.array.array_group_icons);
        String[] array1 = getResources().getStringArray(R.array.array_grup_make_resources_1);
        String[] array2 = getResources().getStringArray(R.array.array_grup_make_resources_2);

        // ArrayUtils.addAll returns a new array with array1's entries followed by array2's, e.g. 3
        // and 4 entries give 7.
        group_icon_src_array = ArrayUtils.addAll(array1, array2);


        initRv();
        // An empty query requests the group list; the result comes back through updateGroupData.
        presenter.updateGroup("");
    }
    private void initRv() {
        rv_list.setNestedScrollingEnabled(false);

        // A blank entry fills position 0, which onBindViewHolder always draws as the add-group
        // cell, so that cell shows before any group loads.
        friendDataList.add(new ChatDBData());
        adapter = new FriendInviteAdapter(getActivity(), friendDataList);

        // Three columns; showDialog relies on this width when it derives a badge's column from
        // position % 3.
        RecyclerView.LayoutManager lm = new GridLayoutManager(getActivity(), 3);

        rv_list.setLayoutManager(lm);

        // Ids come from ChatDBData._id through getItemId.
        adapter.setHasStableIds(true);
        rv_list.setAdapter(adapter);

    }


    @Override
    public void notConnectNetworking() {

    }

    /**
     * Caches composed group icons keyed by the pair from Common.getResIdInGroupArray. Java arrays
     * use identity for equals and hashCode, so a lookup hits only with the very array instance
     * stored, and an entry can disappear once that key array is no longer referenced elsewhere.
     */
    WeakHashMap<String[], Bitmap> bitmapWeakHashMap = new WeakHashMap<>();


    @Override
    public void onDetach() {
        Logger.log("#166 onDetach()");
        // The cache is dropped and the presenter detached before the fragment leaves its activity.
        bitmapWeakHashMap.clear();
        presenter.detachView();
        super.onDetach();
    }

    @Override
    public void finish() {
        // Detaching first keeps the presenter from calling back into a view whose activity is
        // finishing.
        presenter.detachView();
        getActivity().finish();
    }

    class FriendInviteAdapter extends RecyclerView.Adapter<FriendInviteAdapter.ViewHolder> {
        Context mContext;
        List<ChatDBData> data;
        float x = 0, y = 0;
        CompositeDisposable compositeSubscription = new CompositeDisposable();
        /**
         * Positions set to true get the shade overlay; SparseBooleanArray.get returns false for
         * any position never set.
         */
        SparseBooleanArray selectedInfo;


        FriendInviteAdapter(Context context,  List<ChatDBData> d) {
            mContext = context;
            data = d;
            selectedInfo = new SparseBooleanArray();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.activity_invite_friend_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {



            final ChatDBData groupInfo = data.get(position);
            Logger.log("#547 232 group Info ->" + position + ", " + groupInfo.toString());


            // Position 0 is always drawn as the add-group cell whatever item sits there;
            // updateGroupData and search both keep a placeholder at index 0 for this.
            if (position == 0) {
                holder.photoImg.setImageResource(R.drawable.btn_group_add);
                holder.nameTxt.setText(getString(R.string.add_new_group));
                holder.photoImg.setBorderWidth(0);
                holder.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.addNewGroup();
                    }
                });


                // INVISIBLE rather than GONE keeps the badge's space so the cell keeps the same
                // layout as group cells.
                holder.badge_container.setVisibility(View.INVISIBLE);

            } else {

                holder.badge_container.setVisibility(View.VISIBLE);
                // Concatenating with "" passes a string; setText(int) would treat the count as a
                // string resource id.
                holder.memberCount.setText("" + groupInfo.getMembers_count());

                int res_id;
                boolean gselected = selectedInfo.get(position);
                if (gselected) {
                    res_id = View.VISIBLE;
                } else {
                    res_id = View.INVISIBLE;
                }

                holder.civ_shade.setVisibility(res_id);

                // Holders are recycled, so the image is reset first to keep a previous group's
                // picture from showing.
                holder.photoImg.setImageResource(R.drawable.img_blank);
                // One array per bind, filled on each badge tap with that badge's on-screen
                // position.
                int[] location = new int[2];

                holder.badge_container.setOnClickListener(v -> {

                    // getLocationOnScreen writes the badge's top-left corner in screen pixels:
                    // index 0 is x, index 1 is y.
                    holder.badge_container.getLocationOnScreen(location);

                    // The raw position is kept in fields for showDialog, which computes the dialog
                    // placement from it.
                    x_coordinate_dialog = location[0];
                    y_coordinate_dialog = location[1];

                    // The presenter receives the position shifted by fixed offsets, e.g. a badge
                    // at (400, 900) is passed as (265, 685).
                    presenter.showDialog(groupInfo.getMembers(), groupInfo.getMembers_count(), location[0] - 135, location[1] - 215, position);

                });


                // Icon groups are drawn from two bundled images named in getPhoto(); other groups
                // load a photo.
                if (groupInfo.isPhoto_is_icon()) {

                    String[] resIdSets = Common.getResIdInGroupArray(groupInfo.getPhoto());

                    Logger.log("#599 #333 resIdSets -> " + ArrayUtils.toString(resIdSets));
                    // Only a two-entry result is drawn: entry 0 names the foreground image and
                    // entry 1 the background. Otherwise the blank image set above stays.
                    if (resIdSets != null && resIdSets.length == 2) {

                        if (bitmapWeakHashMap.get(resIdSets) != null) {
                            Logger.log("#306 not null -> " + ArrayUtils.toString(resIdSets));
                            holder.photoImg.setImageBitmap(bitmapWeakHashMap.get(resIdSets));
                        } else {

                            // Both names are turned into resource ids by
                            // CommonUtils.getStringResourceByName before decoding.
                            int resId = CommonUtils.getStringResourceByName(getActivity(), resIdSets[0]);
                            int backResId = CommonUtils.getStringResourceByName(getActivity(), resIdSets[1]);

                            Bitmap bm1 = BitmapFactory.decodeResource(getResources(), resId);
                            Bitmap bm2 = BitmapFactory.decodeResource(getResources(), backResId);

                            // The foreground and background bitmaps are combined into one icon,
                            // which is shown and then cached under the same key array.
                            Bitmap bm = CommonUtils.createGroupIcon(bm1, bm2);
                            holder.photoImg.setImageBitmap(bm);
                            bitmapWeakHashMap.put(resIdSets, bm);

                        }


                    }


                } else {

                    holder.photoImg.setImageResource(R.drawable.img_blank);
                    // A missing photo, or one equal to the bare upload-folder address with no file
                    // name, falls back to the default group-chat image.
                    if (groupInfo.getPhoto() == null || StringUtils.equals(groupInfo.getPhoto(), "http://app.example/uploads/photo/")) {
                        Glide.with(MainAddGroupFrag.this.getContext()).load(R.drawable.img_groups_chatroom).into(holder.photoImg);
                    } else {
                        Common.setProfileThumbnailWithoutTransform(mContext, groupInfo.getPhoto(), holder.photoImg, true);
                    }
                }



                // Tapping a group passes the current best-group index, this fragment's
                // currentBestNo and the tapped group to the presenter.
                holder.getView().setOnClickListener(v -> {
                    presenter.addBestGroup(Common.getCurrentBestGroupIdx(getActivity()), currentBestNo, groupInfo);
                });


                String group_name = groupInfo.getName();

                // BufferType.SPANNABLE makes getText return a Spannable, which the cast below
                // depends on.
                holder.nameTxt.setText(group_name, TextView.BufferType.SPANNABLE);
                // Highlighting runs only for names that search marked as matched; updateGroupData
                // resets that flag for new entries.
                if (!StringUtils.isEmpty(group_name) && groupInfo.isMatchSuccessed()) {

                    Spannable spannedText = (Spannable) holder.nameTxt.getText();
                    for (MatchIdx matchIdx : groupInfo.getMatchList()) {

                        // A match is colored when it fits within the name. For example, name
                        // "ABCD" with a match at index 1 of length 2 colors characters 1 and 2.
                        if (matchIdx.getMatchIdx() + matchIdx.getMatchLength() <= group_name.length()) {
                            spannedText.setSpan(
                                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)),
                                    matchIdx.getMatchIdx(),
                                    matchIdx.getMatchIdx() + matchIdx.getMatchLength(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }

                    }
                }

            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View mView;
            CircleImageView photoImg;
            TextView nameTxt;

            CircleImageView civ_shade;

            FrameLayout badge_container;


            /**
             * 그룹 전체 수.
             */
            TextView memberCount;


            ViewHolder(View itemView) {
                super(itemView);
                mView = itemView;

                photoImg = itemView.findViewById(R.id.photoImg);
                nameTxt = itemView.findViewById(R.id.nameTxt);

                civ_shade = itemView.findViewById(R.id.civ_shade);

                badge_container = itemView.findViewById(R.id.badge_container);

                memberCount = itemView.findViewById(R.id.memberCount);

            }

            View getView() {
                return mView;
            }
        }


        /**
         * Replaces the list reference and redraws every cell; callers pass friendDataList so later
         * in-place edits stay visible.
         */
        void setData(List<ChatDBData> d) {
            data = d;
            Logger.log("#1622 data ->" + data);
            notifyDataSetChanged();
        }

        /**
         * With stable ids on, RecyclerView expects distinct items to have distinct ids.
         */
        @Override
        public long getItemId(int position) {
            return data.get(position).get_id();
        }
    }




    @Override
    public void updateGroupData(List<ChatDBData> groupInfoList) {

        Logger.log("#1622 list size -> " + groupInfoList.size());
        Logger.log("#1622 list info ->" + groupInfoList.toString());

        // Clears highlight flags so names from a previous search are not colored.
        for(ChatDBData groupInfo : groupInfoList) {
            groupInfo.setMatchSuccessed(false);
        }

        // The add-group placeholder is inserted into the caller's own list, whose entries then
        // replace the ones the adapter shows.
        groupInfoList.add(0,new ChatDBData());

        if(groupInfoList.size() > 0) {
            orgFriendDataList.addAll(groupInfoList);
            friendDataList.clear();
            friendDataList.addAll(groupInfoList);

            adapter.setData(friendDataList);
        }

        Logger.log("#1622 #3333 orgFriendDataList size ->" + orgFriendDataList.toString());
        Logger.log("#1622 #3333 friendDataList size ->" + friendDataList.toString());


    }

    @Override
    public void addNewGroup() {
        // Opens the friend picker in main mode to build a new group, with a slide-in transition
        // applied right after startActivity.
        Intent inviteFriendIntent = new Intent(getActivity(), AddFriendActivity_v2.class);
        inviteFriendIntent.putExtra("from","start_from_main");
        inviteFriendIntent.putExtra("mode","main");
        startActivity(inviteFriendIntent);

        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    @Override
    public void selectedNewGroup(ChatDBData chatDBData) {
        // The callback may arrive after the fragment has left its activity; then the selection is
        // ignored.
        if(getActivity() != null) {
            presenter.addBestGroup(Common.getCurrentBestGroupIdx(getActivity()), currentBestNo, chatDBData);
        }
    }


    @Override
    public void search(String searchContent) {
        Logger.log("#156 search -> " + searchContent);
        if(!StringUtils.isEmpty(searchContent)) {


            List<ChatDBData> tempDataList =  new ArrayList<>();
            for(ChatDBData data : orgFriendDataList) {
                // Ranges from an earlier query are cleared before new ones are recorded.
                data.getMatchList().clear();

                KoreanTextMatcher matcher = new KoreanTextMatcher(searchContent);

                Logger.log("#172 #111 data -> " + data.toString());
                // Entries with a null or empty name, such as a blank placeholder, are never
                // matched.
                if(!StringUtils.isEmpty(data.getName())) {
                    for (KoreanTextMatch match : matcher.matches(data.getName())) {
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

            }

            Logger.log("#172 #222 -> " + tempDataList.size());
            // One name can match several times and so add the group more than once. The
            // LinkedHashSet keeps one copy of each, in the original order.
            HashSet<ChatDBData> hs = new LinkedHashSet<>(tempDataList);


            friendDataList.clear();


            friendDataList.addAll(hs);
            tempDataList.clear();

            Logger.log("#172 #333 -> " + friendDataList);
            // Position 0 must hold an add cell: an entry with _id -1 counts as one, and if none
            // survived the filter a new one with _id -1 is inserted at index 0.
            boolean hasPlusButton = false;

            for(ChatDBData chatDBData : friendDataList) {
                if(chatDBData.get_id() == -1) {
                    hasPlusButton = true;
                    break;
                }
            }

            if(!hasPlusButton) {
                ChatDBData chatDBData = new ChatDBData();
                chatDBData.set_id(-1);
                friendDataList.add(0, chatDBData);

            }

            adapter.setData(friendDataList);

        } else {
            // The entries are reset in place; orgFriendDataList shares these objects with the
            // grid.
            friendDataList.clear();

            for(ChatDBData data : orgFriendDataList) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }

            friendDataList.addAll(orgFriendDataList);
            // A plain notify is enough because the adapter already holds friendDataList.
            adapter.notifyDataSetChanged();



        }



    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateGroupData(ChatDBData groupInfo) {

        groupInfo.setMatchSuccessed(false);

        orgFriendDataList.add(groupInfo);

        friendDataList.add(groupInfo);

        adapter.notifyItemInserted(friendDataList.size() - 1);

    }



    /**
     * Badge position from the last tap, in screen pixels; showDialog places the member dialog
     * relative to it.
     */
    private int x_coordinate_dialog;
    private int y_coordinate_dialog;

    /**
     * 기기에 해당하는 가로 길이
     */
    private int device_width;
    /**
     * 기기에 해당하는 세로 길이
     */
    private int device_height;

    /**
     *
     * @param x 좌표
     * @param y 좌표
     * @param position 리스트 포지션
     * */
    @Override
    public void showDialog(int members_count, int x, int y, int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View content = LayoutInflater.from(getContext()).inflate(R.layout.invite_group_member_list, null);

        Dialog dialog = builder.setView(content).create();

        RecyclerView mRecyclerView = content.findViewById(R.id.recycler_view);

        TextView member_count = content.findViewById(R.id.group_member_count);
        member_count.setText("" + (members_count));

        // This local adapter hides the field of the same name and reads memberDataList, so members
        // loaded later show once the dialog list rebinds.
        GroupMemberListAdapter adapter = new GroupMemberListAdapter(getContext(), memberDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes keeps every setting except the size and
        // placement changed below.
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = (int) (getScreenSize(getActivity()).x * 0.45);
        lp.height = (int) (getScreenSize(getActivity()).y * 0.40);

        Logger.log("창크기"+ lp.width + "  ,   " + lp.height);
        lp.gravity = Gravity.NO_GRAVITY;

        DisplayMetrics dm = getView().getResources().getDisplayMetrics();

        device_width = dm.widthPixels;
        device_height = dm.heightPixels;

        // Position counts the add cell, so with three columns position % 3 is the column; e.g.
        // position 4 is column 1, whose x is the badge x unshifted.
        if (position % 3 == 0) {
            // E.g. on a 2000-pixel-high screen the threshold is 1216, so a badge at y 1300 gives
            // lp.y = 1300 - 1294 = 6.
            if (y_coordinate_dialog > device_height * 0.608){

                // E.g. with width 1080 and badge x 100, lp.x = (int)(100 - 249.48) = -149.
                lp.x = (int)(x_coordinate_dialog - device_width * 0.231);
                lp.y = (int)(y_coordinate_dialog - device_height * 0.647);
            } else {

                lp.x = (int)(x_coordinate_dialog - device_width * 0.231);
                lp.y = (int)(y_coordinate_dialog - device_height * 0.309);
            }
        } else if (position % 3 == 1) {

            if (y_coordinate_dialog > device_height * 0.608){

                lp.x = (int)(x_coordinate_dialog );
                lp.y = (int)(y_coordinate_dialog - device_height * 0.647);
            } else {

                lp.x = (int)(x_coordinate_dialog );
                lp.y = (int)(y_coordinate_dialog - device_height * 0.309);
            }

        } else if (position % 3 == 2) {

            if (y_coordinate_dialog > device_height * 0.608){

                lp.x = (int)(x_coordinate_dialog - device_width * 0.601);
                lp.y = (int)(y_coordinate_dialog - device_height * 0.647);
            } else {

                lp.x = (int)(x_coordinate_dialog - device_width * 0.601);
                lp.y = (int)(y_coordinate_dialog - device_height * 0.309);
            }

        }

        dialog.show();
        // The computed size and position are applied to the dialog's window once show() has been
        // called.
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Returns the default display's size in pixels.
     */
    public Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }
    @Override
    public void updateGroupMemberList(List<FriendData> friendDatas) {

        memberDataList.clear();


        memberDataList.addAll(friendDatas);

        arrangeList();
        int idx = 0;

        for(Iterator<FriendData> iterator = memberDataList.iterator(); iterator.hasNext();) {
            FriendData fd = iterator.next();

            // idx > 0 spares the first row, which arrangeList fills with the user whenever the
            // user is a member.
            if(idx > 0 && fd.getMb_idx() == Common.getMyIdxInt(getActivity())) {
                iterator.remove();
            }
            idx ++;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Orders members by name with null names treated as ""; String.compareTo compares UTF-16 code
     * units, so the order is case-sensitive.
     */
    Comparator<FriendData> comparator = new Comparator<FriendData>() {
        @Override
        public int compare(FriendData o1, FriendData o2) {

            String name1 = StringUtils.defaultString(o1.getName());
            String name2 = StringUtils.defaultString(o2.getName());

            return name1.compareTo(name2);
        }
    };
    /**
     * Sorts memberDataList by name, then moves the first entry with the user's own index to the
     * front, e.g. [A, me, B] becomes [me, A, B]; without such an entry the sorted order stays.
     */
    public void arrangeList() {
        Collections.sort(memberDataList, comparator);

        int myPos = -1;
        FriendData selectedFriendData = null;
        try {
            for (int i = 0; i < memberDataList.size(); i++) {
                FriendData friendData = memberDataList.get(i);
                if (friendData.getMb_idx() == Common.getMyIdxInt(getActivity())) {
                    myPos = i;
                    selectedFriendData = friendData;
                    break;
                }
            }

            if (myPos >= 0 && selectedFriendData != null) {
                memberDataList.remove(myPos);
                memberDataList.add(0, selectedFriendData);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // The grid adapter is notified in the finally block, so this also runs when the search
            // fails.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Lists the members in the popup dialog: name plus a round profile photo for each.
     */
    class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.ViewHolder> {
        Context mContext;
        List<FriendData> data;
        public GroupMemberListAdapter(Context context, List<FriendData> d) {
            mContext = context;
            data = d;
        }



        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.group_member_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FriendData friendData = data.get(position);

            String me = "";
            // The highlighted "me" label is added only when the first row is the user, which
            // arrangeList arranges.
            if(position == 0 && friendData.getMb_idx() == Common.getMyIdxInt(getContext())) {
                me = "<font color=\"#ff8500\"> " + getString(R.string.me) + " </font>";
            }

            // 이름은 HTML로 해석되지 않도록 이스케이프한다.
            holder.tv_name.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(friendData.getName())) + me));

            // Loads the member photo cropped to a circle, falling back to the default profile
            // image on error.
            Glide.with(getContext()).load(friendData.getPhoto())
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .error(R.drawable.img_default_profile_s)
                    .into(holder.iv_photo);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_photo;
            TextView tv_name;
            public ViewHolder(View itemView) {
                super(itemView);
                iv_photo = itemView.findViewById(R.id.iv_photo);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }

}
