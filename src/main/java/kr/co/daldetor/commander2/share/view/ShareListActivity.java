/*
 * Shows a list of shared voice messages in a RecyclerView and filters them by name from a search
 * box. onCreate binds the views, attaches a ShareListPresenter, builds the adapter, asks the
 * presenter for data and push registration, and then wires the listeners. The presenter drives the
 * screen through the ShareListView callbacks below, which change the lists and then tell the
 * adapter. Two lists share the state: chatDataList is the one the adapter renders, and
 * orgChatDataList is the unfiltered source that search rebuilds from.
 */
package kr.co.daldetor.commander2.share.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionMenu;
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
import kr.co.daldetor.commander2.main.data.SearchTextData;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatRecordFrag;
import kr.co.daldetor.commander2.share.presenter.ShareListPresenter;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;

public class ShareListActivity extends BaseActivity implements ShareListView {

    @BindView(R.id.backImg) ImageView backImg;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.searchEt) EditText searchEt;
    @BindView(R.id.recordStartImg) FloatingActionMenu recordStartImg;
    @BindView(R.id.view_no_data) LinearLayout view_no_data;

    LinearLayoutManager mLayoutManager;
    AlertDialog ad;

    ShareListAdapter adapter;
    ShareListPresenter presenter;
    /**
     * The adapter is given this exact list instance, so it must only be changed in place (clear,
     * add, remove) and never reassigned, or the adapter would keep rendering the old list.
     */
    ArrayList<ChatData> chatDataList = new ArrayList<>();
    /**
     * This holds the full, unfiltered set. search copies from it into chatDataList, and inserts
     * and deletions update both lists so the two stay in step.
     */
    ArrayList<ChatData> orgChatDataList = new ArrayList<>();

    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed. This flag
     * swallows that first emission, so only real edits are posted to the event bus.
     */
    boolean isFirstLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        ButterKnife.bind(this);

        chatDataList.clear();
        orgChatDataList.clear();

        // The presenter is created and attached before init() because the adapter takes the
        // presenter and init() already calls presenter.updateData().
        presenter  = new ShareListPresenter();
        presenter.attachView(this);
        init();
        initRegisterPush();
        setListener();
    }

    private void initRegisterPush() {
        presenter.registerPush();
    }

    private void init() {
        mLayoutManager = new LinearLayoutManager(this);
        adapter = new ShareListAdapter(this, chatDataList, presenter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // The adapter starts on an empty list, and rows appear only once a view callback fills
        // chatDataList and notifies the adapter.
        presenter.updateData();
    }

    @Override
    public void setListener() {
        // debounce waits 100 ms after the last keystroke, so typing "abc" quickly posts only "abc"
        // and not each prefix. bindToLifecycle ends the stream with the activity, and observeOn
        // moves delivery to the main thread.
        RxTextView.textChanges(searchEt)
                .compose(bindToLifecycle())
                .debounce(100, TimeUnit.MILLISECONDS)
                .map(charSequence -> {
                    Logger.log("#1199 #111 selected txt -> " + charSequence.toString());
                    return charSequence.toString();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (!isFirstLoading) {
                            isFirstLoading = true;
                        } else {
                            Logger.log("#1199 #222 selected txt -> " + s);
                            SearchTextData searchTextData = new SearchTextData();
                            searchTextData.setSearchTextContent(s);
                            // The text is not filtered here. It is posted as a SearchTextData
                            // event on the shared bus for whichever subscriber handles it.
                            RxEventBusProvider.provide().post(searchTextData);
                        }
                    }
                });

        recordStartImg.setOnMenuButtonClickListener(v -> {
            showRecordFragment();
        });
        backImg.setOnClickListener(v -> finish());
    }

    private void showRecordFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ChatListData chatListData = new ChatListData();
        chatListData.setName("?");
        // Replaces the whole content root with the record fragment. addToBackStack lets Back
        // return to this list, and commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        ft.replace(android.R.id.content, ChatRecordFrag.newInstance(chatListData, false, null));
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy() so the presenter drops its reference to this view.
        if(presenter!=null) presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void notConnectNetworking() {
        super.notConnectNetworking();
    }

    @Override
    public void updateShareList(List<ChatData> chatDatas) {
        // Replaces the displayed rows in place but does not notify the adapter, so updateView()
        // must follow for the change to show.
        chatDataList.clear();;
        chatDataList.addAll(chatDatas);
        orgChatDataList.addAll(chatDatas);
        if(chatDatas.size()==0){
            view_no_data.setVisibility(View.VISIBLE);
        } else {
            view_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateView() {
        Logger.log("#543 UPDATE LIST");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updatePlayStatus(ImageView iv, int status) {
        Logger.log("status -->"+status);
        switch (status){
            // Status 0 shows the pause icon, and every other value shows the play icon.
            case 0:
                iv.setImageResource(R.drawable.btn_myroom_pause);
                break;
            default:
                iv.setImageResource(R.drawable.btn_myroom_play);
                break;
        }
    }

    @Override
    public void updateProgressBar(ProgressBar progressBar, int time) {
        progressBar.setProgress(time);
    }

    @Override
    public void updateTimer(TextView timer, String text, boolean isFinished) {
        if(!isFinished) {
            // The screen is kept awake while the countdown runs, shown in the count-down color.
            // The flag is cleared and the text turns black when isFinished is true.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            timer.setTextColor(CommonUtils.getColor(getContext(), R.color.chatting_count_down));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            timer.setTextColor(CommonUtils.getColor(getContext(), R.color.Black));
        }
        Logger.log("#513 updateTimer -> "+text);
        timer.setText(text);
    }

    @Override
    public void search(String searchContent) {
        // StringUtils.isEmpty is true for both null and "". Either one restores the full list and
        // clears every item's match flag and highlight ranges left by an earlier search.
        if(StringUtils.isEmpty(searchContent)) {
            chatDataList.clear();
            for(ChatData data : orgChatDataList) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }
            chatDataList.addAll(orgChatDataList);
            adapter.notifyDataSetChanged();
        } else {
            List<ChatData> tempDataList = new ArrayList<>();
            for(ChatData data : orgChatDataList) {
                // Old match ranges are cleared first, so each item keeps only the ranges found by
                // this query.
                data.getMatchList().clear();
                KoreanTextMatcher matcher = new KoreanTextMatcher(searchContent);
                for(KoreanTextMatch match : matcher.matches(data.getName())) {
                    if(match.success()) {
                        // An item is added once per successful match. A name that matches twice
                        // appears twice in tempDataList until the LinkedHashSet below removes the
                        // duplicate.
                        tempDataList.add(data);
                        MatchIdx matchObj = new MatchIdx();
                        // Each MatchIdx records the start index and length of a match in the name,
                        // to be used for highlighting.
                        matchObj.setMatchIdx(match.index());
                        matchObj.setMatchLength(match.length());
                        data.setMatchSuccessed(true);
                        data.getMatchList().add(matchObj);
                    }
                }
            }
            // The LinkedHashSet keeps each item once, and results follow list order.
            HashSet<ChatData> hs = new LinkedHashSet<ChatData>(tempDataList);
            chatDataList.clear();
            chatDataList.addAll(hs);
            tempDataList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteVoiceConfirm(ChatData shareData) {
        // The dialog is stored in ad so the button lambdas can dismiss it. OK hands the item to
        // the presenter for deletion, and Cancel only closes the dialog.
        ad = CommonUtils.showAlertDialog(getContext(), getString(R.string.should_delete), getString(R.string.ok), getString(R.string.cancel),
                v -> {
                    ad.dismiss();
                    presenter.deleteVoiceProc(shareData);
                },
                v -> {
                    ad.dismiss();
                });
    }

    @Override
    public void removeMsgDone(ChatData shareData) {
        // Finds the first displayed row whose server_msg_idx equals the deleted item's, comparing
        // with ==. If no row matches, pos stays -1 and nothing is removed.
        int pos = -1;
        Logger.log("#342 121 chatDataList ->"+chatDataList.toString());
        Logger.log("#342 121 shareData ->"+shareData.toString());
        for (int i = 0; i < chatDataList.size(); i++) {
            ChatData data = chatDataList.get(i);
            Logger.log("#342 121 data ->"+data.toString());
            if(data.getServer_msg_idx() == shareData.getServer_msg_idx()) {
                pos = i;
                break;
            }
        }
        Logger.log("#342 121 position ->"+pos);
        if(pos >= 0) {
            // remove(int) returns the removed row, which is then removed from the full list as an
            // object. A deletion made while a search is shown therefore also disappears from later
            // searches.
            orgChatDataList.remove(chatDataList.remove(pos));
            adapter.notifyItemRemoved(pos);
        }

        // Shows the empty view once the last visible row is gone. A removal that leaves rows does
        // not touch the view.
        if(chatDataList.size() == 0) {
            view_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void saveVoiceDone(ChatData chatData) {
        // The saved file name from the ChatData is formatted into the localized success message.
        Toast.makeText(this, String.format(getString(R.string.msg_saved_msg_done), chatData.getSaved_voice_file()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveVoiceFailed() {
        Toast.makeText(this, getString(R.string.msg_saved_msg_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void insertShareData(ChatData shareData) {
        Logger.log("#987 insert shareData info ->" + shareData.toString());
        // A new item is appended to both lists, so it survives the next search reset. With 3 rows
        // it lands at index 3, which is the position notified and scrolled to.
        chatDataList.add(shareData);
        orgChatDataList.add(shareData);
        view_no_data.setVisibility(View.GONE);
        adapter.notifyItemInserted(chatDataList.size()-1);
        recyclerView.scrollToPosition(chatDataList.size() -1);
    }
}
