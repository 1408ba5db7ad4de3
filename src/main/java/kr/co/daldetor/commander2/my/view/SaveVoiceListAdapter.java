/*
 * Binds a list of saved voice recordings to RecyclerView rows. Each row shows a shortened name,
 * the duration, the date and a circle-cropped profile photo or a default image, and sends play,
 * delete and share taps to the presenter. Each holder keeps its click subscriptions in its own
 * CompositeDisposable, which is also added to the adapter-wide container when the holder is
 * created. Rebinding clears the holder's subscriptions before subscribing again, and destoryed()
 * ends every row's subscriptions at once.
 */
package kr.co.daldetor.commander2.my.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.my.data.SaveVoiceData;
import kr.co.daldetor.commander2.my.presenter.SaveVoicePresenter;

import org.apache.commons.lang3.StringUtils;

import util.Logger;

public class SaveVoiceListAdapter extends RecyclerView.Adapter<SaveVoiceListAdapter.ViewHolder> {

    /**
     * Rows are read from this list by position, and getItemCount reports its size.
     */
    ArrayList<SaveVoiceData> list;
    Context context;
    SaveVoicePresenter mPresenter;
    private boolean isPlay = false;
    boolean Playing = false;

    CompositeDisposable compositeSubscription;

    /**
     * 목소리 저장 리스트의 생성자.
     * @param list : 목소리 리스트 정보
     * @param context : context
     * @param mPresenter : SaveVoicePresenter
     * */
    public SaveVoiceListAdapter(ArrayList<SaveVoiceData> list, Context context, SaveVoicePresenter mPresenter) {
        this.list = list;
        this.context = context;
        this.mPresenter = mPresenter;
        // Every row's click subscriptions go into this container so destoryed() can dispose all of
        // them in one call.
        compositeSubscription = new CompositeDisposable();
        Logger.log("#923 SaveVoiceData list ->" + list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.voice_share, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Adding the holder's container to the adapter's container means disposing the adapter's
        // container also disposes this holder's subscriptions.
        compositeSubscription.add(vh.rowSubscription);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        SaveVoiceData saveVoiceData = list.get(position);

        // Holders are recycled for other positions, so subscriptions tied to the previous row's
        // data must go first; otherwise one tap would fire for every row this holder has shown.
        // clear() disposes them but keeps the container usable, unlike dispose().
        holder.rowSubscription.clear();
        // The row's duration text, button, progress bar and container are passed along so the
        // presenter can update this row's views during playback.
        holder.rowSubscription.add(RxView.clicks(holder.ib_voice_play).subscribe(empty -> {
                mPresenter.startPlay(saveVoiceData, holder.tv_duration, holder.ib_voice_play, holder.progressbar, holder.rl_container, null);
        }));

        // Names of five or more characters are cut to their first four plus "..", so "Grandma"
        // shows as "Gran.." while a four-character name is shown whole. A null name would throw
        // here.
        if(list.get(position).getName().length() >= 5)
            holder.tv_name.setText(saveVoiceData.getName().substring(0,4) + "..");
        else
            holder.tv_name.setText(saveVoiceData.getName());

        holder.tv_duration.setText(saveVoiceData.getDuration());

        // StringUtils.isEmpty is true for null as well as an empty string, so either case falls
        // back to the bundled default drawable, which is also cropped to a circle.
        if (!StringUtils.isEmpty(saveVoiceData.getPhoto())) {
            Glide.with(context)
                    .load(saveVoiceData.getPhoto())
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.iv_profile);
        } else {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.img_installed_user))
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.iv_profile);
        }


        holder.tv_file_date.setText(saveVoiceData.getDate());

        // Delete and share call the same presenter method and differ only in the second argument.
        holder.rowSubscription.add(RxView.clicks(holder.ll_delete).subscribe(aVoid -> {
            //삭제하는 함수
            mPresenter.moreSubMenu(saveVoiceData, 2);
        }));

        holder.rowSubscription.add(RxView.clicks(holder.ll_share).subscribe(aVoid -> {
            //공유하는 하는 함수
            mPresenter.moreSubMenu(saveVoiceData, 1);
        }));


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Disposal is final for a CompositeDisposable: anything added to it later is disposed at once.
     * Holders created after this call would therefore get dead click subscriptions, so call it
     * only when the adapter is no longer used.
     */
    public void destoryed() {
        if (compositeSubscription != null)
            compositeSubscription.dispose();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_container;
        ImageView iv_profile;
        ImageButton ib_voice_play;
        TextView tv_name, tv_duration, tv_file_date;
        ProgressBar progressbar;
        LinearLayout ll_alarm, ll_delete, ll_share;
        /**
         * Final, so the adapter's container keeps referring to the same object that
         * onBindViewHolder clears and refills.
         */
        final CompositeDisposable rowSubscription = new CompositeDisposable();

        public ViewHolder(View itemView) {
            super(itemView);
            rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
            ib_voice_play = (ImageButton) itemView.findViewById(R.id.ib_voice_play);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_file_date = (TextView) itemView.findViewById(R.id.tv_file_date);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
            ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            ll_alarm = (LinearLayout) itemView.findViewById(R.id.ll_alarm);
        }
    }
}
