package kr.co.daldetor.commander2.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseFragment;
import kr.co.daldetor.commander2.common.view.ProgressRequestBody;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.presenter.ChatRecordPresenter;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;

import util.CommonUtils;
import util.Logger;
import util.custom.CustomProgress;

/**
 * Full-screen voice recorder over the host's content. The first tap on the record button starts
 * recording, the second stops it and sends the note to "data"; close cancels and deletes it.
 * Hosts put it on the back stack, so finish pops it.
 */
public class ChatRecordFrag extends BaseFragment implements ChatRecordView {

    /**
     * isChat: the target is a chat room member or group; otherwise the note becomes a share link
     * for someone without the app. friends are the room members written to Firestore (may be null).
     */
    public static ChatRecordFrag newInstance(ChatListData data, boolean isChat, ArrayList<FriendData> friends) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putBoolean("isChat", isChat);
        args.putParcelableArrayList("friends", friends);
        ChatRecordFrag fragment = new ChatRecordFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * type goes to the presenter's updateType (My Room category, e.g. 1 memo, 2 diary).
     */
    public static ChatRecordFrag newInstance(ChatListData data, int type) {
        ChatRecordFrag fragment = newInstance(data, true, null);
        fragment.getArguments().putInt("type", type);
        return fragment;
    }

    ChatRecordPresenter presenter;
    ChatListData chatListData;
    ArrayList<FriendData> friends;
    CustomProgress customProgress;

    TextView tv_record_title, tv_record_time, btn_record;
    ProgressBar pb_upload;

    final Handler handler = new Handler(Looper.getMainLooper());
    long startTime;
    String duration = "00 : 00";

    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long sec = (System.currentTimeMillis() - startTime) / 1000;
            duration = String.format("%02d : %02d", sec / 60, sec % 60);
            tv_record_time.setText(duration);
            handler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chat_record, container, false);
        chatListData = getArguments().getParcelable("data");
        friends = getArguments().getParcelableArrayList("friends");

        tv_record_title = view.findViewById(R.id.tv_record_title);
        tv_record_time = view.findViewById(R.id.tv_record_time);
        btn_record = view.findViewById(R.id.btn_record);
        pb_upload = view.findViewById(R.id.pb_upload);
        customProgress = new CustomProgress(getActivity());

        if (getArguments().getBoolean("isChat")) {
            tv_record_title.setText(getString(R.string.record_title_to, chatListData.getName()));
        } else {
            tv_record_title.setText(R.string.record_title_link);
        }

        presenter = new ChatRecordPresenter();
        presenter.attachView(this);
        presenter.updateType(getArguments().getInt("type", 0));

        btn_record.setOnClickListener(v -> {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                presenter.startRecording();
                btn_record.setText(R.string.record_stop_send);
                handler.post(tick);
            } else {
                tick.run();
                handler.removeCallbacks(tick);
                btn_record.setEnabled(false);
                presenter.stopRecording(false);
            }
        });
        view.findViewById(R.id.btn_record_close).setOnClickListener(v -> {
            presenter.stopRecording(true);
            presenter.deleteVoiceFile();
            finish();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(tick);
        customProgress.dismiss();
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onMediaRecordFinished() {
        Logger.log("#645 record finished -> " + duration);
        presenter.sendVoiceMsg(chatListData, duration, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                pb_upload.setProgress(percentage);
            }

            @Override
            public void onError() {
                pb_upload.setProgress(0);
                notConnectNetworking();
            }

            @Override
            public void onFinish() {
                pb_upload.setProgress(100);
            }
        }, friends);
    }

    /**
     * Runs on the main thread whatever thread calls it; the host is told through
     * OnClickSetListener (MyRoomActivity through recordFinish) so it can show its record button again.
     */
    @Override
    public void finish() {
        handler.post(() -> {
            if (!isAdded()) return;
            getFragmentManager().popBackStack();
            if (getActivity() instanceof OnClickSetListener) {
                ((OnClickSetListener) getActivity()).onClickSet();
            } else if (getActivity() instanceof MyRoomActivity) {
                ((MyRoomActivity) getActivity()).recordFinish();
            }
        });
    }

    @Override
    public void showNotInstallCatchaUser(ShareData shareData) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("sharedata", shareData);
        startActivity(intent);
    }

    /** The presenter calls this on the thread that subscribes to the upload. */
    @Override
    public void showProgressDialog() {
        handler.post(customProgress::show);
    }

    @Override
    public void closeProgressDialog() {
        customProgress.dismiss();
    }

    @Override
    public void notConnectNetworking() {
        CommonUtils.showNetworkErrorMsg(getActivity(), null);
    }
}
