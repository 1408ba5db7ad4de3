package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.message.presenter.ChatViewPresenter;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.common.Common;
import util.common.Variable;

/**
 * Message list of the old chat room (ChatActivity): voice rows in chat_layout, date and label rows
 * in chat_datelabel. A tap on a voice row plays it and reports it read; no centring or auto-play.
 */
public class ChatAdapter_v2 extends RecyclerView.Adapter<ChatAdapter_v2.ViewHolder> {
    public static final int VIEWTYPE_CHAT_LEFT = 1;
    public static final int VIEWTYPE_CHAT_RIGHT = 2;
    public static final int VIEWTYPE_DATE = 3;
    public static final int VIEWTYPE_ADD_MESSAGE = 4;
    Context mContext;
    List<ChatData> mList;
    boolean isGroup;
    ChatViewPresenter mPresenter;
    CompositeDisposable compositeSubscription = new CompositeDisposable();
    boolean isMoreDataAvailable = true;
    int mGlowPosition = -1;

    public ChatAdapter_v2(Context context, List<ChatData> list, boolean isGroup, ChatViewPresenter mPresenter) {
        mContext = context;
        mList = list;
        this.isGroup = isGroup;
        this.mPresenter = mPresenter;
    }

    public void destoryed() {
        compositeSubscription.clear();
    }

    @Override
    public int getItemViewType(int pos) {
        ChatData chatData = mList.get(pos);
        if (chatData.getMb_idx() == Variable._LABEL_DATE_IDX) {
            return VIEWTYPE_DATE;
        } else if (StringUtils.startsWith(chatData.getMimeType(), "label")) {
            return VIEWTYPE_ADD_MESSAGE;
        }
        return chatData.getSend() != Common.getMyIdxInt(mContext) ? VIEWTYPE_CHAT_LEFT : VIEWTYPE_CHAT_RIGHT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean chat = viewType == VIEWTYPE_CHAT_LEFT || viewType == VIEWTYPE_CHAT_RIGHT;
        View v = LayoutInflater.from(mContext).inflate(chat ? R.layout.chat_layout : R.layout.chat_datelabel, parent, false);
        return new ViewHolder(v, chat);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ChatData chatData = mList.get(position);
        final int vt = getItemViewType(position);

        if (vt == VIEWTYPE_CHAT_LEFT || vt == VIEWTYPE_CHAT_RIGHT) {
            Common.setProfileThumbnail(mContext, chatData.getPhoto(), holder.photoImg);
            holder.nameTxt.setText(chatData.getName());
            holder.dateTxt.setText(Common.convertCurrentTime(chatData.getRegdate()));
            holder.badgeTxt.setText(chatData.getMsg_read() <= 0 ? "" : chatData.getMsg_read() + "");
            if (!CommonUtils.isNull(chatData.getDuration())) {
                holder.tv_timer.setText(chatData.getDuration());
            }

            holder.chatLayout.setOnClickListener(v -> {
                mPresenter.startPlay(chatData, holder.tv_timer, holder.recordBtn, holder.progressBar, holder.chatLayout, null);
                compositeSubscription.add(mPresenter.updateMsgRead(chatData, position, vt, isGroup)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(comReqData -> {
                            MsgReadData msgReadData = new MsgReadData();
                            msgReadData.setChatData(chatData);
                            msgReadData.setTv_timer(holder.tv_timer);
                            msgReadData.setRecordBtn(holder.recordBtn);
                            msgReadData.setServerId(chatData.getServer_msg_idx());
                            msgReadData.setPlay(chatData.getIs_read() >= 1);
                            RxEventBusProvider.provide().post(msgReadData);
                            RxEventBusProvider.provide().post("update_main_badge");
                        }, ThrowableExtension::printStackTrace));
            });
            holder.btn_delete.setOnClickListener(v -> mPresenter.deleteClick(chatData));
            holder.btn_share.setOnClickListener(v -> mPresenter.shareClick(chatData));
            holder.btn_save.setOnClickListener(v -> mPresenter.saveClick(chatData));
            holder.btn_direct_record.setOnClickListener(v -> mPresenter.showDirectRecord(chatData));
        } else if (vt == VIEWTYPE_DATE) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.chatting_room_date_format));
                holder.tv_date.setText(sdf.format(CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", Common.convertCurrentTime(chatData.getName()))));
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (StringUtils.startsWith(chatData.getVoice(), "create_new_group_room")) {
            mPresenter.setLabel(holder.tv_date, holder.photoImg, chatData.getGroup_idx());
        } else if (StringUtils.startsWith(chatData.getVoice(), "invite_exsiting_group_room")) {
            mPresenter.setLabelInviteGroupRoom(holder.tv_date, holder.photoImg, chatData.getVoice());
        } else if (StringUtils.startsWith(chatData.getVoice(), "exit_chat_room")) {
            mPresenter.setLabelExitChatRoom(holder.tv_date, holder.photoImg, chatData.getVoice());
        }
    }

    @Override
    public long getItemId(int position) {
        return (long) mList.get(position).getIdx();
    }

    /**
     * Stores the index of the last incoming row, or -1 when there is none.
     */
    void updateGlowPosition() {
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (getItemViewType(i) == VIEWTYPE_CHAT_LEFT) {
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

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoImg, recordBtn;
        ProgressBar progressBar;
        TextView nameTxt, dateTxt, badgeTxt, tv_date, tv_timer;
        LinearLayout chatLayout, btn_delete, btn_share, btn_save, btn_direct_record;

        ViewHolder(View itemView, boolean chat) {
            super(itemView);
            photoImg = itemView.findViewById(R.id.chat_profile);
            if (chat) {
                chatLayout = itemView.findViewById(R.id.ll_chat_layout);
                recordBtn = itemView.findViewById(R.id.recordBtn);
                progressBar = itemView.findViewById(R.id.chat_progressBar);
                nameTxt = itemView.findViewById(R.id.nameTxt);
                dateTxt = itemView.findViewById(R.id.dateTxt);
                badgeTxt = itemView.findViewById(R.id.badgeTxt);
                tv_timer = itemView.findViewById(R.id.tv_timer);
                btn_delete = itemView.findViewById(R.id.btn_delete);
                btn_share = itemView.findViewById(R.id.btn_share);
                btn_save = itemView.findViewById(R.id.btn_save);
                btn_direct_record = itemView.findViewById(R.id.btn_direct_record);
            } else {
                tv_date = itemView.findViewById(R.id.tv_date);
            }
        }
    }
}
