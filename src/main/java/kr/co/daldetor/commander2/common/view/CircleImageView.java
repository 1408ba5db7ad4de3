package kr.co.daldetor.commander2.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the circular image view of de.hdodenhof's library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
