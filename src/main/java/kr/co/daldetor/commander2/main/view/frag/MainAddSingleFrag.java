/*
 * Shows a three-column grid of friends for one group slot, whose number comes from the "best"
 * argument, and lets the user search it and act on each entry. The presenter is attached in
 * onActivityCreated and delivers lists back through updateFriendDone and updateNotUserDone. Loaded
 * friends are kept twice: orgFriendDataList holds every loaded entry, and friendDataList is the
 * filtered view the adapter draws. search() rebuilds the filtered list from the full one. A tap or
 * long press on an entry routes to the presenter, a profile screen or a record screen, depending
 * on whether the entry has a positive member index.
 */
package kr.co.daldetor.commander2.main.view.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.common.view.BaseFragment;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.main.presenter.MainAddSingleFragPresenter;
import kr.co.daldetor.commander2.main.view.MainAddActivity;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatProfileActivity;
import kr.co.daldetor.commander2.message.view.ChatRecordFrag;

import org.apache.commons.lang3.StringUtils;

import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.common.KoreanTextMatch;
import util.common.KoreanTextMatcher;

public class MainAddSingleFrag extends BaseFragment implements MainAddSingleFragView {
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.empty_friends)
    TextView empty_friends;

    // 어댑터
    FriendInviteAdapter adapter;

    /**
     * Group slot number read from the "best" argument and passed with each install check in the
     * tap handler.
     */
    int currentBestNo;

    MainAddSingleFragPresenter presenter;

    /**
     * The same list object is handed to the adapter in initRv, so changing this list and then
     * calling a notify method is what updates the grid.
     */
    private ArrayList<FriendData> friendDataList = new ArrayList<>();

    /**
     * Unfiltered master list; search() always filters from here, so clearing it also empties any
     * later search result.
     */
    private ArrayList<FriendData> orgFriendDataList = new ArrayList<>();

    private ArrayList<FriendData> notUserDataList = new ArrayList<>();

    // 롱클릭으로 기록 화면을 연 직후 이어지는 클릭을 무시하기 위한 플래그
    boolean isOpened = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new MainAddSingleFragPresenter();
        View view = inflater.inflate(R.layout.view_recyclerview, container, false);
        ButterKnife.bind(this, view);

        // 기존에 있던 리스트 클리어
        notUserDataList.clear();
        // The lists are fields, so they outlive a destroyed view; clearing them here stops a
        // recreated view from showing stale or doubled entries.
        friendDataList.clear();
        orgFriendDataList.clear();

        // Throws if the fragment was created without arguments; a missing "best" key yields 0.
        currentBestNo = getArguments().getInt("best");
        Logger.log("#599 currentBestNo - > " + currentBestNo);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is attached first, then the adapter is built, then data is requested, because
        // updateFriendDone calls adapter.notifyItemRangeInserted and would fail on a null adapter.
        presenter.attachView(this);
        initRv();
        presenter.updateFriendNew();
    }

    private void initRv() {
        // Turns off nested scrolling, so the grid does not pass its scroll to a scrolling parent.
        rv_list.setNestedScrollingEnabled(false);
        adapter = new FriendInviteAdapter(getActivity(), friendDataList);
        RecyclerView.LayoutManager lm = new GridLayoutManager(getActivity(), 3);
        rv_list.setLayoutManager(lm);
        rv_list.setAdapter(adapter);
    }

    public void getTutorialFriend() {
    }

    // 네트워크 에러
    @Override
    public void notConnectNetworking() {

    }

    @Override
    public void updateNotUserDone(List<FriendData> notUserDatas) {

        // 튜토리얼 진행중 인지 여부 판단 하고 해당 경우에는 한명만 보여주기
        int tutorialStep = 0;
        // A host that is not MainAddActivity, or a null host, throws here; the exception is
        // swallowed and the step stays 0, so no tutorial trimming happens.
        try {
            tutorialStep = ((MainAddActivity) getActivity()).getTutorialStep();
        } catch (Exception e) {
        }

        // During a tutorial step the incoming list is replaced by a new list holding only its
        // first entry, e.g. five results become one.
        if (tutorialStep > 0) {
            if (notUserDatas.size() > 0) {
                FriendData notUserData = notUserDatas.get(0);
                notUserDatas = new ArrayList<>();
                notUserDatas.add(notUserData);
            }
        }

        Logger.log("#1622 list size -> " + notUserDatas.size());
        for (FriendData notUserData : notUserDatas) {
            notUserData.setMatchSuccessed(false);
            Logger.log("#1622 friend photo -> " + notUserData.getPhoto());
        }

        // This check runs before the user's own entry is removed, so a list holding only that
        // entry does not show the empty message.
        if (notUserDatas.size() == 0 && friendDataList.size() == 0) {
            empty_friends.setVisibility(View.VISIBLE);
        }

        // 본인은 제외시킨다.
        if (notUserDatas.size() > 0 && notUserDatas.get(0).getMb_idx() == Common.getMyIdxInt(getContext())) {
            notUserDatas.remove(0);
        }

        notUserDataList.addAll(notUserDatas);
    }

    @Override
    public void updateFriendDone(List<FriendData> friendDatas) {

        int tutorialStep = 0;
        try {
            tutorialStep = ((MainAddActivity) getActivity()).getTutorialStep();
        } catch (Exception e) {
        }

        if (tutorialStep > 0) {
            if (friendDatas.size() > 0) {
                FriendData friendData = friendDatas.get(0);
                friendDatas = new ArrayList<>();
                friendDatas.add(friendData);
            }
        }

        Logger.log("#1622 list size -> " + friendDatas.size());
        for (FriendData friendData : friendDatas) {
            friendData.setMatchSuccessed(false);
            Logger.log("#1622 friend photo -> " + friendData.getPhoto());
        }
        int start_idx = orgFriendDataList.size();
        for (FriendData index : friendDatas) {
            if (!orgFriendDataList.contains(index)) {
                orgFriendDataList.addAll(friendDatas);
                friendDataList.addAll(friendDatas);
                // The inserted range starts where the appended block begins, e.g. a list of 4 plus
                // 3 new entries notifies positions 4 to 6.
                adapter.notifyItemRangeInserted(friendDataList.size() - friendDatas.size(), friendDatas.size());
            }
        }

        // Unlike updateNotUserDone, this sets the empty message both ways, so it also hides again
        // once friends arrive.
        if (friendDataList.size() == 0) {
            empty_friends.setVisibility(View.VISIBLE);
        } else {
            empty_friends.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkFriendInstalledDone(ComReqData comReqData) {
        Logger.log("#1355 checkFriendInstalledDone");
        // A null reply shows a not-supported toast and opens the system share sheet with a
        // plain-text invitation; a non-null reply does nothing here.
        if (comReqData == null) {
            Toast.makeText(getActivity(), getString(R.string.msg_not_support_apps), Toast.LENGTH_SHORT).show();

            // 깔려있지 않기에 공유 시켜 홍보하기 시작한다.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.msg_introduce_other_people));
            intent.setType("text/plain");
            startActivity(intent);
        }
    }

    /**
     * 리스트 클리어
     */
    @Override
    public void clearAllList() {
        // Both lists are cleared so that a later search cannot bring back old entries from the
        // master list.
        orgFriendDataList.clear();
        friendDataList.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        Logger.log("#166 single onDetach()");
        presenter.detachView();
        super.onDetach();
    }

    @Override
    public void finish() {
        presenter.detachView();
        // The host is told about the selection only while the fragment is attached, because
        // getActivity() is null otherwise.
        if (getActivity() != null) {
            ((MainAddActivity) getActivity()).setFriendSeleteced();
        }
    }

    @Override
    public void search(String searchContent) {
        // 비어 있을떄... 검색어가 없을때
        if (StringUtils.isEmpty(searchContent)) {
            // An empty query restores every loaded entry and clears the match flags and ranges, so
            // names are drawn without highlighting.
            friendDataList.clear();

            for (FriendData data : orgFriendDataList) {
                data.setMatchSuccessed(false);
                data.getMatchList().clear();
            }

            friendDataList.addAll(orgFriendDataList);
            adapter.notifyDataSetChanged();
        } else {

            List<FriendData> tempDataList = new ArrayList<>();

            for (FriendData data : orgFriendDataList) {

                // Ranges from the previous query are dropped before matching again, so highlights
                // never build up across searches.
                data.getMatchList().clear();

                KoreanTextMatcher matcher = new KoreanTextMatcher(searchContent);
                for (KoreanTextMatch match : matcher.matches(data.getName())) {
                    Logger.log("초성검색 결과 -> " + data.getName() + " < " + match.value() + "," + match.length() + " , " + match.success() + " >");

                    if (match.success()) {
                        // An entry is added once for each successful match, so a name that matches
                        // twice appears twice here until the set below removes the repeat.
                        tempDataList.add(data);
                        MatchIdx matchObj = new MatchIdx();
                        matchObj.setMatchIdx(match.index());
                        matchObj.setMatchLength(match.length());
                        data.setMatchSuccessed(true);
                        data.getMatchList().add(matchObj);
                    }
                }
            }

            // Removes those repeats using FriendData's equals/hashCode. LinkedHashSet keeps the
            // original order.
            HashSet<FriendData> hs = new LinkedHashSet<>(tempDataList);

            friendDataList.clear();
            friendDataList.addAll(hs);

            tempDataList.clear();

            adapter.notifyDataSetChanged();
        }
    }

    // 리스트 초기화
    @Override
    public void clearList() {
        // Only the filtered list is cleared, and the adapter is not notified, so the grid keeps
        // its old rows until the next notify.
        friendDataList.clear();
    }

    @Override
    public void showRecordFragment(FriendData friendData) {
        // The record screen replaces the whole content area and is put on the back stack, so
        // pressing back returns here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ChatListData chatListData = new ChatListData();
        chatListData.setName(friendData.getName());

        ft.replace(android.R.id.content, ChatRecordFrag.newInstance(chatListData, false, null));
        ft.addToBackStack(null);
        // commitAllowingStateLoss does not throw when the host state has already been saved, but
        // the transaction can then be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    public void showUserPage(ImageView iv, ChatData chatData) {

        Logger.log("#1022 #111 -> " + chatData.toString());

        Intent intent = new Intent(getContext(), ChatProfileActivity.class);
        intent.putExtra("chatdata", chatData);
        intent.putExtra("mode", "main");

        // The tapped photo is the shared element, and ChatProfileActivity must use the same
        // transition name for the animation to connect.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), iv, "chatview_chat_layout");

        startActivity(intent, optionsCompat.toBundle());

    }

    /* ================================================================================================================================================= */
    /* ================================================================= 어답터 ================================================================== */
    /* ================================================================================================================================================= */

    class FriendInviteAdapter extends RecyclerView.Adapter<FriendInviteAdapter.ViewHolder> {

        Context mContext;
        ArrayList<FriendData> data;
        /**
         * Per-position selection flags; a position with no entry reads as false, which hides the
         * shade.
         */
        SparseBooleanArray selectedInfo;

        View rootView;

        FriendInviteAdapter(Context mContext, ArrayList<FriendData> data) {
            this.mContext = mContext;
            this.data = data;
            selectedInfo = new SparseBooleanArray();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_invite_friend_item, parent, false);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.badge_container.setVisibility(View.INVISIBLE);

            final FriendData friendData = data.get(position);
            boolean gselected = selectedInfo.get(position);
            boolean isSelected = gselected;
            holder.civ_shade.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

            if (friendData.getMb_idx() <= 0) {
                // An index of zero or below marks an entry with no member account, and the last
                // argument of the thumbnail call is set to false for these entries and to true
                // otherwise.
                Common.setProfileThumbnailWithoutTransform(mContext, friendData.getPhoto(), holder.photoImg, false);
            } else {
                Common.setProfileThumbnailWithoutTransform(mContext, friendData.getPhoto(), holder.photoImg, true);
            }

            // 이름 세팅
            holder.nameTxt.setText(friendData.getName(), TextView.BufferType.SPANNABLE);

            // 서치일때 텍스트 색상 변경한다.
            if (friendData.isMatchSuccessed()) {
                Spannable spannedText = (Spannable) holder.nameTxt.getText();
                for (MatchIdx matchIdx : friendData.getMatchList()) {
                    // A match is highlighted when it fits within the name, the whole name included.
                    if (matchIdx.getMatchIdx() + matchIdx.getMatchLength() <= friendData.getName().length()) {
                        // The end offset is exclusive, e.g. index 1 and length 2 on a three-letter
                        // name colors letters 1 and 2; index 2 and length 2 gives 4, which is past
                        // 3, so it is skipped.
                        spannedText.setSpan(
                                new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)),
                                matchIdx.getMatchIdx(),
                                matchIdx.getMatchIdx() + matchIdx.getMatchLength(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            holder.getView().setOnClickListener(v -> {
                if (friendData.getMb_idx() <= 0) {
                    Logger.log("#4234 not install friend data ->" + friendData.toString());
                    // A long press that opened the record screen also lets this click fire, so the
                    // flag swallows that one click and resets itself.
                    if (!isOpened) {
                        presenter.showRecordFragment(friendData);
                    } else {
                        isOpened = false;
                    }
                } else {
                    // Entries with member accounts go to the presenter for an install check, and
                    // the reply comes back in checkFriendInstalledDone.
                    presenter.checkFriendInstalled
                            (Common.getCurrentBestGroupIdx(getActivity())
                                    , currentBestNo
                                    , friendData);
                }
            });

            holder.getView().setOnLongClickListener(view -> {
                boolean result = true;

                if (friendData.getMb_idx() > 0) {
                    ChatData chatData = new ChatData();
                    chatData.setMb_idx(friendData.getMb_idx());
                    chatData.setSend(friendData.getMb_idx());
                    chatData.setName(friendData.getName());
                    chatData.setPhoto(friendData.getPhoto());
                    showUserPage(holder.photoImg, chatData);
                } else {
                    Logger.log("#4234 not install friend data ->" + friendData.toString());
                    presenter.showRecordFragment(friendData);
                    isOpened = true;
                    // Returning false leaves the long press unconsumed, so the click listener
                    // still runs when the finger lifts, and isOpened is set just before so that
                    // click is ignored.
                    result = false;
                }
                return result;
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


        /**
         * After this call the adapter no longer shares the fragment's friendDataList, so later
         * changes to that list will not show.
         */
        void setData(ArrayList<FriendData> newData) {
            data = newData;
            notifyDataSetChanged();
        }

        public ArrayList<FriendData> getData() {
            return data;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View mView;
            CircleImageView photoImg;
            TextView nameTxt;
            CircleImageView civ_shade;
            FrameLayout badge_container;

            ViewHolder(View itemView) {
                super(itemView);
                mView = itemView;
                photoImg = (CircleImageView) mView.findViewById(R.id.photoImg);
                nameTxt = (TextView) mView.findViewById(R.id.nameTxt);
                civ_shade = (CircleImageView) mView.findViewById(R.id.civ_shade);
                badge_container = (FrameLayout) mView.findViewById(R.id.badge_container);
            }

            View getView() {
                return mView;
            }
        }
    }
}
