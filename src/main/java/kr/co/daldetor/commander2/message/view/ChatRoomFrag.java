/*
 * Side panel of a chat room that lists the room's members, shows the room title and alarm state,
 * and opens the invite, settings and exit flows. Arguments from newInstance are read in
 * onCreateView, and onActivityCreated wires the adapter and asks ChatRoomFragPresenter for alarm
 * state and list data. The host and presenter push results back through setMemberList, setTitle,
 * setGroupInfo and the ChatRoomFragView callbacks. mFriendDataList is the one list shared by the
 * adapter, the invite screen, the settings screen and the host. Button listeners are only
 * installed once a member list arrives through setMemberList.
 */
package kr.co.daldetor.commander2.message.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.view.AddFriendActivity_v2;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListCoreData;
import kr.co.daldetor.commander2.message.data.ChatRoomRightData;
import kr.co.daldetor.commander2.message.presenter.ChatRoomFragPresenter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.ViewTooltip;

/**
 * Member panel of a chat room: shows the member list, title, alarm toggle and tooltips, and opens
 * the invite, settings and exit flows. Host activity must be a ChatView (ChatActivity_v2 or the
 * old ChatActivity), since several methods cast getActivity() to it.
 */
public class ChatRoomFrag extends Fragment implements ChatRoomFragView {

    @BindView(R.id.add_friend_container)
    LinearLayout addFriendContainer;
    @BindView(R.id.et_chat_title)
    TextView et_chat_title;
    @BindView(R.id.iv_chat_checked)
    ImageView iv_chat_checked;
    @BindView(R.id.iv_alarm)
    ImageView iv_alarm;

    @BindView(R.id.iv_invite_person)
    ImageView iv_invite_person;

    @BindView(R.id.iv_chatroom_setting)
    ImageView iv_chatroom_setting;

    @BindView(R.id.iv_chatroom_quit)
    ImageView iv_chatroom_quit;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;


    /**
     * Stored by setSingleInfo; in this class it is only used there to set the title.
     */
    private FriendCheckData singleInfo;

    /**
     * Built from the room data as (room idx, isGroup) and passed to every presenter call about
     * this room; it stays null when no room data was given.
     */
    Pair<Integer, Boolean> pair;    //key   // value = group


    private String title;
    private String photo = "";

    ChatRoomRightData chatRoomRightData;
    /**
     * Last alarm state reported by the presenter; the alarm button requests its opposite.
     */
    boolean isAlarmOn = false;
    AlertDialog alertDialog;
    ArrayList<FriendData> selectedGroupMemberList;
    /**
     * Packs the room data, group index and best flag into arguments so they are restored with the
     * fragment; onCreateView reads them back under the same keys.
     */
    public static ChatRoomFrag newInstance(ChatRoomRightData data, int group_idx, boolean best) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putInt("group", group_idx);
        args.putBoolean("best", best);
        ChatRoomFrag fragment = new ChatRoomFrag();
        fragment.setArguments(args);
        return fragment;
    }

    //뷰 프리젠터
    ChatRoomFragPresenter presenter;
    LinearLayoutManager mLayoutManager;
    ChatRoomRightMemberAdapter adapter;
    boolean best;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log("#1099 onCreateView");

        View view = inflater.inflate(R.layout.frag_chat_room_right, container, false);
        ButterKnife.bind(this, view);

        // Room data, group index and best flag are read on every view creation, so they follow the
        // arguments rather than any earlier state.
        chatRoomRightData = (ChatRoomRightData) getArguments().getParcelable("data");   //그룹 데이터 받음.
        group_idx = getArguments().getInt("group");
        best = getArguments().getBoolean("best");
        if (chatRoomRightData != null) {
            Logger.log("#899 -> " + chatRoomRightData.toString());
            // Only built when room data exists; later calls that take pair receive null otherwise.
            pair = Pair.of(chatRoomRightData.getIdx(), chatRoomRightData.isGroup());
        }

        presenter = new ChatRoomFragPresenter();
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is attached here and detached in onDetach, so view callbacks only arrive
        // between these two points.
        presenter.attachView(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);


        // The adapter is created before the presenter is asked for data, so callbacks such as
        // updateAdapter find it in place.
        adapter = new ChatRoomRightMemberAdapter();
        recyclerView.setAdapter(adapter);

        if (chatRoomRightData != null) {
            presenter.updateAlarmState(pair);
            presenter.identifyChatlistData(pair, chatRoomRightData.getName(), photo, chatRoomRightData.getIdx());
        }




        Logger.log("#0012 pair -> " + pair);
    }

    ViewTooltip tooltipView, tooltipView1, tooltipView2;

    /**
     * Builds a tooltip with fixed styling (light blue, 20dip black text, shadow, arrow) that does
     * not hide on click or by timer; the caller chooses anchor, side, text, arrow and corner and
     * must show it.
     */
    public ViewTooltip setTooltipSetting(View toolObject,
                                         final ViewTooltip.Position toolLocation, String text, boolean arrow, int corner) {

        ViewTooltip toolName = ViewTooltip
                .on(toolObject)
                .color(Color.parseColor("#b4e3f9"))
                .position(toolLocation)
                .text(text)
                .textTypeStyle()
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 20)
                .textColor(Color.BLACK)
                .setShadow(15)
                .set_arrow(15, 15, arrow)
                .clickToHide(false)
                .autoHide(false, 0)
                .animation(new ViewTooltip.FadeTooltipAnimation(1000))
                .corner(corner);

        return toolName;
    }

    public void Tooltip_start() {
        // The presenter decides when to call back into setTooltip.
        presenter.delayTooltip();
    }

    @Override
    public void setTooltip() {
        // The three tooltips are recreated on each call and shown at once; they are hidden right
        // after if the saved option says so.
        tooltipView = setTooltipSetting(iv_chatroom_quit, ViewTooltip.Position.TOP, getString(R.string.quit_chat_room), true, 15);
        tooltipView1 = setTooltipSetting(iv_alarm, ViewTooltip.Position.LEFT, getString(R.string.alarm_check), true, 15);
        tooltipView2 = setTooltipSetting(iv_chatroom_setting, ViewTooltip.Position.TOP, getString(R.string.setting), true, 15);
        tooltipView.show();
        tooltipView1.show();
        tooltipView2.show();


        // The "tooltip_option" preference defaults to true, so tooltips stay visible unless the
        // user turned them off.
        if (!Common.getPref(getContext(), "tooltip_option", true)) {
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
        }
    }

    @Override
    public void deleteTooltips() {
        try {
            Logger.log("#8810 Setting notips");
            // Nothing is hidden unless setTooltip has already created all three tooltips.
            if (tooltipView != null && tooltipView1 != null && tooltipView2 != null) {
                tooltipView.setVisibilityInvisible();
                tooltipView1.setVisibilityInvisible();
                tooltipView2.setVisibilityInvisible();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTooltips() {
        Logger.log("#8810 Setting showtips");
        // Unlike deleteTooltips, there is no null check here, so setTooltip must have run first.
        tooltipView.setVisibilityVisible();
        tooltipView1.setVisibilityVisible();
        tooltipView2.setVisibilityVisible();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.log("#1099 onAttch");
    }

    @Override
    public void onDetach() {
        // The presenter is detached before the fragment leaves its activity, so it stops calling
        // back into this view.
        presenter.detachView();
        super.onDetach();
    }

    @Override
    public void notConnectNetworking() {

    }

    int group_idx;
    @OnClick(R.id.add_friend_container)
    public void addFriend() {
        Logger.log("add Friend");
        Bundle bundle = new Bundle();
        // The current member list is handed to the invite screen so it knows who is already in the
        // room.
        bundle.putParcelableArrayList("members", mFriendDataList);

        Intent intent = new Intent(getActivity(), AddFriendActivity_v2.class);
        intent.putExtras(bundle);
        intent.putExtra("from", ChatActivity_v2.class.getName());

        // A negative group index selects single-chat invite mode; zero or above selects group
        // mode.
        if (group_idx < 0) {
            intent.putExtra("mode", "chatRoom_single");
        } else {
            intent.putExtra("mode", "chatRoom_group");
        }

        intent.putExtra("group", chatRoomRightData.isGroup());

        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    ArrayList<FriendData> mFriendDataList = new ArrayList<>();      //to pass memberlist

    /**
     * Replaces the member list from the given data and refreshes the panel. chatRoomRightData must
     * be non-null, since its member list is replaced in place first. The list is sorted with the
     * current user moved to the front, further entries with the user's own idx are dropped, and
     * then the button listeners are installed and the presenter is asked to refresh friend status.
     */
    public void setMemberList(List<FriendData> friendDataList) {


        chatRoomRightData.getMembers().clear();
        chatRoomRightData.getMembers().addAll(friendDataList);


        mFriendDataList.clear();
        mFriendDataList.addAll(friendDataList);


        arrangeList();

        Logger.log("1555 -> friendList -> " + mFriendDataList);

        // idx counts original positions, so only the first entry (the user, placed there by
        // arrangeList) survives. Example: sorted [Me, Ahn, Me] keeps index 0 and removes index 2,
        // giving [Me, Ahn].
        int idx = 0;
        for (Iterator<FriendData> iterator = mFriendDataList.iterator(); iterator.hasNext(); ) {
            FriendData fd = iterator.next();
            //내목록은 삭제하고
            if (idx > 0 && fd.getMb_idx() == Common.getMyIdxInt(getActivity())) {
                iterator.remove();
            }

            idx++;
        }


        adapter.notifyDataSetChanged();

        setListener();

        updateFriendStatus();
    }

    public void updateFriendStatus() {
        Logger.log("#1131 updateFriendStatus");
        // The presenter receives the same list object the adapter shows, so changes it makes are
        // seen on the next refresh.
        presenter.updateFriend(mFriendDataList);
    }

    public List<FriendData> getMemberList() {
        return mFriendDataList;
    }

    public void setTitle(String title) {
        et_chat_title.setText(title);
    }

    @Override
    public void updateAlarmUI(boolean isAlarmOn) {
        Logger.log("#162 updateAlarmUI -> " + isAlarmOn);
        this.isAlarmOn = isAlarmOn;
        // Off and on use separate selector drawables; the stored flag is what the next alarm click
        // negates.
        if (!isAlarmOn) {
            iv_alarm.setImageResource(R.drawable.selector_chatroom_alarm_off);
        } else {
            iv_alarm.setImageResource(R.drawable.selector_chatroom_alarm_on);
        }
    }


    @Override
    public void updateAdapter() {
        ((ChatView) getActivity()).updateGroupMemberList(mFriendDataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 그룹 멤버들 보여주는 어댑터
     */

    public class ChatRoomRightMemberAdapter extends RecyclerView.Adapter<ChatRoomRightMemberAdapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row's layout params are dropped; onBindViewHolder
            // sets them again.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.row, null);

            return new ViewHolder(view);
        }


        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Forces full width and wrapping height, since the row was inflated without a parent.
            holder.container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            final FriendData data = mFriendDataList.get(position);
            Logger.log("#3453 data->" + data.toString());

            if (!data.isFriend()) {
                Logger.log("#218 -> not friend -> " + data.getMb_idx());

            }

//title 글자 수 처리
            if (data.getName() != null && data.getName().length() > 8) {
                holder.title.setText(data.getName().substring(0, 8) + "..");
            } else {
                holder.title.setText(data.getName());
            }


            // A tap builds a ChatData with the member's idx as both member and sender and asks the
            // host to open that user's page.
            holder.container.setOnClickListener(v -> {
                ChatData chatData = new ChatData();
                chatData.setMb_idx(data.getMb_idx());
                chatData.setSend(data.getMb_idx());
                chatData.setName(data.getName());
                chatData.setPhoto(data.getPhoto());
                showDetailUserPage(holder.icon, chatData);
            });

            // When the shared my_item has a negative idx, the photo field takes the photo of each
            // bound member whose idx differs from it, so it ends up holding the last such one
            // bound.
            if (Common.getInstance().my_item != null && Common.getInstance().my_item.idx < 0) {//방장이면
                if (data.getMb_idx() != Common.getInstance().my_item.idx) {
                    photo = data.getPhoto();
                }
            }
            Logger.log("#7787 getPhoto -> " + data.getPhoto() + ", isFriend -> " + data.isFriend());
            // Non-friends get an overlay that tells the current user apart from others; friends
            // hide it with INVISIBLE, so the row keeps its layout.
            if (!data.isFriend()) {

                if (data.getMb_idx() == Common.getMyIdxInt(getActivity())) {
                    int cover_resId = R.drawable.img_chatroom_me;
                    // Local drawables skip the disk cache.
                    Glide.with(getActivity()).load(cover_resId).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.cover_icon);
                } else {
                    int cover_resId = R.drawable.img_chatroom_who;
                    Glide.with(getActivity()).load(cover_resId).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.cover_icon);
                }

                holder.cover_icon.setVisibility(View.VISIBLE);
            } else {

                holder.cover_icon.setVisibility(View.INVISIBLE);
            }

            if (data.getPhoto() != null) {
                // A photo equal to this exact URL string is drawn like a missing photo, with the
                // default user image.
                if (data.getPhoto().equals("http://app.example/uploads/photo/")) {
                    Glide.with(getActivity())
                            .load(R.drawable.img_installed_user_large)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.img_installed_user_large)
                            .into(holder.icon);

                } else {
                    Glide.with(getActivity())
                            .load(data.getPhoto())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.img_installed_user_large)
                            .into(holder.icon);
                }
            } else {
                Glide.with(getActivity())
                        .load(R.drawable.img_installed_user_large)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.icon);
            }
        }

        @Override
        public int getItemCount() {
            return mFriendDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            CircleImageView icon, cover_icon;
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.container);
                icon = itemView.findViewById(R.id.row_icon);
                title = itemView.findViewById(R.id.row_title);
                cover_icon = itemView.findViewById(R.id.cover_icon);
            }
        }


    }


    public void setSingleInfo(FriendCheckData singleInfo) {
        this.singleInfo = singleInfo;
        setTitle(singleInfo.getMb_name());
    }

    public void showDetailUserPage(ImageView iv, ChatData chatData) {
        ((ChatView) getActivity()).showUserPage(iv, chatData);
    }


    /**
     * Orders members by name, treating a null name as empty so it sorts first; the comparison is
     * case-sensitive.
     */
    Comparator<FriendData> comparator = new Comparator<FriendData>() {
        @Override
        public int compare(FriendData object1, FriendData object2) {
            String str1 = StringUtils.defaultString(object1.getName());
            String str2 = StringUtils.defaultString(object2.getName());
            return (str1.compareTo(str2));
        }
    };


    /**
     * Sorts mFriendDataList by name, then moves the first entry whose idx is the current user's to
     * position 0. Example: [Ahn, Kim(me), Lee] becomes [Kim(me), Ahn, Lee].
     */
    public void arrangeList() {

        Collections.sort(mFriendDataList, comparator);

        int myPos = -1;
        FriendData selectedFriendData = null;
        try {
            for (int i = 0; i < mFriendDataList.size(); i++) {
                FriendData friendData = mFriendDataList.get(i);
                if (friendData.getMb_idx() == Common.getMyIdxInt(getActivity())) {
                    myPos = i;
                    selectedFriendData = friendData;
                    break;
                }
            }

            if (myPos >= 0 && selectedFriendData != null) {
                mFriendDataList.remove(myPos);
                mFriendDataList.add(0, selectedFriendData);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs even if the search throws, so the list is redrawn in whatever order it reached.
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Called from setMemberList, so the alarm, invite, settings and exit buttons do nothing until
     * a member list has arrived.
     */
    public void setListener() {
        // Asks for the opposite of the last reported alarm state; the icon only changes when the
        // presenter calls updateAlarmUI.
        iv_alarm.setOnClickListener(v -> presenter.chanageAlarm(pair, !isAlarmOn));
        iv_invite_person.setOnClickListener(v -> addFriend());
        iv_chatroom_setting.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), ChatSettingActivity.class);
            if (chatRoomRightData != null) {
                intent.putExtra("data", chatRoomRightData);
            }

            Bundle bundle = new Bundle();
            // Settings get the current member list and the best and group flags; chatRoomRightData
            // is read unguarded for isGroup, so it must be non-null here.
            bundle.putParcelableArrayList("group_list", mFriendDataList);
            intent.putExtras(bundle);

            intent.putExtra("best", best);
            intent.putExtra("isGroup", chatRoomRightData.isGroup());
            Logger.log("#1121211 isGroup -> " + chatRoomRightData.isGroup());


            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
        });

        iv_chatroom_quit.setOnClickListener(v -> chatRoomExit());
    }

    public void chatRoomExit() {
        // Only the confirm button leaves the room; cancel just closes the dialog.
        alertDialog = CommonUtils.showAlertDialog(getActivity(), getString(R.string.question_exit_chatroom), getString(R.string.exit_yes), getString(R.string.exit_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two events go out in order: the plain "exit_chat_room" string, then the room's
                // idx and group flag marked "delete_chat_room", for listeners on the shared bus to
                // act on.
                RxEventBusProvider.provide().post("exit_chat_room");

                ChatListCoreData clc = new ChatListCoreData(chatRoomRightData.getIdx(), chatRoomRightData.isGroup());

                clc.setFlag("delete_chat_room");
                RxEventBusProvider.provide().post(clc);

                alertDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    public void setGroupInfo(ChatGroupInfo chatGroupInfo) {
        Logger.log("#299 chatGroupInfo -> " + chatGroupInfo.toString());
        // The group name from the server overrides any title set earlier.
        et_chat_title.setText(chatGroupInfo.getGroup_name());
    }
}
