/*
 * Title-less dialog showing a person's name and profile thumbnail. The views are looked up once in
 * the constructor, so setName and setPhoto can be called any time after construction. The photo
 * string is handed to Common.setProfileThumbnail along with the stored context.
 */
package util.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;

import util.common.Common;

public class CustomPhotoDialog extends Dialog {

    ImageView photoImg;
    TextView nameTxt;


    Context mContext;

    public CustomPhotoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout has to be set before init runs, or findViewById would find no views.
        setContentView(R.layout.custom_photo_layout);

        mContext=context;

        init();
    }

    private void init(){
        nameTxt=(TextView)findViewById(R.id.nameTxt);
        photoImg=(ImageView)findViewById(R.id.photoImg);
    }

    public void setName(String name){
        nameTxt.setText(name);
    }

    public void setPhoto(String photo){
        // The context captured in the constructor is passed on, so the thumbnail loads against the
        // context the dialog was created with.
        Common.setProfileThumbnail(mContext,photo,photoImg);
    }
}
