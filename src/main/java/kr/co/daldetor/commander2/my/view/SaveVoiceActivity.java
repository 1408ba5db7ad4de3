/*
 * Shows the user's saved voice messages in a RecyclerView and acts as the SaveVoiceView that a
 * SaveVoicePresenter drives. onCreate binds views, then init creates and attaches the presenter,
 * sets up the adapter and asks the presenter for the list. Presenter callbacks change the shared
 * voiceList in place, update the adapter, switch the empty-state view, or open dialogs and the
 * share screen. onDestroy detaches the presenter and disposes the adapter's click subscriptions.
 */
package kr.co.daldetor.commander2.my.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.my.data.SaveVoiceData;
import kr.co.daldetor.commander2.my.presenter.SaveVoicePresenter;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;

import util.CommonUtils;
import util.Logger;

public class SaveVoiceActivity extends BaseActivity implements SaveVoiceView {

    /** 리스트 */
    private ArrayList<SaveVoiceData> voiceList = new ArrayList<SaveVoiceData>();
    private SaveVoiceListAdapter mAdapter;

    /** layout manager */
    private LinearLayoutManager mLayoutManager;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.backImg) ImageView back;
    @BindView(R.id.view_no_data) LinearLayout view_no_data;

    AlertDialog ad;
    SaveVoicePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_voice);
        // Must run before init, because init uses recyclerView and would otherwise hit a null
        // field.
        ButterKnife.bind(this);

        init();
        setListener();
    }

    /**
     * 목소리 저장 리스트를 초기화한다.
     * */
    private void init() {
        presenter = new SaveVoicePresenter();
        // The view is attached before the presenter requests below are made.
        presenter.attachView(this);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the activity's list and presenter, so row clicks reach the same
        // presenter that updates this screen.
        mAdapter = new SaveVoiceListAdapter(voiceList, this, presenter);
        recyclerView.setAdapter(mAdapter);

        Logger.log("#801 voiceList ->" + voiceList);
        // 받은 음성 리스트를 화면에 표시한다.
        presenter.addSaveVoiceDataList();
        presenter.test();
    }

    @Override
    public void updateData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter first, then stops the row click subscriptions, before the
        // activity itself is torn down.
        presenter.detachView();
        if (mAdapter != null)
            mAdapter.destoryed();
        super.onDestroy();
    }

    @Override
    public void notConnectNetworking() {

    }

    @Override
    public void sendNotCatchaUser(SaveVoiceData saveVoiceData) {
        presenter.getSharedUrl(saveVoiceData.getMsg_idx());
    }

    @Override
    public void deleteVoiceConfirm(SaveVoiceData saveVoiceData) {
            // The dialog is kept in ad so both button handlers can dismiss it; only the OK handler
            // goes on to delete the message.
            ad = CommonUtils.showAlertDialog(getContext(), getString(R.string.should_delete), getString(R.string.ok), getString(R.string.cancel), v -> {
                ad.dismiss();
                presenter.deleteVoiceProc(saveVoiceData);
            }, v -> {
                ad.dismiss();
            });
    }

    @Override
    public void setListener() {
        back.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void updateSavedVoiceList(List<SaveVoiceData> saveVoiceDatas) {
        // Clearing and refilling the list keeps the same instance that the adapter reads from.
        voiceList.clear();
        voiceList.addAll(saveVoiceDatas);
        Logger.log("#800 voiceList -> " + voiceList);

        // An empty result shows the no-data view.
        if(voiceList.size() == 0) {
            view_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContainerPlaying(RelativeLayout container) {

    }

    @Override
    public void updatePlayStatus(ImageView iv, int status) {
        Logger.log("status -->" + status);
        // A status of 0 shows the pause icon; any other value, for example 1, shows the play icon.
        switch (status) {
            case 0:
                iv.setImageResource(R.drawable.btn_myroom_pause);
                break;
            default:
                iv.setImageResource(R.drawable.btn_myroom_play);
                break;
        }
    }

    @Override
    public void hideContainerPlaying(RelativeLayout container) {

    }

    @Override
    public void updateProgressBar(ProgressBar progressBar, int time) {
        progressBar.setProgress(time);
    }

    @Override
    public void updateTimer(TextView tv, String timer, boolean isFinish) {

        // While the timer runs, the screen is kept awake and the text takes the countdown colour.
        // When it finishes, the flag is cleared and the text goes back to black.
        if (!isFinish) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            tv.setTextColor(CommonUtils.getColor(getContext(), R.color.chatting_count_down));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            tv.setTextColor(CommonUtils.getColor(getContext(), R.color.Black));
        }

        Logger.log("#513 updateTimer -> " + timer);
        tv.setText(timer);
    }

    @Override
    public void onMediaPlayFinished() {

    }

    @Override
    public void onMediaPlayFailed() {

    }

    @Override
    public void showNotInstallCatchaUser(ShareData data) {

        Logger.log("#1497 shareData -> " + data.toString());

        Intent shareIntent = new Intent(this, ShareActivity.class);
        // ShareData travels as the "sharedata" extra, so it must be Serializable or Parcelable for
        // this call to compile.
        shareIntent.putExtra("sharedata", data);

        startActivity(shareIntent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
    }

    @Override
    public void removeMsgDone(SaveVoiceData saveVoiceData) {
        // Finds the first row whose getMsg_idx() matches. For rows with idx 7, 9 and 11, removing
        // 9 gives pos 1 and notifyItemRemoved(1); with no match pos stays -1 and nothing is
        // removed.
        int pos = -1;
        for (int i=0; i<voiceList.size(); i++) {
            SaveVoiceData data = voiceList.get(i);
            if (data.getMsg_idx() == saveVoiceData.getMsg_idx()) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {
            voiceList.remove(pos);
            mAdapter.notifyItemRemoved(pos);
        }

        // Removing the last row shows the no-data view.
        if(voiceList.size() == 0) {
            view_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, which the dialogs and colour lookups above use as their
        // Context.
        return this;
    }
}
