/*
 * Data-binding adapter that fills an ImageView from four bound attributes. For non-icon values it
 * loads a profile thumbnail through Common, or the default group image for a group without a
 * usable url. For icon values it builds a composite group bitmap from ids derived from the url,
 * falling back to the error drawable.
 */
package util.databinding;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kr.co.daldetor.commander2.R;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;

public class BindingAdapters {
    @BindingAdapter({"imgSrc", "error", "is_icon", "is_group"})
    public static void setImgSrc(ImageView iv, String url, Drawable error, boolean isIcon, boolean isGroup){
        Logger.log("#117 -> " + url + "," + isIcon + "," + isGroup);
        if( !isIcon ){
            Logger.log("#188 -> " + url);
            // && binds tighter than ||, so any non-group always takes the thumbnail path, even
            // with a null url. A group takes it only when the url is non-null and differs from the
            // fixed base photo url.
            if( url != null && !StringUtils.equals(url, "http://photos.example/uploads/photo/") || !isGroup ){
                Common.setProfileThumbnail(iv.getContext(), url, iv);
            } else {
                Glide.with(iv.getContext())
                        .load(R.drawable.img_groups_default)
                        .into(iv);
            }
        } else {
            String [] resIdSets = Common.getResIdInGroupArray(url);
            // When the derived array is null or holds fewer than two ids, nothing is loaded and
            // the view keeps whatever image it already had.
            if( resIdSets != null && resIdSets.length > 1){
                Bitmap bitmap = CommonUtils.createGroupIcon(iv.getContext(), resIdSets);
                if( bitmap != null ){
                    iv.setImageBitmap(bitmap);
                } else {
                    Glide.with(iv.getContext())
                            .load(error)
                            .into(iv);
                }
            }
        }
    }
}
