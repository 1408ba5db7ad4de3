/*
 * Shows one chat room, either with a single member or a group, as a list of voice messages that
 * the presenter fills and updates through the ChatView callbacks. onCreate reads receive_idx,
 * group_idx, the parcelled ChatListData and mode from the intent extras. init then builds a Pair
 * of (idx, isGroup) that keys the presenter calls that follow: loading pages, read receipts,
 * titles, scrolling and notification matching. Callbacks such as setStartPos, updateMsgList,
 * updateProfileDone and updateGroupUI merge their data into mChatDataList and notify
 * ChatAdapter_v2. The public statics EXEC and RECEIVE_IDX, and Common.RECEIVE, are set on resume
 * and cleared on pause. A right-side SlidingMenu hosts a ChatRoomFrag that gets the room's title,
 * members and friend status.
 */
package kr.co.daldetor.commander2.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.custom.SharePopupView;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatRoomRightData;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.message.presenter.ChatViewPresenter;
import kr.co.daldetor.commander2.share.data.ShareData;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.NotificationController;
import util.common.recylerview.EndlessRecyclerOnScrollListener;

public class ChatActivity extends BaseActivity implements ChatView {

    public static final int _REQUEST_ADD_FRIEND = 1001;
    /**
     * True only between onResume and onPause of a ChatActivity, since onPause resets it to false.
     */
    public static boolean EXEC = false;
    /**
     * Mirrors receive_idx while the screen is in front. onCreate sets it for single chats,
     * onResume sets it again, and onPause sets it back to 0.
     */
    public static int RECEIVE_IDX = 0;
    /**
     * Page size for history requests. setStartPos and fetchMore move startPos back by this many,
     * so setStartPos(25) asks for 10 messages starting at offset 15.
     */
    private static final int _LIMIT_CHAT_COUNT = 10;
    ChatViewPresenter presenter;
    public ChatAdapter_v2 chatAdapter;
    boolean startRecord = true;
    String mb_name = "";
    String mb_photo = "";
    String intent_mb_name = "";

    int chat_badge = 0, main_animate=0;
    /**
     * The single countdown for the message now playing. onMediaPlayReady cancels any previous one
     * before creating a new one, and onFinish and onDestroy set it back to null.
     */
    CountDownTimer countDownTimer;
    AddFriendDialog addFriendDialog = null;
    boolean menuFlag = false;


    /**
     * Filled by updateProfileDone. Until that callback runs it is null, and the add-friend and
     * block confirm handlers pass whatever it holds to the presenter.
     */
    FriendCheckData _chatting_friend_data;


    /**
     * Read in init from the "badgeTotal" preference, defaulting to 0.
     */
    int all_badge;

    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.aniImg)
    ImageView aniImg;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.nameTitleTxt)
    TextView nameTitleTxt;
    @BindView(R.id.photoImg)
    ImageView photoImg;

    @BindView(R.id.listView)
    RecyclerView chatListView;

    /**
     * Describes the room. It comes from the "data" extra or is created in onCreate when that extra
     * is absent. setMemberInfo later replaces the whole object.
     */
    ChatListData _chatData;


    /**
     * Backing list shared with chatAdapter, which receives it in its constructor. Every change to
     * it here is followed by a matching notify call. updateMsgList keeps it in ascending idx
     * order.
     */
    List<ChatData> mChatDataList = new ArrayList<ChatData>();


    @BindView(R.id.photoLayout)
    RelativeLayout photoLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.closeImg)
    FloatingActionButton closeImg;

    @BindView(R.id.recordStartImg)
    FloatingActionMenu recordStartImg;
    @BindView(R.id.label_add_friend)
    Button btn_add_friend;
    @BindView(R.id.label_block)
    Button btn_block;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * group_idx is -1 when the extra is missing, which marks a single chat. A value of 0 still
     * marks the room as a group but skips isGroupChat and the member sync.
     */
    int best, group_idx;
    int receive_idx = 0;
    boolean isFirstTimeLoad = true;
    /**
     * When it equals "main" (ignoring case), finishCurrentActivity returns to MainActivity; any
     * other value, including null, returns to ChatListActivity.
     */
    private String mode;

    SlidingMenu slidingMenu;
    ChatRoomFrag chatRoomFrag;
    /**
     * Built once in init and passed to the presenter unchanged afterwards. setMemberInfo does not
     * rebuild it.
     */
    Pair<Integer, Boolean> pair; // idx ,is goup

    HashMap<String, String> requestParams;


    /**
     * Shown only when Logger.isDebugMode is set, as init decides.
     */
    @BindView(R.id.btnTestGroup)
    Button btnTestGroup;


    @BindView(R.id.menu_view)
    ImageButton menuIcon;

    /**
     * Holds the last dialog shown, either the long-press menu or the delete confirm. The handlers
     * of those dialogs dismiss it through this field.
     */
    AlertDialog ad;
    /**
     * Stored by updateGroupUI. getFriendName searches it to turn a sender idx into a member name.
     */
    ChatGroupInfo chatGroupInfo;
    SharePopupView popupView;

    MediaRecorder mediaRecorder;
    /**
     * isScrolled is true while the last visible row is above the end of the list.
     * scrollMyListViewToBottom only asks for an auto-scroll while it is false.
     */
    boolean isGroupChat = false, isScrolled = false;
    @BindView(R.id.ll_unknown)
    LinearLayout ll_unknown;

    @BindView(R.id.ic_unknown_photo)
    ImageView ic_unknown_photo;
    /**
     * Timer text of the message last passed to onMediaPlayReady. It is reset to "00 : 00" when
     * another playback takes over.
     */
    TextView tempTxt;


    Animation anim1;
    /**
     * startPos is the offset of the oldest page loaded; it never goes below 0. endPos is used as
     * the count in updateMsgInGroup and stays at 10, because fetchMore also sets it to
     * _LIMIT_CHAT_COUNT.
     */
    private int startPos=0, endPos = 10;

    /**
     * Decides between a single and a group room from the extras, then runs init and setListener.
     * getIntent().getExtras() is dereferenced directly, so this activity needs extras to start.
     * For example, extras with receive_idx 12 and no group_idx give a single room for member 12.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // The presenter is attached before anything below calls it; syncGroupsMembers and init's
        // presenter.start both depend on it.
        presenter = new ChatViewPresenter();
        presenter.attachView(this);


        receive_idx = getIntent().getExtras().getInt("receive_idx");
        group_idx = getIntent().getExtras().getInt("group_idx", -1);

        _chatData = getIntent().getExtras().getParcelable("data");
        mode = getIntent().getExtras().getString("mode");

        Logger.log("#147 _chatData -> " + group_idx+","+receive_idx);

        if (_chatData != null) {
            Logger.log("#147 _chatData -> " + _chatData.toString());
        }

        // A negative group_idx can only come from the missing-extra default of -1, so this branch
        // handles single chats.
        if (group_idx < 0) {
            intent_mb_name = getIntent().getStringExtra("name");
            best = getIntent().getExtras().getInt("best");
            RECEIVE_IDX = receive_idx;
            if (_chatData == null) {
                _chatData = new ChatListData();
                _chatData.setGroup(false);
                _chatData.setReceive_idx(receive_idx);

            }
        } else {
            // The group branch forces the group flag even on parcelled data. Only a positive
            // group_idx turns on isGroupChat and asks the presenter to sync members.
            if (_chatData == null) {
                _chatData = new ChatListData();
            }
            _chatData.setGroup(true);
            _chatData.setGroup_idx(group_idx);
            if (group_idx > 0) {
                isGroupChat = true;

                Logger.log("#163 group_idx -> " + group_idx);
                presenter.syncGroupsMembers(group_idx);
            }
        }


        // The toolbar's own title is hidden; nameTitleTxt shows the room title instead.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_more_horiz_black_24dp));
        }

        init();
        setListener();

        // The back arrow skips onBackPressed's menu and back-stack checks and leaves the room at
        // once.
        backImg.setOnClickListener(view -> {
            finishCurrentActivity();
        });

    }

    /**
     * The order matters here. pair must exist before presenter.start and initSlideMenu, both of
     * which read it, and setListener relies on the addFriendDialog created here.
     */
    private void init() {


        addFriendDialog = new AddFriendDialog(this);

        if (Logger.isDebugMode) {
            btnTestGroup.setVisibility(View.VISIBLE);
        } else {
            btnTestGroup.setVisibility(View.GONE);
        }

        all_badge = Common.getPref(this, "badgeTotal", 0);

        Logger.log(" #2300 receive_idx -> " + receive_idx + "," + _chatData.isGroup());
        // Group rooms, and single rooms without a positive receive_idx, are keyed by group_idx.
        // For example, receive_idx 12 with group_idx -1 gives (12, false), group_idx 5 gives (5,
        // true), and receive_idx 0 in a single room gives (-1, false).
        if (_chatData.isGroup() || receive_idx <=0 ) {
            pair = Pair.of(group_idx, _chatData.isGroup());
        } else {
            Logger.log("#2301 update single chat room -> ");
            pair = Pair.of(receive_idx, _chatData.isGroup());
        }

        presenter.start(pair);

        chatAdapter = new ChatAdapter_v2(this, mChatDataList, _chatData.isGroup(), presenter);
        // Stable ids let RecyclerView match rows across the fine-grained insert, change and remove
        // notifications sent from updateMsgList and removeMsgDone.
        chatAdapter.setHasStableIds(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        chatListView.setLayoutManager(mLayoutManager);

        chatListView.setAdapter(chatAdapter);
        // With no item animator, in-place row refreshes, such as read-status changes, apply
        // without change animations.
        chatListView.setItemAnimator(null);
        // Keeps up to 100 off-screen rows bound, so short scrolls back do not rebind them.
        chatListView.setItemViewCacheSize(100);


        chatAdapter.updateGlowPosition();

        initSlideMenu();
        initMenuButton();
        initRegisterPush();

        swipeRefreshLayout.setColorSchemeColors(CommonUtils.getColor(this, R.color.colorAccent));
    }

    /**
     * Closes the side menu if it is open, then reloads the group page starting at startPos, with
     * endPos as the count.
     */
    @Override
    public void updateMsgInGroup() {
        if (slidingMenu!=null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        presenter.updateDialogChatList(pair, startPos, endPos);

    }

    /**
     * Single rooms register with receive_idx, while group rooms use the group_idx stored in
     * _chatData. This is not always pair's left value, because a single room with receive_idx 0 is
     * keyed by group_idx in pair.
     */
    public void initRegisterPush(){
        if (!_chatData.isGroup()) {
            presenter.registerPush(Pair.of(receive_idx,_chatData.isGroup()));
        }else{
            Logger.log("#395 registerPush -> "+_chatData.getGroup_idx()+","+_chatData.isGroup());
            presenter.registerPush(Pair.of(_chatData.getGroup_idx(),_chatData.isGroup()));
        }
    }

    /**
     * Builds a right-side menu that can be dragged open from anywhere on the screen. It then puts
     * a ChatRoomFrag into menu_frame, seeded with the room name and both parts of pair.
     * commitAllowingStateLoss avoids an exception if the state has already been saved.
     */
    public void initSlideMenu() {


        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);

        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);

        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu_frame);


        ChatRoomRightData chatRoomRightData = new ChatRoomRightData();
        chatRoomRightData.setName(_chatData.getName());
        chatRoomRightData.setIdx(pair.getLeft());
        chatRoomRightData.setGroup(pair.getRight());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, chatRoomFrag = ChatRoomFrag.newInstance(
                        chatRoomRightData, group_idx,false))
                .commitAllowingStateLoss();


    }

    /**
     * One button toggles the side menu: it opens it when closed and closes it when showing.
     */
    public void initMenuButton() {
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingMenu != null) {

                    if (!slidingMenu.isMenuShowing()) {
                        slidingMenu.showMenu();
                    } else {
                        slidingMenu.showContent();
                    }
                }
            }
        });
    }

    @Override
    public void setListener() {

        // The add-friend confirm passes the inherited xmppService together with the profile loaded
        // by updateProfileDone.
        if (addFriendDialog!=null) {
            addFriendDialog.setOnConfirmListener(
                    v -> {
                        presenter.addFriend(xmppService ,_chatting_friend_data);
                    });
        }

        btn_add_friend.setOnClickListener(v -> {
            addFriendDialog.show();
        });

        // Each block tap builds a new dialog of type 2, separate from the shared add-friend
        // dialog.
        btn_block.setOnClickListener(v -> {
            AddFriendDialog d = new AddFriendDialog(this);
            d.setDialogType(2);
            d.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.blockFriend(_chatting_friend_data);
                }
            });
            d.show();
        });

        recordStartImg.setOnMenuButtonClickListener(
                v -> {
                    showRecordFragment();
                }
        );

        // onLoadMore only logs. Paging back is done by the swipe refresh instead.
        chatListView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                Logger.log("#2622 #111 #1221 onLoadMore start dy -> ");
            }

            @Override
            public void onScrollStateChanged(int firstPos, int lastPos, int newState) {

                Logger.log("#269 scrollSTateChanged -> "+firstPos+","+lastPos+","+newState+","+chatListView.getScrollState());

                // Pull-to-refresh is enabled only while the first row is visible, so a downward
                // pull mid-list scrolls the list instead of loading older messages.
                if(firstPos > 0 ){
                    swipeRefreshLayout.setEnabled(false);
                }else{
                    swipeRefreshLayout.setEnabled(true);
                    if (chatListView.getScrollState() ==  RecyclerView.SCROLL_STATE_DRAGGING){
                        Logger.log("#275 stop scroll #111 ");
                    }
                }

                // For example, with 30 messages a last visible position of 29 clears isScrolled
                // and a position of 20 sets it.
                if(lastPos >= mChatDataList.size()-1 ){
                    isScrolled = false;
                }else{
                    isScrolled = true;
                }

                Logger.log("#285 last pos -> "+lastPos+" >> "+mChatDataList.size()+","+isScrolled);

            }
        });


        // A pull at the top loads the previous page of history.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            fetchMore();
        });

    }

    private void checkIsBestFriend() {
    }


    /**
     * Puts the recording fragment over the whole content view and adds it to the back stack, so
     * onBackPressed pops it before leaving the room. Nothing happens while _chatData is null.
     */
    @OnClick(R.id.recordStartImg)
    public void showRecordFragment() {
        if (_chatData != null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, ChatRecordFrag.newInstance(_chatData, true, null));
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();

        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Detaches the presenter first, then stops the playback countdown, disposes the subscription
     * if it is still active, and lets the adapter release its own resources before the base class
     * tears down.
     */
    @Override
    protected void onDestroy() {
        Logger.log("#4210 onDestoryed!! #1111");
        presenter.detachView();
        if (countDownTimer != null) {
            Logger.log("#4210 onDestoryed #2222!!");
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        if (chatAdapter != null) {
            chatAdapter.destoryed();
        }

        super.onDestroy();
    }

    /**
     * Clears the "chat in front" markers and the application's current activity when the screen
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EXEC = false;
        RECEIVE_IDX = 0;
        Common.RECEIVE = false;

        GlobalApplication.setCurrentActivity(null);
    }

    /**
     * Sets the markers again and hands the inherited xmppService to the presenter on every resume,
     * not just the first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        EXEC = true;
        RECEIVE_IDX = receive_idx;
        Common.RECEIVE = true;

        GlobalApplication.setCurrentActivity(this);


        presenter.setXmppService(xmppService);



    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        presenter.notConnectNetworking();
    }

    @Override
    public void updateFirstDateLabel(ChatData chatData) {

    }

    /**
     * Turns the presenter's position into the start of a page one page back, clamped at 0. For
     * example, 25 becomes 15 and 4 becomes 0. A single room then requests that page and refreshes
     * the profile and member data for receive_idx, while a group room reloads through
     * updateMsgInGroup.
     */
    @Override
    public void setStartPos(Integer mStartPos) {

        this.startPos = mStartPos - _LIMIT_CHAT_COUNT;
        if (startPos < 0 ){
            startPos = 0;
        }

        Logger.log("#5677 -> "+startPos+", pair -> "+pair.toString());
        if (mChatDataList.size() <=0 ) {
        }
        if (!pair.getRight()) {
            presenter.updateDialogChatList(pair, startPos, _LIMIT_CHAT_COUNT);

            presenter.updateProfile(receive_idx);
            presenter.setMemberInfo(receive_idx);
            presenter.syncPrivateMembers(receive_idx);
        }else{
            updateMsgInGroup();
        }

    }


    @Override
    public synchronized void updateMsgList(List<ChatData> dataList) {
        updateMsgList(dataList, false);

    }

    @Override
    public synchronized void updateMsgList(List<ChatData> dataList, boolean isPlay) {

        Logger.log("#623 updateMsgList -> "+dataList);

        // Runs first, to clear any pending notification for this room.
        checkNotification();

        // Stops any fling before rows are inserted or moved under it.
        chatListView.stopScroll();


        if (dataList.size() <= 0) {
            chatAdapter.setMoreDataAvailable(false);
            swipeRefreshLayout.setEnabled(false);
        } else {

            for (ChatData data : dataList) {

                // Every incoming item starts as not playing. Only an existing row whose read state
                // changed gets isPlay, below.
                data.setPlay(false);

                boolean flag = false;
                int isDataChanged = -1, _pos = 0;
                boolean isLast = false;
                for (int i = 0; i < mChatDataList.size(); i++) {

                    // For a duplicate idx, only msg_read and is_read are copied onto the existing
                    // entry. The incoming object itself is dropped.
                    if (data.getIdx() == mChatDataList.get(i).getIdx()) {
                        if (data.getMsg_read() != mChatDataList.get(i).getMsg_read()) {

                            _pos = i;
                            mChatDataList.get(i).setMsg_read(data.getMsg_read());

                            isDataChanged = _pos;
                        }
                        if (data.getIs_read() != mChatDataList.get(i).getIs_read()) {
                            _pos = i;
                            mChatDataList.get(i).setIs_read(data.getIs_read());
                            isDataChanged = _pos;
                        }

                        flag = true;
                        break;
                    }


                }

                if (isDataChanged >=0 ) {
                    mChatDataList.get(isDataChanged).setPlay(isPlay);
                    chatAdapter.notifyItemRangeChanged(isDataChanged, 1);
                }


                // New messages go before the first entry with a larger idx. If there is none, or
                // the list is empty, they are appended and marked as last.
                if (!flag) {
                    if (!mChatDataList.isEmpty()) {
                        boolean hasAdded = false;

                        // keep the list ordered by idx: insert before the first newer message
                        for (int i = 0; i < mChatDataList.size(); i++) {
                            ChatData cd = mChatDataList.get(i);

                            if (cd.getIdx() > data.getIdx()) {

                                int pos = i;

                                if (pos < 0) {
                                    pos = 0;
                                }

                                mChatDataList.add(pos, data);
                                chatAdapter.notifyItemInserted(pos);
                                hasAdded = true;
                                break;
                            }
                        }

                        if (!hasAdded) {
                            isLast = true;
                            mChatDataList.add(data);
                            chatAdapter.notifyItemInserted(mChatDataList.size() - 1);
                        }

                    } else {
                        isLast = true;
                        mChatDataList.add(data);
                        chatAdapter.notifyItemInserted(mChatDataList.size() - 1);
                    }

                    // Only appended messages ask to scroll. Older messages inserted mid-list leave
                    // the position alone.
                    if (isLast) {
                        scrollMyListViewToBottom((int) data.getIdx());
                    }
                }


            }

            // Stops the pull-to-refresh spinner once a non-empty batch has been merged.
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Posted with runOnUiThread, so it can be called from a background thread. It uses the
     * inherited customProgress.
     */
    @Override
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customProgress.setCancelable(true);
                customProgress.show();
            }
        });
    }

    @Override
    public void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (customProgress != null) {
                    customProgress.dismiss();
                }

            }
        });
    }

    /**
     * After a voice message is sent, shows a toast and asks the presenter to refresh the newest
     * messages for this room.
     */
    @Override
    public void sendVoiceFinished(ChatData data) {
        setCustomToast(getString(R.string.msg_send_msg));

        presenter.updateLast(pair);
    }

    public void setCustomToast(String msg) {
        Common.showCustomToast(this, msg, Gravity.BOTTOM);
    }


    /**
     * Keeps the loaded profile for the add-friend and block actions. It sets both title views and
     * the side fragment title when the name is not empty, and shows the unknown-person bar for
     * non-friends. chatRoomFrag must already exist; initSlideMenu creates it during onCreate.
     */
    @Override
    public void updateProfileDone(FriendCheckData data) {

        Logger.log("#656 updateProfileDone -> "+data.toString());
        _chatting_friend_data = data;

        if (!StringUtils.isEmpty(data.getMb_name())) {
            nameTxt.setText(data.getMb_name());
            nameTitleTxt.setText(data.getMb_name());
            chatRoomFrag.setTitle(data.getMb_name());
        }


        Common.setProfileThumbnail(this, data.getMb_photo(), photoImg);

        Logger.log("#753 unknown -> "+data.getMb_photo());
        updateUnknownPeople(data.isFriend());
        if (!data.isFriend()) {
            addFriendDialog.setData(data.getMb_photo() ,data.getMb_name());
        }

        chatRoomFrag.setSingleInfo(data);
    }

    /**
     * Drives a one-second countdown in the row's timer text. For a duration of 75500 ms, a tick
     * with 65000 ms left gives second 65, which shows "01 : 05". Any countdown already running is
     * cancelled, its text is reset, and presenter.stopPlay is called, so only one countdown runs
     * at a time.
     */
    @Override
    public void onMediaPlayReady(TextView timer, int duration) {

        int seconds = duration / 1000;
        Logger.log("#1633 #333 duration -> " + duration + " , " + seconds);

        if (countDownTimer != null) {
            Logger.log("#1633 #4444 countTimer was canceled");

            if (tempTxt != null) {
                tempTxt.setText("00 : 00");
            }

            countDownTimer.cancel();
            countDownTimer = null;
            presenter.stopPlay();
        }

        tempTxt = timer;

        countDownTimer = new CountDownTimer(duration, 1000L) {


            public void onTick(long millisUntilFinished) {

                // Integer division drops the partial second, so 65999 ms shows as 65 seconds.
                int second = (int) (millisUntilFinished / 1000);
                Logger.log("#1633 #5555 onTick -> " + millisUntilFinished + ">>>" + second);
                int minute = second / 60;
                int sec = second % 60;

                timer.setText(String.format("%02d : %02d", minute, sec));

            }

            public void onFinish() {
                timer.setText("00 : 00");
                countDownTimer = null;
            }

        };
        countDownTimer.start();

    }

    @Override
    public void onMediaPlayFinished() {

    }

    @Override
    public void onMediaPlayFailed() {

    }

    @Override
    public void showContainerPlaying(LinearLayout view) {

    }

    @Override
    public void hideContainerPlaying(LinearLayout chatLayout) {

    }

    /**
     * pos indexes mChatDataList directly. That entry's msg_read is set to 0 and the whole list is
     * redrawn.
     */
    @Override
    public void onMsgReceiveSuccess(int viewType, int pos) {

        Logger.log("onMsgReceiveSuccess start -> " + pos);
        mChatDataList.get(pos).setMsg_read(0);

        chatAdapter.notifyDataSetChanged();

    }

    private void updateProfile(int mb_idx) {
        presenter.updateProfile(mb_idx);
    }


    /**
     * Disposed in onDestroy only if it is set and still active.
     */
    Disposable subscription = null;

    @Override
    public void updateChatListData(ChatListData data) {

        Logger.log(" updateChatListData -> "+data.toString());
    }


    @Override
    public void addFriendDone() {
        updateUnknownPeople(true);
    }

    @Override
    public void updateProgressBar(ProgressBar progressBar, int time) {
        progressBar.setProgress(time);
    }

    @Override
    public void leftFragAllListen() {

    }

    /**
     * The countdown colour shows while playing and black once finished.
     */
    @Override
    public void updateTimer(TextView timer, String text, boolean isFinished) {


        if (!isFinished) {
            timer.setTextColor(CommonUtils.getColor(this, R.color.chatting_count_down));
        } else {
            timer.setTextColor(CommonUtils.getColor(this, R.color.Black));
        }

        Logger.log("#513 updateTimer -> " + text);

        timer.setText(text);

    }

    /**
     * Status 0 shows the stop icon and 2 the pause icon; any other value shows play.
     */
    @Override
    public void updatePlayStatus(ImageView iv, int status) {

        switch (status) {


            case 0:
                iv.setImageResource(R.drawable.ic_chatroom_stop);
                break;
            case 2:
                iv.setImageResource(R.drawable.ic_chatroom_pause);
                break;
            default:
                iv.setImageResource(R.drawable.ic_chatroom_play);
                break;
        }


    }

    /**
     * Replaces the room description. pair and the adapter's group flag stay as they were set in
     * init.
     */
    @Override
    public void setMemberInfo(ChatListData chatListData) {
        _chatData = chatListData;
    }

    /**
     * The item positions follow the string array: 0 saves the voice file, 1 builds a share link, 2
     * asks before deleting. Other positions do nothing.
     */
    @Override
    public void longClickMessage(ChatData chatData) {
        CharSequence[] items = getResources().getStringArray(R.array.array_message_choose_items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (dialogInterface, pos) -> {
            Logger.log("564 select idx -> " + pos + "," + chatData.toString());
            if (ad != null) {
                ad.dismiss();
            }
            switch (pos) {
                case 0:
                    presenter.saveVoiceProc(chatData);
                    break;
                case 1:
                    sendNotCatchaUsers(chatData);
                    break;
                case 2:
                    deleteVoiceConfirm(chatData);
                    break;

            }
        });

        ad = builder.show();
    }

    /**
     * Asks the presenter for a share link for the message's server_msg_idx; the answer comes back
     * through showNotInstallCatchaUser.
     */
    @Override
    public void sendNotCatchaUsers(ChatData chatData) {
        presenter.getSharedUrl(chatData.getServer_msg_idx());
    }


    @Override
    public void showNotInstallCatchaUser(ShareData shareData) {
        inviteDialog(shareData);
    }


    private void inviteDialog(ShareData shareData) {

        Logger.log("#1497 shareData -> " + shareData.toString());
        popupView = new SharePopupView(this, this, shareData);
        popupView.show();
    }


    /**
     * Deletion goes through the presenter only after OK; removeMsgDone then drops the row.
     */
    @Override
    public void deleteVoiceConfirm(ChatData chatData) {
        ad = CommonUtils.showAlertDialog(this, getString(R.string.should_delete),
                getString(R.string.ok), getString(R.string.cancel),
                v -> {
                    ad.dismiss();
                    presenter.deleteVoiceProc(chatData);
                }, v -> {
                    ad.dismiss();
                });

    }

    /**
     * Removes the first row whose idx matches and notifies that single position. If there is no
     * match, nothing changes.
     */
    @Override
    public void removeMsgDone(ChatData chatData) {
        int pos = -1;
        for (int i = 0; i < mChatDataList.size(); i++) {
            ChatData cd = mChatDataList.get(i);
            if (cd.getIdx() == chatData.getIdx()) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {
            mChatDataList.remove(pos);
            chatAdapter.notifyItemRemoved(pos);
        }
    }

    @Override
    public void saveVoiceDone(ChatData chatData) {
        Toast.makeText(this, String.format(getString(R.string.msg_saved_msg_done), chatData.getSaved_voice_file()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveVoiceFailed() {
        Toast.makeText(this, getString(R.string.msg_saved_msg_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Forwards the read receipt together with pair, so the presenter can apply it to this room.
     */
    @Override
    public void updateMsgRead(MsgReadData msgReadData) {
        presenter.updateMsgReadUI(pair, msgReadData);
    }

    /**
     * Shows the group name and passes the info to the side menu. It also keeps the info for
     * getFriendName.
     */
    @Override
    public void updateGroupUI(ChatGroupInfo chatGroupInfo) {

        nameTitleTxt.setText(chatGroupInfo.getGroup_name());

        if (chatRoomFrag != null) {
            chatRoomFrag.setGroupInfo(chatGroupInfo);
        }

        this.chatGroupInfo = chatGroupInfo;
    }

    @Override
    public void updateGroupPhoto(GroupImageData groupImageData) {

    }

    @Override
    public void updateTitlePro() {
        presenter.updateChatTitle(pair);
    }

    @Override
    public void showIndividualRecordFragment(ChatData chatData) {

    }

    @Override
    public void updateTitleDone(String title) {
        nameTitleTxt.setText(title);
        if (chatRoomFrag != null) {
            chatRoomFrag.setTitle(title);
        }

    }

    @Override
    public void activitiListUpdate() {

    }

    @Override
    public void updateChatPhoto() {

    }

    @Override
    public void updateChatBackground(String photo) {

    }


    /**
     * Forwards the member list to the side fragment when it exists.
     */
    @Override
    public void updateRightMemberList(List<FriendData> friendDatas, boolean isGroup) {

        Logger.log("#1002 -> "+friendDatas);

        if (chatRoomFrag != null) {
            chatRoomFrag.setMemberList(friendDatas);
        }

    }

    /**
     * Replaces this screen with a new ChatActivity that has only group_idx as an extra. In it
     * receive_idx reads 0, _chatData is created fresh, and mode is null, so leaving that room goes
     * to ChatListActivity.
     */
    @Override
    public void startGroupChat(int group_idx) {

        Logger.log("#828 startGroupChat -> "+group_idx);

        Intent chatIntent = new Intent(getContext(), ChatActivity.class);
        chatIntent.putExtra("group_idx", group_idx);
        startActivity(chatIntent);
        finish();

    }


    @Override
    public void updateMsgListDone() {

    }

    @Override
    public void setswipeLayout(SwipeLayout swipeLayout) {

    }


    /**
     * Only group rooms can invite friends. Exceptions from the presenter are printed and otherwise
     * ignored.
     */
    @Override
    public void inviteFriendProc(ArrayList<FriendData> friendDataArrayList) {
        if (_chatData.isGroup()) {
            try {

                presenter.inviteFriendInGroupRoom(_chatData, friendDataArrayList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void updateProfile(String name, String mobile) {

        presenter.updateProfile(name, mobile);
    }


    @Override
    public void setNotReadMsgCount(int count) {

    }


    /**
     * Lets the presenter decide on an auto-scroll, with pair and the new message's idx, only while
     * the user is already at the bottom.
     */
    private void scrollMyListViewToBottom(int currentIdx) {

        if (!isScrolled) {

            presenter.shouldGoLastScroll(pair, currentIdx);

        }


    }

    /**
     * Posted so it runs after the pending layout that includes newly inserted rows; it then jumps
     * to the last adapter position.
     */
    @Override
    public void scrollLast() {

        chatListView.post(() -> {
            Logger.log("#942 chatAdapter itemCount -> " + chatAdapter.getItemCount());
            chatListView.scrollToPosition(chatAdapter.getItemCount() - 1);
        });

    }


    /**
     * Empties the list and the adapter, then restarts loading for the same pair. startPos keeps
     * its current value.
     */
    @Override
    public void resetAllMsg() {

        mChatDataList.clear();
        chatAdapter.notifyDataSetChanged();

        presenter.start(pair);
    }

    @Override
    public void startplaying(LinearLayout layout, TextView timer, ProgressBar bar, String demo) {


    }

    /**
     * Opens the sender's profile with a shared-element transition, using iv's transition name.
     */
    @Override
    public void showUserPage(ImageView iv, ChatData chatData) {

        Logger.log("#1022 #111 -> " + chatData.toString());
        Intent intent = new Intent(this, ChatProfileActivity.class);
        intent.putExtra("chatdata", chatData);
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, iv, ViewCompat.getTransitionName(iv));
        startActivity(intent, options.toBundle());
    }

    @Override
    public void updateFriendData() {

    }

    @Override
    public void deleteTooltips() {

    }

    @Override
    public void showTooltips() {

    }

    @Override
    public void startAutoPlayNext(ChatData chatData, boolean isPlayNextPos) {

    }


    /**
     * Steps are handled in order: an open side menu closes first, then a fragment on the back
     * stack, such as the recorder, is popped. Only after that does the room itself close.
     */
    @Override
    public void onBackPressed() {


        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        finishCurrentActivity();

    }

    /**
     * The unknown-person bar, with its add-friend and block buttons, is visible only for
     * non-friends.
     */
    public void updateUnknownPeople(boolean isFriend) {
        if (!isFriend) {
            ll_unknown.setVisibility(View.VISIBLE);
        } else {
            ll_unknown.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAddedKnownFriend() {
        updateUnknownPeople(true);
        chatRoomFrag.updateFriendStatus();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity or ChatListActivity to the front
     * and closes the screens above it, instead of stacking a new copy.
     */
    @Override
    public void finishCurrentActivity() {
        Intent intent;

        if (StringUtils.equalsIgnoreCase(mode, "main")) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, ChatListActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        Logger.log("#353 finish chatactivity");
        finish();
    }

    /**
     * Closes without navigating to a parent screen.
     */
    @Override
    public void exitRoomProc() {
        finish();
    }

    /**
     * A single room always returns the room name, whatever idx is. A group room returns the member
     * whose m_idx matches, "" when none does, and "group" before updateGroupUI has stored the
     * info.
     */
    @Override
    public String getFriendName(int idx, boolean isGroup) {
        String name = "";
        if (!isGroup) {
            name = _chatData.getName();
        } else {
            if (chatGroupInfo != null) {
                for (ChatGroupInfo.GroupMember groupMember : chatGroupInfo.getGroup_members()) {
                    if (groupMember.getM_idx() == idx) {
                        name = groupMember.getMb_name();
                        break;
                    }
                }
            } else {
                name = "group";
            }
        }
        return name;
    }


    /**
     * Steps one page back, clamped at 0. For example, 15 becomes 5 and 5 becomes 0. Once startPos
     * is 0, each pull requests the first page again.
     */
    @Override
    public void fetchMore() {

        if (pair != null) {
            startPos = startPos - _LIMIT_CHAT_COUNT;
            endPos = _LIMIT_CHAT_COUNT;
            if(startPos < 0) startPos = 0;
            Logger.log("#937 fetch more list "+startPos);
            presenter.updateDialogChatList(pair, startPos, _LIMIT_CHAT_COUNT);
        }
    }

    /**
     * Restarts loading for this room, the same way init does.
     */
    public void fetchNew() {

        if (pair != null) {
            presenter.start(pair);
        }
    }


    /**
     * An intent for the same receive_idx and group_idx keeps this instance. A different one
     * restarts the screen with the new extras. A missing receive_idx reads as 0, and a missing
     * group_idx reads as -1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.log("#1107 onNewIntent start");

        if (intent != null && intent.getExtras() != null) {
            int tmpReceiveIdx = intent.getExtras().getInt("receive_idx");
            int tmpGroupIdx = intent.getExtras().getInt("group_idx", -1);
            // For example, a screen open for single member 12 that gets an intent with group_idx 5
            // sees 5 differ from -1. It then relaunches with all the new extras, so onCreate reads
            // them again.
            if (tmpReceiveIdx != this.receive_idx || tmpGroupIdx != this.group_idx) {
                Intent refresh = new Intent(this, ChatActivity.class);
                refresh.putExtras(intent.getExtras());
                startActivity(refresh);
                this.finish();
            }

        }


    }

    /**
     * Closes the side menu; it can be called from outside this class, for example from the menu
     * fragment.
     */
    public void closeSlideMenuFrag() {

        if (slidingMenu != null) {
            slidingMenu.showContent();
        }

    }

    /**
     * True only when the adapter has rows and the last one is completely visible. It assumes a
     * LinearLayoutManager.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    /**
     * Clears the pending notification when it belongs to this room. StringUtils.split treats "||"
     * as separator characters and drops empty tokens, so "12||false" gives ["12", "false"]. That
     * matches pair (12, false): notification 777 is cancelled and the preference is deleted. A
     * missing preference gives a null array and nothing happens.
     */
    public void checkNotification() {

        String noti = Common.getPref(this, "last_notification");

        // stored as "idx||isGroup"
        String[] array = StringUtils.split(noti, "||");

        Logger.log("#1134 #111 checkNotification start -> " + array + " <<< " + noti);

        if (array != null && array.length >= 2) {
            // A non-numeric idx becomes 0, and the flag is true only for values that
            // BooleanUtils.toBoolean accepts, such as "true".
            int idx = NumberUtils.toInt(array[0]);
            Logger.log("#1134 #222 checkNotification start -> " + idx);
            boolean isGroup = BooleanUtils.toBoolean(array[1]);

            if (idx == pair.getLeft().intValue() && isGroup == pair.getRight().booleanValue()) {
                Logger.log("#1134 #333 checkNotification start -> " + pair.toString());
                NotificationController.cancelNotification(this, 777);
                Common.delPref(this, "last_notification");
            }
        }
    }

    @Override
    public void showConversationNoti() {

    }

    @Override
    public void setSlide_done() {

    }

    @Override
    public void allListenPlay(ChatData chatData, int position, TextView timer, ImageView recordBtn, ProgressBar progressBar, LinearLayout chatLayout) {
    }

    @Override
    public void updateGroupMemberList(ArrayList<FriendData> members) {
    }

}
