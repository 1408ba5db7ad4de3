/*
 * Callbacks the presenter uses to drive the share list screen: search and list updates, results of
 * removing and saving voice messages, a delete confirmation, and playback feedback on the progress
 * bar, play icon and timer views it is given.
 */
package kr.co.daldetor.commander2.share.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import kr.co.daldetor.commander2.common.view.MvpView;
import kr.co.daldetor.commander2.message.data.ChatData;

public interface ShareListView extends MvpView {

	void search(String keyword);
	void insertShareData(ChatData data);
	void removeMsgDone(ChatData data);
	void saveVoiceDone(ChatData data);
	void saveVoiceFailed();
	void updateProgressBar(ProgressBar progressBar, int progress);
	void updatePlayStatus(ImageView imageView, int resource);
	void updateTimer(TextView textView, String text, boolean doaction);
	void deleteVoiceConfirm(ChatData data);
	void updateShareList(List<ChatData> shareList);
	void updateView();
}
