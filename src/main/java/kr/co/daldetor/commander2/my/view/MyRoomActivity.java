/*
 * Shows the user's own recorded voice entries in a centred, scaling list, one category at a time,
 * and lets the user record, delete, set alarms on and auto-play them. MyRoomPresenter loads data
 * and calls back through the MyRoomView methods. setStartPos and fetchMore ask it for pages of
 * _LIMIT_CHAT_COUNT items, and updateMsgList merges each page into the shared list by idx. The
 * floating type menu switches selectType, clears the list and restarts the presenter. The
 * all_listen button toggles an auto-play mode: startAutoPlayNext steps forward through entries
 * that have a voice, and list touches are swallowed while it runs. onCreate must create the
 * presenter before init, and init must build the adapter before initRegisterPush hands it to the
 * presenter.
 */
package kr.co.daldetor.commander2.my.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.daimajia.swipe.SwipeLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatRecordFrag;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.my.presenter.MyRoomPresenter;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.NotificationController;
import util.common.recylerview.EndlessRecyclerOnScrollListener;

import widget.CircleRecyclerView;
import widget.ScaleYViewMode;

public class MyRoomActivity extends BaseActivity implements MyRoomView {

    /**
     * Chat record from the "data" extra; it is handed to ChatRecordFrag, and showRecordFragment
     * opens nothing while it is null.
     */
    ChatListData _chatData;
    /**
     * Read with a default of -1 when the "group_idx" extra is absent.
     */
    int group_idx;

    MyRoomListAdapter adapter;

    /**
     * Backing list shared with the adapter; every change here is followed by a matching notify
     * call so the adapter's positions stay in step.
     */
    ArrayList<MyRoomData> list = new ArrayList<>();

    @BindView(R.id.recycler_view)
    CircleRecyclerView circleRecyclerView;

    @BindView(R.id.backImg)
    ImageView back;

    @BindView(R.id.recordStartImg)
    FloatingActionMenu recordStartImg;

    /**
     * getInt yields 0 when the "receive_idx" extra is missing.
     */
    int receive_idx = 0;

    MyRoomPresenter presenter;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.type)
    FloatingActionMenu type;

    private String mode;

    /**
     * True while the type menu has no pending pick; a menu item click sets it false, and closing
     * the menu sets it back to true.
     */
    boolean isSelectMenu = true;
    boolean isSelectHome = false;
    boolean isSelectMemo = false;
    boolean isSelectDiary = false;
    boolean isSelectAlarm = false;

    /**
     * On close, the picked isSelect* flag moves into its isCancel* twin, so the next close without
     * a pick can restore the same icon.
     */
    boolean isCancelDiary = false;
    boolean isCancelHome = false;
    boolean isCancelMemo = false;
    boolean isCancelAlarm = false;

    @BindView(R.id.view)
    View cover_view;

    @BindView(R.id.all_listen) ImageButton all_listen;

    @BindView(R.id.menu_home) FloatingActionButton menu_home;
    @BindView(R.id.menu_diary) FloatingActionButton menu_diary;
    @BindView(R.id.menu_memo) FloatingActionButton menu_memo;

    /**
     * Category passed to the presenter: 0 for home, 1 for memo, 2 for diary, as set by the menu
     * clicks.
     */
    int selectType = 0;

    /**
     * True when the last visible row is before the end of the list; it routes new appended items
     * to newMessageAnim instead of the direct last-scroll call.
     */
    boolean isScrolled = false;

    /**
     * While true, list touches are intercepted and all_listen stops play instead of starting it.
     */
    boolean isAutoPlayMode = false;

    /**
     * startPos is the first index of the loaded window and moves back one page at a time.
     */
    private int startPos = 0, endPos = _LIMIT_CHAT_COUNT;

    /**
     * -1 means there is no position to jump to on first load.
     */
    private int notReadMsgPos = -1;
    boolean isFirstTimeLoad = true;

    @BindView(R.id.ib_save_voice_room) ImageButton ib_save_voice_room;

    AlertDialog alertDialog;

    Calendar calendar;

    /**
     * Row most recently handed over by setswipeLayout; it is closed whenever the list starts
     * moving.
     */
    private SwipeLayout swipeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_room);
        ButterKnife.bind(this);

        // The presenter must exist before init, because init passes it into the adapter.
        presenter = new MyRoomPresenter();
        presenter.attachView(this);

        // getExtras() is dereferenced directly, so this activity expects to be started with
        // extras.
        receive_idx = getIntent().getExtras().getInt("receive_idx");
        group_idx = getIntent().getExtras().getInt("group_idx", -1);
        _chatData = getIntent().getExtras().getParcelable("data");
        mode = getIntent().getExtras().getString("mode");

        Logger.log("#324 receive_idx ->" + receive_idx +", group_idx ->" + group_idx + ", _chatData ->" + _chatData.toString() + ", mode ->" + mode);

        // Order matters: initRegisterPush passes the adapter, which init creates.
        init();
        initRegisterPush();
        setListener();
    }

    public void initRegisterPush(){
        presenter.registerPush(adapter);
    }

    private void init(){
        // The adapter does not exist yet at this point, so results must be delivered only through
        // the view callbacks that run later.
        presenter.start(selectType);
        Logger.log("#1212 startpos -> " + startPos);

        adapter = new MyRoomListAdapter(list, this, presenter);

        circleRecyclerView.setViewMode(new ScaleYViewMode());
        circleRecyclerView.setNeedCenterForce(true);
        circleRecyclerView.setNeedLoop(false);
        // No item animator, so notifyItemChanged redraws rows in place without a change animation
        // while play state toggles.
        circleRecyclerView.setItemAnimator(null);
        circleRecyclerView.setAdapter(adapter);
        circleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Returning isAutoPlayMode makes the list claim every touch during auto-play, and
        // onTouchEvent ignores it, so rows can be neither scrolled nor tapped.
        circleRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return isAutoPlayMode;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Brings the type menu above the list so it draws over the rows.
        type.bringToFront();

        swipeRefreshLayout.setColorSchemeColors(CommonUtils.getColor(this, R.color.colorAccent));

        background();
    }

    public void background(){
        // Loads the user's photo blurred and centre-cropped. The custom ViewTarget sets it as the
        // list's background drawable instead of image content.
        Glide.with(this)
                .load(Common.getMyPhoto(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new BlurTransformation(this, 2, 2))
                .centerCrop()
                .into(new ViewTarget<CircleRecyclerView, GlideDrawable>(circleRecyclerView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setBackground(resource);
                    }
                });
    }

    /**
     * Toggles auto-play from the centered item. The two menus are hidden when auto-play starts;
     * initAllPlayFalse() shows them again.
     */
    public void alllisten(){
        Object obj = adapter.getCenterViewModel();
        if (obj != null) {
            Logger.log("#311 isAutoPlayMode11-->" + isAutoPlayMode);
            // The adapter gives the centred row as a Pair of adapter position and item; anything
            // else is ignored.
            if (obj != null && obj instanceof Pair) {
                Pair<Integer, MyRoomData> pair = (Pair) obj;
                int pos = pair.getLeft();
                MyRoomData myRoomData = pair.getRight();

                Logger.log("#310 centeridx -> " + pos + "," + myRoomData.toString());
                // The pressed icon is set first; StopPlay replaces it with the normal icon, so it
                // stays only when play starts.
                all_listen.setImageResource(R.drawable.btn_chatroom_all_listen_p);

                Logger.log("#311 isAutoPlayMode22-->" + isAutoPlayMode);
                if (isAutoPlayMode) {
                    StopPlay(myRoomData, pos);
                } else {
                    type.setVisibility(View.GONE);
                    recordStartImg.setVisibility(View.GONE);
                    startAllPlay(pos, myRoomData);
                }
            } else {
                Logger.log("#310 not instance pair");
            }
        }
    }

    @Override
    public void onDestroy() {
        presenter.detachView();

        if (adapter != null){
            adapter.destoryed();
        }
        super.onDestroy();
    }

    @Override
    public void setListener() {
        // Back closes the activity; the save button opens SaveVoiceActivity with a slide
        // transition.
        back.setOnClickListener((view -> finish()));
        ib_save_voice_room.setOnClickListener((view -> {
            Intent intent = new Intent(this, SaveVoiceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
        }));

        type.setIconAnimated(false);
        type.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                changeMenuView(opened);
            }
        });

        // Tapping the main record button opens the recorder directly with type 1000, skipping the
        // category dialog.
        recordStartImg.setOnMenuButtonClickListener((view) -> {
            selectRecordType();
        });

        // Pull-to-refresh loads the previous, older page rather than reloading the current one.
        swipeRefreshLayout.setOnRefreshListener(() -> fetchMore());

        // Menu item clicks act only while no pick is pending. Each reloads its category through
        // changeFloatingMenuView and sets the menu icon to match.
        menu_home.setOnClickListener((view) -> {
            if (isSelectMenu) {
                changeFloatingMenuView(0);
                isSelectHome = true;
                type.getMenuIconView().setImageResource(R.drawable.btn_myroom_home);

                selectType = 0;
                Logger.log("#1234 home");

            }
        });

        menu_diary.setOnClickListener((view) -> {
            if (isSelectMenu) {
                changeFloatingMenuView(2);
                isSelectDiary = true;
                type.getMenuIconView().setImageResource(R.drawable.btn_myroom_diary_l);

                selectType = 2;
                Logger.log("#1234 diary");

            }
        });

        menu_memo.setOnClickListener((view) -> {
            if (isSelectMenu) {
                changeFloatingMenuView(1);
                Logger.log("#1234 memo");

                isSelectMemo = true;
                type.getMenuIconView().setImageResource(R.drawable.btn_myroom_memo_l);

                selectType = 1;

            }
        });

        // Pull-to-refresh is enabled only when row 0 is the first visible row, so a refresh can
        // start only from the top.
        circleRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                Logger.log("#2622 #111 #1221 onLoadMore start dy -> " );
            }

            @Override
            public void onScrollStateChanged(int firstPos, int lastPos, int newState) {
                Logger.log("#269 scrollSTateChanged -> " + firstPos + "," + newState +"," + circleRecyclerView.getScrollState());
                if (firstPos > 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);

                    if (circleRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING){
                        Logger.log("#275 stop scroll #111 ");
                    }

                    // For example, with 10 items and lastPos 9 the user is at the end, so
                    // isScrolled becomes false; lastPos 6 makes it true.
                    if (lastPos >= list.size() - 1){
                        isScrolled = false;
                    } else {
                        isScrolled = true;
                    }



                    // Any non-idle state closes an open swiped row so it does not stay open while
                    // rows move.
                    if (newState != 0 && swipeLayout != null){
                        swipeLayout.close();
                    }

                    Logger.log("#285 last pos -> " + lastPos + " >> " + list.size() + "," + isScrolled +", first pos -> " + firstPos + ", newState ->" + newState);
                }

            }

        });

        // throttleFirst keeps only the first tap in each 500 ms, so a double tap cannot start and
        // immediately stop auto-play.
        RxView.clicks(all_listen).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                alllisten();
            }
        });
    }

    /**
     * The record button stays hidden until recordFinish shows it again.
     */
    private void selectRecordType() {
        showRecordFragment(1000);
        recordStartImg.setVisibility(View.GONE);
    }

    private void changeFloatingMenuView(int menu_type) {
        // Clearing first matters: updateMsgList matches by idx, so old-category items would
        // otherwise stay and merge with the new ones.
        list.clear();
        presenter.start(menu_type);
        // Closes the open menu; the close then runs changeMenuView, which finalises the icon from
        // the isSelect* flags.
        type.toggle(true);
        isSelectMenu = false;
    }

    private void showCategoryDialog(){
        CharSequence[] items = getResources().getStringArray(R.array.array_myroom_choose_items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Auto-play is stopped before recording, because alllisten toggles it off when it is on.
        if (isAutoPlayMode) {
            alllisten();
        }

        builder.setItems(items, (dialogInterface, pos) -> {

            if (alertDialog != null)
                alertDialog.dismiss();

            // Dialog row 0 opens the recorder as type 1 and row 1 as type 2.
            switch (pos) {
                case 0:
                    Logger.log("메모");
                    showRecordFragment(1);
                    break;
                case 1:
                    Logger.log("일기");
                    showRecordFragment(2);
                    break;
            }
        });

        alertDialog = builder.show();
    }

    /**
     * Opening shows a close icon and the cover view. Closing picks the icon in two ways. After a
     * pick, it uses the isSelect* flag and keeps it as isCancel*. After closing with no pick, it
     * uses the isCancel* flag, or the home icon by default.
     */
    private void changeMenuView(boolean opened) {
        if (opened) {
            type.getMenuIconView().setImageResource(R.drawable.btn_chatroom_close);
            cover_view.setVisibility(View.VISIBLE);
        } else {
            cover_view.setVisibility(View.GONE);

            Logger.log("#123 isSelectMenu ->" + isSelectMenu +", isSelectDiary->" + isSelectDiary +", isSelectMenu->"+ isSelectMemo+ ", isSelectHome->" + isSelectHome);
            if (!isSelectMenu) {
                if (isSelectHome) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_home);
                    isSelectHome = false;
                    isCancelHome = true;
                } else if (isSelectDiary) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_diary_l);
                    isSelectDiary = false;
                    isCancelDiary = true;
                } else if (isSelectMemo) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_memo_l);
                    isSelectMemo = false;
                    isCancelMemo = true;
                } else if (isSelectAlarm) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_home);
                    isSelectAlarm = false;
                    isCancelAlarm = true;
                }
            } else {
                Logger.log("#123 isCacelHome ->" + isCancelHome + ", isCancelDiary->" + isCancelDiary+ ", isCancelMemo->"+ isCancelMemo);
                if (isCancelHome) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_home);
                    isCancelHome = false;
                } else if (isCancelDiary) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_diary_l);
                    isCancelDiary = false;
                } else if (isCancelMemo) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_memo_l);
                    isCancelMemo = false;
                } else if (isCancelAlarm) {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_home);
                    isCancelAlarm = false;
                } else {
                    type.getMenuIconView().setImageResource(R.drawable.btn_myroom_home);
                }
            }

            isSelectMenu = true;

        }
    }

    public void showRecordFragment(int type){
        Logger.log("#1020 chatData ->" + _chatData.toString());
        // Stops auto-play, then swaps the whole content area for the recorder. The back-stack
        // entry lets Back return here. commitAllowingStateLoss lets the commit go through even
        // after the activity state is saved.
        if (_chatData != null) {
            if (isAutoPlayMode) {
                alllisten();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, ChatRecordFrag.newInstance(_chatData, type));
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void setStartPos(Integer mStartPos) {
        // Steps one page back from the presenter's position: mStartPos 23 gives startPos 18 and
        // requests 5 items from 18; mStartPos 3 gives -2, clamped to 0.
        startPos = mStartPos - _LIMIT_CHAT_COUNT;
        if (startPos < 0) {
            startPos = 0;
        }

        Logger.log("#5677 -> " + startPos + ", type -> " + selectType + ", mStartPos -> " + mStartPos + ", limit -> " + _LIMIT_CHAT_COUNT);

        if (list.size() > 0) {
        } else {
        }

        presenter.updateDialogChatList(selectType, startPos, _LIMIT_CHAT_COUNT);
    }

    @Override
    synchronized public void updateMsgList(List<MyRoomData> dataList) {
        updateMsgList(dataList, false);
    }

    @Override
    synchronized public void updateMsgList(List<MyRoomData> dataList, boolean isPlay) {

        Logger.log("#623 updateMsgList -> " + dataList);
        checkNotification();

        // Stops any fling first so inserts and their notifications land on a still list.
        circleRecyclerView.stopScroll();

        // An empty page means nothing older exists, so paging and pull-to-refresh are turned off.
        if (dataList.size() <= 0) {
            adapter.setMoreDataAvailable(false);
            swipeRefreshLayout.setEnabled(false);
        } else {
            Logger.log("#625 noReadMsgPos -> " + notReadMsgPos);
            // Only on the first non-empty load of more than one item, with a target set, does the
            // list scroll to notReadMsgPos after 1.5 s; isFirstTimeLoad then blocks later jumps.
            if (isFirstTimeLoad) {
                if (dataList.size() != 1) {
                    if (notReadMsgPos > -1) {
                        int recentChatSize = dataList.size();
                        int totalDelay = recentChatSize * 2 * 50;
                        new Handler().postDelayed(() -> {
                            circleRecyclerView.smoothScrollToPosition(notReadMsgPos);
                        }, 1500);
                        isFirstTimeLoad = false;
                    }
                }
            }

            for (MyRoomData data : dataList) {
                // Incoming items always arrive not playing; only a changed existing row gets
                // isPlay below.
                data.setPlay(false);
                int isDataChanged = -1;
                boolean isExistingItem = false;
                boolean isLast = false;

                for (int i = 0; i < list.size(); i++) {
                    // Existing items are matched by idx. Only their read state is copied over, and
                    // only a change causes a redraw of that row.
                    if (data.getIdx() == list.get(i).getIdx()) {

                        if (data.getIs_read() != list.get(i).getIs_read()) {
                            list.get(i).setIs_read(data.getIs_read());
                            isDataChanged = i;
                        }

                        if (data.getIs_read() != list.get(i).getIs_read()) {
                            list.get(i).setIs_read(data.getIs_read());
                            isDataChanged = i;
                        }

                        isExistingItem = true;
                        break;

                    }
                }

                if (isDataChanged >= 0) {
                    list.get(isDataChanged).setPlay(isPlay);
                    adapter.notifyItemRangeChanged(isDataChanged, 1);
                }

                // A new item goes before the first row with a larger idx. For example, with idx
                // [3, 7, 9], an incoming 5 goes in at position 1 and 12 is appended.
                if (!isExistingItem) {
                    if (!list.isEmpty()) {
                        boolean isAdded = false;
                        for (int i = 0; i < list.size(); i++) {
                            MyRoomData cd = list.get(i);

                            if (cd.getIdx() > data.getIdx()) {
                                int pos = i;
                                if (pos < 0) {
                                    pos = 0;
                                }

                                list.add(pos, data);
                                adapter.notifyItemInserted(pos);

                                isAdded = true;
                                break;
                            }
                        }
                        if (!isAdded) {
                            isLast = true;
                            // idx 가 젤 큰값의 경우. 이 경우도 last 로 본다
                            list.add(data);
                            adapter.notifyItemInserted(list.size() - 1);
                        }
                    } else {
                        isLast = true;
                        list.add(data);
                        adapter.notifyItemInserted(list.size() - 1);
                    }

                    // Only an item placed at the end triggers the move to the bottom; inserts in
                    // the middle leave the scroll position alone.
                    if (isLast) {
                        Logger.log("#11111 #625 isLast -->" + isLast);
                        scrollMyListViewToBottom(data.getIdx());
                    }
                }
            }

            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void newMessageAnim(int currentIdx) {
        AnimationUtils.loadAnimation(this, R.anim.slide_up);
        AnimationUtils.loadAnimation(this, R.anim.slide_down);

        // Asks the presenter, with the current category and the new item's idx, whether to move to
        // the end.
        presenter.shouldGoLastScroll(selectType, currentIdx);
    }

    /**
     * Both branches end in presenter.shouldGoLastScroll; isScrolled only decides whether
     * newMessageAnim runs first.
     */
    private void scrollMyListViewToBottom(int currentIdx) {
        if (!isScrolled) {
            presenter.shouldGoLastScroll(selectType, currentIdx);
        } else {
            newMessageAnim(currentIdx);
        }
    }

    @Override
    public void sendVoiceFinished(MyRoomData data, int pos) {

        // Appends the sent entry at the end regardless of its idx; pos is only logged.
        setCustomToast(getString(R.string.msg_send_msg));

        Logger.log("#4241 data -> " + data.toString() + ", pos -> " + pos);

        list.add(data);
        adapter.notifyItemInserted(list.size() - 1);

        scrollLast();
    }



    @Override
    public void scrollLast() {
        // Posted so it runs after the layout has taken in the insert. The list then jumps to the
        // last adapter item, and newDataCenter re-centres it.
        circleRecyclerView.post(()->{
            Logger.log("#942 chatAdapter itemCount -> " + adapter.getItemCount());
            circleRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            circleRecyclerView.newDataCenter();
        });
    }

    @Override
    public void resetAllMsg() {
        // Empties the list and reloads the current category from the start.
        list.clear();
        adapter.notifyDataSetChanged();

        presenter.start(selectType);
    }

    public void setCustomToast(String msg) {
        Common.showCustomToast(this, msg, Gravity.BOTTOM);
    }

    @Override
    public void updateMyRoomVoiceList(List<MyRoomData> myRoomDatas) {
        // Replaces the whole list; the adapter is notified by presenter.updateVoiceList, not here.
        list.clear();
        list.addAll(myRoomDatas);

        presenter.updateVoiceList(adapter);
    }

    @Override
    public void updateProgressBar(ProgressBar progressBar, int time) {
        progressBar.setProgress(time);
    }

    @Override
    public void updateTimer(TextView timer, TextView date, String text, boolean isFinished) {
        // While the timer runs, the screen is kept on and the countdown colour is used; when it
        // finishes, the flag is cleared and the text turns black.
        if (!isFinished) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            timer.setTextColor(CommonUtils.getColor(this, R.color.chatting_count_down));
            date.setTextColor(CommonUtils.getColor(this, R.color.chatting_count_down));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            timer.setTextColor(CommonUtils.getColor(this, R.color.Black));
            date.setTextColor(CommonUtils.getColor(this, R.color.Black));
        }

        Logger.log("#513 updateTimer -> " + text);

        timer.setText(text);
    }

    @Override
    public void updatePlayStatus(ImageView iv, int status) {
    }

    @Override
    public void fetchMore() {
        // Moves the window one page earlier. For example, startPos 10 becomes 5, and 5 items from
        // 5 are requested. endPos takes the value before clamping, so from 3 endPos becomes -2
        // while startPos becomes 0.
        startPos = startPos - _LIMIT_CHAT_COUNT;

        endPos = startPos;
        if (startPos < 0) {
            startPos = 0;
        }

        Logger.log("#937 fetch more list " + startPos);
        presenter.updateDialogChatList(selectType, startPos, _LIMIT_CHAT_COUNT);
    }

    public void checkNotification() {
        // The stored notification is split on '|' characters. StringUtils.split returns null for
        // null input, and the null check covers that.
        String noti =  Common.getPref(this, "last_notification");
        String[] array = StringUtils.split(noti, "||");

        Logger.log("#1134 #111 checkNotification start -> " + array +  " <<< " + noti);

        // With at least two fields, notification 777 is cancelled and the preference removed. The
        // parsed idx is only logged.
        if(array != null && array.length >= 2) {
            int idx = NumberUtils.toInt(array[0]);

            Logger.log("#1134 #222 checkNotification start -> " + idx);

            NotificationController.cancelNotification(this, 777);
            Common.delPref(this, "last_notification");
        }
    }

    @Override
    public void showContainerPlaying(LinearLayout view) {
        // Playing rows get the read border; hideContainerPlaying restores the plain border.
        view.setBackgroundResource(R.drawable.chat_border_read);
    }

    @Override
    public void hideContainerPlaying(LinearLayout view) {
        view.setBackgroundResource(R.drawable.chat_border);
    }

    @Override
    public void onMediaPlayFinished() {

    }

    @Override
    public void onMediaPlayFailed() {

    }


    /**
     * Shows both menus again and clears every item's autoPlayed flag; callers reset isAutoPlayMode
     * themselves.
     */
    public void initAllPlayFalse(){
        type.setVisibility(View.VISIBLE);
        recordStartImg.setVisibility(View.VISIBLE);

        for (MyRoomData chatData : list) {
            chatData.setAutoPlayed(false);
        }
    }

    /**
     * Marks one row as auto-played and redraws it; the adapter reads the flag when it binds that
     * row.
     */
    public void startAllPlay(int position, MyRoomData myRoomData){
        isAutoPlayMode = true;
        myRoomData.setAutoPlayed(true);
        adapter.notifyItemChanged(position);

        Logger.log("#3333 000 isAutoPlayMode1", "" + isAutoPlayMode);

    }

    @Override
    public void startAutoPlayNext(MyRoomData selectedData, boolean isNextPlay) {
        if (isAutoPlayMode) {
            Logger.log("startAutoPlayNext #3333 111 -> " + selectedData.toString());

            if (!isNextPlay) {
                int pos = (Integer) adapter.getMap().get(selectedData.getIdx());
                startAllPlay(pos, selectedData);
            } else {
                boolean shouldPlayNext = false;
                boolean isPlayedNext = false;
                for (int i = 0; i < list.size(); i++) {
                    MyRoomData cd = list.get(i);
                    Logger.log( "#3333 555 cd.Idx -> " + cd.getIdx()  + " selectedChatData.getIdx -> " + selectedData.getIdx() + " shouldPlayNext -> " + shouldPlayNext + ", cd.toString -> " + cd.toString() + ", i -> " + i);
                    if (cd.getIdx() >= selectedData.getIdx() && cd.getIdx() != -1231823 && !StringUtils.isEmpty(cd.getVoice())) {
                        if (shouldPlayNext) {
                            startAllPlay(i, cd);
                            isPlayedNext = true;
                            Logger.log(" #8888 222 startAutoPlayNext -> " + cd.toString() + " pos -> " + i);
                            break;
                        } else {
                            shouldPlayNext = true;

                            // When the arming entry is also the last row, auto-play ends inside
                            // the loop. Clearing isAutoPlayMode keeps the check after the loop
                            // from running a second time.
                            if (i == list.size() - 1){
                                initAllPlayFalse();
                                isAutoPlayMode = false;
                                all_listen.setImageResource(R.drawable.btn_chatroom_all_listen);

                                Logger.log("#9999 마지막 재생 완료");
                            }
                        }

                        Logger.log("#3333 444 ShouldPlayNext -> " + shouldPlayNext + " i -> " + i +" size -> " + list.size() );

                    }
                }

                // No playable entry follows the current one, so auto-play ends.
                if (shouldPlayNext && !isPlayedNext && isAutoPlayMode) {
                    initAllPlayFalse();
                    isAutoPlayMode = false;
                    all_listen.setImageResource(R.drawable.btn_chatroom_all_listen);
                }
            }
        }
    }

    /**
     * Unlike the end of auto-play, this also marks the row's player to stop and redraws that row.
     */
    public void StopPlay(MyRoomData myRoomData, int pos){
        initAllPlayFalse();

        all_listen.setImageResource(R.drawable.btn_chatroom_all_listen);
        isAutoPlayMode = false;

        myRoomData.setPlayerStop(true);
        adapter.notifyItemChanged(pos);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getSelectType() {
        return selectType;
    }

    @Override
    public void setswipeLayout(SwipeLayout sl) {
        swipeLayout = sl;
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
    public void showNotInstallCatchaUser(ShareData shareData) {
        Logger.log("#1497 shareData -> " + shareData.toString());
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("sharedata", shareData);
        startActivity(intent);
    }


    @Override
    public void removeMsgDone(MyRoomData myRoomData) {

        // Finds the removed entry by idx; if it is no longer listed, nothing changes.
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            MyRoomData md = list.get(i);
            if (md.getIdx() == myRoomData.getIdx()) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {
            list.remove(pos);
            adapter.notifyItemRemoved(pos);
            scrollLast();
        }

    }


    @Override
    public void deleteClick(MyRoomData myRoomData) {
        // The dialog is kept in alertDialog so both buttons can dismiss it. Only OK asks the
        // presenter to delete, and removeMsgDone updates the list afterwards.
        alertDialog = CommonUtils.showAlertDialog(this, getString(R.string.should_delete), getString(R.string.ok), getString(R.string.cancel), (v) -> {
            alertDialog.dismiss();
            presenter.deleteVoiceProc(myRoomData);
        }, (v) -> {
            alertDialog.dismiss();
        });

    }

    public void recordFinish() {
        recordStartImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void alarmClick(int position, MyRoomData myRoomData) {

        calendar = Calendar.getInstance();

        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to send 1 to 12.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DATE);

        String Day = String.valueOf(curDay);
        if (Day.length() == 1) {
            Day = "0" + Day;
        }

        curDay = Integer.valueOf(Day);

        Logger.log("myRoomdata -> " + myRoomData.toString());
        // Sends the entry's fields and today's date to the alarm screen; the result comes back in
        // onActivityResult under _REQ_ALARM.
        Intent intent = new Intent(this, AlarmSettingActivity.class);

        intent.putExtra("idx", myRoomData.getIdx());
        intent.putExtra("name", myRoomData.getName());
        intent.putExtra("duration", myRoomData.getDuration());
        intent.putExtra("voice", myRoomData.getVoice());
        intent.putExtra("createDate", myRoomData.getCreateDate());
        intent.putExtra("photo", myRoomData.getPhoto());
        intent.putExtra("year", curYear);
        intent.putExtra("month", curMonth);
        intent.putExtra("day", curDay);
        intent.putExtra("is_alarm", myRoomData.getIs_alarm());


        Logger.log("is_alarm(myroom) -> " + myRoomData.getIs_alarm());

        startActivityForResult(intent, _REQ_ALARM);
    }

    /**
     * Request code that onActivityResult checks for.
     */
    private static final int _REQ_ALARM = 100;
    /**
     * Page size, in items, for every presenter list request.
     */
    private static final int _LIMIT_CHAT_COUNT = 5;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("#123 233 onActivityResult->" + requestCode + ", "+ resultCode);
        // Only an OK result from the alarm screen is handled.
        if (requestCode == _REQ_ALARM && resultCode == RESULT_OK) {
            int idx = data.getIntExtra("idx", 0);
            int is_alarm = data.getIntExtra("is_alarm", 0);

            MyRoomData roomData = new MyRoomData();
            // i counts rows before the match; when no idx matches, it ends equal to list.size()
            // and nothing is replaced.
            int i = 0;

            Logger.log("#3211 idx ->" + idx +", is_alarm->" + is_alarm);


            if (list != null) {
                for (MyRoomData myRoomData : list) {
                    if (myRoomData.getIdx() == idx) {
                        Logger.log("#3211 myRoomData->" + myRoomData.toString());
                        // The stored flag is the inverse of the returned one: returned 0 stores 1,
                        // and any other value stores 0.
                        if (is_alarm == 0) {
                            myRoomData.setIs_alarm(1);
                        } else {
                            myRoomData.setIs_alarm(0);
                        }
                        roomData = myRoomData;
                        Logger.log("#3211 i ->" + i);
                        break;
                    } else {
                        i++;
                    }
                }
            }

            // 하나 삭제 후 다시 add
            if (i < list.size()) {
                list.remove(i);
                list.add(i, roomData);

                Logger.log("#3211 list ->" + list);

                // After a full refresh, the list is scrolled back to the edited row.
                adapter.notifyDataSetChanged();

                scrollPosition(i);
            }
        }

    }

    /**
     * Posted so the jump runs after the data-set change is laid out; newDataCenter then re-centres
     * the row.
     */
    public void scrollPosition(int position) {
        circleRecyclerView.post(() -> {
            circleRecyclerView.scrollToPosition(position);
            circleRecyclerView.newDataCenter();
        });
    }
}
