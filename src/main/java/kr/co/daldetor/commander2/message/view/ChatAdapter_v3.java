/*
 * Binds a list of ChatData rows to a RecyclerView as voice-message bubbles, date headers, a
 * loading row or system label rows. getItemViewType picks the row kind, onCreateViewHolder
 * inflates one of two layouts, and onBindViewHolder fills the row and wires its clicks, swipe and
 * scroll listeners to ChatViewPresenter. Playback and read-marking centre on the row nearest the
 * list's vertical middle: a tap on that row plays it, and a tap elsewhere scrolls that row to the
 * middle first. The Playing flag, the opened swipe layout and the position maps are shared by
 * every bound row. destoryed should be called when the screen goes away, so that every click
 * subscription is released.
 */
package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.message.presenter.ChatViewPresenter;

import me.grantland.widget.AutofitTextView;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.common.recylerview.EndlessRecyclerOnScrollListener;

public class ChatAdapter_v3 extends RecyclerView.Adapter<ChatAdapter_v3.ViewHolder> {
    Context mContext;
    List<ChatData> mList;
    /**
     * Set in onAttachedToRecyclerView; bind code scrolls it and adds scroll listeners to it, so
     * the adapter must be attached before any row is bound.
     */
    RecyclerView mRecyclerView;
    public static final int VIEWTYPE_CHAT_LEFT = 1;
    public static final int VIEWTYPE_CHAT_RIGHT = 2;
    public static final int VIEWTYPE_DATE = 3;
    public static final int VIEWTYPE_ADD_MESSAGE = 4;
    public static final int VIEWTYPE_MORE_LOADING = 10;
    ChatViewPresenter mPresenter;
    /**
     * Holds whichever holder was bound most recently; each bind overwrites it.
     */
    ChatAdapter_v3.ViewHolder holder;
    /**
     * The parent passed to the most recent onCreateViewHolder. findViewAtCenter searches its
     * children to decide which row counts as centred.
     */
    ViewGroup viewGroup;
    /**
     * Maps an adapter position to the itemView of a chat row currently bound there. Only chat rows
     * are entered.
     */
    HashMap<Integer, View> viewMap = new HashMap<>();
    /**
     * Maps a message idx to the position it was last bound at. If two rows share an idx, the later
     * bind wins. Exposed through getMap.
     */
    HashMap<Float, Integer> map = new HashMap<Float, Integer>();
    /**
     * Position of the row most recently asked to move to the centre, set by off-centre taps and by
     * getViewMap.
     */
    int centerItemPos = -1;
    boolean isGroup = false;
    boolean isFirst = true;
    /**
     * Parent of every holder's per-bind CompositeDisposable. Clearing it disposes all row click
     * subscriptions at once.
     */
    CompositeDisposable compositeSubscription;
    boolean isMoreDataAvailable = true;
    int ID_POS = 0;
    /**
     * Shared across all rows; true while a tap on the centred row has started playback. It is
     * reset by the voice-completion callback and whenever a row that is not auto-played is bound.
     * Auto-play and unread styling both check it.
     */
    boolean Playing = false;
    /**
     * Index of the last incoming (left) chat row, or -1 when there is none; recomputed by
     * updateGlowPosition.
     */
    int mGlowPosition = -1;
    private int lastPosition = -1;
    /**
     * The swipe layout most recently reported open. Other rows close it when they start opening
     * off-centre or when their slide handle is tapped off-centre.
     */
    SwipeLayout openedswipeLayout;
    ChatRoomLeftFrag chatRoomLeftFrag;


    /**
     * Keeps the given list itself, not a copy, so later changes to that list show up here once a
     * notify call is made.
     */
    public ChatAdapter_v3(Context context, List<ChatData> list, boolean isGroup, ChatViewPresenter mPresenter, ChatRoomLeftFrag chatRoomLeftFrag) {
        mContext = context;
        mList = list;
        this.mPresenter = mPresenter;
        this.isGroup = isGroup;
        compositeSubscription = new CompositeDisposable();
        this.chatRoomLeftFrag = chatRoomLeftFrag;
    }


    /**
     * Clears every row's click subscription. Clear, unlike dispose, leaves the container usable,
     * so rows bound afterwards can still add subscriptions.
     */
    public void destoryed() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
    }

    /**
     * RecyclerView calls this before it binds any row, which guarantees that mRecyclerView is set
     * when onBindViewHolder uses it.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    /**
     * The mb_idx checks come first, so a row whose mb_idx is -1231823 becomes a date header and
     * one whose mb_idx is 1004 becomes the loading row, whatever their mime type. Next, mime types
     * starting with one of the three label prefixes become label rows. Any other row goes right
     * when its sender equals the current user's index from Common.getMyIdxInt and left otherwise.
     */
    @Override
    public int getItemViewType(int pos) {
        ChatData chatData = mList.get(pos);

        boolean itemViewTyp = StringUtils.equalsIgnoreCase(chatData.getMimeType(), "text");

        Logger.log("#909 itemViewTyp -> " + itemViewTyp + "," + chatData.getMimeType());

        if (chatData.getMb_idx() == -1231823) {
            return VIEWTYPE_DATE;
        } else if (chatData.getMb_idx() == 1004) {
            return VIEWTYPE_MORE_LOADING;
        } else if (StringUtils.startsWith(chatData.getMimeType(), "label")
                || StringUtils.startsWith(chatData.getMimeType(), "invite_exsiting_group_room")
                || StringUtils.startsWith(chatData.getMimeType(), "exit_chat_room")) {
            return VIEWTYPE_ADD_MESSAGE;
        } else {
            return chatData.getSend() != Common.getMyIdxInt(mContext) ? VIEWTYPE_CHAT_LEFT : VIEWTYPE_CHAT_RIGHT;
        }
    }


    /**
     * Label, date and loading rows share chat_datelabel, and chat rows use chat_layout. An unknown
     * type also falls back to chat_layout but gets the label views in ViewHolder, because the
     * holder's switch default differs.
     */
    @NonNull
    @Override
    public ChatAdapter_v3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = null;
        switch (viewType) {
            case VIEWTYPE_ADD_MESSAGE:
                v = inflater.inflate(R.layout.chat_datelabel, parent, false);
                break;
            case VIEWTYPE_CHAT_LEFT:
            case VIEWTYPE_CHAT_RIGHT:
                v = inflater.inflate(R.layout.chat_layout, parent, false);
                break;
            case VIEWTYPE_DATE:
            case VIEWTYPE_MORE_LOADING:
                v = inflater.inflate(R.layout.chat_datelabel, parent, false);
                break;
            default:
                v = inflater.inflate(R.layout.chat_layout, parent, false);
                break;
        }
        viewGroup = parent;
        return new ChatAdapter_v3.ViewHolder(v, viewType);
    }

    /**
     * Returns the live idx-to-position map, not a copy.
     */
    public HashMap<Float, Integer> getMap() {
        return map;
    }

    /**
     * Each bind first disposes the holder's previous click subscriptions
     * (CompositeDisposable.remove disposes what it removes) and then starts a fresh set. Without
     * this, a recycled view would still fire the handlers of the message it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull ChatAdapter_v3.ViewHolder holder, int position) {

        this.holder = holder;
        if (holder.bindDisposables != null) {
            compositeSubscription.remove(holder.bindDisposables);
        }
        holder.bindDisposables = new CompositeDisposable();
        compositeSubscription.add(holder.bindDisposables);
        final ChatData chatData = mList.get(position);
        Logger.log("#1022 000 -> " + chatData.toString());
        Logger.log("#1022 000 1-> " + Common.getMyPhoto(mContext));
        final int vt = getItemViewType(position);
        Logger.log("#123 123 1단계");

        // Chat rows: fills the bubble, wires swipe actions and playback, and can trigger playback
        // automatically.
        if (vt == VIEWTYPE_CHAT_LEFT || vt == VIEWTYPE_CHAT_RIGHT) {
            Common.setProfileThumbnail(mContext, chatData.getPhoto(), holder.photoImg);
            Logger.log("#12331 convertCurrentTime ->" + Common.convertCurrentTime(chatData.getRegdate()));
            holder.dateTxt.setText(Common.convertCurrentTime(chatData.getRegdate()));
            // Takes characters 5 to 9 of the converted time, which is MM-dd for a "yyyy-MM-dd
            // HH:mm:ss" string, so the string must be at least ten characters long. The clock icon
            // shows only when that MM-dd equals today's MM-dd; the year is not compared.
            String date = Common.convertCurrentTime(chatData.getRegdate()).substring(5, 10);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("MM-dd");
            String curDate = df.format(c.getTime());

            Logger.log("#3222 curDate->" + curDate + ", date->" + date);
            if (date.equals(curDate)) {
                holder.iv_date.setVisibility(View.VISIBLE);
            } else {
                holder.iv_date.setVisibility(View.GONE);
            }

            Logger.log("#11231 chatData.getRegdate() 1->" + chatData.getRegdate());
            holder.nameTxt.setText(chatData.getName());
            holder.badgeTxt.setText(getMsgReadCount(chatData.getMsg_read()));

            Logger.log("#190 chatData.getIs_read() -> " + chatData.getIs_read());

            // Unheard messages get the black timer and date styling, unless some row is already
            // playing.
            if (chatData.getIs_read() == 0 && !Playing) {
                setPlayChangeView(holder);
            }

            if (!CommonUtils.isNull(chatData.getDuration())) {
                holder.tv_timer.setText(chatData.getDuration());
            }

            holder.chatLayout.setTag(chatData.getIdx());

            // Tapping the slide handle on the centred row opens the swipe actions. On any other
            // row the tap is routed through chatLayout's click, so that row scrolls to the centre,
            // and any open swipe layout is closed.
            holder.bindDisposables.add(RxView.clicks(holder.slidenav)
                    .subscribe(aVoid -> {
                        if (holder.chatcontainer == findViewAtCenter(viewGroup)) {

                            holder.swipeLayout.open();
                            holder.slidenav_b.setVisibility(View.VISIBLE);
                        } else {
                            holder.chatLayout.performClick();

                            if (openedswipeLayout != null) {
                                openedswipeLayout.close();
                            }
                        }

                    })
            )
            ;


            Logger.log("#11231 chatData.getRegdate() 2->" + chatData.getRegdate());
            // Removes the listener left from the previous bind before adding a new one. Otherwise
            // a recycled layout would call listeners that capture old rows.
            holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            holder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    Logger.log("#7777 swipeLayout START OPEN!!");
                    if (openedswipeLayout != null) {
                        if (holder.chatcontainer != findViewAtCenter(viewGroup)) {
                            openedswipeLayout.close();
                        }
                    }


                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    Logger.log("#7777 swipeLayout OPEN!!");
                    openedswipeLayout = holder.swipeLayout;
                    mPresenter.swipelayout(openedswipeLayout);
                    holder.slidenav_b.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                    Logger.log("#7777 swipeLayout START CLOSE!!");

                }

                @Override
                public void onClose(SwipeLayout layout) {

                    Logger.log("#7777 swipeLayout CLOSE!!");
                    holder.slidenav_b.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            };
            holder.swipeLayout.addSwipeListener(holder.swipeListener);

            Logger.log("#11231 chatData.getRegdate() 3->" + chatData.getRegdate());
            // The back button closes the swipe and hides itself again.
            holder.bindDisposables.add(RxView.clicks(holder.slidenav_b)
                    .subscribe(aVoid -> {
                        holder.swipeLayout.close();
                        holder.slidenav_b.setVisibility(View.INVISIBLE);

                    })
            );
            holder.bindDisposables.add(RxView.clicks(holder.btn_delete)
                    .subscribe(aVoid -> {
                        mPresenter.deleteClick(chatData);
                    })
            );
            holder.bindDisposables.add(RxView.clicks(holder.btn_share)
                    .subscribe(aVoid -> {
                        mPresenter.shareClick(chatData);
                    })
            );
            holder.bindDisposables.add(RxView.clicks(holder.btn_save)
                    .subscribe(aVoid -> {
                        mPresenter.saveClick(chatData);
                    })
            );

            holder.itemView.setTag(position);

            // Each itemView is stored only under the position it shows now, so a recycled view
            // leaves its old position. getViewMap reads this map.
            viewMap.values().remove(holder.itemView);
            Logger.log("#624 add view pos -> " + position);
            viewMap.put(position, holder.itemView);

            // Local copies of the views are captured by the click pipeline and the read event
            // below.
            TextView tv_timer_view = holder.tv_timer;
            ImageView recordBtn_view = holder.recordBtn;
            ProgressBar progressBar_view = holder.progressBar;

            // Runs in order: on the main thread, a tap starts playback if the row is centred, or
            // else scrolls it to the centre and asks for auto-play. On the io scheduler, only chat
            // rows pass, and only while Playing is true, into the presenter's read update. Results
            // come back on the main thread to refresh the list fragment and post events. An
            // off-centre tap leaves Playing unchanged, so it reaches the read update only if some
            // other row is still playing.
            holder.bindDisposables.add(
                    RxView.clicks(holder.chatLayout)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(aVoid -> {
                                Logger.log("#262 click item done");
                                if (holder.chatcontainer == findViewAtCenter(viewGroup)) {
                                    OnVoiceListener onVoiceListener = new OnVoiceListener() {
                                        // When the voice ends, Playing is cleared first, so the
                                        // next auto-played message can start. Then playback
                                        // continues with the next message if this one was
                                        // auto-played.
                                        @Override
                                        public void onVoiceCompleted() {
                                            Logger.log("#3333 #333 onMediaPlayCompleted -> " + chatData.toString());
                                            Playing = false;

                                            if (chatData.isAutoPlayed()) {
                                                mPresenter.startPlayAllNext(chatData, true);
                                            }

                                        }
                                    };

                                    Logger.log("#3333 #444 voiceListener -> " + onVoiceListener);
                                    Playing = true;
                                    holder.dateTxt.setTextColor(Color.BLACK);
                                    holder.iv_date.setImageResource(R.drawable.ic_time);

                                    mPresenter.startPlay(chatData, tv_timer_view, recordBtn_view, progressBar_view, holder.chatLayout, onVoiceListener);
                                } else {
                                    Logger.log("#989 #624 not center click -> " + viewGroup.indexOfChild(holder.chatcontainer));
                                    smoothScrollToView(mRecyclerView, holder.chatcontainer);
                                    centerItemPos = position;
                                    Logger.log("#310 centerItemPos -> " + centerItemPos);
                                    mPresenter.startAutoPlay(chatData);
                                }
                            })
                            .observeOn(Schedulers.io())
                            .toFlowable(BackpressureStrategy.BUFFER)
                            // 채팅일때만 처리
                            .filter(aVoid -> getItemViewType(position) == VIEWTYPE_CHAT_LEFT || getItemViewType(position) == VIEWTYPE_CHAT_RIGHT)
                            .filter(s -> Playing)
                            .flatMapMaybe(new Function<Object, MaybeSource<ComReqData>>() {
                                @Override
                                public MaybeSource<ComReqData> apply(@NonNull Object o) throws Exception {
                                    Logger.log("#2466 update msg read -> " + position);
                                    // A failed update is printed and skipped, so later taps still play.
                                    return mPresenter.updateMsgRead(chatData, position, getItemViewType(position), isGroup)
                                            .doOnError(ThrowableExtension::printStackTrace).onErrorComplete();
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ComReqData>() {
                                @Override
                                public void accept(ComReqData comReqData) throws Exception {
                                    Logger.log("#211 comReqData toString -> " + comReqData.toString());
                                    // This check has an empty body, so left and right rows are
                                    // handled the same way below.
                                    if (getItemViewType(position) == VIEWTYPE_CHAT_LEFT) {
                                    }
                                    chatRoomLeftFrag.updateMsg(chatData);

                                    //Post Event
                                    MsgReadData msgReadData = new MsgReadData();
                                    msgReadData.setChatData(chatData);
                                    msgReadData.setTv_timer(tv_timer_view);
                                    msgReadData.setRecordBtn(recordBtn_view);
                                    msgReadData.setServerId(chatData.getServer_msg_idx());
                                    boolean isPlay = false;

                                    // is_read of 1 or more marks the message as played, so a
                                    // message with is_read 0 posts isPlay false and one with
                                    // is_read 2 posts true.
                                    if (chatData.getIs_read() >= 1) { // 0 : 미재생, 1 : 재생완료
                                        isPlay = true;
                                    }
                                    Logger.log("#260 #111 isPlay -> " + isPlay);
                                    msgReadData.setPlay(isPlay);

                                    // Two events go out on the app event bus: the read details,
                                    // then the string that asks the main badge to refresh.
                                    RxEventBusProvider.provide().post(msgReadData);
                                    RxEventBusProvider.provide().post("update_main_badge");
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ThrowableExtension.printStackTrace(throwable);
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                }
                            })
            );

            Logger.log("#11231 chatData.getRegdate() 4->" + chatData.getRegdate());
            // A pending stop request resets this row's timer, progress bar and layout to its
            // duration, and then clears the flag so that rebinding does not stop it again.
            if (chatData.getPlayerStop()) {
                mPresenter.stopAllPlay(tv_timer_view, progressBar_view, holder.chatLayout, chatData.getDuration());
                chatData.setPlayerStop(false);
            }

            // Tags the container with its position and data, for any code that reads the tag of a
            // centred container.
            holder.chatcontainer.setTag(Pair.of(position, chatData));

            // A plain listener, so it replaces the previous one on a recycled view instead of
            // adding to it.
            holder.btn_direct_record.setOnClickListener(v -> {
                mPresenter.showDirectRecord(chatData);
            });

            Logger.log("#8888 mList size -> " + mList.size() + " Playing -> " + Playing + " isAutoPlayed -> " + chatData.isAutoPlayed());

            // Must come after the chatLayout subscription above: performClick runs the click
            // handlers at once, so the fresh pipeline receives this synthetic tap.
            if (chatData.isAutoPlayed() && !Playing) {
                Logger.log("#8888 click ok!!");
                holder.chatLayout.performClick();
            }

            // Binding any row that is not auto-played resets the shared Playing flag, even when
            // another row is the one playing.
            if (!chatData.isAutoPlayed()) {
                Playing = false;
            }

            // A row flagged to play starts at once, but only when it already sits at the centre,
            // and it gets no completion listener, so Playing is not set or cleared by this path.
            if (chatData.isPlay() && holder.chatcontainer == findViewAtCenter(viewGroup)) {
                Logger.log("#277 #222 chatData play -> " + chatData.isPlay() + "," + chatData.getIdx());

                mPresenter.startPlay(chatData, holder.tv_timer, holder.recordBtn, holder.progressBar, holder.chatLayout, null);

                setPlayChangeView(holder);
            }

            // A play request from a notification fires once and is then cleared, so the row does
            // not replay when it is rebound.
            if (chatData.isNotiPlay()) {
                Logger.log("#88881 click ok!!");
                holder.chatLayout.performClick();
                chatData.setNotiPlay(false);
            }

        } else if (vt == VIEWTYPE_DATE) {

            try {
                // For date rows the name field holds the time text. It is converted, parsed as
                // "yyyy-MM-dd HH:mm:ss" and reformatted with the app's date pattern. On a
                // ParseException only the stack trace is printed and the header keeps its earlier
                // text.
                Date d = CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", Common.convertCurrentTime(mList.get(position).getName()));
                Logger.log("#2855 -> " + mList.get(position).getName() + "," + mList.get(position).getIdx());
                SimpleDateFormat sdf2 = new SimpleDateFormat(mContext.getResources().getString(R.string.chatting_room_date_format));
                String formattedDate2 = sdf2.format(d);
                holder.tv_date.setText(formattedDate2);
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }

        } else if (vt == VIEWTYPE_MORE_LOADING) {
            holder.tv_date.setText("로딩중");
        } else {
            // Label rows: a tap on the centred label scrolls down by one container height and
            // continues playback after this item. An off-centre tap scrolls the label to the
            // centre and requests auto-play.
            holder.bindDisposables.add(
                    RxView.clicks(holder.chatLayout)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(aVoid -> {
                                if (holder.chatcontainer == findViewAtCenter(viewGroup)) {
                                    //화면에서 현재 센터 뷰
                                    mRecyclerView.smoothScrollBy(0, holder.chatcontainer.getHeight());
                                    mPresenter.startPlayAllNext(chatData, true);
                                } else {
                                    Logger.log("#989 #624 not center click -> " + viewGroup.indexOfChild(holder.chatcontainer));

                                    smoothScrollToView(mRecyclerView, holder.chatcontainer);
                                    centerItemPos = position;
                                    Logger.log("#310 centerItemPos -> " + centerItemPos);

                                    mPresenter.startAutoPlay(chatData);
                                }

                            })
                            .observeOn(Schedulers.io())
                            .filter(s -> Playing)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
            );

            // The same immediate synthetic tap as for chat rows; it relies on the subscription
            // just added.
            if (chatData.isAutoPlayed() && !Playing) {
                Logger.log("#8888 autoplay click ok!!");
                holder.chatLayout.performClick();
            }

            holder.chatcontainer.setTag(Pair.of(position, chatData));

            // The label text is chosen by the prefix of the voice field. If none of the three
            // prefixes match, the label text is not set here.
            if (StringUtils.startsWith(mList.get(position).getVoice(), "create_new_group_room")) {
                Logger.log("#1234 123 _CREATE_NEW_GROUP_ROOM");
                mPresenter.setLabel(holder.tv_date, holder.photoImg, mList.get(position).getGroup_idx());
            } else if (StringUtils.startsWith(mList.get(position).getVoice(), "invite_exsiting_group_room")) {
                Logger.log("#1234 123 _INVITE_EXSITING_GROUP_ROOM");
                mPresenter.setLabelInviteGroupRoom(holder.tv_date, holder.photoImg, mList.get(position).getVoice());
            } else if (StringUtils.startsWith(mList.get(position).getVoice(), "exit_chat_room")) {
                Logger.log("#1234 123 _EXIT_CHAT_ROOM");
                mPresenter.setLabelExitChatRoom(holder.tv_date, holder.photoImg, mList.get(position).getVoice());
            }
        }

        Logger.log("#444 CenterView -> " + viewGroup.indexOfChild(holder.chatcontainer));

        // Runs for every row type, so date and loading rows are also entered under their idx.
        map.put(chatData.getIdx(), position);

        // Each holder keeps at most one scroll listener on the RecyclerView. The old one is
        // removed before a replacement is added, so listeners do not pile up with each rebind.
        if (holder.scrollListener != null) {
            mRecyclerView.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {

            }

            @Override
            public void onScrollStateChanged(int firstVisibleItem, int lastVisibleItem, int newState) {
                // newState 0 counts as stopped: the centred row's swipe is enabled again. Any
                // other state disables swipe on every row that has a swipe layout; label rows have
                // none, hence the null checks.
                if (newState == 0) {

                    if (holder.chatcontainer == findViewAtCenter(viewGroup)) {
                        //화면에서 현재 센터 뷰
                         if (holder.swipeLayout != null) {
                             holder.swipeLayout.setSwipeEnabled(true);
                         }
                    }

                    Logger.log("#141 Scroll stop!");
                } else {
                     if (holder.swipeLayout != null) {
                         holder.swipeLayout.setSwipeEnabled(false);
                     }
                    Logger.log("#141 Scroll move!");
                }

            }
        };
        mRecyclerView.addOnScrollListener(holder.scrollListener);

        Logger.log("#11231 chatData.getRegdate() 5->" + chatData.getRegdate());
    }

    /**
     * Applies the black text and clock icon that mark a row as unheard or now playing.
     */
    private void setPlayChangeView(@NonNull ChatAdapter_v3.ViewHolder holder) {
        holder.tv_timer.setTextColor(Color.BLACK);
        holder.dateTxt.setTextColor(Color.BLACK);
        holder.iv_date.setImageResource(R.drawable.ic_time);
    }

    /**
     * The id is the message idx cast from float to long, so a fraction is dropped: 7.0 and 7.9
     * both give 7.
     */
    @Override
    public long getItemId(int position) {
        int i = (int) mList.get(position).getIdx();
        Logger.log("#348 -> " + mList.get(position).toString());

        final int hashcode = mList.get(position).hashCode();
        final float idx = mList.get(position).getIdx();

        Logger.log("#348 #1111 getItemId -> " + position + "," + hashcode + "," + idx);

        return (long) idx;
    }

    /**
     * set chat data
     *
     * @param d
     */
    public void setData(List<ChatData> d) {
        // Stores the given list, recomputes the glow position and then redraws every row.
        mList = d;
        updateGlowPosition();
        notifyDataSetChanged();
    }

    /**
     * Scans from the end, so the result is the last incoming row. For view types [3, 1, 2, 1, 2]
     * it stops at index 3; with no left rows it returns -1.
     */
    void updateGlowPosition() {
        for (int i = mList.size() - 1; i >= 0; i--) {
            int type = getItemViewType(i);
            if (type == VIEWTYPE_CHAT_LEFT) {
                mGlowPosition = i;
                return;
            }
        }

        mGlowPosition = -1;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Zero or negative counts produce an empty badge; 3 produces "3".
     */
    private String getMsgReadCount(int msg_read_count) {
        if (msg_read_count <= 0) {
            return "";
        } else {
            return msg_read_count + "";
        }
    }


    /**
     * Only the views of its own row kind are looked up; the others stay null. Label, date and
     * loading holders have no swipe layout, timer or buttons.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImg,
                iv_date,
                recordImg,
                refreshImg,
                recordBtn,
                clearImg,
                slidenav,
                slidenav_b;
        ProgressBar progressBar;
        TextView nameTxt,
                dateTxt,
                badgeTxt,
                tv_date,
                tv_timer;
        LinearLayout chatcontainer,
                chatLayout,
                btn_delete,
                btn_share,
                btn_save,
                btn_direct_record;

        String type;

        /**
         * Null on label, date and loading holders.
         */
        SwipeLayout swipeLayout;

        /**
         * The listener added in the last bind, kept so that the next bind can remove it.
         */
        SwipeLayout.SwipeListener swipeListener;

        /**
         * The click subscriptions from the current bind; they are replaced and disposed on each
         * rebind.
         */
        CompositeDisposable bindDisposables;

        /**
         * The scroll listener this holder added to the RecyclerView, kept so that the next bind
         * can remove it.
         */
        RecyclerView.OnScrollListener scrollListener;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                case VIEWTYPE_CHAT_LEFT:
                case VIEWTYPE_CHAT_RIGHT:
                    dateTxt = itemView.findViewById(R.id.dateTxt);
                    tv_timer = itemView.findViewById(R.id.tv_timer);
                    recordBtn = itemView.findViewById(R.id.recordBtn);
                    chatLayout = itemView.findViewById(R.id.ll_chat_layout);
                    chatcontainer = itemView.findViewById(R.id.chat_container);
                    photoImg = itemView.findViewById(R.id.chat_profile);
                    nameTxt = itemView.findViewById(R.id.nameTxt);
                    iv_date = itemView.findViewById(R.id.iv_date);
                    refreshImg = itemView.findViewById(R.id.refreshImg);
                    progressBar = itemView.findViewById(R.id.chat_progressBar);
                    badgeTxt = itemView.findViewById(R.id.badgeTxt);

                    btn_delete = itemView.findViewById(R.id.btn_delete);
                    btn_share = itemView.findViewById(R.id.btn_share);
                    btn_save = itemView.findViewById(R.id.btn_save);
                    swipeLayout = itemView.findViewById(R.id.swipe);
                    slidenav = itemView.findViewById(R.id.slidenav);
                    slidenav_b = itemView.findViewById(R.id.slidenav_b);
                    btn_direct_record = itemView.findViewById(R.id.btn_direct_record);

                    recordImg = itemView.findViewById(R.id.recordImg);
                    break;
                case VIEWTYPE_DATE:
                case VIEWTYPE_MORE_LOADING:
                case VIEWTYPE_ADD_MESSAGE:
                default:
                    tv_date = (AutofitTextView) itemView.findViewById(R.id.tv_date);
                    photoImg = itemView.findViewById(R.id.chat_profile);
                    chatLayout = itemView.findViewById(R.id.ll_chat_layout);
                    chatcontainer = itemView.findViewById(R.id.chat_container);
                    break;
            }
        }

        /**
         * Returns the chat layout, which both row kinds look up.
         */
        public View getView() {
            return chatLayout;
        }

    }

    /**
     * A holder that stores only the item view and looks up no child views.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Fades a view in only when its position is beyond the highest position animated so far, then
     * raises that mark. Scrolling back up therefore animates nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Stores a flag for whether more data can be loaded.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Returns the first child whose bounds contain the point. Both edges are inclusive, so with
     * child A at top 0 and height 100 and child B at top 100, y = 100 hits A. Returns null when no
     * child covers the point.
     */
    public View findViewAt(ViewGroup viewGroup, int x, int y) {
        for (int i = 0, n = viewGroup.getChildCount(); i < n; ++i) {
            View child = viewGroup.getChildAt(i);
            final int l = child.getLeft(), t = child.getTop(), r = l + child.getWidth(), b = t + child.getHeight();
            if (x >= l && x <= r && y >= t && y <= b) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the tag of the child at the vertical middle, or null when there is no parent yet or
     * no child covers that point.
     */
    public Object getCenterViewModel() {
        View v = findViewAtCenter(viewGroup);

        return v != null ? v.getTag() : null;
    }

    /**
     * Probes x = 0 at half the parent's height, so the row that covers the left edge at the middle
     * counts as centred.
     */
    public View findViewAtCenter(ViewGroup v) {
        if (v == null) {
            return null;
        }
        return findViewAt(v, 0, v.getHeight() / 2);
    }

    /**
     * A hit also sets centerItemPos to the requested position, so asking for a view marks it as
     * the one being centred.
     */
    public View getViewMap(int pos) {
        View v = viewMap.get(pos);

        if (v != null) {
            Logger.log("#624 smmoth -> " + pos);
            centerItemPos = pos;
        }

        return v;
    }

    /**
     * Throws IllegalArgumentException unless the layout manager is a LinearLayoutManager.
     */
    public void smoothScrollToView(RecyclerView recyclerView, View view) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("CircleRecyclerView just support T extend LinearLayoutManager!");
        }

        // The offset is the distance from the view's centre to the list's centre. For a view at y
        // 400 with height 200 in a list 800 tall: 500 - 400 = 100. A null view leaves it at 0.
        int offset = 0;

        if (view != null) {
            if (recyclerView.getLayoutManager().canScrollVertically()) {
                float centerY = view.getY() + view.getHeight() * 0.5f;
                float totalY = recyclerView.getHeight() * 0.5f;
                offset = (int) (centerY - totalY);
            } else if (recyclerView.getLayoutManager().canScrollHorizontally()) {
                float centerX = view.getX() + view.getWidth() * 0.5f;
                float totalX = recyclerView.getWidth() * 0.5f;
                offset = (int) (centerX - totalX);
            }
        }

        recyclerView.smoothScrollBy(offset, offset);
    }

}
