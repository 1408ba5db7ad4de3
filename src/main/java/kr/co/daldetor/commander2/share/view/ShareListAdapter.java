/*
 * Binds a list of shared voice-message records to recycled rows, each showing a shortened sender
 * name, duration, date and circle-cropped photo, with play, save and delete controls. Clicks are
 * observed as RxJava streams and handed to the presenter with the row's record. Subscriptions are
 * kept per holder and also grouped in one adapter-wide composite.
 */
package kr.co.daldetor.commander2.share.view;

import android.content.Context;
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
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.share.presenter.ShareListPresenter;

public class ShareListAdapter extends RecyclerView.Adapter<ShareListAdapter.ViewHolder> {

	Context mContext;
	ArrayList<ChatData> datas;
	ShareListPresenter presenter;
	/**
	 * Each ViewHolder adds its own composite here when created, so disposing this one composite
	 * ends the click subscriptions of every row created so far.
	 */
	CompositeDisposable compositeSubscription;

	public ShareListAdapter(Context context, ArrayList<ChatData> datas, ShareListPresenter presenter){
		this.mContext = context;
		this.datas = datas;
		this.presenter = presenter;
		// Collects each row's click subscriptions.
		this.compositeSubscription = new CompositeDisposable();
	}


	@Override
	public ShareListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.voice_share, parent, false);
		return new ViewHolder(itemView);
	}


	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ChatData shareData  = datas.get(position);

		String name = shareData.getName();
		// Names longer than five characters become their first four plus "..", e.g. "abcdefg"
		// becomes "abcd.."; a five-character name stays whole, and a null name goes to setText as
		// is.
		if(shareData.getName() != null && shareData.getName().length() > 5){
			name = name.substring(0, 4) + "..";
		}
		holder.tv_name.setText(name);
		holder.tv_duration.setText(shareData.getDuration());
		holder.tv_file_date.setText(shareData.getRegdate());
		Glide.with(mContext).load(shareData.getPhoto())
				.bitmapTransform(new CropCircleTransformation(mContext))
				.error(R.drawable.img_default_profile_s)
				.into(holder.iv_profile);

		// Label and icon are set on every bind, so a recycled row never keeps values set for
		// another item.
		holder.tv_save.setText(mContext.getString(R.string.chat_menu_save));
		holder.iv_share.setImageResource(R.drawable.ic_chat_save);
		// Holders are recycled, so the previous item's subscriptions are disposed first; otherwise
		// one tap would fire for both the old and the new record.
		holder.disposables.clear();


		//음성메시지 play
		holder.disposables.add(
				RxView.clicks(holder.ib_voice_play)
						.subscribe(v ->{
							// Passes this row's duration text, button and progress bar so the
							// presenter can update this row during playback; the last argument is
							// null.
							presenter.startPlay(shareData, holder.tv_duration, holder.ib_voice_play, holder.progress_bar, null);
						})
		);

		holder.disposables.add(
				RxView.clicks(holder.ll_delete)
						.subscribe(v ->{
							// Delete is sent as sub-menu code 2 and save, below, as code 1.
							presenter.selectSubMenu(shareData, 2);
						})
		);

		holder.disposables.add(
				RxView.clicks(holder.ll_save)
						.subscribe(v ->{
							presenter.selectSubMenu(shareData, 1);
						})
		);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * Non-static so its constructor can register the holder's composite with the adapter's
	 * compositeSubscription.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		//Voice
		ImageView iv_profile;
		TextView tv_duration;
		TextView tv_name;
		ImageButton ib_voice_play;
		ProgressBar progress_bar;
		TextView tv_file_date;
		LinearLayout ll_save;
		TextView tv_save;
		ImageView iv_share;
		LinearLayout ll_delete;
		final CompositeDisposable disposables = new CompositeDisposable();

		public ViewHolder(View itemView) {
			super(itemView);
			compositeSubscription.add(disposables);
			iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
			tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			ib_voice_play = (ImageButton) itemView.findViewById(R.id.ib_voice_play);
			progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
			tv_file_date = (TextView) itemView.findViewById(R.id.tv_file_date);
			ll_save = (LinearLayout) itemView.findViewById(R.id.ll_share);
			tv_save = (TextView) itemView.findViewById(R.id.tv_share);
			iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
			ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
		}
	}
}
