/*
 * Binds a list of chat messages to rows, inflating the layout for another member or for the
 * current user by comparing each message's member index with the stored "ss_mb_idx" preference.
 * Each row is filled with name, time, photo and read state, and shows retry and clear controls
 * when the message's send flag is 0. Tapping a row's chat area stores that row's voice views in
 * shared fields. The media callbacks then switch the wave and play/pause icons and the retry and
 * clear controls on those stored views, so a row must be tapped before any callback runs.
 */
package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.CustomViewHolder;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.presenter.ChatViewPresenter;

import util.Logger;
import util.common.Common;

public class ChatAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context mContext;
    List<ChatData> mList = null;
    /**
     * Static, so one player slot is shared by every adapter instance.
     */
    public static MediaPlayer mPlayer = null;
    ChatListData _chatData;
    ChatViewPresenter presenter;
    private int list_po = 0;
    /**
     * These four fields start null and hold the views of the most recently tapped row; each tap
     * overwrites them.
     */
    ImageView mWaveImg;//음성메세지 파도모양이미지
    ImageView mRecodeImg;//음성메세지 initial 이미지
    ImageView mRefreshImg;//음성 전송오류여부 refresh이미지
    ImageView mClearImg;//음성 전송오류여부 clear이미지

    ArrayList<String> paramArray = new ArrayList<>();
    ArrayList<String> valueArray = new ArrayList<>();
    public int count = 0;


    /**
     * The list reference is kept as given, so changes the caller makes to it appear after the
     * adapter is notified.
     */
    public ChatAdapter(Context context, List<ChatData> list, ChatListData chatData, ChatViewPresenter presenter) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
        _chatData = chatData;
        this.presenter = presenter;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChatData getItem(int index) {
        return mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is the position itself, so ids are not stable when items are inserted or removed.
        return index;
    }

    @Override
    public View getView(int index, View convertView, final ViewGroup parent) {

        Logger.log("#86 getView start -> " + index);

        // convertView is ignored and a new row is inflated on every call.
        View view = null;
        final ChatData data = getItem(index);

        // For example, with the preference "12" and a message from member 7, the other-member
        // layout is used.
        if (data.getMb_idx() != Integer.parseInt(Common.getPref(mContext, "ss_mb_idx", ""))) {
            view = inflater.inflate(R.layout.orthers_chat_layout, null);
        } else {
            view = inflater.inflate(R.layout.me_chat_layout, null);
        }

        final ImageView photoImg = (ImageView) CustomViewHolder.get(view, R.id.photoImg);
        TextView nameTxt = (TextView) CustomViewHolder.get(view, R.id.nameTxt);
        final ImageView recordImg = (ImageView) CustomViewHolder.get(view, R.id.recordBtn);
        final ImageView waveImg = (ImageView) CustomViewHolder.get(view, R.id.waveImg);
        TextView dateTxt = (TextView) CustomViewHolder.get(view, R.id.dateTxt);
        TextView receiveTxt = (TextView) CustomViewHolder.get(view, R.id.receiveTxt);
        LinearLayout chatLayout = (LinearLayout) CustomViewHolder.get(view, R.id.chatLayout);
        final ImageView refreshImg = (ImageView) CustomViewHolder.get(view, R.id.refreshImg);
        final ImageView clearImg = (ImageView) CustomViewHolder.get(view, R.id.clearImg);


        // Remember this row's views so the media callbacks update them
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWaveImg = waveImg;
                mRecodeImg = recordImg;
                mRefreshImg = refreshImg;
                mClearImg = clearImg;

                if (Integer.parseInt(Common.getPref(mContext, "ss_mb_idx", "")) != data.getMb_idx()) {
                    if (data.getMsg_read() == 1) {
                    }
                }
            }
        });

        // Together with the check below, this sets the control visibility for every send value: 0
        // shows them, anything else hides them.
        if (data.getSend() == 0     )  {
            refreshImg.setVisibility(View.VISIBLE);
            clearImg.setVisibility(View.VISIBLE);

            refreshImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // An empty photo path skips the thumbnail load, so the layout's default image stays.
        if (!data.getPhoto().equals("")) {
            Common.setProfileThumbnail(mContext, data.getPhoto(), photoImg);
        }



        //읽음 처리
        if (data.getMsg_read() == 0) {
            receiveTxt.setText("");
            receiveTxt.setBackgroundColor(0xffffffff);
        }

        nameTxt.setText(data.getName());

        // The date string must contain a newline, and only the part after the first one is shown:
        // "day\ntime" displays "time".
        String[] items = data.getRegdate().split("\\n");
        String date = items[1];

        dateTxt.setText(date);

        // Rows that were sent keep the retry and clear controls hidden.
        if (data.getSend() != 0) {
            refreshImg.setVisibility(View.GONE);
            clearImg.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The duration is only logged; the tapped row shows its playing state and has its error
     * controls hidden.
     */
    public void onMediaReady(int duration) {
        Logger.log("adapter media duration => " + duration);

        refreshStatus(true);
        failedStatus(false);
    }

    public void onMediaPlayingFinished() {
        Logger.log("onMediaPlayingFinished!!");

        refreshStatus(false);
        failedStatus(false);
    }

    /**
     * The tapped row returns to the stopped icons and shows its retry and clear controls.
     */
    public void onMediaPlayingFailed() {
        Logger.log("onMediaPlayingFinished!!");

        refreshStatus(false);
        failedStatus(true);
    }

    /**
     * true sets the wave-on and pause icons, false sets the wave-off and play icons, always on the
     * last tapped row.
     */
    public void refreshStatus(boolean isPlaying) {
        if (isPlaying) {
            mWaveImg.setImageResource(R.drawable.wave_on);//음성메세지 파도모양이미지
            mRecodeImg.setImageResource(R.drawable.ic_chatroom_pause);//음성메세지 initial 이미지
        }else {
            mWaveImg.setImageResource(R.drawable.wave_off);//음성메세지 파도모양이미지
            mRecodeImg.setImageResource(R.drawable.ic_chatroom_play);//음성메세지 initial 이미지
        }
    }

    /**
     * Only the visibility of the stored retry and clear views changes; the row's data is left as
     * it is.
     */
    public void failedStatus(boolean failed) {
        if (failed) {
            mRefreshImg.setVisibility(View.VISIBLE);//음성 전송오류여부 refresh이미지
            mClearImg.setVisibility(View.VISIBLE);//음성 전송오류여부 clear이미지
        }else {
            mRefreshImg.setVisibility(View.GONE);//음성 전송오류여부 refresh이미지
            mClearImg.setVisibility(View.GONE);//음성 전송오류여부 clear이미지
        }
    }
}
