package kr.co.daldetor.commander2.message.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.model.ChatModel;
import kr.co.daldetor.commander2.voice.model.MediaController;

import util.Logger;
import util.db.sqlite.DBHelper;

/**
 * Left slide panel of ChatActivity_v2 listing the room's unread voice notes. alllisten plays them
 * in order, marking each read as it ends; when none are left the host closes the panel.
 * Recreating the view (detach/attach) reloads the list from the database.
 */
public class ChatRoomLeftFrag extends Fragment {

    /** idx is the group idx for a group room, otherwise the partner's member idx. */
    public static ChatRoomLeftFrag newInstance(int idx, boolean isGroup) {
        Bundle args = new Bundle();
        args.putInt("idx", idx);
        args.putBoolean("group", isGroup);
        ChatRoomLeftFrag fragment = new ChatRoomLeftFrag();
        fragment.setArguments(args);
        return fragment;
    }

    public List<ChatData> msgData = new ArrayList<>();
    public boolean isAutoPlayMode = false;

    boolean isGroup;
    int playPos = -1;
    ChatModel chatModel;
    MediaController mediaController;
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chat_room_left, container, false);
        int idx = getArguments().getInt("idx");
        isGroup = getArguments().getBoolean("group");
        chatModel = new ChatModel(getContext());
        mediaController = MediaController.getInstance(GlobalApplication.get(getContext()));

        DBHelper dbHelper = DBHelper.getInstance(getContext());
        int count = dbHelper.messageDBController.getNotReadMsgTotalCount(idx, isGroup);
        msgData.clear();
        msgData.addAll(dbHelper.messageDBController.getNotReadMsgDatas(idx, isGroup, 0, count));
        Logger.log("#4323 left unread -> " + msgData.size());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setPadding(16, 24, 16, 24);
                tv.setTextColor(Color.WHITE);
                return new RecyclerView.ViewHolder(tv) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ChatData cd = msgData.get(position);
                TextView tv = (TextView) holder.itemView;
                tv.setText(cd.getName() + "\n" + cd.getDuration());
                tv.setBackgroundColor(position == playPos ? 0xFF3F51B5 : Color.TRANSPARENT);
                tv.setOnClickListener(v -> play(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return msgData.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Turns auto-play on, so the next alllisten stops it. */
    public void setIsAutoPlayMode() {
        isAutoPlayMode = true;
    }

    /** Stops auto-play when it is on, otherwise plays every unread note from the top. */
    public void alllisten() {
        if (isAutoPlayMode) {
            isAutoPlayMode = false;
            playPos = -1;
            mediaController.stopPlaying();
            if (adapter != null) adapter.notifyDataSetChanged();
        } else if (!msgData.isEmpty()) {
            isAutoPlayMode = true;
            play(0);
        }
    }

    /** Drops a note that has been read elsewhere (or here) from the list. */
    public void updateMsg(ChatData chatData) {
        for (int i = 0; i < msgData.size(); i++) {
            if (msgData.get(i).getServer_msg_idx() == chatData.getServer_msg_idx()) {
                msgData.remove(i);
                if (playPos >= i) playPos--;
                break;
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    void play(int pos) {
        ChatData cd = msgData.get(pos);
        playPos = pos;
        adapter.notifyDataSetChanged();
        mediaController.prepareToPlay(cd.getVoice(), mp -> {
            mediaController.setMediaPlayer(mp);
            mediaController.play();
        }, new OnFinishCallbacks() {
            @Override
            public void onSuccessed() {
                played(cd);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /** Marks the note read on the server, then goes on to the next one in auto-play. */
    void played(ChatData cd) {
        chatModel.updateMsgRead(cd, ChatAdapter_v3.VIEWTYPE_CHAT_LEFT, isGroup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> Logger.log("#4323 read -> " + cd.getServer_msg_idx()), Throwable::printStackTrace);
        playPos = -1;
        updateMsg(cd);
        if (msgData.isEmpty()) {
            isAutoPlayMode = false;
            ((ChatActivity_v2) getActivity()).doneMsgAllRead();
        } else if (isAutoPlayMode) {
            play(0);
        }
    }
}
