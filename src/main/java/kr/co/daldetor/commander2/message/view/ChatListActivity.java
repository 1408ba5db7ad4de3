/*
 * Lists the user's chat rooms in a two-column grid, filters them by name as the search text
 * changes, and merges rows and changes pushed back by ChatListPresenter. Refreshing on resume or
 * on pull-to-refresh goes through update, which hands the visible list to the presenter. The
 * presenter answers through the ChatListView callbacks: updateFriend with a whole list replaces
 * the rows via DiffUtil, and updateFriend with one row merges that row in. The hasChanged and
 * updateIsFriend callbacks patch names, photos and friend state in place, and deleteDone drops a
 * room that was left. Two lists share the row objects: the static chatListDataList is the one the
 * adapter shows, and orgChatListDataList is the unfiltered copy that find rebuilds the visible
 * list from. The presenter is attached in onCreate before init and setListener run, and is
 * detached in onDestroy.
 */
package kr.co.daldetor.commander2.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.view.AddFriendActivity_v2;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListCoreData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatListTitleChangedData;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.model.ChatListDiffUtils;
import kr.co.daldetor.commander2.message.presenter.ChatListPresenter;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;

import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;
import util.common.ViewTooltip;
import util.common.recylerview.EndlessRecyclerOnScrollListener;
import util.db.sqlite.DBHelper;

/**
 * Acts as the ChatListView attached to ChatListPresenter in onCreate. Each callback edits
 * chatListDataList in place and then pairs that edit with a notify call on chatListAdapter.
 */
public class ChatListActivity extends BaseActivity implements ChatListView {
    /**
     * ButterKnife fills these views in onCreate, so they stay null until ButterKnife.bind has run.
     */
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.listView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_chat)
    LinearLayout empty_chat;
    @BindView(R.id.btn_conservation_start)
    Button btn_conservation_start;
    @BindView(R.id.friendListImg)
    ImageView friendListImg;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.fab_newchat)
    ImageButton fab_newchat;
    @BindView(R.id.imageView8)
    ImageView img_search;

    /**
     * Built once in init over chatListDataList. Each insert, remove or replace below must be
     * followed by the matching notify call, or the grid falls out of step with the list.
     */
    public ChatListAdapter_v2 chatListAdapter;

    /**
     * The visible and possibly filtered rows. Because the list is static, it outlives one activity
     * instance within the process, and init shows it at once when it is non-empty. update passes
     * this same list to the presenter.
     */
    public static List<ChatListData> chatListDataList = new ArrayList<>();

    /**
     * Unfiltered copy that find() filters from. It holds the same row objects as the visible list,
     * so a later search sees current names, photos and friend states.
     */
    List<ChatListData> orgChatListDataList = new ArrayList<>();

    String method;
    DBHelper helper;

    HashMap<String, String> requestParams;

    private static final int _REQUEST_CODE_CHAT_ACT = 100;
    /**
     * The result code onActivityResult checks before it turns the returned JSON strings into
     * FriendData.
     */
    private static final int REQUESTCODE_INVITE_FRIEND = 1;

    // 리사이클러 뷰 정렬
    SnappingLinearLayoutManager lm;

    AlertDialog alertDialog;
    /**
     * Holds the last text emitted by the search watcher. A non-empty value tells
     * updateFriend(ChatListData) that a filter is active and must be applied again after a merge.
     */
    String search_name = "";

    Flowable<CharSequence> txWatchObservale;

    ChatListPresenter chatListPresenter;

    /**
     * setTooltips creates and shows these three. showTooltips and deleteTooltips only toggle their
     * visibility, so those calls need setTooltips to have run first.
     */
    ViewTooltip tooltipView;
    ViewTooltip tooltipView1;
    ViewTooltip tooltipView2;

    Handler handler = new Handler();
    /**
     * Only cleared in onDestroy. The search subscription is tied to the lifecycle through
     * bindToLifecycle instead.
     */
    CompositeDisposable compositeSubscription = new CompositeDisposable();
    PublishSubject subject = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list_v2);
        ButterKnife.bind(this);
        chatListPresenter = new ChatListPresenter();
        chatListPresenter.attachView(this);
        delay =0;
        // init must run before setListener. The text watcher emits the current text as soon as it
        // subscribes, and the find call it triggers uses chatListAdapter, which init creates.
        init();
        setListener();
        setTooltips();
    }


    /**
     * Builds a tooltip anchored on toolObject with a light blue fill, bold black 20dp text, a
     * shadow, a 1 s fade and a 15x15 arrow drawn only when arrow is true. Clicks and timers never
     * hide it, so only the visibility toggles below do. corner goes straight to the builder: 15
     * for the back and new-chat tips, 50 for the search tip.
     */
    public ViewTooltip setTooltipSetting(View toolObject, ViewTooltip.Position toolLocation, String text, boolean arrow, int corner) {
        ViewTooltip viewtool = ViewTooltip
                .on(toolObject)
                .color(Color.parseColor("#b4e3f9"))
                .position(toolLocation)
                .text(text)
                .textTypeStyle()
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 20)

                .textColor(Color.BLACK)
                .setShadow(15)
                .set_arrow(15, 15, arrow)
                .clickToHide(false).autoHide(false, 0)
                .animation(new ViewTooltip.FadeTooltipAnimation(1000))
                .corner(corner);

        return viewtool;

    }

    /**
     * All three tooltips are shown first and only then hidden when the "tooltip_option" preference
     * is false (it defaults to true). This way they exist and can later be switched on by
     * showTooltips.
     */
    public void setTooltips() {
        tooltipView = setTooltipSetting(backImg, ViewTooltip.Position.RIGHT, getString(R.string.back), true, 15);
        tooltipView1 = setTooltipSetting(fab_newchat, ViewTooltip.Position.TOP, getString(R.string.new_conversation), true, 15);
        tooltipView2 = setTooltipSetting(searchEt, ViewTooltip.Position.BOTTOM, getString(R.string.conversation_list), false, 50);

        tooltipView.show();
        tooltipView1.show();
        tooltipView2.show();

        if (!Common.getPref(getContext(), "tooltip_option", true)) {
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
        }
    }

    @Override
    public void deleteTooltips() {
        // The try keeps a failure while hiding, such as a tooltip that was never created, from
        // crashing the caller. showTooltips has no such guard.
        try {
            Logger.log("#8810 Setting notips");

            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showTooltips() {
        //tooltip
        Logger.log("#8810 Setting showtips");

        tooltipView.setVisibilityVisible();
        tooltipView1.setVisibilityVisible();
        tooltipView2.setVisibilityVisible();

    }


    @Override
    public void setListener() {
        // Both the floating button and the empty-state button open AddFriendActivity_v2 in
        // "chatList" mode with plain startActivity, so neither returns a result here.
        fab_newchat.setOnClickListener(view -> {
            Intent inviteFriendIntent = new Intent(ChatListActivity.this, AddFriendActivity_v2.class);
            inviteFriendIntent.putExtra("mode", "chatList");
            startActivity(inviteFriendIntent);
        });
        btn_conservation_start.setOnClickListener(view -> {
            Intent inviteFriendIntent = new Intent(ChatListActivity.this, AddFriendActivity_v2.class);
            inviteFriendIntent.putExtra("mode", "chatList");
            startActivity(inviteFriendIntent);
        });

        // BUFFER keeps every text change, so each keystroke leads to a full find over the
        // unfiltered copy.
        txWatchObservale = RxTextView.textChanges(searchEt).toFlowable(BackpressureStrategy.BUFFER);

        // Tied to the activity's lifecycle through bindToLifecycle. Each emission stores the text
        // in search_name before filtering, so later merges can reapply the same filter.
        txWatchObservale.compose(bindToLifecycle()).subscribe(str -> {
            search_name = str.toString();
            if (search_name != null) {
                find(search_name);
            }
        });

        backImg.setOnClickListener(v -> {
            finishCurrentActivity();
        });
        // onLoadMore fetches nothing and only re-enables pull-to-refresh. onScrollStateChanged
        // records whether the first visible position is 0, which scrollTop reads.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // 페이징
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onScrollStateChanged(int firstPos, int lastPos, int newState) {
                Logger.log("#269 scrollSTateChanged -> " + firstPos + "," + newState + "," + recyclerView.getScrollState());
                if (firstPos == 0) {
                    isScrolled = false;
                } else {
                    isScrolled = true;
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(CommonUtils.getColor(this, R.color.colorAccent));
        // The search text is passed along, but update uses it only for logging, so a refresh
        // always sends the visible list to the presenter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update(searchEt.getText().toString());
            }
        });

        CommonUtils.setOnKeyListener(searchEt, this);
    }

    /**
     * For REQUESTCODE_INVITE_FRIEND with RESULT_OK, each string in the "selected" extra is parsed
     * with Gson as one FriendData. Their names are appended after the seleted_person label, each
     * followed by a space, and shown in a toast. For example, friends named Ann and Bob give label
     * + "Ann Bob ". Any other request code or result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_INVITE_FRIEND:
                if (resultCode == RESULT_OK) {
                    Gson gson = new Gson();
                    String[] primSelected = data.getStringArrayExtra("selected");
                    FriendData[] selected = new FriendData[primSelected.length];
                    for (int i = 0; i < primSelected.length; i++) {
                        selected[i] = gson.fromJson(primSelected[i], FriendData.class);
                    }
                    String names = getString(R.string.seleted_person);
                    for (FriendData d : selected) {
                        names += (d.getName() + " ");
                    }
                    Toast.makeText(this, names, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Binds the adapter to the static list, and calls notifyDataSetChanged only when rows already
     * exist from an earlier instance. With the item animator set to null, diff and notify updates
     * appear without change animations. The cache of 100 views keeps recently scrolled rows from
     * being rebound.
     */
    private void init() {

        Logger.log("#229 chatListDataList size -> " + chatListDataList.size());
        chatListAdapter = new ChatListAdapter_v2(this, chatListDataList, chatListPresenter);

        if (chatListDataList.size() > 0) {
            chatListAdapter.notifyDataSetChanged();
        }

        // Two spans, so rooms are laid out two per row. The subclass only changes how smooth
        // scrolls settle.
        lm = new SnappingLinearLayoutManager(this, 2);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(chatListAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first one after onCreate, so the list
        // is always refreshed from the presenter.
        update(searchEt.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When CommonUtils.isNull reports the text empty, every row's match flag and match list are
     * reset and the full unfiltered copy is shown. Otherwise each row's match list is rebuilt from
     * KoreanTextMatcher hits on its name. Rows with at least one hit are kept in unfiltered order.
     * For example, if a search for "an" over ann, bob and banana yields hits in ann and banana,
     * only those two remain. banana then carries one MatchIdx (index and length) per hit.
     */
    public void find(String str) {
        if (CommonUtils.isNull(str)) {
            chatListDataList.clear();
            for (ChatListData data : orgChatListDataList) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }
            chatListDataList.addAll(orgChatListDataList);
            chatListAdapter.notifyDataSetChanged();
        } else {
            List<ChatListData> tempDataList = new ArrayList<>();
            for (ChatListData data : orgChatListDataList) {
                Logger.log(data.getName() + "<>" + str);
                data.getMatchList().clear();
                KoreanTextMatcher matcher = new KoreanTextMatcher(str);
                // Each successful hit records its start index and length on the row and marks the
                // row as matched. This is the data the row carries for whatever draws it.
                for (KoreanTextMatch match : matcher.matches(data.getName())) {
                    if (match.success()) {
                        // A row is added once per hit, so the set below collapses repeats. The
                        // resulting order follows orgChatListDataList.
                        tempDataList.add(data);
                        MatchIdx matchObj = new MatchIdx();
                        matchObj.setMatchIdx(match.index());
                        matchObj.setMatchLength(match.length());
                        data.setMatchSuccessed(true);
                        data.getMatchList().add(matchObj);
                    }
                }
            }
            // A LinkedHashSet drops the repeated entries of the same row while keeping
            // first-insertion order, so a name with several hits appears once.
            HashSet<ChatListData> hs = new LinkedHashSet<>(tempDataList);
            chatListDataList.clear();
            chatListDataList.addAll(hs);
            tempDataList.clear();
            chatListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(String txt) {
        Logger.log("#2200 update -> " + txt);
        // Hides the empty view before the request. updateFriend and updateDone show it again if
        // the list comes back empty.
        empty_chat.setVisibility(View.GONE);
        chatListPresenter.updateFriend(chatListDataList);
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the adapter is torn down, so presenter callbacks stop
        // reaching this view once destruction begins.
        chatListPresenter.detachView();
        compositeSubscription.clear();
        chatListAdapter.onDestoryed();
        super.onDestroy();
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
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateFriend(List<ChatListData> chatListDatas) {

        swipeRefreshLayout.setRefreshing(false);
        // The diff is computed before chatListDataList changes, because calculateDiff reads both
        // the old and the new list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatListDiffUtils(chatListDataList, chatListDatas));
        // Copied before clear. If the presenter returns the same list object it was given in
        // update, clearing first would otherwise empty the source too.
        List<ChatListData> newRows = new ArrayList<>(chatListDatas);
        chatListDataList.clear();
        chatListDataList.addAll(newRows);
        diffResult.dispatchUpdatesTo(chatListAdapter);

        orgChatListDataList.clear();
        // The unfiltered copy is reset to the full new list, and that list is what the next find
        // filters from.
        orgChatListDataList.addAll(chatListDatas);

        // An empty result shows the empty-chat view. Otherwise only the new-chat button is made
        // visible, because update has already hidden the empty view.
        if (chatListDatas.size() <= 0) {
            empty_chat.setVisibility(View.VISIBLE);
        } else {
            fab_newchat.setVisibility(View.VISIBLE);
        }
        Logger.log("#3388 -> " + chatListDatas.toString());


    }

    public void showNotingItem() {
    }

    /////////////////////////////////////////////////////////
    //recyclerview click listener
    @Override
    public void onItemClicked(View view, boolean isBest) {
        // Your own room (a member row with my_item.idx as mb_idx) opens MyRoomActivity with your own
        // photo. Any other row opens ChatActivity_v2. Nothing opens while my_item is missing or
        // its idx is -1 or less.
        int pos = recyclerView.getChildAdapterPosition(view);
        // pos indexes the visible list, so while a search is active a click maps to the filtered
        // row at that position.
        ChatListData data = chatListDataList.get(pos);

        Logger.log("#3866 data-> " + data.toString() + "," + pos);
        if (Common.getInstance().my_item == null || Common.getInstance().my_item.idx <= -1) return;

        Logger.log("#147 #111 original data -> " + data.toString() + "\n," + Common.getInstance().my_item.idx);

        Intent chatIntent;

        // Group rows never open MyRoomActivity, even when their mb_idx equals mine. The photo is
        // written onto the listed row object itself, so the row also carries my photo afterwards.
        if (Common.getInstance().my_item.idx == data.getMb_idx() && !data.isGroup()) {
            data.setPhoto(Common.getMyPhoto(getContext()));
            // 내 채팅방이면 my room으로 이동
            chatIntent = new Intent(getContext(), MyRoomActivity.class);

            chatIntent.putExtra("receive_idx", data.getMb_idx());
            chatIntent.putExtra("best", 0);
            chatIntent.putExtra("data", data);
            chatIntent.putExtra("mode", "recyclerView");

        } else {
            chatIntent = new Intent(getContext(), ChatActivity_v2.class);

            chatIntent.putExtra("receive_idx", data.getMb_idx());
            chatIntent.putExtra("best", isBest);
            chatIntent.putExtra("group_idx", data.getGroup_idx());
            chatIntent.putExtra("data", data);
            chatIntent.putExtra("mode", "recyclerView");
        }
        startActivity(chatIntent);
    }

    /**
     * Set by the scroll listener: false while the first item is visible. scrollTop scrolls only in
     * that state.
     */
    boolean isScrolled = false;

    @Override
    public void onItemRemoved(View view, boolean group, int mb_idx) {
        // Only asks for confirmation here. The row leaves the list later, in deleteDone.
        int pos = recyclerView.getChildAdapterPosition(view);
        exitRoom(group, mb_idx, pos);
    }


    /**
     * Merges one row pushed by the presenter. A row not yet listed goes to the top when its
     * server_msg_idx is newer than the current top row's, otherwise to the end. A listed row that
     * is newer than the top, or has a changed title, moves to the top, and every row sharing its
     * server_msg_idx is replaced in place. The merged list then becomes the unfiltered copy, so a
     * search made while the rows arrive finds the row.
     */
    @Override
    public synchronized void updateFriend(ChatListData chatListData) {
        // Nothing is merged for a null row, and the refresh spinner keeps spinning.
        if (chatListData == null) return;
        Logger.log("#495 updateFriend -> " + chatListData.toString());

        swipeRefreshLayout.setRefreshing(false);
        // During a search the row is merged into the whole list, which is filtered again below, so
        // the unfiltered copy keeps its order and a row that doesn't match stays hidden.
        boolean searching = !CommonUtils.isNull(search_name);
        if (searching) {
            chatListDataList.clear();
            chatListDataList.addAll(orgChatListDataList);
        }

        // Membership is checked with contains, so it depends on ChatListData equality. A row
        // counts as new only when no listed row equals it.
        if (!chatListDataList.contains(chatListData)) {
            if (chatListDataList.size() > 0) {
                // Strictly newer than the current top goes to index 0 and may scroll up. For
                // example, with the top row at server_msg_idx 120, a new row at 125 is placed
                // first, while rows at 120 or 100 are appended.
                if (chatListData.getServer_msg_idx() > chatListDataList.get(0).getServer_msg_idx()) {
                    chatListDataList.add(0, chatListData);
                    chatListAdapter.notifyItemInserted(0);
                    scrollTop();
                } else {
                    chatListDataList.add(chatListData);
                    chatListAdapter.notifyItemInserted(chatListDataList.size() - 1);
                }
            } else {
                // On an empty list the row simply becomes the only item.
                chatListDataList.add(chatListData);
                chatListAdapter.notifyItemInserted(chatListDataList.size() - 1);
            }
        } else {

            boolean isChanged = false;
            boolean isRemoved = false;
            int pos = 0;

            // A listed row moves only if it is newer than the current top or its title changed.
            // Otherwise it is just replaced in place by the loop further down.
            if (chatListData.getServer_msg_idx() > chatListDataList.get(0).getServer_msg_idx() ||
                    chatListData.isChangedTitle()) {
                // Finds the first row with the same idx but a different badge. At position 0 it is
                // already on top, so it is only flagged for replacement. Elsewhere it is removed
                // and flagged to be reinserted at the top. A row with an unchanged badge is not
                // moved.
                for (Iterator<ChatListData> iterator = chatListDataList.iterator(); iterator.hasNext(); ) {
                    ChatListData cl = iterator.next();
                    if (cl.getIdx() == chatListData.getIdx() && cl.getBadge() != chatListData.getBadge()) {
                        if (pos == 0) {
                            isChanged = true;
                            break;
                        } else {
                            isRemoved = true;
                            iterator.remove();
                            chatListAdapter.notifyItemRemoved(pos);
                            break;
                        }
                    }
                    pos++;
                }

            }

            // Every row that shares the incoming server_msg_idx is replaced by the incoming
            // object. This pass runs after any removal, so its indexes match the current list.
            for (int i = 0; i < chatListDataList.size(); i++) {
                if (chatListData.getServer_msg_idx() == chatListDataList.get(i).getServer_msg_idx()) {

                    Logger.log("#322 chatListData ->" + chatListData.toString() + ", chatListDataList ->" + chatListDataList.get(i).toString());
                    chatListDataList.set(i, chatListData);
                    chatListAdapter.notifyItemChanged(i);

                }
            }
            Logger.log("#322 chatListData->" + chatListData.toString() + ", isChanged->" + isChanged + ",isRemoved->" + isRemoved);

            // For example, if the row was at position 3 with badge 1, arrives with badge 2, and
            // its server_msg_idx 130 is above the top's 120, it is removed from position 3 and
            // re-added here at position 0.
            if (isRemoved) {
                chatListDataList.add(0, chatListData);
                chatListAdapter.notifyItemInserted(0);
                scrollTop();
            }
            if (isChanged) {
                // The top row takes the new object even if the loop above already replaced it, so
                // the badge change shows.
                chatListDataList.set(0, chatListData);
                chatListAdapter.notifyItemChanged(0);
            }


        }
        // The copy is rebuilt from the merged full list. When a search is active, find then
        // filters it again and calls notifyDataSetChanged over the item-level notifications.
        orgChatListDataList.clear();
        orgChatListDataList.addAll(chatListDataList);
        if (searching) find(search_name);
    }

    /**
     * Stops the refresh spinner. An empty list shows the empty-chat view.
     */
    @Override
    public void updateDone() {
        swipeRefreshLayout.setRefreshing(false);
        if (chatListDataList.size() <= 0) {
            empty_chat.setVisibility(View.VISIBLE);
        } else {
            fab_newchat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hasChangedTitle(ChatListTitleChangedData ccd) {
        for (int i = 0; i < chatListDataList.size(); i++) {
            ChatListData cd = chatListDataList.get(i);

            int mb_idx = cd.getMb_idx();
            if (ccd.isGroup()) mb_idx = cd.getGroup_idx();
            if (mb_idx == ccd.getIdx() && cd.isGroup() == ccd.isGroup()) {
                cd.setName(ccd.getName());
                chatListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void hasChangedGroupInfo(ChatGroupInfo cgi) {
        for (int i = 0; i < chatListDataList.size(); i++) {
            ChatListData cd = chatListDataList.get(i);
            Logger.log("#9121 chatListData->" + cd.toString() + ", cgi->" + cgi.toString());
            if (cd.getGroup_idx() == cgi.getGroup_idx()) {
                cd.setName(cgi.getGroup_name());
                Logger.log("#9121 cd ->" + cd.toString());
                chatListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void hasChangedImage(GroupImageData gid) {
        for (int i = 0; i < chatListDataList.size(); i++) {
            ChatListData cd = chatListDataList.get(i);
            Logger.log("#9121 chatListData->" + cd.toString() + ", gid->" + gid.toString());
            if (cd.getGroup_idx() == gid.getIdx()) {
                cd.setPhoto(gid.getPhoto());
                chatListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void deleteDone(Integer idx, Boolean isGroup) {
        Logger.log("#532 #111 chatListItem size -> " + chatListDataList.size());
        int i = 0;
        for (Iterator<ChatListData> iterator = chatListDataList.iterator(); iterator.hasNext(); ) {
            ChatListData cl = iterator.next();
            if (cl.getMb_idx() == idx && cl.isGroup() == isGroup) {
                iterator.remove();
                chatListAdapter.notifyItemRemoved(i);
                break;
            }
            i++;
        }
        Logger.log("#532 #222 chatListItem size -> " + chatListDataList.size());

        // Only the left row leaves the unfiltered copy, so clearing a search shows the other rooms.
        for (Iterator<ChatListData> iterator = orgChatListDataList.iterator(); iterator.hasNext(); ) {
            ChatListData cl = iterator.next();
            if (cl.getMb_idx() == idx && cl.isGroup() == isGroup) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * A grid manager whose smooth scrolls end with the target aligned to the top edge
     * (SNAP_TO_START), instead of the nearest edge that a default scroller stops at. scrollTop
     * uses it.
     */
    class SnappingLinearLayoutManager extends GridLayoutManager {

        public SnappingLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class TopSnappedSmoothScroller extends LinearSmoothScroller {
            public TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager so the scroller knows which way to move toward
                // the target.
                return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        }
    }

    public void updateSingleData(ChatListData cl) {
    }

    @Override
    public void onBackPressed() {
        finishCurrentActivity();
    }

    /**
     * Both the back arrow and the back key come here. CLEAR_TOP with SINGLE_TOP brings back an
     * existing MainActivity in the task, removing the activities above it instead of stacking a
     * new one, and then this screen finishes.
     */
    public void finishCurrentActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showProgressDialog() {
        // The pull-to-refresh spinner stands in for a progress dialog.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void updateList(int pos) {
        // Removes the row by index from the visible list only, so orgChatListDataList is left as
        // it is. pos must be a valid index.
        chatListDataList.remove(pos);
        chatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateIsFriend(FriendData friendData) {
        for (int i = 0; i < chatListDataList.size(); i++) {
            ChatListData cd = chatListDataList.get(i);
            Logger.log("#9121 chatListData->" + cd.toString() + ", friendData->" + friendData.toString());
            // Updates the friend state of the first row with this mb_idx.
            if (cd.getMb_idx() == friendData.getMb_idx()) {
                cd.setFriend_state(friendData.isFriend());
                Logger.log("#9121 cd ->" + cd.toString());
                chatListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Guards exitRoom so repeated requests open only one confirmation dialog. Either button clears
     * it again.
     */
    boolean exitdialog = false;

    /**
     * Confirming asks the presenter to leave the room identified by mb_idx and the group flag. The
     * listeners use alertDialog, which is assigned from showAlertDialog's return value before any
     * button can be pressed.
     */
    public void exitRoom(boolean group, int mb_idx, int pos) {
        if (exitdialog == false) {
            exitdialog = true;
            alertDialog = CommonUtils.showAlertDialog(this, getString(R.string.question_exit_chatroom), getString(R.string.exit_yes), getString(R.string.exit_no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    ChatListCoreData chatListCoreData = new ChatListCoreData(mb_idx, group);
                    chatListPresenter.exitRoom(Pair.of(mb_idx, group));
                    exitdialog = false;
                }
            }, view -> {
                if (alertDialog != null) {
                    exitdialog = false;
                }
                alertDialog.dismiss();
            });
        }
    }

    int displayedposition = 0;

    /**
     * Scrolls to a new top row only while the first item is visible, so someone reading further
     * down the list is not pulled back up.
     */
    public void scrollTop() {
        if (!isScrolled) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private int overallYScroll = 0;
}
