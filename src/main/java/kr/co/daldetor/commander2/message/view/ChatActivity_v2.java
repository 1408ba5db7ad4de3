/*
 * Runs one voice-message chat room, one-to-one or group, as the view that ChatViewPresenter
 * drives. onCreate reads the intent extras and builds or adjusts the ChatListData. It then calls
 * init, setListener and setTooltips, which wire the list adapter, two sliding menus, the buttons
 * and the tooltips. The presenter pushes message pages back through updateMsgList, which merges
 * them by idx into mChatDataList, the list ChatAdapter_v3 renders; startPos and _LIMIT_CHAT_COUNT
 * pick the window that is requested. Auto-play state lives in isAutoPlayMode and isPlay, and while
 * auto-play runs, list touches are intercepted and scroll jumps are skipped. onResume sets static
 * flags (EXEC, RECEIVE_IDX, Common.RECEIVE) and onPause resets them.
 */
package kr.co.daldetor.commander2.message.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.daimajia.swipe.SwipeLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.custom.LinearLayoutManagerWithSmoothScroller;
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
import kr.co.daldetor.commander2.my.view.MyRoomActivity;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.NotificationController;
import util.common.ViewTooltip;
import util.common.ViewTooltip.Position;
import util.common.recylerview.EndlessRecyclerOnScrollListener;

import widget.CircleRecyclerView;
import widget.ScaleYViewMode;

/**
 * 1:1 / 그룹챗
 */
public class ChatActivity_v2 extends BaseActivity implements ChatView, OnClickSetListener {
	/**
	 * Page size. Each older-page fetch asks the presenter for this many rows, and setStartPos
	 * backs the first window off by the same amount.
	 */
	private static final int _LIMIT_CHAT_COUNT = 5;

	public static final int _REQUEST_ADD_FRIEND = 1001;
	/**
	 * Static copy of receive_idx. onCreate sets it for one-to-one rooms and onResume sets it on
	 * every resume; onPause resets it to 0.
	 */
	public static int RECEIVE_IDX;

	/**
	 * Read from the 'best' extra and only forwarded to ChatRoomFrag.newInstance.
	 */
	boolean best;
	/**
	 * Last dialog shown by longClickMessage or deleteVoiceConfirm, kept so their click handlers
	 * can dismiss it.
	 */
	android.app.AlertDialog ad;
	/**
	 * Peer member index for one-to-one rooms. Bundle.getInt returns 0 when the extra is missing,
	 * so group launches leave this at 0.
	 */
	int receive_idx = 0;
	/**
	 * Defaults to -1 when no 'group_idx' extra is given, which marks a one-to-one room. A value of
	 * 0 still sets the group flag on _chatData, but only values above 0 set isGroupChat.
	 */
	int group_idx;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.nameTitleTxt)
	TextView nameTitleTxt;
	@BindView(R.id.recordStartImg)
	FloatingActionMenu recordStartImg;
	@BindView(R.id.ic_unknown_photo)
	ImageView ic_unknown_photo;
	@BindView(R.id.photoImg)
	ImageView photoImg;
	@BindView(R.id.photoLayout)
	RelativeLayout photoLayout;
	@BindView(R.id.btn_new_message)
	ImageButton btn_new_message;
	/**
	 * Timer view of the message whose countdown is running. onMediaPlayReady resets it to 00 : 00
	 * when a newer playback replaces it.
	 */
	TextView tempTxt;
	private String photo;
	/**
	 * Origin mode from the intent. 'main', compared case-insensitively, makes
	 * finishCurrentActivity return to MainActivity; any other value returns to ChatListActivity.
	 * It is also passed on to ChatProfileActivity.
	 */
	private String mode;
	@BindView(R.id.backImg)
	ImageView backImg;
	/**
	 * Peer profile stored by updateProfileDone; the add-friend and block confirmations send it to
	 * the presenter.
	 */
	FriendCheckData _chatting_friend_data;
	@BindView(R.id.listView)
	CircleRecyclerView chatListView;
	/**
	 * Room descriptor. It comes from the 'data' extra or is built in onCreate, and setMemberInfo
	 * later replaces it wholesale.
	 */
	ChatListData _chatData;
	@BindView(R.id.nameTxt)
	TextView nameTxt;
	@BindView(R.id.swipe_layout)
	SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.menu_view)
	ImageButton menuIcon;
	@BindView(R.id.new_listen)
	ImageButton new_listen;
	@BindView(R.id.new_msg_count)
	TextView new_msg_count;
	@BindView(R.id.label_add_friend)
	Button btn_add_friend;
	@BindView(R.id.label_block)
	Button btn_block;
	@BindView(R.id.ll_send_alarm)
	LinearLayout ll_send_alarm;
	@BindView(R.id.tv_send_noti_label)
	TextView tv_send_noti_label;
	@BindView(R.id.ll_unknown)
	LinearLayout ll_unknown;
	@BindView(R.id.btnTestGroup)
	Button btnTestGroup;
    @BindView(R.id.label_conversation)
    Button btn_label_conversation;
    private LinearLayout layout;
    @BindView(R.id.aniImg)
    ImageView aniImg;
    LinearLayoutManagerWithSmoothScroller mLayoutManager;
	public ChatAdapter_v3 chatAdapter;
	ChatViewPresenter presenter;
	ChatRoomFrag chatRoomFrag;
	ChatRoomLeftFrag chatRoomLeftFrag;
	/**
	 * Set by showIndividualRecordFragment from a message's sender, then read by the conversation
	 * button and the send notice label.
	 */
	ChatListData conversation_user_info;
	/**
	 * timer, progressBar, duration and layout are captured by startplaying for the message now
	 * playing. They are handed back to presenter.stopAllPlay when a menu opens or back_view must
	 * close during playback.
	 */
	private TextView timer;
	private ProgressBar progressBar;
	private String duration;
	MediaRecorder mediaRecorder;
	/**
	 * Room key used by most presenter calls. The left value is receive_idx for a one-to-one room
	 * with a positive receive_idx, otherwise group_idx; the right value is the group flag.
	 */
	Pair<Integer, Boolean> pair;
	/**
	 * slidingMenu is the right-side settings menu holding ChatRoomFrag; slidingMenu_listen is the
	 * left-side unread menu holding ChatRoomLeftFrag.
	 */
	SlidingMenu slidingMenu, slidingMenu_listen;
	boolean startRecord = true;
	/**
	 * At most one playback countdown is kept. onMediaPlayReady cancels the previous timer before
	 * starting another, onFinish clears the field, and onDestroy cancels any timer still running.
	 */
	CountDownTimer countDownTimer;
	HashMap<String, String> requestParams;
	boolean allListenclick = false;
	String mb_name = "";
	String mb_photo = "";
	String intent_mb_name = "";
	int chat_badge = 0;
	/**
	 * Unread count, seeded from the 'badgeTotal' preference and later overwritten by
	 * setNotReadMsgCount. Zero hides the unread button and badge, and makes the unread button show
	 * a toast instead of opening the left menu.
	 */
	int all_badge = 0;
	int main_animate = 0;
	@BindView(R.id.all_listen)
	ImageButton all_listen;
	/**
	 * The same list object is handed to ChatAdapter_v3 in init, so the adapter reads it directly.
	 * The insert logic in updateMsgList keeps it ordered by idx, and each insertion, removal or
	 * clear here is followed by an adapter notification.
	 */
	List<ChatData> mChatDataList = new ArrayList<>();
	/**
	 * Disposed in onDestroy if it is set and still live.
	 */
	Disposable subscription = null;
	/**
	 * True only between onResume and onPause of this activity.
	 */
	public static boolean EXEC = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Lets updateMsgList run the scroll to the first unread message at most once, on the first
	 * eligible page.
	 */
	boolean isFirstTimeLoad = true;
	/**
	 * True only when group_idx > 0. It picks whether ChatRoomLeftFrag gets group_idx or
	 * receive_idx.
	 */
	boolean isGroupChat = false;
    ChatGroupInfo chatGroupInfo;
	/**
	 * False while the last message is visible, as computed in the scroll listener. While true, an
	 * arriving message raises btn_new_message instead of scrolling to it.
	 */
	boolean isScrolled = false;
	@BindView(R.id.closeImg)
	FloatingActionButton closeImg;
	Animation anim1;
	/**
	 * Offset of the oldest loaded page. setStartPos sets it, fetchMore moves it back one page at a
	 * time, and both clamp it at 0.
	 */
	private int startPos = 0;

	/**
	 * First visible position recorded when scrolling last went idle; -1 until then.
	 * deleteVoiceConfirm copies it into deletePos.
	 */
	private int currentPos = -1;
	private int deletePos = -1;
	private int endPos = _LIMIT_CHAT_COUNT;
	// 플레이한 데이터에대한 처리
	private int isPlay = -1;

	/**
	 * Value of the 'direct_reply' extra. When it equals 111, setListener opens the record fragment
	 * at once.
	 */
	int inputData;

	/**
	 * Created in init, which onCreate runs before setListener attaches the confirm listener to it.
	 */
	AddFriendDialog addFriendDialog = null;

	/**
	 * Set by sendVoiceFinished and cleared after the next non-empty updateMsgList. While set, a
	 * message arriving when the list is scrolled up does not raise the new-message button.
	 */
	private boolean isMeSendMsg = false;

	/**
	 * While true, onInterceptTouchEvent swallows list touches, scroll jumps are skipped, and
	 * startAutoPlayNext keeps chaining playback.
	 */
	boolean isAutoPlayMode = false;  // 일괄재생 모드일때, true 이다
	/**
	 * Adapter position of the first unread message, from presenter.setMoveFirstPosInList. A value
	 * of -1 disables the initial unread scroll and the wait dialog in startProgress.
	 */
	private int notReadMsgPos = -1;
	private boolean isShowing = false;

	SharePopupView popupView;

	/**
	 * From the 'noti_play' extra. The first non-empty updateMsgList flags the centred message for
	 * notification playback and then clears this.
	 */
	boolean isNotiPlay;

	/**
	 * Five tooltips created by setTooltips, anchored on the back, all-listen, settings and record
	 * views and on the centre anchor. They are always shown or hidden together.
	 */
	ViewTooltip tooltipView;
	ViewTooltip tooltipView1;
	ViewTooltip tooltipView2;
	ViewTooltip tooltipView3;
	ViewTooltip tooltipView4;
	boolean scrollstate = false;
	/**
	 * Guard for the right menu. Each toggle through the menu button sets it, and while it is true
	 * the menu button and back_view do not toggle the right menu. Only setSlide_done clears it.
	 */
	boolean slide_done = false;
	/**
	 * True after the menu button opens the right menu and false after it is closed through the
	 * button, back_view or back. updateMsgList reads it to decide whether to stop playback.
	 */
	boolean slide_open = false;

	/**
	 * Overlay shown while either sliding menu is open. Tapping it closes the menu that is showing.
	 */
	@BindView(R.id.view)
	View back_view;

	/**
	 * Anchor view for the fifth tooltip, which has no arrow.
	 */
	@BindView(R.id.tooltip_center)
	View center_tooltip;

    /**
     * Filled in place by updateGroupMemberList (cleared, then refilled). It is passed to
     * ChatRecordFrag whenever recording starts.
     */
    ArrayList<FriendData> mRightFriendList = new ArrayList<>();

    boolean menuFlag = false;

    /**
     * Set when recording to a single message's sender, forwarded to presenter.isDirectRecord, and
     * cleared by showConversationNoti.
     */
    boolean isDirectRecord = false;

	/**
	 * Latest member list from updateRightMemberList. inviteFriendProc checks invitees against it.
	 */
	List<FriendData> friendData;

	/**
	 * Reads every room parameter from the extras before init runs, because init builds pair, the
	 * adapter and both menus from receive_idx, group_idx and _chatData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_v2);

		ButterKnife.bind(this);
		presenter = new ChatViewPresenter();
		presenter.attachView(this);

		receive_idx = getIntent().getExtras().getInt("receive_idx");
		// The explicit -1 default is what marks a launch without a group as one-to-one.
		group_idx = getIntent().getExtras().getInt("group_idx", -1);
        _chatData = getIntent().getExtras().getParcelable("data");
		mode = getIntent().getExtras().getString("mode");
		best = getIntent().getExtras().getBoolean("best");

		// direct reply에서 전달받았을때
		inputData = getIntent().getExtras().getInt("direct_reply");

		isNotiPlay = getIntent().getExtras().getBoolean("noti_play", false);

		Logger.log("#1166 isBest? -> " + best);
		Logger.log("#147 _chatData -> " + group_idx + "," + receive_idx + ", " + isNotiPlay);
		// The blurred background is set here only when a 'data' extra supplied a photo. Otherwise
		// it stays unset until updateChatBackground is called.
		if (_chatData != null) {
			Logger.log("#147 _chatData -> " + _chatData.toString());
			photo = _chatData.getPhoto();
			background(photo);
		}

		// 단독 채팅일 경우...
		if (group_idx < 0) {
            // In a one-to-one room with no 'data' extra, a minimal descriptor holding only the
            // peer idx and group=false is used.
            intent_mb_name = getIntent().getStringExtra("name");
			RECEIVE_IDX = receive_idx;
			if (_chatData == null) {
				_chatData = new ChatListData();
				_chatData.setGroup(false);
				_chatData.setReceive_idx(receive_idx);
			}
		} else {
			// In the group branch, any passed descriptor is forced to group mode with this
			// group_idx.
			if (_chatData == null) {
				_chatData = new ChatListData();
			}
			_chatData.setGroup(true);
			_chatData.setGroup_idx(group_idx);
			// A group_idx of 0 marks the room as a group but skips member sync and leaves
			// isGroupChat false.
			if (group_idx > 0) {
				isGroupChat = true;
				Logger.log("#163 group_idx -> " + group_idx);
				presenter.syncGroupsMembers(group_idx);
			}
		}

		// Order matters. init creates addFriendDialog, which setListener wires immediately, and
		// the sliding menus that setListener's click handlers use.
		init();
		setListener();
		setTooltips();

	}

	/**
	 * Builds a tooltip but does not show it, using a fixed colour, 20dp text, a shadow and a 500
	 * ms fade. Click-to-hide and auto-hide are off, so visibility here is driven by the
	 * setVisibility calls in this class.
	 */
	public ViewTooltip setTooltipSetting(View ToolObject, Position ToolLocation, String text, boolean arrow, int corner) {
		ViewTooltip ToolName = ViewTooltip.on(ToolObject).color(Color.parseColor("#b4e3f9")).position(ToolLocation)
				.text(text).
						textTypeStyle().
						textSize(TypedValue.COMPLEX_UNIT_DIP, 20).
						textColor(Color.BLACK).
						setShadow(15).set_arrow(15, 15, arrow).
						clickToHide(false).autoHide(false, 0).animation(new ViewTooltip.FadeTooltipAnimation(500)).corner(corner);
		return ToolName;
	}

	/**
	 * Shows all five tooltips, then hides them at once if the 'tooltip_option' preference (default
	 * true) is false. The tooltips exist either way, so showTooltips can reveal them later.
	 */
	public void setTooltips() {
		tooltipView = setTooltipSetting(backImg, Position.RIGHT, getString(R.string.back), true, 15);
		tooltipView1 = setTooltipSetting(all_listen, Position.BOTTOM, getString(R.string.play_all_messages), true, 15);
		tooltipView2 = setTooltipSetting(menuIcon, Position.BOTTOM, getString(R.string.setting), true, 15);
		tooltipView3 = setTooltipSetting(recordStartImg, Position.RIGHT, getString(R.string.recording), true, 15);
		tooltipView4 = setTooltipSetting(center_tooltip, Position.TOP, getString(R.string.left_push), false, 50);

		tooltipView.show();
		tooltipView1.show();
		tooltipView2.show();
		tooltipView3.show();
		tooltipView4.show();

		if (!Common.getPref(getContext(), "tooltip_option", true)) {
			tooltipView.setVisibilityGone();
			tooltipView1.setVisibilityGone();
			tooltipView2.setVisibilityGone();
			tooltipView3.setVisibilityGone();
			tooltipView4.setVisibilityGone();
		}
	}

	@Override
	public void deleteTooltips() {
		// The tooltip fields stay null until setTooltips has run. Any exception here is printed
		// and ignored.
		try {
		Logger.log("#8810 Setting notips");
			tooltipView.setVisibilityGone();
			tooltipView1.setVisibilityGone();
			tooltipView2.setVisibilityGone();
			tooltipView3.setVisibilityGone();
			tooltipView4.setVisibilityGone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showTooltips() {
		// Checks the same preference as setTooltips, so nothing is re-shown while tooltips are
		// switched off.
		if (Common.getPref(getContext(), "tooltip_option", true)) {
			Logger.log("#8810 Setting showtips");
			tooltipView.setVisibilityVisible();
			tooltipView1.setVisibilityVisible();
			tooltipView2.setVisibilityVisible();
			tooltipView3.setVisibilityVisible();
			tooltipView4.setVisibilityVisible();
		}
	}

	/**
	 * Shows a non-cancelable wait dialog only when an unread position exists and dismisses it
	 * after 2000 ms. The isShowing check skips a dialog that is already gone, and any error during
	 * dismissal is printed.
	 */
	private void startProgress() {
		Logger.log("notReadMsgPos -->" + notReadMsgPos);
		if (notReadMsgPos >= 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressDialog = ProgressDialog.show(ChatActivity_v2.this, "",
							getString(R.string.please_wait), true);

					//대략 몇초후에 닫아버리는 기능
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (mProgressDialog != null && mProgressDialog.isShowing())
									mProgressDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 2000);
				}
			});
		}
	}

	private void init() {

		addFriendDialog = new AddFriendDialog(this);
		// The test group button is visible only in debug builds.
		if (!Logger.isDebugMode) {
			btnTestGroup.setVisibility(View.GONE);
		}

        all_badge = Common.getPref(this, "badgeTotal", 0);

        Logger.log(" #2300 receive_idx -> " + receive_idx + "," + _chatData.isGroup());
        // Keys the room by peer idx only for a one-to-one room with a positive receive_idx. For
        // example, receive_idx 0 with group_idx -1 gives (-1, false), and group_idx 12 gives (12,
        // true).
        if (!_chatData.isGroup() && receive_idx > 0) {
            Logger.log("#2301 update single chat room -> ");
            pair = Pair.of(receive_idx, _chatData.isGroup());
        } else {
            pair = Pair.of(group_idx, _chatData.isGroup());
        }

        presenter.start(pair);

		// Must run before the adapter is built, because it assigns chatRoomLeftFrag, which
		// ChatAdapter_v3 receives as an argument.
		initNewListenSlideMenu();

		chatAdapter = new ChatAdapter_v3(this, mChatDataList, _chatData.isGroup(), presenter, chatRoomLeftFrag);
		chatAdapter.setHasStableIds(true); // for using id, no flickering
		// The layout manager callback waits mChatDataList.size() * 2 * 25 ms (for example, 40
		// messages give 2000 ms). It then smooth-scrolls to the view the adapter maps for
		// notReadMsgPos, and does nothing if no view is mapped.
		mLayoutManager = new LinearLayoutManagerWithSmoothScroller(this, () -> {
			int delay = mChatDataList.size() * 2 * 25;
			Logger.log("#3001 size -> " + mChatDataList.size() + "," + delay);
			new Handler().postDelayed(() -> {
				View view = chatAdapter.getViewMap(notReadMsgPos);
				if (view != null) {
					Logger.log("#625 callback start");
					chatListView.smoothScrollToView(view);
				}
			}, delay);
		});

		// Sets up a centre-focused, non-looping list with Y scaling and forced centring. The
		// default item animator is removed and up to 100 off-screen item views are cached.
		chatListView.setLayoutManager(mLayoutManager);
		chatListView.setViewMode(new ScaleYViewMode());
		chatListView.setNeedCenterForce(true);
		chatListView.setNeedLoop(false);
		chatListView.setAdapter(chatAdapter);
		chatListView.setItemAnimator(null);
		chatListView.setItemViewCacheSize(100);
		chatListView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// 플레이를 하고 있지 않을때, return false = 인 경우 계속 시도
				// 플레이 중일때 return true, 즉 스크롤 않됨
				return isAutoPlayMode;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			}
		});
		chatAdapter.updateGlowPosition();

		// initSlideMenu reads pair, so it must come after pair is assigned above.
		initSlideMenu();
		initMenuButton();
		initRegisterPush();

		swipeRefreshLayout.setColorSchemeColors(CommonUtils.getColor(this, R.color.colorAccent));

		// Mirrors pair but tests group_idx > -1, so a group_idx of 0 is treated as a group when
		// locating the first unread message.
		int other_idx = receive_idx;
		boolean isGroup = false;
		if (group_idx > -1) {
			other_idx = group_idx;
			isGroup = true;
		}
		notReadMsgPos = presenter.setMoveFirstPosInList(other_idx, isGroup, Common.getMyIdxInt(this));
		presenter.setReceive_Group_param(receive_idx, isGroup);

		// Hides or shows the unread button from the all_badge value loaded above.
		setBadgeView();

	}

	/**
	 * Toggles auto-play starting from the message at the list centre, which the adapter reports as
	 * a Pair of position and ChatData. The icon switches to its pressed image first, and StopPlay
	 * resets it when stopping. Nothing happens when no centre item is reported.
	 */
	public void alllisten(){
		Object obj = (Object) chatAdapter.getCenterViewModel();
		if (obj == null) {
			Logger.log("#8888 obj is null!");
		} else {
			Logger.log("#311 isAutoPlayMode11-->" + isAutoPlayMode);
			if (obj != null && obj instanceof Pair) {
				Pair<Integer, ChatData> pair = (Pair<Integer, ChatData>) obj;
				int pos = pair.getLeft();
				ChatData chatData = pair.getRight();
				Logger.log("#310 centeridx -> " + pos + "," + chatData.toString());
				all_listen.setImageResource(R.drawable.btn_chatroom_all_listen_p);

				Logger.log("#311 isAutoPlayMode22-->" + isAutoPlayMode);
				if (isAutoPlayMode) {
					StopPlay(chatData, pos);
				} else {
					startAllPlay(pos, chatData);
				}
			} else {
				Logger.log("#310 not instance pair");
			}
		}
	}

	@Override
	public void updateMsgInGroup() {
		Logger.log("#961 updateMsgInGroup");
		Logger.log("#923 pair ->" + pair + ", startPos ->" + startPos + ", endPos->" + endPos);
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			back_view.setVisibility(View.GONE);
			chatRoomFrag.deleteTooltips();
			presenter.delayTooltip();
		}
		presenter.updateDialogChatList(pair, startPos, mChatDataList.size() + _LIMIT_CHAT_COUNT);
	}

	/**
	 * Registers for pushes by receive_idx in one-to-one rooms and by the group index stored on
	 * _chatData in group rooms.
	 */
	public void initRegisterPush() {

		if (!_chatData.isGroup()) {
			presenter.registerPush(Pair.of(receive_idx, _chatData.isGroup()));
		} else {
			Logger.log("#395 registerPush -> " + _chatData.getGroup_idx() + "," + _chatData.isGroup());
			presenter.registerPush(Pair.of(_chatData.getGroup_idx(), _chatData.isGroup()));
		}

	}

	/**
	 * Loads the full-size image by removing '_thum' from the URL and caches it on disk. It applies
	 * a blur with radius 2 and sampling 2, then sets the result as the list's background rather
	 * than an ImageView source. Load errors fall back to a default drawable.
	 */
	public void background(String photo) {
        Logger.log("#352 photo ->" + photo);

		Glide.with(this)
				.load(StringUtils.replace(photo, "_thum", ""))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.bitmapTransform(new BlurTransformation(this, 2, 2))
				.centerCrop()
				.error(R.drawable.img_installed_user_large)
				.into(new ViewTarget<CircleRecyclerView, GlideDrawable>(chatListView) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						Logger.log("#352 resource ->" + resource);
						this.view.setBackground(resource);
					}
				});
	}

	/**
	 * Right-side menu with swiping disabled, so it is opened and closed from code.
	 * commitAllowingStateLoss lets this run even after the instance state has been saved.
	 */
	public void initSlideMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setSlidingEnabled(false);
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

        // chatRoomFrag is assigned while the transaction is built, so the field is non-null once
        // this returns, although the commit itself runs later.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame,
                        chatRoomFrag = ChatRoomFrag.newInstance(chatRoomRightData, group_idx, best))
                .commitAllowingStateLoss();
	}

	/**
	 * Left menu width is 10/32 of the display width in integer maths; for example, 1080 px gives
	 * 337 px. Sliding is disabled, so only code opens it.
	 */
	public void initNewListenSlideMenu(){
		android.view.Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		Logger.log("#919 width -> " + size.x +", height -> " + size.y);
		int slide_width = size.x*10/32;

		slidingMenu_listen = new SlidingMenu(this);
		slidingMenu_listen.setMode(SlidingMenu.LEFT);
		slidingMenu_listen.setSlidingEnabled(false);
		slidingMenu_listen.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu_listen.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu_listen.setShadowDrawable(R.drawable.shadow);
		slidingMenu_listen.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu_listen.setFadeDegree(0.35f);
		slidingMenu_listen.setBehindWidth(slide_width);
		slidingMenu_listen.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu_listen.setMenu(R.layout.new_msg_frame);
        // Receives group_idx or receive_idx depending on isGroupChat, which onCreate set before
        // init ran.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.new_msg_frame,
                        chatRoomLeftFrag = ChatRoomLeftFrag.newInstance(isGroupChat?group_idx:receive_idx, isGroupChat))
                .commitAllowingStateLoss();
	}

	/**
	 * The menu button acts only while the record button is visible and slide_done is clear.
	 * Opening stops a playback in progress (isPlay 0), swaps this activity's tooltips for the
	 * fragment's and shows the overlay. Closing refreshes friend status and schedules the tooltips
	 * back. slide_done is then set, so further taps are ignored until setSlide_done runs.
	 */
	public void initMenuButton() {
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordStartImg.getVisibility() == View.VISIBLE) {
					if (slidingMenu != null && !slide_done) {
						if (!slidingMenu.isMenuShowing()) {
							if (isPlay == 0) {
								presenter.stopAllPlay(timer, progressBar, layout, duration);
							}
							slidingMenu.showMenu();
							deleteTooltips();
							chatRoomFrag.Tooltip_start();
							back_view.setVisibility(View.VISIBLE);
							presenter.delayslide();
							slide_open = true;
						} else {
							chatRoomFrag.updateFriendStatus();
							slidingMenu.showContent();
							chatRoomFrag.deleteTooltips();
							presenter.delayTooltip();
							back_view.setVisibility(View.GONE);
							presenter.delayslide();
							slide_open = false;
						}
						slide_done = true;
					}
				}
			}
		});
        // Stops single playback and auto-play first. With a non-zero unread count it rebuilds
        // ChatRoomLeftFrag and opens the left menu; with zero it only shows a toast.
        new_listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (isPlay == 0) {
					presenter.stopAllPlay(timer, progressBar, layout, duration);
				}
				if (isAutoPlayMode) {
					alllisten();
				}
                if (all_badge != 0) {
                    if (slidingMenu_listen != null && !slidingMenu_listen.isMenuShowing()) {
                        updateLeftFragData();
                        slidingMenu_listen.showMenu();
                        back_view.setVisibility(View.VISIBLE);
                        presenter.delayPlay();
                        if(all_badge == 0){
                            chatRoomLeftFrag.msgData.clear();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.msg_count_0), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Detaching and attaching in one transaction rebuilds the fragment's view. commit() is
     * asynchronous, so the logged size is read before that rebuild happens.
     */
    private void updateLeftFragData() {
        getSupportFragmentManager()
                .beginTransaction()
                .detach(chatRoomLeftFrag)
                .attach(chatRoomLeftFrag)
                .commit();
        Logger.log("msgData count -->" + chatRoomLeftFrag.msgData.size());
    }

    @Override
    public void leftFragAllListen() {
        chatRoomLeftFrag.alllisten();
    }

    @Override
    public void updateFriendData() {
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {

        // Back closes the left menu first if it is showing; otherwise it leaves the room through
        // finishCurrentActivity.
        backImg.setOnClickListener(view -> {
            if (slidingMenu_listen.isMenuShowing()) {
                slidingMenu_listen.showContent();
                back_view.setVisibility(View.GONE);
            } else {
                finishCurrentActivity();
            }
        });

        // On confirm, sends the current peer profile and the xmppService inherited from the base
        // activity to the presenter.
        if (addFriendDialog != null) {
            addFriendDialog.setOnConfirmListener((v) -> {
                presenter.addFriend(xmppService, _chatting_friend_data);
            });
        }

        btn_add_friend.setOnClickListener((v) -> {
            addFriendDialog.show();
        });

		// Blocking uses a fresh dialog of type 2 rather than the shared addFriendDialog.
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

		// direct reply로 진입시 alarmMode on
		if (inputData == 111) {
			Logger.log("#163 noti_status값 = " + inputData);
			showRecordFragment();
		}

        // Opening the recorder hides the record button and the tooltips. onClickSet, recordFinish
        // or a back-stack pop in onBackPressed make the button visible again.
        recordStartImg.setOnMenuButtonClickListener((v) -> {
            showRecordFragment();
            recordStartImg.setVisibility(View.GONE);
            deleteTooltips();
        });

        // onLoadMore does nothing here. Older pages are fetched through pull-to-refresh instead.
        chatListView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                Logger.log("#2622 #111 #1221 onLoadMore start dy -> ");

            }

            @Override
            public void onScrollStateChanged(int firstVisibleItemPosition, int lastVisibleItemPosition, int newState) {

                // When scrolling goes idle, the first visible position becomes currentPos, which
                // deleteVoiceConfirm later snapshots.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    currentPos = firstVisibleItemPosition;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 이때 centerPos가 0이면 스크롤 방지 및 swipeRefreshLayout enabled
					if (firstVisibleItemPosition > 0){
						// Dragging with position 0 at the top re-enables pull-to-refresh, even
						// after an empty page disabled it in updateMsgList.
						swipeRefreshLayout.setEnabled(false);
					} else {
						swipeRefreshLayout.setEnabled(true);
						if (chatListView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
							Logger.log("#275 stop scroll #111 ");
						}
					}
				}
				Logger.log("#269 scrollSTateChanged -> " + firstVisibleItemPosition + "," + newState + "," + chatListView.getScrollState() + ", " + currentPos);

				// Reaching the last item clears isScrolled and slides the new-message button away.
				// For example, with 20 messages, a last visible position of 19 counts as the
				// bottom.
				if (lastVisibleItemPosition >= mChatDataList.size() - 1) {
					isScrolled = false;
					Animation slideDown = AnimationUtils.loadAnimation(ChatActivity_v2.this, R.anim.slide_down);
					if (btn_new_message.getVisibility() == View.VISIBLE) {
						btn_new_message.startAnimation(slideDown);
						btn_new_message.setVisibility(View.GONE);
					}
				} else {
					isScrolled = true;
				}

                // Any movement closes the swipe row registered through setswipeLayout.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					if (swipeLayout != null) {
						swipeLayout.close();
					}
                }

				Logger.log("#285 last pos -> " + lastVisibleItemPosition + " >> " + mChatDataList.size() + "," + isScrolled + ", first pos -> " + firstVisibleItemPosition + ", newState ->" + newState);
			}
		});

		// Pull-to-refresh loads the next older page.
		swipeRefreshLayout.setOnRefreshListener(() -> {
			fetchMore();
		});

		// alllisten is driven through RxBinding clicks. throttleFirst drops further taps within
		// 500 ms of the first, so a double tap cannot start and immediately stop auto-play.
		Consumer subscribeConsumer = new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				Logger.log("#8888 alllisten button click!");
				alllisten();
			}
		};
		// 일괄재생버튼 500ms 딜레이
		RxView.clicks(all_listen).throttleFirst(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(subscribeConsumer);


        // With the left menu open, the overlay calls the fragment's setIsAutoPlayMode and
        // alllisten before closing it. Otherwise it closes the right menu only when slide_done is
        // clear.
        back_view.setOnClickListener(v -> {
            if (slidingMenu_listen.isMenuShowing()) {
                Logger.log("#4323 back view click");
                chatRoomLeftFrag.setIsAutoPlayMode();
                chatRoomLeftFrag.alllisten();
                slidingMenu_listen.showContent();
                back_view.setVisibility(View.GONE);
            } else {
                if (slidingMenu.isMenuShowing() && !slide_done) {
                    slidingMenu.showContent();
                    chatRoomFrag.deleteTooltips();
                    presenter.delayTooltip();
                    back_view.setVisibility(View.GONE);
                    presenter.delayslide();
                    slide_open = false;
                }
            }
        });

        // Needs a known own idx. If conversation_user_info is the user, MyRoomActivity opens;
        // otherwise the presenter starts a talk and a new ChatActivity_v2 opens for that member.
        // This activity finishes in both cases.
        btn_label_conversation.setOnClickListener(v -> {
            if(Common.getInstance().my_item != null && Common.getInstance().my_item.idx > -1) {
                Logger.log("#147 #111 original data -> " + conversation_user_info.toString() + "\n," + Common.getInstance().my_item.idx);
                Intent chatIntent;
                if(Common.getInstance().my_item.idx == conversation_user_info.getMb_idx()) {
                    conversation_user_info.setPhoto(Common.getMyPhoto(getContext()));
                    chatIntent = new Intent(getContext(), MyRoomActivity.class);
                    chatIntent.putExtra("receive_idx", conversation_user_info.getMb_idx());
                    chatIntent.putExtra("best", 0);
                    chatIntent.putExtra("data", conversation_user_info);
                    chatIntent.putExtra("mode", "recyclerView");
                } else {
                    presenter.startTalk(conversation_user_info);
                    chatIntent = new Intent(getContext(), ChatActivity_v2.class);
                    chatIntent.putExtra("receive_idx", conversation_user_info.getMb_idx());
                    chatIntent.putExtra("group_idx", conversation_user_info.getGroup_idx());
                    chatIntent.putExtra("data", conversation_user_info);
                    chatIntent.putExtra("mode", "recyclerView");
                }
                startActivity(chatIntent);
                finish();
                ll_send_alarm.setVisibility(View.GONE);
            }
        });

        ll_send_alarm.setOnClickListener(v -> {
            ll_send_alarm.setVisibility(View.GONE);
        });


    }

    /**
     * Bound to the record view through ButterKnife and also called directly. Auto-play is switched
     * off first, because alllisten flips it. ChatRecordFrag then replaces the whole content area
     * and is added to the back stack, so back returns here.
     */
    @OnClick(R.id.recordStartImg)
    public void showRecordFragment() {
		{
			if (_chatData != null) {
				if(isAutoPlayMode){
					alllisten();
				}
				Logger.log("#9123 chatData->" + _chatData.toString());
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(android.R.id.content, ChatRecordFrag.newInstance(_chatData,true, mRightFriendList));
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			}
		}
    }

    /**
     * Records to one message's sender as a one-to-one target. One's own message uses the
     * newInstance(data, 2000) variant; others use the same variant as the room recorder. The
     * sender is kept in conversation_user_info for showConversationNoti and the conversation
     * button.
     */
    @Override
    public void showIndividualRecordFragment(ChatData chatData) {

        Logger.log("#1231 chatData->" + chatData.toString());
        Logger.log("#1231 chatListData->" + _chatData.toString());

        ChatListData chatListData = new ChatListData();
        chatListData.setMb_idx(chatData.getMb_idx());
        chatListData.setPhoto(chatData.getPhoto());
        chatListData.setName(chatData.getName());
        chatListData.setGroup(false);

        conversation_user_info = chatListData;

        Logger.log("#9123 chatData->" + chatListData.toString());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (Common.getMyIdxInt(getContext()) == chatData.getMb_idx()) {
            ft.replace(android.R.id.content, ChatRecordFrag.newInstance(chatListData, 2000));
        } else {
            ft.replace(android.R.id.content, ChatRecordFrag.newInstance(chatListData,true, mRightFriendList));
        }
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        // 혼자 녹음시 메세지 전송 알림팝업 보이기
        isDirectRecord = true;
        deleteTooltips();
        presenter.isDirectRecord(isDirectRecord);
    }

    /**
     * Restores the tooltips and shows the sent notice filled with the stored sender's name.
     */
    @Override
    public void showConversationNoti() {
        showTooltips();
        ll_send_alarm.setVisibility(View.VISIBLE);
        tv_send_noti_label.setText(String.format(getString(R.string.send_noti_label), conversation_user_info.getName()));

        // false 처리
        isDirectRecord = false;

    }

    private void checkIsBestFriend() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Detaches the presenter, then cancels the countdown, disposes the subscription and releases
     * adapter resources before calling the superclass.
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

        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        if (chatAdapter != null) {
            chatAdapter.destoryed();
        }
        super.onDestroy();
    }

    /**
     * Resets the static markers and the application's current activity; onResume sets them again.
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
     * Also hands the inherited xmppService to the presenter on every resume.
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
	 * Opens the window one page before mStartPos, clamped at 0; for example, 23 gives 18 and 3
	 * gives 0. One-to-one rooms then fetch that page and refresh profile, member info and members,
	 * while groups go through updateMsgInGroup.
	 */
	@Override
	public void setStartPos(Integer mStartPos) {
		startPos = mStartPos - _LIMIT_CHAT_COUNT;
        if(startPos < 0){
            startPos = 0;
		}

        Logger.log("#5677 -> " + startPos + ", pair -> " + pair.toString());
        if(mChatDataList.size() <= 0) {
		}


		if (!pair.getRight()) {
			// 해당 상대방과의 채팅 단독
			presenter.updateDialogChatList(pair, startPos, _LIMIT_CHAT_COUNT);
			presenter.updateProfile(receive_idx);
			presenter.setMemberInfo(receive_idx);
			presenter.syncPrivateMembers(receive_idx);
		} else {
			// 해당 그룹과의 채팅
			updateMsgInGroup();
		}

	}

	/**
	 * Same merge, with the row play flag argument set to false.
	 */
	@Override
	public synchronized void updateMsgList(List<ChatData> dataList) {
		updateMsgList(dataList, false);
	}

	/**
	 * Synchronized, so two pages cannot be merged into mChatDataList at the same time.
	 */
	@Override
	public synchronized void updateMsgList(List<ChatData> dataList, boolean isPlay) {

		// Hides a stale overlay when neither menu is open and nothing is playing. If the right
		// menu was opened during playback, playback is stopped instead.
		if (!slidingMenu_listen.isMenuShowing() && !slide_open && this.isPlay != 0 && back_view.getVisibility() == View.VISIBLE) {
			back_view.setVisibility(View.GONE);
		} else if (slide_open && this.isPlay == 0 && back_view.getVisibility() == View.VISIBLE) {
			presenter.stopAllPlay(timer, progressBar, layout, duration);
		}
		Logger.log("#623 updateMsgList -> " + dataList);
		// 현재 수신한 메세지가 추가됨에 따라 이에 대한 정보 업데이트 해줌


		checkNotification();
		ChatData data = null;

		// An empty page means nothing older exists, so paging and pull-to-refresh are switched
		// off.
		if (dataList.size() <= 0) {
			// setEnabled false로 infinite loading 방지
			chatAdapter.setMoreDataAvailable(false);
			swipeRefreshLayout.setEnabled(false);
		} else {

			setBadgeView();
			Logger.log("#625 noReadMsgPos -> " + notReadMsgPos + ", " + isNotiPlay);
			// The unread scroll runs once, only on a first load with more than one item, an unread
			// position and no notification playback. It fires after 1500 ms and only if auto-play
			// has not started by then.
			if (isFirstTimeLoad && dataList.size() != 1 && notReadMsgPos > -1 && !isNotiPlay) {
				if (notReadMsgPos > -1) {
					int i = dataList.size() * 2 * 50;
					new Handler().postDelayed(() -> {
						if (!isAutoPlayMode) {
							chatListView.smoothScrollToPosition(notReadMsgPos);
						}
					}, 1500);
				}
				isFirstTimeLoad = false;
			}

			// Merges by idx. Rows with is_del other than 0 are skipped. A known idx only copies
			// msg_read and is_read and re-renders that row with the isPlay argument; an unknown
			// idx is inserted.
			for (ChatData d : dataList) {
				if (d.getIs_del() == 0) {
					data = d;
					d.setPlay(false); // 버퍼링에 캐쉬되어 실행된 서클 애니메이션 중단

					boolean flag = false;
					boolean isLast = false;
					int isDataChanged = -1;
					// Linear search for each incoming item, so a page of n rows against m loaded
					// rows costs up to n*m comparisons.
					for (int i = 0; i < mChatDataList.size(); i++) {
						if (data.getIdx() == mChatDataList.get(i).getIdx()) {
							if(data.getMsg_read() != mChatDataList.get(i).getMsg_read()) {
								mChatDataList.get(i).setMsg_read(data.getMsg_read());
								isDataChanged = i;
							}
							if(data.getIs_read() != mChatDataList.get(i).getIs_read()) {
								mChatDataList.get(i).setIs_read(data.getIs_read());
								isDataChanged = i;
							}
							flag = true;
							break;
						}
					}

					if (isDataChanged >= 0) {
						mChatDataList.get(isDataChanged).setPlay(isPlay);
						chatAdapter.notifyItemRangeChanged(isDataChanged, 1);
					}

					// 해당 인덱스가 일치하는 메세지가 없으면, 새로운 메세지에 해당하므로,
					// 리스트에 추가 처리.
					if (!flag) {
						// Inserts before the first loaded row with a larger idx, which keeps
						// ascending order; for example, idx 7 into [3, 5, 9] lands at position 2.
						// In a non-empty list, items without a photo or name are not added.
						if(!mChatDataList.isEmpty()){
							boolean hasAdded = false;
							for (int i = 0; i < mChatDataList.size(); i++) {
								ChatData cd = mChatDataList.get(i);
								if (cd.getIdx() > data.getIdx() && data.getPhoto() != null && data.getName() != null) {
									Logger.log("#2221 insert data -->" + data);
									int pos = i;
									if (pos < 0)
										pos = 0;
									mChatDataList.add(pos, data);
									chatAdapter.notifyItemInserted(pos);
									hasAdded = true;
									break;
								}
							}

							// If no larger idx is found, the item is the newest, so it is appended
							// and counts as last.
							if(!hasAdded){
								if(data.getPhoto() != null && data.getName() != null) {
									isLast = true;
									mChatDataList.add(data);
									chatAdapter.notifyItemInserted(mChatDataList.size() -1);
									Logger.log("#2221 insert data -->" + data);
								}
							}
						}else {
							// The first item into an empty list is added without the photo and
							// name check.
							isLast = true;
							mChatDataList.add(data);
							chatAdapter.notifyItemInserted(mChatDataList.size() -1);
							Logger.log("#2221 insert data -->" + data);
						}

						// Only appended items move the view. scrollMyListViewToBottom either
						// scrolls to the item or shows the new-message button.
						if(isLast) {
                            Logger.log("#11111 #625 isLast -->" + isLast);
							if (!isAutoPlayMode) {
								scrollMyListViewToBottom((int)data.getIdx());
							}
                        }
                    }
                }
            }
            // Reset after every non-empty page, so only the first arrival after sending skips the
            // button.
            isMeSendMsg = false;
            swipeRefreshLayout.setRefreshing(false);

            // Runs once. After 1000 ms, the centred message is flagged for notification playback
            // and its row is rebound.
            if(isNotiPlay){
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int i = (int)chatAdapter.getItemId(chatAdapter.getItemCount() - 1);
						Object obj = (Object) chatAdapter.getCenterViewModel();
						if (obj == null) {
							Logger.log("#8888 obj is null!");
						} else {
							if (obj != null && obj instanceof Pair) {
								Pair<Integer, ChatData> pair = (Pair<Integer, ChatData>) obj;
								int pos = pair.getLeft();
								ChatData chatData = pair.getRight();
								Logger.log("#310 centeridx -> " + pos + "," + chatData.toString());
                                chatData.setNotiPlay(true);
                                chatAdapter.notifyItemChanged(pos);
							} else {
								Logger.log("#310 not instance pair");
							}
						}
                    }
                },1000);
                isNotiPlay = false;
            }
		}

	}

	/**
	 * Asks the presenter to refresh the unread count, then renders the current all_badge. Zero
	 * hides both views, and 99 or more displays as 99. setNotReadMsgCount only stores a new value,
	 * so it appears on the next call here.
	 */
	public void setBadgeView() {
		presenter.setNotReadListSize(receive_idx, _chatData.isGroup());

		if (all_badge == 0) {
			new_listen.setVisibility(View.GONE);
			new_msg_count.setVisibility(View.GONE);
		} else {
			new_listen.setVisibility(View.VISIBLE);
			new_msg_count.setVisibility(View.VISIBLE);
			if (all_badge >= 99) {
				new_msg_count.setText("99");
			} else {
				new_msg_count.setText(all_badge + "");
			}
		}
	}

    /**
     * Posted to the UI thread, so it can be called from background callbacks; the inherited dialog
     * can be cancelled by the user.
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
				if (customProgress != null)
					customProgress.dismiss();
			}
		});
	}

    /**
     * Marks the send as the user's own so the next arrival does not raise the new-message button,
     * shows a toast, and calls presenter.updateLast with the room key.
     */
    @Override
    public void sendVoiceFinished(ChatData data) {
        // 메세지 보내졌을때
        isMeSendMsg = true;
        setCustomToast(getString(R.string.msg_send_msg));
        presenter.updateLast(pair);

    }

    public void setCustomToast(String msg) {
        Common.showCustomToast(this, msg, Gravity.BOTTOM);
    }

    /**
     * Stores the peer profile and updates both titles when a name is present. It toggles the
     * unknown-person bar and, for non-friends, fills the add-friend dialog.
     */
    @Override
    public void updateProfileDone(FriendCheckData data) {
        Logger.log("#656 updateProfileDone -> " + data.toString());
        _chatting_friend_data = data;
        if (!StringUtils.isEmpty(data.getMb_name())) {
            nameTitleTxt.setText(data.getMb_name());
            chatRoomFrag.setTitle(data.getMb_name());
        }

        Logger.log("#753 unknown -> " + data.getMb_photo());
        updateUnknownPeople(data.isFriend());
        if (!data.isFriend()) {
            addFriendDialog.setData(data.getMb_photo(), data.getMb_name());
        }

        chatRoomFrag.setSingleInfo(data);
    }

    /**
     * Only the newest countdown stays live. Before binding a new timer, an existing one has its
     * view reset to 00 : 00, is cancelled, and the presenter's playback is stopped. Each
     * one-second tick shows mm : ss; for example, 75400 ms left gives 75 s, shown as '01 : 15'.
     */
    @Override
    public void onMediaPlayReady(TextView timer, int duration) {

        int seconds = (int) duration / 1000;
        Logger.log("#1633 #333 duration -> " + duration + " , " + seconds);
        if (countDownTimer != null) {
            Logger.log("#1633 #4444 countTimer was canceled");
            //이후로 가장 나중의 카운터다운이 보여지도록 처리준것.

            if (tempTxt != null) {
                tempTxt.setText("00 : 00");
            }
            countDownTimer.cancel();
            countDownTimer = null;

            presenter.stopPlay();

        }

        tempTxt = timer;
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                int seconds = (int) (leftTimeInMilliseconds / 1000);
                Logger.log("#1633 #5555 onTick -> " + leftTimeInMilliseconds + ">>>" + seconds);

                int m = (int) seconds / 60;
                int s = seconds % 60;

                timer.setText(String.format("%02d : %02d", m, s));
            }

            @Override
            public void onFinish() {
                // Clearing the field lets the next call skip the cancel branch.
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

    /**
     * pos indexes mChatDataList directly; marking it read redraws the whole list.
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

    @Override
    public void updateChatListData(ChatListData data) {
        Logger.log(" updateChatListData -> " + data.toString());
	}

	@Override
	public void addFriendDone() {
		updateAddedKnownFriend();
	}

	@Override
	public void updateProgressBar(ProgressBar progressBar, int time) {
		progressBar.setProgress(time);
	}

    /**
     * Keeps the screen on while counting, and drops that flag and restores black text once
     * finished.
     */
    @Override
    public void updateTimer(TextView timer, String text, boolean isFinished) {
        if (!isFinished) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            timer.setTextColor(CommonUtils.getColor(this, R.color.chatting_count_down));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            timer.setTextColor(CommonUtils.getColor(this, R.color.Black));
        }
        Logger.log("#513 updateTimer -> " + text);
        timer.setText(text);
	}

	/**
	 * Stores the status in isPlay for the menu and back handling and picks the icon: 0 shows stop,
	 * 2 shows pause, and any other value shows play.
	 */
	@Override
	public void updatePlayStatus(ImageView iv, int status) {
		switch (status) {
			case 0:
				iv.setImageResource(R.drawable.ic_chatroom_stop);
				isPlay = status;
				Logger.log("#3313 isPlay -> " + isPlay);
				break;
			case 2:
				iv.setImageResource(R.drawable.ic_chatroom_pause);
				isPlay = status;
				Logger.log("#3313 isPlay -> " + isPlay);
				break;
			default:
				iv.setImageResource(R.drawable.ic_chatroom_play);
				isPlay = status;
				Logger.log("#3313 isPlay -> " + isPlay);
				break;
		}
	}

	@Override
	public void setMemberInfo(ChatListData chatListData) {
		this._chatData = chatListData;
	}

	/**
	 * Positions 0, 1 and 2 of the string array call save, sendNotCatchaUsers and
	 * deleteVoiceConfirm; other positions do nothing. The builder's result is kept in ad so the
	 * handler can dismiss it.
	 */
	@Override
	public void longClickMessage(ChatData chatData) {
		CharSequence[] items = getResources().getStringArray(R.array.array_message_choose_items);

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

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

				default:
					break;
			}
		});

		ad = builder.show();
	}

	/**
	 * Requests the shared URL for the server message id and registers the share data with the
	 * presenter.
	 */
	@Override
	public void sendNotCatchaUsers(ChatData chatData) {
		presenter.getSharedUrl(chatData.getServer_msg_idx());
		presenter.addShareData(chatData);
	}

	@Override
	public void showNotInstallCatchaUser(ShareData shareData) {
		Logger.log("#1497 shareData -> " + shareData.toString());

		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("sharedata", shareData);
		startActivity(intent);
	}

	private void inviteDialog(ShareData shareData) {
		popupView = new SharePopupView(this, this, shareData);
		popupView.show();
	}

	/**
	 * Snapshots currentPos into deletePos. On OK, the presenter deletes the message and the list
	 * re-centres; the row itself is taken out in removeMsgDone.
	 */
	@Override
	public void deleteVoiceConfirm(ChatData chatData) {

		deletePos = currentPos;

		ad = CommonUtils.showAlertDialog(this,
				getString(R.string.should_delete),
				getString(R.string.ok),
				getString(R.string.cancel),
				v -> {
					ad.dismiss();
					presenter.deleteVoiceProc(chatData);
					chatListView.newDataCenter();

				},
				v -> ad.dismiss());
	}

	/**
	 * Finds the row by idx and removes it with a matching notification. Nothing is removed when no
	 * row matches.
	 */
	@Override
	public void removeMsgDone(ChatData chatData) {
		int pos = -1;
		if (mChatDataList != null) {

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

			if (!isAutoPlayMode)
			{chatListView.smoothScrollToPosition(pos);}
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

	@Override
	public void updateMsgRead(MsgReadData msgReadData) {
		presenter.updateMsgReadUI(pair, msgReadData);
	}

    /**
     * Keeps the group info so getFriendName can resolve member names.
     */
    @Override
    public void updateGroupUI(ChatGroupInfo chatGroupInfo) {
        Logger.log("#1356 chat name -> " + chatGroupInfo.toString());
        nameTitleTxt.setText(chatGroupInfo.getGroup_name());
        if (chatRoomFrag != null) {
            chatRoomFrag.setGroupInfo(chatGroupInfo);
        }
        this.chatGroupInfo = chatGroupInfo;
    }

    @Override
	public void updateGroupPhoto(GroupImageData groupImageData) {
		_chatData.setPhoto(groupImageData.getPhoto());
	}

	@Override
	public void updateTitlePro() {
		presenter.updateChatTitle(pair);
	}

	@Override
	public void updateTitleDone(String title) {
		nameTitleTxt.setText(title);
		if (chatRoomFrag != null) {
			chatRoomFrag.setTitle(title);
		}
	}

    /**
     * In a one-to-one room the first entry's name becomes the title, so the list needs at least
     * one entry then. The list is stored only when chatRoomFrag exists.
     */
    @Override
    public void updateRightMemberList(List<FriendData> friendDatas, boolean isGroup) {

        Logger.log("#1002 -> " + friendDatas);
        if (chatRoomFrag != null) {
            if (!isGroup) {
                updateTitleDone(friendDatas.get(0).getName());
			}
			chatRoomFrag.setMemberList(friendDatas);
			friendData = friendDatas;
        }
	}


	/**
	 * Replaces this room with the group room. Only group_idx is passed, so the new activity reads
	 * receive_idx as 0.
	 */
	@Override
	public void startGroupChat(int group_idx) {
		Logger.log("#828 startGroupChat -> " + group_idx);
		Intent chatIntent = new Intent(getContext(), ChatActivity_v2.class);
		chatIntent.putExtra("group_idx", group_idx);
		startActivity(chatIntent);
		finish();
	}

	/**
	 * Works only in group rooms. If the first invitee's idx is already in friendData, a toast is
	 * shown and nothing is sent; otherwise the whole list is sent to the presenter. The check
	 * reads friendData as it is at this moment, and any exception is printed and the invite
	 * dropped.
	 */
	@Override
    public void inviteFriendProc(ArrayList<FriendData> friendDataArrayList) {
        Logger.log("#329 inviteFriendProc -> " + _chatData + ", friendDataArrayList -> " + (friendDataArrayList));
        if (_chatData.isGroup()) {

            try {
                //그룹멤버리스트 가져오기
                presenter.syncGroupsMembers(_chatData.getGroup_idx());

                Logger.log("#329 friendData -> " + friendData + ", " + friendData.size());

                //그룹멤버리스트안에 초대 아이디 유무확인
                for (FriendData fd: friendData) {
                    int orgFdMbIdx = fd.getMb_idx();
                    Logger.log("#330 friendData -> " + friendDataArrayList.get(0).getMb_idx());
                    Logger.log("#330 orgFdMbIdx -> " + orgFdMbIdx);
                    if (orgFdMbIdx == friendDataArrayList.get(0).getMb_idx()) {
                        Logger.log("#330 same Mb_idx!!");
                        Toast.makeText(getContext(), "이미 초대된 친구입니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Logger.log("#330 명단에 없음!");
                presenter.inviteFriendInGroupRoom(_chatData, friendDataArrayList);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    private void updateProfile(String name, String mobile) {
		presenter.updateProfile(name, mobile);
	}

	/**
	 * Slides the button in if it is hidden and rebinds its click. A click asks the presenter to
	 * scroll to the message and slides the button out; clicks are ignored during auto-play.
	 */
	private void newMessageAnim(int currentIdx) {
		Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		if (btn_new_message.getVisibility() == View.GONE) {
			btn_new_message.startAnimation(slideUp);
			btn_new_message.setVisibility(View.VISIBLE);
		}

		btn_new_message.setOnClickListener(v -> {
			if (!isAutoPlayMode) {
				presenter.shouldGoLastScroll(pair, currentIdx);
				btn_new_message.startAnimation(slideDown);
				btn_new_message.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * At the bottom, the list follows the new message. When scrolled up, the button is shown
	 * unless the user has just sent a message.
	 */
	private void scrollMyListViewToBottom(int currentIdx) {
		if (!isScrolled) {
			presenter.shouldGoLastScroll(pair, currentIdx);
		} else {
			Logger.log("isMeSendMsg", "" + isMeSendMsg);
			if (!isMeSendMsg) {
				newMessageAnim(currentIdx);
			}

        }
    }

	/**
	 * Jumps straight to the last item, then re-centres it.
	 */
	public void scrollBottom() {
		chatListView.scrollToPosition(chatAdapter.getItemCount() - 1);
		chatListView.newDataCenter();
	}

    /**
     * Waits 100 ms on the list's handler and reads the item count when it runs, not when it is
     * scheduled.
     */
    @Override
    public void scrollLast() {
        chatListView.postDelayed(() -> {
            Logger.log("#942 chatAdapter itemCount -> " + chatAdapter.getItemCount());
            chatListView.scrollToPosition(chatAdapter.getItemCount()-1);
            chatListView.newDataCenter();
        }, 100);
    }


    /**
     * Empties the list and the unread views, reloads from presenter.start, and jumps to the end.
     */
    @Override
    public void resetAllMsg() {
        back_view.setVisibility(View.GONE);
        new_listen.setVisibility(View.GONE);
        new_msg_count.setVisibility(View.GONE);
		mChatDataList.clear();
		chatAdapter.notifyDataSetChanged();
		presenter.start(pair);
		scrollBottom();
	}

	/**
	 * Opens the profile with a shared-element transition that uses iv's transition name.
	 */
	@Override
	public void showUserPage(ImageView iv, ChatData chatData) {
		Logger.log("#1022 #111 -> " + chatData.toString());
		Intent intent = new Intent(this, ChatProfileActivity.class);
		intent.putExtra("chatdata", chatData);
		intent.putExtra("mode", mode);

		ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.
				makeSceneTransitionAnimation(ChatActivity_v2.this, iv, ViewCompat.getTransitionName(iv));

		startActivity(intent, optionsCompat.toBundle());
	}

	/**
	 * Back is handled in priority order: stop auto-play if playing, then close the right menu,
	 * then the left menu, then pop the recorder fragment, and only then leave. While the left
	 * fragment is auto-playing, back with its menu open does nothing.
	 */
	@Override
    public void onBackPressed() {
        if (isPlay == 0 && isAutoPlayMode) {
            alllisten();
            // Moves isPlay off 0 so the next back press reaches the other branches.
            isPlay = 1;
        } else {
            if (slidingMenu != null && slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
                chatRoomFrag.deleteTooltips();
                presenter.delayTooltip();
                back_view.setVisibility(View.GONE);
                slide_open = false;
            } else {
                if (slidingMenu_listen != null && slidingMenu_listen.isMenuShowing()) {
					if (!chatRoomLeftFrag.isAutoPlayMode){
						slidingMenu_listen.showContent();
						back_view.setVisibility(View.GONE);
					}
                } else {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                        recordStartImg.setVisibility(View.VISIBLE);
                        showTooltips();
                    } else {
                        finishCurrentActivity();
                    }
                }
            }
        }
    }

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
     * CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the front instead of
     * stacking a new one.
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

    @Override
    public void exitRoomProc() {
        Logger.log("#311 finish");
        finish();
    }

    /**
     * A one-to-one room returns the room name whatever idx is given. A group room looks the member
     * up by idx, returning an empty string when not found and 'group' before group info has
     * loaded.
     */
    @Override
    public String getFriendName(int idx, boolean isGroup) {
        String name = "";
        if (!isGroup) {
            name = _chatData.getName();
        } else {
            if(chatGroupInfo != null) {
                for(ChatGroupInfo.GroupMember groupMember : chatGroupInfo.getGroup_members()) {
                    if(groupMember.getM_idx() == idx) {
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

    @Override
    public void updateMsgListDone() {
    }

    /**
     * Moves the window one page older; for example, startPos 12 becomes 7, then 2, then 0 after
     * clamping, each time requesting 5 rows. At 0 the first page is requested again, and
     * updateMsgList does not re-insert rows whose idx is already loaded.
     */
    @Override
    public void fetchMore() {
        // 메세지 더 불러오기
        if (pair != null) {
            Logger.log("#937 startPos ->" + startPos);
            startPos -= _LIMIT_CHAT_COUNT;
            endPos = startPos;
            if (startPos < 0) {
                startPos = 0;
            }
            Logger.log("#937 fetch more list " + startPos);
            presenter.updateDialogChatList(pair, startPos, _LIMIT_CHAT_COUNT);
        }
    }

    /**
     * Reloads the room through presenter.start when a key exists.
     */
    public void fetchNew() {
		if (pair != null) {
			presenter.start(pair);
		}
	}

	/**
	 * An intent with a different receive_idx restarts the activity with its extras. An intent with
	 * the same receive_idx keeps the current room.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log("#1107 onNewIntent start");
		if (intent != null && intent.getExtras() != null) {

			int tmpReceiveIdx = intent.getExtras().getInt("receive_idx");
			if (tmpReceiveIdx != receive_idx) {
				Intent refresh = new Intent(this, ChatActivity_v2.class);
				refresh.putExtras(intent.getExtras());
				startActivity(refresh);
				finish();
			}
		}
	}


    public void closeSlideMenuFrag() {
        if (slidingMenu != null) {
            slidingMenu.showContent();
        }
    }

    /**
     * Reads 'last_notification' as two values split on '|'; for example, '42||true' gives idx 42
     * and group true. When they match pair, notification 777 is cancelled and the preference
     * removed. Missing or single-value entries are skipped.
     */
    public void checkNotification() {

        String noti = Common.getPref(this, "last_notification");
        String[] array = StringUtils.split(noti, "||");
        Logger.log("#1134 #111 checkNotification start -> " + array + " <<< " + noti);
        if (array != null && array.length >= 2) {

            int idx = NumberUtils.toInt(array[0]);
            Logger.log("#1134 #222 checkNotification start -> " + idx);
            boolean isGroup = BooleanUtils.toBoolean(array[1]);
            if (idx == pair.getLeft() && isGroup == pair.getRight()) {
                Logger.log("#1134 #333 checkNotification start -> " + pair.toString());
                    NotificationController.cancelNotification(this, 777);
                    Common.delPref(this, "last_notification");
            }
        }
    }

	@Override
	public void showContainerPlaying(LinearLayout view) {
		view.setBackgroundResource(R.drawable.chat_border_read);
	}

	@Override
	public void hideContainerPlaying(LinearLayout view) {
		view.setBackgroundResource(R.drawable.chat_border);
	}

	/**
	 * Clears every row's auto-played flag without notifying the adapter.
	 */
	public void initAllPlayFalse() {
		for (ChatData data : mChatDataList) {
			data.setAutoPlayed(false);
		}
	}

	/**
	 * Enters auto-play, flags a single message, and rebinds only that row.
	 */
	public void startAllPlay(int position, ChatData chatData) {
		// 데이터 변경
		isAutoPlayMode = true;
		chatData.setAutoPlayed(true);
		chatAdapter.notifyItemChanged(position);  // 메세지 재생
		Logger.log("#3333 000 isAutoPlayMode1", "" + isAutoPlayMode);

	}

	@Override
	public void allListenPlay(ChatData chatData, int position, TextView timer, ImageView recordBtn, ProgressBar progressBar, LinearLayout chatLayout) {
		all_listen.setOnClickListener(v -> {
			allListenclick = true;


		});
	}


	/**
	 * With isNextPlay false, the given message is started again at the position the adapter maps
	 * for its idx. Otherwise the scan looks at voice rows with idx at or above the finished one:
	 * the first qualifying row arms shouldPlayNext and the second is started. For example, voice
	 * idxs [4, 6, 9] after 6 finishes start 9. If the first qualifying row is the final list item,
	 * auto-play ends and the icon resets.
	 */
	@Override
	public void startAutoPlayNext(ChatData selectedChatData, boolean isNextPlay) {
		if (isAutoPlayMode) {
			Logger.log("startAutoPlayNext #3333 111 -> " + selectedChatData.toString());
			if(!isNextPlay){
				int pos = (Integer) chatAdapter.getMap().get(selectedChatData.getIdx());
				startAllPlay(pos, selectedChatData);
			} else {
				boolean shouldPlayNext = false;
				for (int i = 0; i < mChatDataList.size(); i++) {
					ChatData cd = mChatDataList.get(i);
					Logger.log("#3333 cd.Idx -> " + cd.getIdx() + " selectedChatData.getIdx -> " + selectedChatData.getIdx() +" shouldPlayNext -> " + shouldPlayNext);
					// Rows whose idx equals this fixed constant, or that have no voice, are never
					// chosen.
					if((cd.getIdx() >= selectedChatData.getIdx()) && cd.getIdx() != -1.231823E6f && !StringUtils.isEmpty(cd.getVoice())) {
						if (shouldPlayNext) {
							startAllPlay(i, cd);
							Logger.log(" #8888 222 startAutoPlayNext -> " + cd.toString() + " pos -> " + i);
							break;
						} else {
							shouldPlayNext = true;  // 다음 채팅으로 이동
							if (i == mChatDataList.size() - 1) {
								initAllPlayFalse();
								isAutoPlayMode = false;
								all_listen.setImageResource(R.drawable.btn_chatroom_all_listen);
								Logger.log("#9999 마지막 재생 완료");
							}
							Logger.log("#3333 444 ShouldPlayNext -> " + shouldPlayNext + " i -> " + i + " size -> " + mChatDataList.size());
						}
					}
				}
			}
		}
	}

	/**
	 * Last swipe row handed over by setswipeLayout; the scroll listener closes it on any movement.
	 */
	private SwipeLayout swipeLayout;

	@Override
	public void setswipeLayout(SwipeLayout sl) {
		swipeLayout = sl;
	}

	/**
	 * Leaves auto-play. It clears all auto-played flags, resets the icon, and marks the given
	 * message to stop before rebinding its row.
	 */
	public void StopPlay(ChatData chatData, int pos) {
		initAllPlayFalse();
		all_listen.setImageResource(R.drawable.btn_chatroom_all_listen);
		isAutoPlayMode = false;
		chatData.setPlayerStop(true);  // 해당 메세지 멈춤
		chatAdapter.notifyItemChanged(pos);  // 메세지 멈춤

	}
	@Override
	public void setNotReadMsgCount(int count) {
		all_badge = count;
	}

	/**
	 * Called when the recorder's close button is used; restores the record button and the
	 * tooltips.
	 */
	@Override
	public void onClickSet() {
		//CloseButton
		recordStartImg.setVisibility(View.VISIBLE);
		showTooltips();
	}
	/**
	 * Closes the left menu, if it is showing, and jumps to the last message.
	 */
	public void doneMsgAllRead() {
		if(slidingMenu_listen != null && slidingMenu_listen.isMenuShowing()) {
			slidingMenu_listen.showContent();
			back_view.setVisibility(View.GONE);
			scrollLast();
		}
	}

	/**
	 * Feeds the current list back through the merge. Every idx is already known, so only each
	 * row's play flag is cleared, but the notification check and badge refresh still run, and an
	 * empty list disables paging.
	 */
	@Override
	public void activitiListUpdate() {
		updateMsgList(mChatDataList);
	}

    @Override
    public void updateChatPhoto() {
        presenter.updatePhoto(pair);
    }

    @Override
    public void updateChatBackground(String photo) {
        background(photo);

    }


    /**
     * Stores the playing row's views and duration for later stopAllPlay calls.
     */
    @Override
    public void startplaying(LinearLayout currentlayout, TextView currenttimer, ProgressBar currentprogressBar, String currentduration) {
    layout = currentlayout;
    timer = currenttimer;
    progressBar = currentprogressBar;
    duration = currentduration;


    }

	public void recordFinish(){
		recordStartImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the guard so the menu button and back_view can toggle the right menu again.
	 */
	@Override
	public void setSlide_done(){
    	slide_done = false;
	}

	/**
	 * Replaces the contents in place, so the list object passed to ChatRecordFrag stays the same.
	 */
	public void updateGroupMemberList(ArrayList<FriendData> mFriendDataList) {
		Logger.log("#2087 memberlist -> " + ArrayUtils.toString(mFriendDataList));
		mRightFriendList.clear();
		mRightFriendList.addAll(mFriendDataList);

	}

}
