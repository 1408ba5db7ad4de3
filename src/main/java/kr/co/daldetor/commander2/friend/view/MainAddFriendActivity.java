/*
 * Lets the user pick a contact from a three-column grid, filtered live by the search box, and add
 * them as a friend. onCreate builds both lists through initRv and starts loading through select
 * with an empty email. updateFriendDone appends to orgFriendDataList and rebuilds friendDataList
 * through find, using whatever text is already typed. Each text change runs find on the main
 * thread and redraws the grid. Tapping a contact calls checkFriendInstalled;
 * isInstalledAppCallback then either opens a share sheet or hands a new Friends_Item to the
 * presenter and closes. A horizontal strip holds chosen friends, which sendResult returns as JSON
 * strings.
 */
package kr.co.daldetor.commander2.friend.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.presenter.MainFriendAddPresenter;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.main.view.MainActivity;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;

public class MainAddFriendActivity extends BaseActivity implements MainFriendAddView {

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @BindView(R.id.rv_selected)
    RecyclerView rv_selected;

    @BindView(R.id.rr_tab_nyr)
    RelativeLayout rr_tab_nyr;

    @BindView(R.id.ll_selected)
    LinearLayout ll_selected;

    @BindView(R.id.tv_btn_confirm)
    Button tv_btn_confirm;

    @BindView(R.id.searchEt)
    EditText searchEt;

    @BindView(R.id.backImg)
    ImageView backImg;

    FriendInviteAdapter adapter;
    SelectedAdapter selectedAdapter;

    /**
     * Must be set through setFriendData before isInstalledAppCallback takes its member branch,
     * which reads this entry's mobile number.
     */
    private FriendData selectFriendData;

    /**
     * The displayed list. The grid adapter holds this same object, so find's in-place clear and
     * refill is what the grid shows.
     */
    private ArrayList<FriendData> friendDataList = new ArrayList<>();
    /**
     * Master list that all filtering starts from. updateFriendDone adds to it and clearList
     * empties it.
     */
    private ArrayList<FriendData> orgFriendDataList = new ArrayList<>();

    /**
     * Holds the search-box subscription so that onDestroy can dispose of it.
     */
    CompositeDisposable compositeSubscription = new CompositeDisposable();
    PublishSubject subject = PublishSubject.create();

    MainFriendAddPresenter friandAddPresenter;

    /**
     * The launching intent, kept so that sendResult can return it with the selection added
     * alongside its original extras.
     */
    Intent intent;

    /**
     * Value of the "flag" extra, or 0 when the extra is absent.
     */
    private int flags = 0;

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
        // Empties both lists without notifying the adapter, so the grid keeps its old rows until
        // the next redraw.
        friendDataList.clear();
        orgFriendDataList.clear();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        ButterKnife.bind(this);
        intent = getIntent();
        flags = intent.getIntExtra("flag", 0);

        friandAddPresenter = new MainFriendAddPresenter();
        friandAddPresenter.attachView(this);



        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        initRv();
        // Opens FriendListActivity_v2 using MainActivity.context rather than this activity, with a
        // slide-in from the right.
        tv_btn_confirm.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.context, FriendListActivity_v2.class));
            overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.fade_out_slide_out_left);
        });
        tv_btn_confirm.setText(R.string.edit);

        backImg.setOnClickListener(v -> {
            finish();
        });

        select("");
    }

    /**
     * Rebuilds friendDataList from orgFriendDataList for the given text and always returns true,
     * which the text listener takes as the cue to redraw. It changes the list in place and never
     * notifies the adapter itself.
     */
    public boolean find(String searchContent) {
        // When isNull holds, every entry's match state is cleared and the full master list is
        // shown again.
        if(CommonUtils.isNull(searchContent)) {
            friendDataList.clear();
            for(FriendData data : orgFriendDataList) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }
            friendDataList.addAll(orgFriendDataList);
        } else {
            List<FriendData> tempDataList = new ArrayList<>();
            for(FriendData data : orgFriendDataList) {
                // Ranges are reset on every entry before matching, so a new query never keeps old
                // highlights. Each hit then stores the index and length that onBindViewHolder
                // colours.
                data.getMatchList().clear();
                KoreanTextMatcher matcher = new KoreanTextMatcher(searchContent);
                for(KoreanTextMatch match : matcher.matches(data.getName())) {
                    if(match.success() == true) {
                        // An entry is added once per successful match. The LinkedHashSet below
                        // collapses the repeats and keeps the original order.
                        tempDataList.add(data);
                        MatchIdx matchObj = new MatchIdx();
                        matchObj.setMatchIdx(match.index());
                        matchObj.setMatchLength(match.length());
                        data.setMatchSuccessed(true);
                        data.getMatchList().add(matchObj);
                    }
                }

            }
            HashSet<FriendData> hs = new LinkedHashSet<>(tempDataList);
            friendDataList.clear();
            friendDataList.addAll(hs);
            tempDataList.clear();
        }
        return true;
    }

    @Override
    public void updateFriendDone(List<FriendData> list) {
        Logger.log("#1622 list size -> " + list.size());
        // Entries arrive unmarked. find then marks them against the current search text, which may
        // already be non-empty if the results come in after typing has started.
        for(FriendData data : list) {
            data.setMatchSuccessed(false);
        }
        // Appends rather than replaces, so repeated loads add up unless clearList ran first.
        orgFriendDataList.addAll(list);
        find(searchEt.getText().toString());
        // The only caller of setData, passing friendDataList itself. This forces the full redraw
        // that find alone does not trigger.
        adapter.setData(friendDataList);

    }

    @Override
    protected void onDestroy() {
        // Detaching the presenter and clearing the composite stop the text listener from running
        // find after the views are gone.
        friandAddPresenter.detachView();
        compositeSubscription.clear();
        super.onDestroy();
    }

    private void initRv() {
        rv_list.setNestedScrollingEnabled(false);
        adapter = new FriendInviteAdapter(this, friendDataList);
        RecyclerView.LayoutManager lm = new GridLayoutManager(this, 3);
        rv_list.setLayoutManager(lm);
        rv_list.setAdapter(adapter);

        // The strip starts with its own empty list, so the setSelectedVisibility call just after
        // hides its tab and container.
        selectedAdapter = new SelectedAdapter(this, new ArrayList<FriendData>());
        RecyclerView.LayoutManager lmm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_selected.setLayoutManager(lmm);
        rv_selected.setAdapter(selectedAdapter);

        setSelectedVisibility();


        DisposableObserver<Boolean> subscribtion = new DisposableObserver<Boolean>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // find always returns true, so every text change redraws the grid.
                if (aBoolean) {
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        };

        // textChanges emits the current text as soon as it is subscribed, so find first runs on
        // the still-empty lists. With no debounce, each keystroke filters at once.
        RxTextView.textChanges(searchEt)
                .map(charSequence -> {
                    String name = charSequence.toString();
                    return find(name);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribtion);
        compositeSubscription.add(subscribtion);
    }

    private void sendResult() {
        // With nothing selected, a toast asks for at least one choice and the screen stays open.
        if (selectedAdapter.data.size() <= 0) {
            Toast.makeText(this, getString(R.string.msg_select_minimum), Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();
            String[] data = new String[selectedAdapter.data.size()];
            for (int i = 0; i < data.length; ++i) {
                // Each selected FriendData becomes one Gson JSON string. For example, two
                // selections give a two-element array under "selected", returned with RESULT_OK.
                data[i] = gson.toJson(selectedAdapter.data.get(i));
            }
            intent.putExtra("selected", data);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void select(String email) {
        friandAddPresenter.updateFriend(email);
    }



    class FriendInviteAdapter extends RecyclerView.Adapter<FriendInviteAdapter.ViewHolder> {

        Context mContext;
        ArrayList<FriendData> data;
        /**
         * Keyed by adapter position. Positions never stored read as false, which keeps the shade
         * invisible.
         */
        SparseBooleanArray selectedInfo;

        FriendInviteAdapter(Context context, ArrayList<FriendData> data) {
            this.mContext = context;
            this.data = data;
            selectedInfo = new SparseBooleanArray();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View mView;
            CircleImageView photoimg;
            TextView nameTxt;
            CircleImageView civ_shade;

            ViewHolder(View v) {
                super(v);
                mView = v;
                photoimg = (CircleImageView) mView.findViewById(R.id.photoImg);
                nameTxt = (TextView) mView.findViewById(R.id.nameTxt);
                civ_shade = (CircleImageView) mView.findViewById(R.id.civ_shade);
            }

            View getView() {
                return mView;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.activity_invite_friend_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FriendInviteAdapter.ViewHolder holder, int position) {
            FriendData data = this.data.get(position);
            holder.civ_shade.setVisibility(selectedInfo.get(position) ? View.VISIBLE : View.INVISIBLE);
            friandAddPresenter.loadBitmap(data.getPhoto(), holder.photoimg);
            // The listener is set again on each bind because holders are recycled, so it must
            // capture the FriendData now at this position.
            holder.getView().setOnClickListener(v -> {
                friandAddPresenter.checkFriendInstalled(data);
            });

            // The SPANNABLE buffer type makes getText return a Spannable, which the cast below
            // relies on. Setting the text anew also drops spans left from a previous bind.
            holder.nameTxt.setText(data.getName(), TextView.BufferType.SPANNABLE);

            if(data.isMatchSuccessed()) {
                Spannable spannedText = (Spannable) holder.nameTxt.getText();
                for(MatchIdx matchIdx : data.getMatchList()) {
                    // A range is coloured only if it fits within the name. For "abc" a match of
                    // length 3 colours the whole name, while index 1 with length 2 colours
                    // characters 1 and 2.
                    if(matchIdx.getMatchIdx() + matchIdx.getMatchLength() <= data.getName().length())
                        spannedText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), matchIdx.getMatchIdx(), (matchIdx.getMatchIdx() + matchIdx.getMatchLength()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        void setData(ArrayList<FriendData> data) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {

    }

    /**
     * Adds to the strip, then shows the strip's tab and container now that it has an entry.
     */
    private void _friendSelected(FriendData friendData) {

        selectedAdapter.add(friendData);
        setSelectedVisibility();

    }

    /**
     * Removes from the strip; the tab and container are hidden again once it is empty.
     */
    private void _friendDeselected(FriendData friendData) {

        selectedAdapter.remove(friendData);
        setSelectedVisibility();

    }

    void setSelectedVisibility() {
        // Tab and container share one visibility: GONE, taking no space, when nothing is selected.
        final int visibility = selectedAdapter.data.size() > 0 ? View.VISIBLE : View.GONE;
        rr_tab_nyr.setVisibility(visibility);
        ll_selected.setVisibility(visibility);
    }

    class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> {

        ArrayList<FriendData> data;
        Context mContext;

        SelectedAdapter(Context context, ArrayList<FriendData> data) {
            this.data = data;
            this.mContext = context;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View mView;
            CircleImageView photoimg;
            LinearLayout ll_name_container;
            TextView nameTxt;

            ViewHolder(View v) {
                super(v);
                mView = v;
                photoimg = (CircleImageView) v.findViewById(R.id.photoImg);
                nameTxt = (TextView) v.findViewById(R.id.nameTxt);
                ll_name_container = (LinearLayout) v.findViewById(R.id.ll_name_container);
            }

            View getView() {
                return mView;
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.activity_invite_friend_item_selected, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            FriendData friendData = data.get(position);

            holder.nameTxt.setText(friendData.getName());

            Logger.log("position -> " + friendData.getPhoto());

            // Thumbnails in the strip load through Common.setProfileThumbnail, while the main grid
            // loads through the presenter.
            Common.setProfileThumbnail(mContext, friendData.getPhoto(), holder.photoimg);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        void add(FriendData friendData) {
            data.add(friendData);
            // indexOf finds the entry just appended to report its row. That is the last index
            // unless an equal entry was already in the list.
            notifyItemInserted(data.indexOf(friendData));
        }

        void remove(FriendData friendData) {
            if (data.contains(friendData)) {
                // The index is read before removal, because afterwards the entry can no longer be
                // found to report which row went away.
                int rmIdx = data.indexOf(friendData);
                data.remove(friendData);
                notifyItemRemoved(rmIdx);
            }
        }
    }

    @Override
    public void showProgressDialog() {
        customProgress.show();
    }

    @Override
    public void closeProgressDialog() {
        customProgress.dismiss();
    }

    @Override
    public void isInstalledAppCallback(FriendCheckData friendCheckData) {
        Logger.log(" isInstalledAppCallback -> " + friendCheckData.toString());
        // A member index of zero or less is treated as not a member. A toast is shown and a
        // plain-text share sheet opens with an introduction message, while this screen stays open.
        if(friendCheckData.getMb_idx() <= 0) {
            Toast.makeText(this, getString(R.string.msg_not_support_apps), Toast.LENGTH_SHORT).show();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_introduce_other_people));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else {
            // Builds the new friend from the checked member's index and photo, the launching
            // intent's "best" extra (0 when absent) and the mobile number from selectFriendData.
            // It then hands the friend to the presenter and closes.
            Friends_Item add_item = new Friends_Item(friendCheckData.getMb_idx(), 0, "", friendCheckData.getMb_photo(), "", getIntent().getIntExtra("best", 0), selectFriendData.getMobile(), 0);
            // The email field gets the returned email run through the phone-number formatter.
            add_item.mb_email = CommonUtils.formatPhoneNumber(friendCheckData.getMb_email());
            friandAddPresenter.update(add_item);
            finish();
        }
    }
}
