/*
 * Shows non-member contacts in a three-column grid and filters them by name. onCreate wires up the
 * presenter, the grid and the text listener, then calls updateNotUser with an empty query.
 * updateNotUserDone fills both the master copy orgNotUserDatas and the displayed notUserDatas.
 * Typed text is not filtered here; it is posted as a SearchTextData event. search rebuilds
 * notUserDatas from the master copy and records the matched ranges on each entry.
 * showRecordFragment covers the whole content area with a chat-record fragment built from a
 * friend's name.
 */
package kr.co.daldetor.commander2.friend.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.presenter.InviteNotUserPresenter;
import kr.co.daldetor.commander2.friend.view.adapter.InviteNotUserAdapter;
import kr.co.daldetor.commander2.main.data.SearchTextData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatRecordFrag;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;

public class InviteNotUserActivity extends BaseActivity implements InviteNotUserView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.searchEt)
    EditText searchEt;

    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.view_no_data)
    LinearLayout view_no_data;

    /**
     * This exact object is handed to the adapter in init and is only ever cleared and refilled,
     * never replaced, so the adapter and this activity work on one list.
     */
    ArrayList<FriendData> notUserDatas = new ArrayList<>();
    /**
     * Full unfiltered list. search always filters from here, and an empty query restores
     * notUserDatas from it.
     */
    ArrayList<FriendData> orgNotUserDatas = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    InviteNotUserAdapter adapter;
    InviteNotUserPresenter presenter;
    /**
     * Starts false for each new activity instance, and the search listener flips it on its first
     * emission.
     */
    boolean isFirstLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_not_user);
        ButterKnife.bind(this);
        notUserDatas.clear();
        orgNotUserDatas.clear();
        presenter = new InviteNotUserPresenter();
        presenter.attachView(this);
        // init must run before any data arrives, because updateNotUserDone and search both call
        // adapter.notifyDataSetChanged and would fail on a null adapter.
        init();
        setListener();
        presenter.updateNotUser("");
    }

    private void init() {
        mLayoutManager = new GridLayoutManager(this, 3);
        adapter = new InviteNotUserAdapter(this, notUserDatas, presenter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        CommonUtils.setOnKeyListener(searchEt, this);

    }

    @Override
    public void updateNotUserDone(List<FriendData> dataList) {
        Logger.log("#1622 list size -> " + dataList.size());
        for(FriendData notUserData : dataList) {
            notUserData.setMatchSuccessed(false);
            Logger.log("#1622 friend photo -> " + notUserData.getPhoto());
        }
        // The isEmpty test keeps get(0) from throwing on an empty result. Only position 0 is
        // compared with the current user's index, so the user is dropped only when listed first.
        if (!dataList.isEmpty() && dataList.get(0).getMb_idx() == Common.getMyIdxInt(this)) {
            dataList.remove(0);
        }
        // Results are appended, not replaced, so a second delivery adds to what is already in both
        // lists.
        orgNotUserDatas.addAll(dataList);
        notUserDatas.addAll(dataList);
        // The no-data view is only ever made visible here; nothing in this class hides it again.
        if (notUserDatas.size() == 0) {
            view_no_data.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        backImg.setOnClickListener(v -> finish());

        RxTextView.textChanges(searchEt)
            .compose(bindToLifecycle())
            .debounce(100, TimeUnit.MILLISECONDS)
            .map(charSequence -> {
                    Logger.log("#1199 #111 selected txt -> " + charSequence.toString());
                    return charSequence.toString();
                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // the first emission is the initial text, so it is skipped
                    if (!isFirstLoading) {
                        isFirstLoading = true;
                    } else {
                        Logger.log("#1199 #222 selected txt -> " + s);
                        SearchTextData searchTextData = new SearchTextData();
                        searchTextData.setSearchTextContent(s);
                        // This listener only posts the text; it does not touch notUserDatas or the
                        // adapter.
                        RxEventBusProvider.provide().post(searchTextData);
                    }

                }
            });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that stopped before the presenter was created.
        if (presenter != null) presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void search(String searchContent) {
        // Empty or null text resets every entry's match flag and match ranges, so no stale
        // highlight remains, then shows the full list again.
        if (StringUtils.isEmpty(searchContent)) {
            notUserDatas.clear();
            for(FriendData data : orgNotUserDatas) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }
            notUserDatas.addAll(orgNotUserDatas);
            adapter.notifyDataSetChanged();
        } else {
            List<FriendData> tempDataList = new ArrayList<>();
            for(FriendData data : orgNotUserDatas) {
                // Ranges are cleared on every entry, including ones that will not match this time,
                // so earlier highlights do not carry over into the new query.
                data.getMatchList().clear();
                KoreanTextMatcher matcher = new KoreanTextMatcher(searchContent);
                // Each successful match stores its start index and length on the entry. For
                // example, index 1 with length 2 marks the second and third characters.
                for(KoreanTextMatch match : matcher.matches(data.getName())) {
                    if(match.success() == true) {
                        tempDataList.add(data);
                        MatchIdx matchObj = new MatchIdx();
                        matchObj.setMatchIdx(match.index());
                        matchObj.setMatchLength(match.length());
                        data.setMatchSuccessed(true);
                        data.getMatchList().add(matchObj);
                    }
                }
            }

            // LinkedHashSet keeps insertion order. The filtered list keeps the order of
            // orgNotUserDatas.
            HashSet<FriendData> hs = new LinkedHashSet<>(tempDataList);
            notUserDatas.clear();
            notUserDatas.addAll(hs);
            tempDataList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRecordFragment(FriendData friendData) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ChatListData chatListData = new ChatListData();
        chatListData.setName(friendData.getName());
        // Replaces the whole content root rather than a container view, and passes false and an
        // empty friend list to the new fragment.
        ft.replace(android.R.id.content, ChatRecordFrag.newInstance(chatListData, false, new ArrayList<FriendData>()));
        // The back-stack entry lets the back button return to the grid.
        ft.addToBackStack(null);
        // Allowing state loss avoids the exception a plain commit throws after
        // onSaveInstanceState. The cost is that the transaction may be lost if the activity is
        // restored.
        ft.commitAllowingStateLoss();
    }
}
