/*
 * A RelativeLayout button built in code from two centered ImageViews: a source image with a
 * background, and above it a selection cover shown only while checked. The image and background
 * can be replaced by drawable name, looked up at runtime, and those names are kept so getValues
 * can return them as a pair.
 */
package kr.co.daldetor.commander2.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.daldetor.commander2.R;

import org.apache.commons.lang3.tuple.Pair;

public class CustomGroupImageButton extends RelativeLayout {

    ImageView checkedView;
    ImageView srcImgView;

    /**
     * Both names stay null until their setters run, so getValues returns nulls for the default
     * images.
     */
    String srcResId;
    String backgroundResId;

    public CustomGroupImageButton(Context context) {
        super(context);
        init();
    }

    public CustomGroupImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomGroupImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        srcImgView = createView();
        srcImgView.setImageResource(R.drawable.ic_group);
        srcImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        srcImgView.setBackgroundResource(R.drawable.btn_groupicon_green_n);
        addView(srcImgView);


        // Added after the source image, so the cover draws on top of it.
        checkedView = createView();
        checkedView.setImageResource(R.drawable.img_select_cover);
        addView(checkedView);


        checked(false);
    }

    private ImageView createView(){
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which turns the centering rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * The name is a drawable name such as "ic_group", turned into its resource id before it is
     * applied.
     */
    public void setSrcImageResource(String imageStringResource){
        this.srcResId = imageStringResource;
        srcImgView.setImageResource(getStringResourceByName(imageStringResource));
    }

    public void setSrcImageBackground(String imageStringResource){

        this.backgroundResId = imageStringResource;
        srcImgView.setBackgroundResource(getStringResourceByName(imageStringResource));
    }

    public void checked(boolean param){
        if(param){
            checkedView.setVisibility(VISIBLE);
        }else{
            checkedView.setVisibility(GONE);
        }
    }

    /**
     * Despite its name this looks up a drawable, not a string; getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getStringResourceByName(String aString) {
        String packageName = getContext().getPackageName();
        int resId = getResources().getIdentifier(aString, "drawable", packageName);
        return resId;
    }

    public Pair<String, String> getValues(){
        return Pair.of(srcResId, backgroundResId);
    }
}
