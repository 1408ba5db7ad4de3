/*
 * Fills the friend list screen from the local database in three categories, and loads each profile
 * photo through Glide. Best and block changes are written straight to the database, and then the
 * view is asked to refresh. attachView must come first, because it creates the database helper,
 * the model and the CompositeDisposable. detachView nulls the view and disposes every pending
 * load.
 */
package kr.co.daldetor.commander2.friend.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutionException;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.view.FriendListView;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class FriendListPresenter implements Presenter<FriendListView> {
	Context mContext;
	FriendListView friendListView;
	DBHelper dbHelper;
	FriendModel model;
	CompositeDisposable compositeSubscription;


	@Override
	public void attachView(FriendListView view) {
		this.friendListView = view;
		this.mContext = GlobalApplication.get(view.getContext());
		dbHelper = DBHelper.getInstance(mContext);
		model = new FriendModel(mContext);
		compositeSubscription = new CompositeDisposable();
	}

	@Override
	public void detachView() {
		friendListView = null;
		compositeSubscription.clear();
		model.unbindXMPPService();
	}

	@Override
	public void notConnectNetworking() {
		friendListView.notConnectNetworking();
	}


	public void updateFriend(final String search) {
		friendListView.showProgressDialog();
		// Queries the three categories in the order 0, 2, 3 on one new thread; TempData carries
		// each list and its type, so the main-thread consumer can route it.
		compositeSubscription.add(Flowable.just(0,2,3).map(new Function<Integer, TempData>() {
										   @Override public TempData apply(@NonNull Integer integer) throws Exception {
											   TempData tempData = new TempData();
											   tempData.friendDataList = dbHelper.selectAll(search, "name", integer, 50000, 0);
											   tempData.type = integer;
											   return tempData;
										   }
									   })
			.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<TempData>() {
				@Override
				public void accept(TempData tempData) throws Exception {
					try {
						Logger.log("#92 #222 tempData -> " + tempData.toString());
						// Type 0 goes to best friends, 3 to other friends and 2 to blocked
						// friends; any other type is ignored.
						if (tempData.type == 0) {
							friendListView.updateBestFriend(tempData.friendDataList);
						} else if (tempData.type == 3) {
							friendListView.updateOtherFriend(tempData.friendDataList);
						} else if (tempData.type == 2) {
							friendListView.updateBlockFriend(tempData.friendDataList);
						}
					} finally {
						// Runs after every category's update, even when that update throws, so the
						// dialog opened once above is closed after the first list arrives.
						friendListView.closeProgressDialog();
					}
				}
			}));
	}

	public void loadBitmap(final String url, final ImageView target){
		// The row shows the default image until its own photo loads, and keeps it when there is none.
		target.setImageResource(kr.co.daldetor.commander2.R.drawable.img_default_profile_s);
		if(!CommonUtils.isNull(url)){
			compositeSubscription.add(Flowable.just(url).map(new Function<String, Bitmap>() {
				@Override public Bitmap apply(@NonNull String s) throws Exception {
			Bitmap bitmap = null;
					try {
						// Glide's get() blocks until the image is decoded, which is why this map
						// runs on a new thread rather than the main thread.
						bitmap = Glide.with(mContext)
							.load(url)
							.asBitmap()
							.error(kr.co.daldetor.commander2.R.drawable.img_default_profile_s)
							.placeholder(Common.getPlaceHolder(mContext))
							.into(-1,-1).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
		            // Returning null after a failed load makes RxJava 2 raise an error instead of
		            // emitting, so the error handler logs it and the default image stays.
		            return bitmap;
				}
			}).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(bitmap -> {
				target.setImageBitmap(bitmap);
				}, throwable -> throwable.printStackTrace()));
		}
	}

	public void removeBestFriend(int pIdx) {
		dbHelper.setBest(pIdx, 100);
		friendListView.refresh();
	}

	public void addBestFriend(int pIdx) {
		// The new best friend gets one more than the current maximum; for example, a maximum of 3
		// stores 4.
		int maxBest = dbHelper.getMaxBest();
		Logger.log("addBestFriend -> " + maxBest + ", pIdx->" + pIdx);
		// When the maximum is negative or the index is not positive, nothing is written and the
		// view is not refreshed.
		if (maxBest > -1 && pIdx > 0) {
			dbHelper.setBest(pIdx, maxBest + 1);
			friendListView.refresh();
		}
	}
	public void setBlock(int pIdx, boolean isBlock) {
		// Writes synchronously on the calling thread and refreshes only after the write returns.
		dbHelper.setBlock(pIdx, isBlock);
		friendListView.refresh();
	}



	/**
	 * Pairs one category's friend list with its query type, so the single subscriber can tell the
	 * three emissions apart.
	 */
	class TempData {
		List<FriendData> friendDataList;
		int type = 0;
		@Override public String toString() {
			return "TempData{" +
				"type=" + type +
				", friendDataList=" + friendDataList +
				'}';
		}
	}
}
