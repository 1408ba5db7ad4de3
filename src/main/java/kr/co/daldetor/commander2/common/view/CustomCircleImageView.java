/*
 * A RelativeLayout that inflates a layout holding two ImageViews, a foreground image and a
 * background image, and routes every setter to one of them. The constructors call init first, so
 * both child references exist before setAttr reassigns their ids from XML. Images arrive either as
 * resource ids or through a caller-supplied Glide RequestManager.
 */
package kr.co.daldetor.commander2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;

import util.CommonUtils;
import util.Logger;

public class CustomCircleImageView extends RelativeLayout {
	ImageView srcImg;
	ImageView backgroundImg;

	View view;

	public CustomCircleImageView(Context context) {
		super(context);
		init();
	}

	public CustomCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();

		setAttr(attrs);
	}

	public CustomCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();

		setAttr(attrs);
	}

	private void init() {
		// The null root means the inflated view's own layout_* attributes are not applied; addView
		// then gives it this layout's default params.
		view = inflate(getContext(), R.layout.common_circle_imageview, null);
		addView(view);

		srcImg = (ImageView) view.findViewById(R.id.custom_photoImg);
		backgroundImg = (ImageView) view.findViewById(R.id.custom_bg_photoImg);

		Logger.log("#466 " + srcImg.getId() + "," + backgroundImg.getId());

		Logger.log("#988 #111 init -> "+ srcImg + "," + backgroundImg);
	}

	// Reads the ids for the inner images from the XML attributes (-1 when absent)
	private void setAttr(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCircleImageView);
		// Indices 0 and 1 are positions in the styleable array, so they follow the order of
		// attributes declared there.
		int src = a.getInt(0, -1);
		int background = a.getInt(1, -1);
		a.recycle();
		Logger.log("#48 setAttr -> "+ src + "," + background);

		// With no attributes both children get -1, which is View.NO_ID.
		setId(src, background);
	}

	public void setId(int srcImgId, int backgrundImgId){
		srcImg.setId(srcImgId);
		backgroundImg.setId(backgrundImgId);
	}

	public void setCustomIcon(RequestManager mGlideRequestManager, int src) {
		// Glide decodes the image at 100 by 100 pixels rather than at the view's measured size.
		mGlideRequestManager.load(src).override(100, 100).into(srcImg);
	}



	public void setCustomImageResource(int resId){
		srcImg.setImageResource(resId);
	}

	public void setCustomBackgroundResource(int resId){
		backgroundImg.setImageResource(resId);
	}

	public void setBackgroundVisible(boolean flag){
		if (flag){
			backgroundImg.setVisibility(View.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, also frees the background's layout space.
			backgroundImg.setVisibility(View.GONE);
		}
	}


	public void setImageResource(RequestManager mGlideRequestManager, String photo) {
		// The loaded photo is cropped to a circle, and the default profile drawable is shown if
		// loading fails.
		mGlideRequestManager.load(CommonUtils.getOrgImgSrc(photo)).bitmapTransform(new CropCircleTransformation(getContext())).error(R.drawable.img_default_profile_s).into(srcImg);
	}

	public void setMergin(int l, int t, int r, int b){
		// The cast throws ClassCastException unless srcImg's params are margin-based.
		ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) srcImg.getLayoutParams();
		lp.setMargins(l,t,r,b);
		srcImg.setLayoutParams(lp);

		srcImg.requestLayout();
		srcImg.invalidate();
		Logger.log("#988 #222 setMergin -> "+ l + ","+ lp.leftMargin);
	}
}
