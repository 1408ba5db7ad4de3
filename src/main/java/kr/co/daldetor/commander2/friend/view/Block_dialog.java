/*
 * Confirmation dialog for lifting the block on one Block_item; it sends nothing itself and only
 * records the user's choice. The first panel shows the friend's name and photo, and tapping it
 * reveals the second panel holding the confirmation text. The yes button sets check to true before
 * dismissing, while cancel or any other dismissal leaves it false, so callers should read
 * get_Check once the dialog has been dismissed.
 */
package kr.co.daldetor.commander2.friend.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.Block_item;

public class Block_dialog extends Dialog {
    //수신 차단 Dialog
    private TextView nameTxt,confirmTxt,sendTxt,cancelTxt;
    private LinearLayout firstLayout, secondLayout;
    private ImageView photoImg;
    /**
     * False unless the yes button was the action that closed the dialog.
     */
    private boolean check = false;

    public Block_dialog(Context context, Block_item item){
        super(context);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.block_clear_photo_layout);
        init(item);
        init_Listener();
    }
    private void init_Listener(){
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstLayout.setVisibility(View.GONE);
                secondLayout.setVisibility(View.VISIBLE);
            }
        });
        //yes버튼
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check = true;
                dismiss();
            }
        });
        //cancel버튼;
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    private void init(Block_item item){
        nameTxt = findViewById(R.id.nameTxt);
        confirmTxt = findViewById(R.id.confirmTxt);
        sendTxt = findViewById(R.id.sendTxt);
        cancelTxt = findViewById(R.id.cancelTxt);
        photoImg = findViewById(R.id.photoImg);
        firstLayout = findViewById(R.id.firstLayout);
        secondLayout = findViewById(R.id.secondLayout);

        nameTxt.setText(item.other_name);
        // The confirmation text is filled in up front, so it is already in place when the second
        // panel appears.
        confirmTxt.setText(item.other_name+getContext().getString(R.string.msg_block_cancel));

        // Only null skips the load, so an empty string is still passed to Glide.
        if(item.other_photo != null)
            Glide.with(getContext()).load(item.other_photo).bitmapTransform(new CropCircleTransformation(getContext())).override(150, 150).thumbnail(0.1f).into(photoImg);

    }
    public boolean get_Check(){
        return this.check;
    }
}
