package util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kr.co.daldetor.commander2.R;

/**
 * Swipe guide pages, one image each: add a friend, record and send, listen, settings.
 */
public class ImageAdapter extends PagerAdapter {
    private final int[] images = {
            R.drawable.btn_main_add_n,
            R.drawable.btn_main_send_n,
            R.drawable.btn_myroom_play,
            R.drawable.btn_settings_dial_option
    };
    private Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
