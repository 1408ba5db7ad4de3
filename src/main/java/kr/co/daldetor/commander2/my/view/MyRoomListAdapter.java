/*
 * Binds each MyRoomData entry to a swipeable row and sends the row's taps, swipe-menu buttons and
 * playback to MyRoomPresenter. The row shows the item's date, duration, sender photo, type icon
 * and alarm state. Only the row under the vertical middle of the list plays when tapped. A tap on
 * any other row scrolls it to the middle and asks the presenter to auto-play it, and rebinding an
 * auto-played row while nothing plays clicks it. A centered tap also marks the message read
 * through the presenter on an IO thread, then posts read and badge events on the app event bus.
 * All rows share the Playing flag, the one open swipe layout, the position-to-view cache and the
 * idx-to-position map, and every click subscription goes into one CompositeDisposable that
 * destoryed disposes.
 */
package kr.co.daldetor.commander2.my.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.message.view.OnVoiceListener;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.my.presenter.MyRoomPresenter;

import org.apache.commons.lang3.tuple.Pair;

import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.common.recylerview.EndlessRecyclerOnScrollListener;

/**
 * Binding needs onCreateViewHolder to have run, because it records the parent used for centering,
 * and onAttachedToRecyclerView, because bind adds scroll listeners to mRecyclerView without a null
 * check.
 */
public class MyRoomListAdapter extends RecyclerView.Adapter<MyRoomListAdapter.ViewHolder> {
    /**
     * Holds the caller's list object itself, so the caller's later changes show up in getItemCount
     * and the next bind.
     */
    ArrayList<MyRoomData> itemList;
    /**
     * Position-to-row-view cache, filled in onBindViewHolder and read by getViewMap.
     */
    HashMap<Integer, View> viewMap = new HashMap<>();
    Context context;
    MyRoomPresenter mPresenter;

    /**
     * Stays -1 until a tapped row is scrolled to the middle or getViewMap finds a cached view.
     */
    int centerItemPos = -1;
    /**
     * Maps each item's idx to the adapter position it was last bound at, and callers reach it
     * through getMap. If two items share an idx, only the later bind's position is kept.
     */
    HashMap<Integer, Integer> map = new HashMap<>();
    /**
     * One flag for the whole list. It is true from a centered tap until playback completes or an
     * off-center tap. It gates the read-update step and the simulated tap on bind.
     */
    boolean Playing = false;

    /**
     * Collects every click subscription made while binding, and destoryed disposes the whole set
     * at once.
     */
    CompositeDisposable compositeSubscription;
    Boolean isMoreDataAvailable = true;

    /**
     * The swipe layout that most recently finished opening. Other rows close it when they start
     * opening, on off-center taps and while the list scrolls.
     */
    SwipeLayout openedswipeLayout;

    /**
     * Parent of the inflated rows, captured in onCreateViewHolder. findViewAtCenter searches its
     * children and returns null while it is unset.
     */
    ViewGroup viewGroup;
    View view;
    /**
     * Set on attach and used for per-row scroll listeners and for centering scrolls.
     */
    RecyclerView mRecyclerView;

    public MyRoomListAdapter(ArrayList<MyRoomData> itemList, Context context, MyRoomPresenter presenter) {
        this.itemList = itemList;
        this.context = context;
        this.mPresenter = presenter;


        compositeSubscription = new CompositeDisposable();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_room_item, parent, false);
        // Storing the parent here is what gives findViewAtCenter a group to search for every later
        // centering check.
        viewGroup = parent;
        this.view = view;
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * After dispose, the bound rows stop reacting to clicks. Any subscription added to the
     * disposed CompositeDisposable afterwards is disposed at once.
     */
    public void destoryed(){
        if(compositeSubscription != null){
            compositeSubscription.dispose();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Returns the live map itself, so callers see updates from later binds.
     */
    public HashMap<Integer, Integer> getMap(){
        return map;
    }



    /**
     * Caches the row's subviews plus the swipe and scroll listeners last attached for it, so a
     * rebind can detach them before adding new ones.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView profile_view;
        LinearLayout chat_container;
        LinearLayout chatLayout;
        ImageButton ib_myroom_type;
        ImageView chat_profile;
        TextView tv_date, tv_day;
        TextView tv_timer;
        TextView dateTxt;
        ProgressBar progressBar;
        ImageView slidenav, slidenav_b;
        SwipeLayout swipeLayout;
        LinearLayout btn_alarm, btn_delete, btn_share, btn_save;

        ImageView alarm_icon;

        SwipeLayout.SwipeListener swipeListener;

        RecyclerView.OnScrollListener scrollListener;

        public ViewHolder(View itemView) {
            super(itemView);
            profile_view = (ImageView) itemView.findViewById(R.id.profile_view);
            chat_container = (LinearLayout) itemView.findViewById(R.id.chat_container);
            chatLayout = (LinearLayout) itemView.findViewById(R.id.ll_chat_layout);
            ib_myroom_type = (ImageButton) itemView.findViewById(R.id.ib_myroom_type);
            chat_profile = (ImageView) itemView.findViewById(R.id.chat_profile);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_timer = (TextView) itemView.findViewById(R.id.tv_timer);
            dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            progressBar = (ProgressBar) itemView.findViewById(R.id.chat_progressBar);
            slidenav = (ImageView) itemView.findViewById(R.id.slidenav);
            slidenav_b = (ImageView) itemView.findViewById(R.id.slidenav_b);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            btn_alarm = (LinearLayout) itemView.findViewById(R.id.btn_alarm);
            btn_delete = (LinearLayout) itemView.findViewById(R.id.btn_delete);
            btn_share = (LinearLayout) itemView.findViewById(R.id.btn_share);
            btn_save = (LinearLayout) itemView.findViewById(R.id.btn_save);

            // The alarm icon is looked up under the photoImg id.
            alarm_icon = (ImageView) itemView.findViewById(R.id.photoImg);


        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ViewHolder finalHolder = holder;
        final int finalPosition = position;

        MyRoomData myRoomData = itemList.get(position);
        // Overwrites the item's name with the current user's name on every bind, so the ChatData
        // built below always carries that name.
        myRoomData.setName(Common.getMyName(context));

        Logger.log("#678 myRoomData -->" + myRoomData.toString());

        // The presenter derives both labels from the same creation date.
        String getDayofMyWeek = mPresenter.getDayOfWeek(myRoomData.getCreateDate());
        String getDateofMyWeek = mPresenter.getDate(myRoomData.getCreateDate());

        Glide.with(context).load(R.drawable.img_myroom_profile_cover).bitmapTransform(new CropCircleTransformation(context)).into(holder.profile_view);

        // A photo that fails to load falls back to the default profile image, and both images are
        // cropped to a circle.
        Glide.with(context).load(myRoomData.getPhoto()).error(R.drawable.img_default_profile_s).bitmapTransform(new CropCircleTransformation(context)).into(holder.chat_profile);

        holder.tv_timer.setText(myRoomData.getDuration());

        // Types 1 and 2 differ only in their category icon. Both show the alarm button with an on
        // or off icon, where is_alarm 0 means off. Any other type clears the icon with resource 0.
        if(myRoomData.getType()==1){
            holder.ib_myroom_type.setImageResource(R.drawable.btn_myroom_category_memo);
            holder.btn_alarm.setVisibility(View.VISIBLE);
            if(myRoomData.getIs_alarm() == 0){
                holder.alarm_icon.setImageResource(R.drawable.ic_notifications_alarm_off);
            }else{
                holder.alarm_icon.setImageResource(R.drawable.ic_notifications_alarm_on);
            }

        }else if(myRoomData.getType()==2){
            holder.ib_myroom_type.setImageResource(R.drawable.btn_myroom_category_diary);
            holder.btn_alarm.setVisibility(View.VISIBLE);
            if(myRoomData.getIs_alarm() == 0){
                holder.alarm_icon.setImageResource(R.drawable.ic_notifications_alarm_off);
            }else{
                holder.alarm_icon.setImageResource(R.drawable.ic_notifications_alarm_on);
            }

        }else{
            holder.ib_myroom_type.setImageResource(0);
        }



        // Unread rows (is_read 0) get black timer and date text, and read rows get the label
        // color.
        if(myRoomData.getIs_read() == 0){
            setPlayChangeView(holder);
        }else{
            setNotPlayChangeView(holder);
        }



        // There are three tags: chatLayout carries the message idx, the row view carries its
        // position, and chat_container gets a (position, item) pair further down.
        holder.chatLayout.setTag(myRoomData.getIdx());
        holder.itemView.setTag(position);

        // Each view is cached only under the position it shows now; getViewMap returns that view.
        viewMap.values().remove(holder.itemView);
        Logger.log("#624 add view pos -> "+position);
        viewMap.put(position, holder.itemView);
        // On the centered row, the slide handle opens the swipe menu. On any other row it acts as
        // a row tap, which centers that row, and then closes whichever menu is open.
        compositeSubscription.add(
                RxView.clicks(holder.slidenav).subscribe(o -> {
                    if(finalHolder.chat_container == findViewAtCenter(viewGroup)){
                        finalHolder.swipeLayout.open();
                        finalHolder.slidenav_b.setVisibility(View.VISIBLE);
                    }else{
                        finalHolder.chatLayout.performClick();
                        if (openedswipeLayout != null) {
                            openedswipeLayout.close();
                        }
                    }
                })
        );


        // Detaching the previous listener keeps one swipe listener per holder, even though holders
        // are rebound many times.
        finalHolder.swipeLayout.removeSwipeListener(finalHolder.swipeListener);
        finalHolder.swipeListener = new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                Logger.log("#7777 swipeLayout START OPEN!!");

                // A row that is not centered closes the menu already open before its own opens,
                // while the centered row leaves that menu alone.
                if(openedswipeLayout != null && finalHolder.chat_container  != findViewAtCenter(viewGroup)){
                    openedswipeLayout.close();
                }
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                Logger.log("#7777 swipeLayout OPEN!!");
                // Records this layout as the open one, hands it to the presenter, then shows the
                // close handle.
                openedswipeLayout = finalHolder.swipeLayout;
                mPresenter.swipelayout(openedswipeLayout);

                finalHolder.slidenav_b.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
                Logger.log("#7777 swipeLayout START CLOSE!!");

            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                Logger.log("#7777 swipeLayout CLOSE!!");
                finalHolder.slidenav_b.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }
        };
        finalHolder.swipeLayout.addSwipeListener(finalHolder.swipeListener);


        // The close handle shuts this row's menu and hides itself at once, without waiting for
        // onClose.
        compositeSubscription.add(

                RxView.clicks(holder.slidenav_b).subscribe(o -> {
                    finalHolder.swipeLayout.close();
                    finalHolder.slidenav_b.setVisibility(View.INVISIBLE);
                })
        );

        // Share and save work on a ChatData built from the item's fields, with the current user's
        // idx set as mb_idx.
        ChatData chatData = new ChatData();
        chatData.setIdx(myRoomData.getIdx());
        chatData.setServer_msg_idx(myRoomData.getServer_id());
        chatData.setVoice(myRoomData.getVoice());
        chatData.setReceive(myRoomData.getReceiver());
        chatData.setPhoto(myRoomData.getPhoto());
        chatData.setDuration(myRoomData.getDuration());
        chatData.setRegdate(myRoomData.getCreateDate());
        chatData.setName(myRoomData.getName());
        chatData.setMb_idx(Common.getMyIdxInt(context));

        Logger.log("#3541 chatData ->" + chatData.toString());

        compositeSubscription.add(
                RxView.clicks(holder.btn_alarm).subscribe(o -> {
                    // Passes the position captured at bind time along with the item.
                    mPresenter.alarmClick(position, myRoomData);
                })
        );

        compositeSubscription.add(
                RxView.clicks(holder.btn_delete).subscribe(o -> {
                    mPresenter.deleteClick(myRoomData);
                })
        );

        compositeSubscription.add(
                RxView.clicks(holder.btn_share).subscribe(o -> {
                    mPresenter.shareClick(chatData);
                })
        );

        compositeSubscription.add(
                RxView.clicks(holder.btn_save).subscribe(o -> {
                    mPresenter.saveClick(chatData);
                })
        );

        holder.tv_day.setText(getDayofMyWeek);
        holder.tv_date.setText(getDateofMyWeek);

        holder.dateTxt.setText(Common.convertCurrentTime(chatData.getRegdate()));

        final TextView tv_timer_view = holder.tv_timer;
        final ProgressBar progressBar_view = holder.progressBar;
        final TextView date_view = holder.dateTxt;

        // throttleFirst lets the first tap in each 400 ms window through and drops the rest. For
        // example, taps at 0, 150 and 450 ms give two events, at 0 and 450. A tap on the centered
        // row starts playback; a tap elsewhere centers that row and asks for auto-play instead.
        compositeSubscription.add(
                RxView.clicks(holder.chatLayout)
                        .throttleFirst(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())

                        .doOnNext( o->{
                            Logger.log("#251 click item done at doOnNext");
                            if(finalHolder.chat_container == findViewAtCenter(viewGroup)){

                                // When playback ends, Playing is cleared, and for an auto-played
                                // item the presenter moves on to the next one.
                                OnVoiceListener isCompleted = new OnVoiceListener() {
                                    @Override
                                    public void onVoiceCompleted() {
                                        Logger.log("#3333 #333 onMediaPlayCompleted -> "+myRoomData.toString());
                                        Playing = false;
                                        if(myRoomData.isAutoPlayed()) {
                                            MyRoomListAdapter.this.mPresenter.startPlayAllNext(myRoomData,true);
                                        }
                                    }
                                };

                                // Playing is set before startPlay so the filter below lets this
                                // tap reach the read update.
                                Playing = true;
                                mPresenter.startPlay(myRoomData, tv_timer_view, date_view,null, progressBar_view, finalHolder.chatLayout, isCompleted);
                            }else{
                                if (openedswipeLayout != null){
                                    openedswipeLayout.close();
                                }

                                smoothScrollToView(mRecyclerView, finalHolder.chat_container);
                                // The row scrolled to the middle becomes centerItemPos, and
                                // Playing is cleared so the filter drops this event.
                                centerItemPos = finalPosition;

                                Playing = false;
                                mPresenter.startAutoPlay(myRoomData);
                            }
                        })
                       .observeOn(Schedulers.io())
                        .filter(s->{
                            // Only taps that started playback continue past this point; off-center
                            // taps stop here. The flag is read on the IO thread, after the
                            // main-thread step above has set it.
                            if(Playing){
                                return true;
                            }else{
                                return false;
                            }

                        })
                        .flatMap(new Function<Object, ObservableSource<ComReqData>>(){

                            // Runs once per passing tap on the IO thread. getItemViewType is not
                            // overridden here, so the presenter always receives view type 0.
                            @Override
                            public ObservableSource<ComReqData> apply(@NonNull Object o)throws Exception{
                                Logger.log("#2466 update msg read -> "+finalPosition);
                                // A failed update is printed and skipped, so later taps still play.
                                return  mPresenter.updateMsgRead(myRoomData,finalPosition,getItemViewType(finalPosition),false)
                                        .doOnError(ThrowableExtension::printStackTrace).onErrorComplete()
                                        .toObservable();
                            }
                        })


                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ComReqData>(){
                            @Override
                            public void accept(ComReqData comReqData)throws Exception{
                                Logger.log("#211 comReqData toString -> "+comReqData.toString());

                                // For each read result, announces the read server message id and
                                // asks the main badge to refresh, both from the main thread.
                                MsgReadData data = new MsgReadData();
                                data.setServerId(myRoomData.getServer_id());
                                RxEventBusProvider.provide().post(data);
                                RxEventBusProvider.provide().post("update_main_badge");


                            }
                        },new Consumer<Throwable>(){
                            @Override
                            public void accept(Throwable throwable)throws Exception{
                                ThrowableExtension.printStackTrace(throwable);
                            }
                        },new Action(){
                            @Override
                            public void run()throws Exception{

                            }
                        })


        );



        // A pending stop request resets this row's views through the presenter. The flag is then
        // cleared, so the next bind does not stop again.
        if(myRoomData.getPlayerStop()){
            mPresenter.stopAllPlay(tv_timer_view, date_view, progressBar_view, holder.chatLayout, myRoomData.getDuration());
            myRoomData.setPlayerStop(false);
        }

        holder.chat_container.setTag(Pair.of(position, myRoomData));

        // Rebinding an auto-played item while nothing plays simulates a tap and runs the click
        // pipeline above: a centered row plays, and any other row scrolls to the middle.
        if(myRoomData.isAutoPlayed() && !Playing){
            Logger.log("#8888 click ok!!");
            holder.chatLayout.performClick();
        }

        // A non-auto-played item clears the flag shared by the whole list.
        if(!myRoomData.isAutoPlayed()){
            Playing = false;
        }

        // isPlay restarts playback on bind only when this row is centered, and no completion
        // listener is passed to the presenter.
        if(myRoomData.isPlay()){
            if(holder.chat_container == findViewAtCenter(viewGroup)){
                Logger.log("#277 #222 chatData play -> "+myRoomData.isPlay()+","+myRoomData.getIdx());
                mPresenter.startPlay(myRoomData, holder.tv_timer, holder.dateTxt,null, holder.progressBar, holder.chatLayout,null);
                setPlayChangeView(holder);
            }
        }

        map.put(myRoomData.getIdx(), position);



        // While scrolling, swipe is disabled and any open menu is closed. When idle, only the
        // centered row gets swipe re-enabled. Each holder keeps one listener across binds.
        if (finalHolder.scrollListener != null) {
            mRecyclerView.removeOnScrollListener(finalHolder.scrollListener);
        }
        finalHolder.scrollListener = new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore(int currentPage) {

            }

            @Override
            public void onScrollStateChanged(int firstVisibleItem, int lastVisibleItem, int newState) {

                // Only the idle state is checked here, so dragging and settling both take the else
                // branch.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){

                    if(finalHolder.chat_container == findViewAtCenter(viewGroup) && finalHolder.swipeLayout!= null){
                        finalHolder.swipeLayout.setSwipeEnabled(true);
                    }

                    Logger.log("#141 Scroll stop!");
                }else{

                    if(finalHolder.swipeLayout!= null){
                        finalHolder.swipeLayout.setSwipeEnabled(false);

                        if(openedswipeLayout != null){
                            openedswipeLayout.close();
                        }
                    }


                    Logger.log("#141 Scroll move!");
                }
            }
        };
        mRecyclerView.addOnScrollListener(finalHolder.scrollListener);

    }

    /**
     * Black timer and date text is used for unread rows and for the row that starts playing on
     * bind.
     */
    private void setPlayChangeView(ViewHolder finalHolder){
        finalHolder.tv_timer.setTextColor(Color.BLACK);
        finalHolder.dateTxt.setTextColor(Color.BLACK);
    }

    private void setNotPlayChangeView(ViewHolder finalHolder){
        finalHolder.tv_timer.setTextColor(context.getResources().getColor(R.color.friendlist_label));
        finalHolder.dateTxt.setTextColor(context.getResources().getColor(R.color.friendlist_label));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Scans children in index order and returns the first whose bounds contain (x, y), or null if
     * none does. Edges count as inside, so at a shared edge the earlier child wins. For example,
     * children spanning y 0–100 and 100–200 with y = 100 return the first.
     */
    public View findViewAt(ViewGroup viewGroup, int x, int y) {
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            View child = viewGroup.getChildAt(i);
            int tempX = child.getLeft();
            int tempY = child.getTop();
            int left = tempX;
            int top = tempY;
            int right = left + child.getWidth();
            int bottom = top + child.getHeight();
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the tag of the child under the list's middle, or null when there is no such child or
     * the parent is not yet known.
     */
    public Object getCenterViewModel() {
        View view = findViewAtCenter(viewGroup);
        return view != null ? view.getTag() : null;
    }


    /**
     * Probes x = 0 at half the parent's height; for a 1000 px tall list that is y = 500.
     */
    public View findViewAtCenter(ViewGroup viewGroup) {

        if(viewGroup == null){
            return null;
        }

        return findViewAt(viewGroup, 0, viewGroup.getHeight() / 2);
    }

    public void setMoreDataAvailable(boolean moreDataAvailable){
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Returns the cached view for pos and records pos as centerItemPos. Returns null if pos was
     * never bound or its view now shows another row.
     */
    public View getViewMap(int pos){

        View view = viewMap.get(pos);

        if(view != null){
            Logger.log("#624 smmoth -> "+pos);
            centerItemPos = pos;
        }else{
            view = null;
        }

        return view;
    }

    /**
     * Scrolls so that v's center lines up with the list's center along the scrollable axis. A
     * layout manager that is not a LinearLayoutManager, including none at all, makes it throw.
     */
    public void smoothScrollToView(RecyclerView recyclerView,View v) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

        } else {
            throw new IllegalArgumentException(
                    "CircleRecyclerView just support T extend LinearLayoutManager!");
        }

        // The offset stays 0 when v is null, so the call below does not scroll.
        int pos = 0;
        if (v != null) {
            if (recyclerView.getLayoutManager().canScrollVertically()) {
                // For example, a 200 px row at y 700 has its center at 800. In a 1000 px list the
                // half is 500, so the list scrolls by 300.
                float tempY = v.getY() + v.getHeight() * 0.5f;
                float halfContainer = recyclerView.getHeight() * 0.5f;
                pos = (int) (tempY - halfContainer);
            } else if (recyclerView.getLayoutManager().canScrollHorizontally()) {
                float tempX = v.getX() + v.getWidth() * 0.5f;
                float halfContainer = recyclerView.getWidth() * 0.5f;
                pos = (int) (tempX - halfContainer);
            }
        }

        // The same offset goes to both axes, and RecyclerView ignores the part along any axis its
        // layout manager cannot scroll.
        recyclerView.smoothScrollBy(pos, pos);
    }
}
