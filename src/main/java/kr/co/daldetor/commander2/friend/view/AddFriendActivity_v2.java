/*
 * Shows the user's friends in a three-column grid, lets the user pick some of them into a
 * horizontal "selected" strip, and on confirm opens a one-to-one chat, creates a group chat, or
 * hands the picks back to an open chat room. The intent extras "mode", "group", "members" and
 * "from" decide which layout pieces show and which confirm path runs. FriendAddPresenter does the
 * loading and saving and reports back through the FriendAddView callbacks, such as
 * updateFriendDone, updateDone and selectedSingleFriendDone. Selection lives in three places that
 * must stay in step, all keyed by mb_idx: selectedInfo for grid shading, the strip adapter's list,
 * and weakHashMap plus shadeKeys for the grid shade views. find filters the grid from the full
 * list using KoreanTextMatcher and records match ranges that the grid highlights.
 */
package kr.co.daldetor.commander2.friend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.common.view.CustomPhotoImgWBadge;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.presenter.FriendAddPresenter;
import kr.co.daldetor.commander2.friend.view.adapter.GroupSampleImageAdapter;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatRoomData;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.message.view.ChatProfileActivity;
import kr.co.daldetor.commander2.message.view.GroupImageSelectActivity;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;
import util.common.RotateTransformation;
import util.common.Variable;

public class AddFriendActivity_v2 extends BaseActivity implements FriendAddView {
    @BindView(R.id.invite_friend_container)
    LinearLayout mainContainer;

    @BindView(R.id.ll_selected)
    LinearLayout ll_selected;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @BindView(R.id.rv_selected)
    RecyclerView rv_selected;

    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.tv_btn_confirm)
    Button tv_btn_confirm;

    @BindView(R.id.btn_group_img_pick)
    CircleImageView btn_group_img_pick;

    @BindView(R.id.ll_edit_name)
    LinearLayout ll_edit_name;

    @BindView(R.id.group_info)
    LinearLayout group_info;

    @BindView(R.id.tv_group_name)
    TextView tv_group_name;

    @BindView(R.id.rr_tab_nyr)
    RelativeLayout rr_tab_nyr;

    @BindView(R.id.tv_label_nyr)
    TextView tv_label_nyr;

    private static final int _REQ_NAME = 300;
    /**
     * Request code for GroupImageSelectActivity; onActivityResult only handles results carrying
     * this code.
     */
    private final int _REQUEST_CODE_GROUP_IMAGE_SELECT = 0;
    private final int _GROUP_SAMPLE_IMG_COUNT = 15;

    GroupSampleImageAdapter sampleImageAdapter;
    FriendAddPresenter friandAddPresenter;

    FriendInviteAdapter adapter;

    /**
     * The grid adapter holds this same list object, so clear and addAll here are what the grid
     * shows.
     */
    private ArrayList<FriendData> friendDataList = new ArrayList<>();
    /**
     * Full unfiltered friend list; find rebuilds friendDataList from it on each query.
     */
    private ArrayList<FriendData> orgFriendDataList = new ArrayList<>();
    CompositeDisposable compositeSubscription = new CompositeDisposable();

    Intent intent;

    PublishSubject subject = PublishSubject.create();

    ArrayList<FriendData> selectedFriendList = new ArrayList<FriendData>();
    /**
     * Maps a selected friend's mb_idx to the grid shade view recorded at selection, so deselecting
     * from the strip can hide that shade.
     */
    WeakHashMap<Integer, CircleImageView> weakHashMap = new WeakHashMap<>();
    private final HashSet<Integer> shadeKeys = new HashSet<>();

    SelectedAdapter selectedAdapter;

    String title;
    int flags = 0;
    private int selectedGroupIdx;

    String fromActivity = null;
    String camera_photo;
    String photo_url;

    String mode = null;

    Boolean is_group = false;

    /**
     * True until the first pick of a session; in "main" and "chatList" modes that first pick also
     * adds the grid's first entry to the strip. setSelectedVisibility sets it back to true once
     * the strip empties.
     */
    boolean isSelect = true;
    /**
     * Per-mb_idx selected flag read on every grid bind, so recycled cells get the right shade.
     */
    SparseBooleanArray selectedInfo = new SparseBooleanArray();
    private FriendData selectFriendData;
    int sampleImage = -1;
    Bundle bundle = new Bundle();
    List<GroupImageData> groupImageDataList = null;
    /**
     * Tells addGroupMemberName whether the next name needs a leading ", " separator.
     */
    boolean isFirstSelect = true;
    ArrayList<String> memberName = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        ButterKnife.bind(this);

        intent = getIntent();

        // The extras are read before initRv because initRv and setSelectedVisibility branch on
        // mode.
        flags = intent.getIntExtra("flag", 0);
        fromActivity = intent.getStringExtra("from");
        mode = intent.getStringExtra("mode");
        is_group = intent.getBooleanExtra("group", false);

        Logger.log("#432 mode ->" + mode);

        // "chatRoom_group" shows confirm at once and hides the group name and image panel;
        // "chatRoom_single" shows that panel.
        if (StringUtils.equals(mode, "chatRoom_group")) {
            tv_btn_confirm.setVisibility(View.VISIBLE);
            group_info.setVisibility(View.GONE);
        } else if (StringUtils.equals(mode, "chatRoom_single")) {
            group_info.setVisibility(View.VISIBLE);
        }

        if (getIntent().getExtras() != null) {
            // Stays null when no "members" list is passed; isAddFriendMode and
            // shouldFinishBackgroundApp both need it non-null.
            selectedChatRoomMember = getIntent().getExtras().getParcelableArrayList("members");
        }

        Logger.log("#177 selectedChatRoomMember -> " + selectedChatRoomMember);

        friandAddPresenter = new FriendAddPresenter();
        friandAddPresenter.attachView(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Must run after ButterKnife.bind and after mode is set, since it touches bound views and
        // reads mode.
        initRv();
        setListener();

        // Requests the friend list with an empty name, and separately the sample group images that
        // end in updateGroupSampleImageList.
        select("");
        friandAddPresenter.updateGroupSampleImageList();
    }

    @Override
    public void setListener() {
        btn_group_img_pick.setOnClickListener(view -> {
            Intent intent = new Intent(this, GroupImageSelectActivity.class);
            startActivityForResult(intent, _REQUEST_CODE_GROUP_IMAGE_SELECT);
        });

        this.backImg.setOnClickListener(v -> {
            finish();
        });

        // With an empty selection in "chatList" mode, confirm opens the user's own room, built
        // from their stored idx, name and photo. Any other case goes to saveGroupInfo.
        this.tv_btn_confirm.setOnClickListener((v) -> {
            if (this.selectedAdapter.data.size() == 0 && StringUtils.equals(mode, "chatList")) {
                Intent intent = new Intent(this, MyRoomActivity.class);
                intent.putExtra("receive_idx", Common.getMyIdxInt(getContext()));
                ChatListData chatListData = new ChatListData();
                chatListData.setName(Common.getMyName(getContext()));
                chatListData.setPhoto(Common.getMyPhoto(getContext()));
                chatListData.setMb_idx(Common.getMyIdxInt(getContext()));
                intent.putExtra("data", chatListData);
                intent.putExtra("mode", "main");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
                finish();
            } else {
                Logger.log("#243 saveGroupInfo");
                saveGroupInfo();
            }
        });
    }

    @Override
    public void saveGroupInfo() {
        this.title = "";

        if (isAddFriendMode()) {
            addFriendDone();
        } else if (this.selectedChatRoomMember == null && this.selectedAdapter.data.size() == 2) {
            Logger.log("#231 1:1");
            friandAddPresenter.selectSingleFriend(this.selectedAdapter.data.get(1));
        } else if (shouldFinishBackgroundApp() || this.selectedAdapter.data.size() > 1) {
            if (shouldFinishBackgroundApp()) {
                // Converting an existing one-to-one room: its members are appended straight into
                // the strip's backing list so the new group includes them.
                this.selectedAdapter.data.addAll(this.selectedChatRoomMember);
            }
            ArrayList<FriendData> list = new ArrayList<FriendData>(this.selectedAdapter.data);
            Iterator<FriendData> iterator = list.iterator();
            FriendData fd;
            while (iterator.hasNext()) {
                fd = iterator.next();
                Logger.log("#181 1-> " + fd.toString());
                if (fd.getMb_idx() == Common.getMyIdxInt(this)) {
                    Logger.log("#181 -> " + fd.toString() + " >> removed");
                    iterator.remove();
                }
            }
            // -1 is only a placeholder group index; updateDone later receives the real one from
            // the presenter.
            selectedGroupFriend(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == _REQUEST_CODE_GROUP_IMAGE_SELECT) {
            if (resultCode != RESULT_OK) {
                return;
            }

            camera_photo = data.getStringExtra("group_photo");
            this.sampleImage = data.getIntExtra("sampleImage", -1);

            Logger.log("#322  camera_photo ->" + camera_photo + ", " + this.sampleImage);

            String mode = data.getStringExtra("mode");

            int camera_mode = data.getIntExtra("camera_mode", -1);

            Logger.log("#322  camera_photo ->" + camera_photo + ", " + this.sampleImage);
            Logger.log("#3423 mode ->" + mode);

            if (camera_photo != null && mode != null && mode.equals("camera")) {
                if (camera_mode == 0) {
                    Glide.with(this).load(camera_photo).into(this.btn_group_img_pick);
                } else {
                    Glide.with(this).load(camera_photo).transform(new RotateTransformation(this, 0.f)).into(this.btn_group_img_pick);
                }
            } else if (camera_photo != null && mode != null && (mode.equals("basic") || mode.equals("album"))) {
                Glide.with(this).load(camera_photo).fitCenter().into(this.btn_group_img_pick);
            }

            // Cleared so selectedGroupFriend keeps this picked photo rather than replacing
            // camera_photo with an earlier random sample URL.
            photo_url = null;
            Logger.log("#11 iv ->" + btn_group_img_pick.getDrawable());
        }
    }

    @Override
    public void updateDone(Pair<Integer, String> pair) {
        String from = getIntent().getStringExtra("from");
        ChatListData _chatData = new ChatListData();
        _chatData.setPhoto(pair.getRight());

        selectedGroupIdx = pair.getLeft();
        Logger.log("#3211 from ->" + from + ", chatData->" + _chatData.toString() + ", group_idx ->" + selectedGroupIdx);

        if (StringUtils.equals(from, "start_from_main")) {
            friandAddPresenter.selectedGroupFromMain(selectedGroupIdx);
        } else {
            // Posted before the new chat opens, so subscribers of this event close the add-friend
            // flow first.
            RxEventBusProvider.provide().post("finish_add_friend_activity");
            Intent chatIntent;

            chatIntent = new Intent(getContext(), ChatActivity_v2.class);
            chatIntent.putExtra("group_idx", selectedGroupIdx);
            chatIntent.putExtra("data", _chatData);
            startActivity(chatIntent);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    @Override
    public void addGroupMemberName(FriendData friendData) {
        Logger.log("#2111 name ->" + friendData.getName());
        String group_member_name = this.tv_group_name.getText().toString();

        if (isFirstSelect) {
            group_member_name += friendData.getName();
            isFirstSelect = false;
        } else {
            group_member_name += ", " + friendData.getName();
        }

        this.tv_group_name.setText(group_member_name);
    }

    @Override
    public void deleteGroupMemeberName(FriendData friendData) {
        String group_member_name = this.tv_group_name.getText().toString();
        String friendName = friendData.getName();

        Logger.log("#1111 group_member_name ->" + group_member_name);
        int idx = group_member_name.indexOf(friendName + ", ");
        if (idx < 0) {
            idx = group_member_name.indexOf(", " + friendName);
        }

        String friendName2 = friendName + ", ";
        if (idx < 0) {
            idx = group_member_name.indexOf(friendName);
            friendName2 = friendName;
            isFirstSelect = true;
        }
        int nameSize = friendName2.length();

        Logger.log("#1111 idx->" + idx);
        if (idx > -1) {
            String name1 = group_member_name.substring(0, idx);
            String name2 = group_member_name.substring(idx + nameSize);

            Logger.log("#1111 group Name1 ->" + name1 + ", name2 ->" + name2);
            this.tv_group_name.setText(name1 + name2);
        }
    }

    @Override
    public void updateGroupSampleImageList(List<GroupImageData> groupImageDatas) {
        Logger.log("#375 groupImageData size -> " + ArrayUtils.toString(groupImageDatas));
        groupImageDataList = groupImageDatas;
        getMyApplication().setGroupImageDataList(groupImageDataList);
    }

    @Override
    public void updateFriendProfile() {
        Logger.log("updateFriendProfile done");
    }

    @Override
    public void setFriendData(FriendData data) {
        selectFriendData = data;
    }

    @Override
    public void clearList() {
        friendDataList.clear();
        orgFriendDataList.clear();
    }

    @Override
    public void selectedSingleFriendDone(ChatListData data) {
        Logger.log("#3111 data->" + data.toString());
        Intent chatIntent;
        if (data.getMb_idx() == Common.getMyIdxInt(this)) { //마이룸
            chatIntent = new Intent(getContext(), MyRoomActivity.class);
        } else {
            chatIntent = new Intent(getContext(), ChatActivity_v2.class);
        }
        chatIntent.putExtra("receive_idx", data.getMb_idx());
        chatIntent.putExtra("best", data.isBest());
        chatIntent.putExtra("data", data);

        startActivity(chatIntent);
        finish();
    }

    @Override
    public void selectedGroupFriend(int group_idx) {
        if (shouldFinishBackgroundApp()) {
            RxEventBusProvider.provide().post(util.common.Variable._FINISH_CHAT_ROOM_ACTIVITY);
        }
        selectedGroupIdx = group_idx;

        Logger.log("#214 selectedGroupFriend -> " + selectedGroupIdx);
        ArrayList<FriendData> list = new ArrayList<FriendData>(this.selectedAdapter.data);
        Iterator<FriendData> iterator = list.iterator();
        FriendData fd;

        while (iterator.hasNext()) {
            fd = iterator.next();
            if (fd.getMb_idx() == Common.getMyIdxInt(this)) {
                iterator.remove();
            }
        }

        bundle.putParcelableArrayList("group_list", list);

        // A random sample URL set by setGroupRandomImageUI takes priority over the camera or album
        // path.
        if (photo_url != null) {
            camera_photo = photo_url;
        }

        Logger.log("#507 camera_photo -> " + camera_photo + "," + this.sampleImage);

        Bitmap bitmap = null;
        // With no sample index (negative), the image currently on the pick button is passed as a
        // bitmap, so the presenter gets either an index or a bitmap.
        if (this.sampleImage < 0) {
            bitmap = CommonUtils.getBitmapFromDrawable(this.btn_group_img_pick);
        }

        friandAddPresenter.saveGroupInfoProc(list, camera_photo, this.sampleImage, bitmap);
    }

    public void addFriendDone() {
        Logger.log("#228 addFriendDone execute");

        // Only acts when "from" names ChatActivity_v2 (case-insensitive). There the selection is
        // posted over the event bus as ChatRoomData; an empty selection returns RESULT_CANCELED.
        // For any other origin nothing happens.
        if (fromActivity != null && fromActivity.equalsIgnoreCase(ChatActivity_v2.class.getName())) {
            if (this.selectedAdapter.data.size() > 0) {
                Logger.log("send data -> " + this.selectedAdapter.data);
                RxEventBusProvider.provide().post(new ChatRoomData(this.selectedAdapter.data));
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Both mode tests require the "members" extra and differ only in the "group" flag, so at most
     * one of them is true.
     */
    public boolean isAddFriendMode() {
        return selectedChatRoomMember != null && is_group;
    }

    public boolean shouldFinishBackgroundApp() {
        return selectedChatRoomMember != null && !is_group;
    }

    public boolean find(String query) {
        // A query that CommonUtils.isNull treats as empty restores the full list and clears all
        // match marks.
        if (CommonUtils.isNull(query)) {
            this.friendDataList.clear();

            for (FriendData data : this.orgFriendDataList) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }

            this.friendDataList.addAll(this.orgFriendDataList);
        } else {
            List<FriendData> tempDataList = new ArrayList<FriendData>();

            for (FriendData data : this.orgFriendDataList) {
                data.getMatchList().clear();
                /**
                 *  한글 초성 검색
                 * */
                KoreanTextMatcher matcher = new KoreanTextMatcher(query);
                // Each successful match adds the friend again and records its start and length;
                // for example, two hits at 0 and 3 give two MatchIdx entries and two list entries
                // for one friend.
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

            // 중복제거
            HashSet<FriendData> hs = new LinkedHashSet<FriendData>(tempDataList);
            // The LinkedHashSet above collapses those repeats while keeping first-seen order. Only
            // the lists and match data change here; the adapter is not notified.
            this.friendDataList.clear();
            this.friendDataList.addAll(hs);

            tempDataList.clear();
        }
        return true;
    }

    @Override
    public void updateFriendDone(List<FriendData> list) {
        Logger.log("#1622 list size -> " + list.size());
        ArrayList<Integer> group_member = new ArrayList<Integer>();
        Iterator<FriendData> iterator = list.iterator();

        // 친구추가할때 기존회원과 신규회원 가려낼때 사용하는 로직
        while (iterator.hasNext()) {
            int orgFdMbIdx = iterator.next().getMb_idx();
            if (selectedChatRoomMember != null) {
                int i = -1; //못찾으면 -1로
                for (FriendData fd : selectedChatRoomMember) {
                    // i remembers the mb_idx just removed. If the room list holds that mb_idx
                    // twice, the second hit is skipped, because a second iterator.remove on one
                    // element throws IllegalStateException.
                    if (fd.getMb_idx() == orgFdMbIdx && orgFdMbIdx != i) {
                        Logger.log("#7171 orgFdMbIdx -> " + orgFdMbIdx);
                        iterator.remove();
                        i = orgFdMbIdx;
                    }
                }
            }
        }

        this.orgFriendDataList.addAll(list);
        this.friendDataList.addAll(this.orgFriendDataList);

        adapter.setData(this.friendDataList);
    }

    @Override
    protected void onDestroy() {
        this.friandAddPresenter.detachView();
        compositeSubscription.clear();
        weakHashMap.clear();
        super.onDestroy();
    }

    private void initRv() {

        if (StringUtils.equals(mode, "main")) {
            this.group_info.setVisibility(View.VISIBLE);
        }

        rv_list.setNestedScrollingEnabled(false);
        // The adapter gets friendDataList itself, not a copy, so the grid reflects later list
        // changes after a notify.
        adapter = new FriendInviteAdapter(this, friendDataList);
        adapter.setHasStableIds(true);

        RecyclerView.LayoutManager lm = new GridLayoutManager(this, 3);
        rv_list.setLayoutManager(lm);
        rv_list.setAdapter(adapter);
        rv_list.setItemViewCacheSize(100);

        // The strip adapter wraps selectedFriendList; the rest of the class reads the selection
        // through selectedAdapter.data.
        selectedAdapter = new SelectedAdapter(this, selectedFriendList);
        RecyclerView.LayoutManager lmm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.rv_selected.setLayoutManager(lmm);
        this.rv_selected.setAdapter(selectedAdapter);

        // Runs once here so the buttons and strip match the starting mode before anything is
        // picked.
        setSelectedVisibility();

        DisposableObserver<Boolean> subscribtion = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean flag) {
                if (flag && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };

        // Adding the observer to the composite lets onDestroy clear it with the others.
        compositeSubscription.add(subscribtion);
    }

    /**
     * Sends each selected friend as a Gson JSON string in the "selected" extra of the launching
     * intent with RESULT_OK. An empty selection shows a toast and keeps the screen open.
     */
    private void sendResult() {
        if (selectedAdapter.data.size() <= 0) {
            Toast.makeText(this, getString(R.string.msg_select_minimum), Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();

            final String data[] = new String[selectedAdapter.data.size()];

            for (int i = 0; i < data.length; i++) {
                data[i] = gson.toJson(selectedAdapter.data.get(i));
            }

            this.intent.putExtra("selected", data);

            setResult(RESULT_OK, this.intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller sees a cancel when back finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void select(String name) {
        friandAddPresenter.updateFriend(name);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {

    }

    /**
     * Records the shade view under the friend's mb_idx in both the set and the map, so
     * _friendDeselected can find it later.
     */
    private void _friendSelected(FriendData d, CircleImageView shadeView) {
        selectedAdapter.add(d);
        setSelectedVisibility();
        Integer key = d.getMb_idx();
        shadeKeys.add(key);
        weakHashMap.put(key, shadeView);
    }

    private void _friendDeselected(FriendData d) {
        // A shade is hidden only if one was recorded; the selected flag and strip entry are
        // cleared either way.
        CircleImageView cv = weakHashMap.get(d.getMb_idx());
        if (cv != null) {
            cv.setVisibility(View.GONE);
            weakHashMap.remove(d.getMb_idx());
            shadeKeys.remove(d.getMb_idx());
        }
        selectedInfo.delete(d.getMb_idx());
        selectedAdapter.remove(d);
        setSelectedVisibility();
    }

    /**
     * Horizontal strip of picked friends. The user's own entry is disabled and shows no close
     * icon, so it cannot be removed by tapping.
     */
    class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> {
        ArrayList<FriendData> data;
        Context mContext;

        SelectedAdapter(Context mContext, ArrayList<FriendData> data) {
            this.data = data;
            this.mContext = mContext;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(this.mContext).inflate(R.layout.activity_invite_friend_item_selected, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FriendData friendData = data.get(position);
            Logger.log("#543 friendData ->" + friendData.toString());
            holder.nameTxt.setText(friendData.getName());
            holder.customPhotoImgWBadge.setCloseImgState(View.VISIBLE);
            CircleImageView circleImageView = holder.customPhotoImgWBadge.getCircleImageView();

            if (friendData.getMb_idx() == Common.getMyIdxInt(this.mContext)) {
                holder.getView().setEnabled(false);
                holder.customPhotoImgWBadge.setCloseImgState(View.INVISIBLE);
            }

            Common.setProfileThumbnail(this.mContext, friendData.getPhoto(), circleImageView);

            // Tapping a strip entry removes that name from the group title and deselects it.
            // Outside the two chatRoom modes, if one entry is left it is removed too; for example,
            // [A, B] with B tapped becomes [A] and then empty.
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friandAddPresenter.deleteName(friendData);
                    _friendDeselected(friendData);

                    if (selectedAdapter.data.size() == 1 && (
                            !StringUtils.equals(mode, "chatRoom_group") && !StringUtils.equals(mode, "chatRoom_single"))) {
                        _friendDeselected(data.get(0));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        void add(FriendData d) {
            data.add(d);
            notifyItemInserted(data.indexOf(d));
        }

        void remove(FriendData d) {
            if (data.contains(d)) {
                // The index is read before removal because notifyItemRemoved needs the old
                // position.
                int rmIdx = data.indexOf(d);
                data.remove(d);
                notifyItemRemoved(rmIdx);
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View mView;
            TextView nameTxt;
            CustomPhotoImgWBadge customPhotoImgWBadge;
            LinearLayout ll_name_container;

            ViewHolder(View itemView) {
                super(itemView);
                mView = itemView;

                nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
                customPhotoImgWBadge = (CustomPhotoImgWBadge) itemView.findViewById(R.id.photoImgContainer);
                ll_name_container = (LinearLayout) itemView.findViewById(R.id.ll_name_container);
            }

            View getView() {
                return mView;
            }
        }
    }

    ArrayList<FriendData> selectedChatRoomMember;

    class FriendInviteAdapter extends RecyclerView.Adapter<FriendInviteAdapter.ViewHolder> {
        ArrayList<FriendData> data;
        Context mContext;

        FriendInviteAdapter(Context context, ArrayList<FriendData> data) {
            mContext = context;
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(this.mContext).inflate(R.layout.activity_invite_friend_item, parent, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FriendData friendData = data.get(position);
            // Reapplies selection on every bind, since cells are recycled across friends.
            boolean gselected = selectedInfo.get(friendData.getMb_idx());
            holder.civ_shade.setVisibility((gselected) ? View.VISIBLE : View.INVISIBLE);

            // The user's own entry always shows the cover image and cannot be clicked. Other cells
            // get back the holder's original shade drawable, which a recycled holder may have
            // swapped for the cover.
            if (friendData.getMb_idx() == Common.getMyIdxInt(mContext)) {
                holder.civ_shade.setVisibility(View.VISIBLE);
                holder.civ_shade.setImageResource(R.drawable.img_select_cover);
                holder.getView().setEnabled(false);
            } else {
                holder.civ_shade.setImageDrawable(holder.shadeDrawable);
                holder.getView().setEnabled(true);
            }

            holder.photoimg.setBorderColor(CommonUtils.getColor(mContext, R.color.White));
            Common.setProfileThumbnail(AddFriendActivity_v2.this, friendData.getPhoto(), holder.photoimg);

            // Flips selectedInfo and the shade, then follows the add or remove path. On the first
            // pick in "main" or "chatList" mode, the grid's first entry is selected before the
            // tapped one; for example, tapping C gives the strip [first entry, C].
            holder.getView().setOnClickListener(v -> {
                boolean selected = selectedInfo.get(data.get(position).getMb_idx());
                holder.civ_shade.setVisibility((selected) ? View.INVISIBLE : View.VISIBLE);
                selectedInfo.put(data.get(position).getMb_idx(), !selected);

                if (selected) {
                    friandAddPresenter.deleteName(friendData);
                    _friendDeselected(data.get(position));

                    // Same rule as the strip: a single leftover entry in these modes is removed
                    // too.
                    if (selectedAdapter.data.size() == 1 && (
                            StringUtils.equals(mode, "main") || StringUtils.equals(mode, "chatList"))) {
                        Logger.log("#deselect");
                        _friendDeselected(data.get(0));
                    }
                } else {
                    friandAddPresenter.addName(friendData);

                    if (isSelect) {
                        if (StringUtils.equals(mode, "main") || StringUtils.equals(mode, "chatList")) {
                            Logger.log("#mode ->" + mode);
                            Logger.log("#select");
                            _friendSelected(data.get(0), holder.civ_shade);
                        }
                        isSelect = false;
                    }
                    _friendSelected(data.get(position), holder.civ_shade);
                }
            });

            // A long press opens the friend's profile with a shared-element transition from the
            // photo, and consumes the event.
            holder.getView().setOnLongClickListener(v -> {
                ChatData chatData = new ChatData();
                chatData.setMb_idx(friendData.getMb_idx());
                chatData.setSend(friendData.getMb_idx());
                chatData.setName(friendData.getName());
                chatData.setPhoto(friendData.getPhoto());
                showUserPage(holder.photoimg, chatData);
                return true;
            });

            // SPANNABLE is needed so getText below can be cast to Spannable and hold colour spans.
            holder.nameTxt.setText(friendData.getName(), TextView.BufferType.SPANNABLE);
            if (friendData.isMatchSuccessed()) {
                Spannable spannedText = (Spannable) holder.nameTxt.getText();
                for (MatchIdx matchIdx : friendData.getMatchList()) {
                    // A match is coloured when it fits within the name, so a match covering a
                    // whole 3-letter name is coloured too.
                    if (matchIdx.getMatchIdx() + matchIdx.getMatchLength() <= friendData.getName().length()) {
                        spannedText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), matchIdx.getMatchIdx(), matchIdx.getMatchIdx() + matchIdx.getMatchLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        void setData(ArrayList<FriendData> d) {
            this.data = d;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View mView;
            CircleImageView photoimg;
            TextView nameTxt;
            CircleImageView civ_shade;
            Drawable shadeDrawable;

            ViewHolder(View itemView) {
                super(itemView);
                mView = itemView;
                photoimg = (CircleImageView) itemView.findViewById(R.id.photoImg);
                nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
                civ_shade = (CircleImageView) itemView.findViewById(R.id.civ_shade);
                // Saves the layout's original shade drawable so onBindViewHolder can restore it
                // after the cover image was set.
                shadeDrawable = civ_shade.getDrawable();
            }

            View getView() {
                return mView;
            }
        }
    }

    void setSelectedVisibility() {
        // The strip and its label tab show only when something is selected.
        int toVisibility = selectedAdapter.data.size() > 0 ? View.VISIBLE : View.GONE;

        // In "chatList", three or more entries show the group panel and two hide it; one or none
        // hides the panel and shows confirm. In "main", confirm appears only from three entries
        // on, for example the auto-added first entry plus two friends. In "chatRoom_single", any
        // selection shows both.
        if (StringUtils.equals(mode, "chatList")) {
            if (this.selectedAdapter.data.size() > 2) {
                group_info.setVisibility(View.VISIBLE);
            } else if (this.selectedAdapter.data.size() > 1) {
                group_info.setVisibility(View.GONE);
            } else { // 1명일때 버튼이 보임.
                group_info.setVisibility(View.GONE);
                this.tv_btn_confirm.setVisibility(View.VISIBLE);
            }
        } else if (StringUtils.equals(mode, "chatRoom_single")) {
            Logger.log("#322 data size ->" + this.selectedAdapter.data.size());
            if (this.selectedAdapter.data.size() > 0) {
                this.tv_btn_confirm.setVisibility(View.VISIBLE);
                this.group_info.setVisibility(View.VISIBLE);
            } else {
                this.tv_btn_confirm.setVisibility(View.INVISIBLE);
                this.group_info.setVisibility(View.GONE);
            }
        } else if (StringUtils.equals(mode, "main")) {
            if (this.selectedAdapter.data.size() > 2) {
                this.tv_btn_confirm.setVisibility(View.VISIBLE);
            } else {
                this.tv_btn_confirm.setVisibility(View.INVISIBLE);
            }
        }

        String label_nyr = getString(R.string.selected_contacts);
        // The selected_contacts string is used as a format pattern, filled with the current
        // selection count.
        this.tv_label_nyr.setText(String.format(label_nyr, this.selectedAdapter.data.size()));

        this.rr_tab_nyr.setVisibility(toVisibility);
        this.ll_selected.setVisibility(toVisibility);

        //초기화
        if (toVisibility == View.GONE) {
            // Emptying the strip re-arms the first-pick rule, so the next pick adds the grid's
            // first entry again.
            isSelect = true;
        }

        mainContainer.invalidate();
    }

    @Override
    public void showProgressDialog() {
        // Posted to the UI thread so presenter callbacks from other threads can call it.
        runOnUiThread(() -> customProgress.show());
    }

    @Override
    public void closeProgressDialog() {
        customProgress.dismiss();
    }

    @Override
    public void getMemberInfo(FriendData friendData) {
        memberName.add(friendData.getName());
        Logger.log("#321 memberName ->" + memberName);
    }

    @Override
    public void isInstalledAppCallback(FriendCheckData data) {
        Logger.log(" isInstalledAppCallback -> " + data.toString());
        // An mb_idx of zero or less gets a toast and a plain-text share intent carrying the invite
        // message. A positive one builds a Friends_Item, passes it to the presenter's update and
        // finishes; this needs setFriendData to have run first, since the mobile number comes from
        // selectFriendData.
        if (data.getMb_idx() <= 0) { //초대 메시지 전송
            Toast.makeText(AddFriendActivity_v2.this, getString(R.string.msg_not_support_apps), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_SEND);
            String msg = getString(R.string.msg_introduce_other_people);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
            intent.setType("text/plain");
            startActivity(intent);
        } else { //해당 디바이스 설치되어 있음.
            Friends_Item add_item = new Friends_Item(data.getMb_idx(), 0, ""
                    , data.getMb_photo(), "", getIntent().getIntExtra("best", 0)
                    , selectFriendData.getMobile(), 0);
            add_item.mb_email = CommonUtils.formatPhoneNumber(data.getMb_email());
            friandAddPresenter.update(add_item);
            finish();
        }
    }

    public void goSingleRoom(FriendData selectFriendData) {
        friandAddPresenter.selectSingleFriend(selectFriendData);
    }

    private void setGroupRandomImageUI(GroupImageData ga) {
        if (ga != null) {
            // Setting photo_url makes selectedGroupFriend send this URL as the group photo.
            photo_url = ga.getPhoto();
            Glide.with(this).load(photo_url).fitCenter().into(this.btn_group_img_pick);
        }
    }

    private void suffleRandomGroupImageList() {
        // Shuffles a copy so the shared image list, also stored on the application, keeps its
        // order. This needs updateGroupSampleImageList to have run, or the copy constructor gets
        // null.
        List<GroupImageData> temp_list = new ArrayList<>(groupImageDataList);
        if (temp_list.size() > 0) {
            Collections.shuffle(temp_list);
            setGroupRandomImageUI(temp_list.get(0));
        }
    }

    public void showUserPage(ImageView iv, ChatData chatData) {
        Logger.log("#1022 #111 -> " + chatData.toString());
        Intent intent = new Intent(getContext(), ChatProfileActivity.class);
        intent.putExtra("chatdata", chatData);
        intent.putExtra("mode", this.mode);
        // The transition name must match the shared element in ChatProfileActivity for the photo
        // animation to connect.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, iv, "chatview_chat_layout");
        startActivity(intent, optionsCompat.toBundle());
    }
}
