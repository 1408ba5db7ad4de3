package util.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MY_Item;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import util.CommonUtils;

/**
 * Shared state of the logged-in user (my_item, friends_item, badge count), the preferences and
 * the profile image helpers.
 */
public class Common {

    public static final String RECORDED_FOLDER = Variable._SAVE_VOICE_ROOT + "/" + Variable._SAVE_VOICE_FOLDER_NAME + "/record";
    public static final String RECORDED_FILE = RECORDED_FOLDER + "/record.m4a";

    /** Total unread count shown on the launcher icon. */
    public static int BADGE_COUNT = 0;
    /** True while a chat screen is in front. */
    public static boolean RECEIVE = false;

    private static final Common instance = new Common();

    public MY_Item my_item;
    public ArrayList<Friends_Item> friends_item;
    private Context mContext;

    public static Common getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Forgets the logged-in user's data. */
    public void doFinalize() {
        my_item = null;
        friends_item = null;
    }

    public String[] getGroupIconBackgrounArray() {
        return mContext.getResources().getStringArray(R.array.array_group_icons);
    }

    public String[] getGroupIconSrcArray() {
        return ArrayUtils.addAll(mContext.getResources().getStringArray(R.array.array_grup_make_resources_1),
                mContext.getResources().getStringArray(R.array.array_grup_make_resources_2));
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void savePref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void savePref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getPref(Context context, String key) {
        return getPref(context, key, null);
    }

    public static String getPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void delPref(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void delPrefAll(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** The phone number the user logged in with; "" before the first login. */
    public static String getMyEmail(Context context) {
        return getPref(context, "ss_mb_email", "");
    }

    public static String getMyIdx(Context context) {
        return getPref(context, "ss_mb_idx", "");
    }

    public static int getMyIdxInt(Context context) {
        return NumberUtils.toInt(getMyIdx(context));
    }

    public static String getMyName(Context context) {
        MY_Item item = getInstance().my_item;
        return item != null ? item.mb_name : getPref(context, "ss_mb_name", "");
    }

    public static String getMyPhoto(Context context) {
        MY_Item item = getInstance().my_item;
        return item != null ? item.mb_photo : getPref(context, "ss_mb_picture", "");
    }

    public static String getMyNumber(Context context) {
        return CommonUtils.getMyPhoneNumber(context);
    }

    public static String getMyDevice(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The best list shown on the main dial. */
    public static int getCurrentBestGroupIdx(Context context) {
        return Variable._CURRENT_BEST_GROUP_IDX;
    }

    /** The FCM token, or null while Firebase is not set up or has no token yet. */
    public static String getToken() {
        try {
            return FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Shows the count on the launcher icon through the badge broadcast that launchers listen for.
     */
    public static void badge(Application application, Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        application.sendBroadcast(intent);
    }

    /** Stored times are UTC "yyyy-MM-dd HH:mm:ss"; this gives the same form in the device's zone. */
    public static String convertCurrentTime(String utcTime) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utc.parse(utcTime);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (ParseException e) {
            return utcTime;
        }
    }

    /** A group icon photo is "(icon,background)", the drawable names of CustomGroupImageButton.getValues(). */
    public static String[] getResIdInGroupArray(String photo) {
        if (photo == null) {
            return null;
        }
        return StringUtils.split(StringUtils.strip(photo, "()"), ", ");
    }

    public static Drawable getPlaceHolder(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.img_default_profile_s);
    }

    public static void setProfileThumbnail(Context context, String url, ImageView iv) {
        Glide.with(context).load(url)
                .bitmapTransform(new CropCircleTransformation(context))
                .placeholder(R.drawable.img_default_profile_s)
                .error(R.drawable.img_default_profile_s)
                .into(iv);
    }

    /** Without the circle crop; the default image tells app users from contacts without the app. */
    public static void setProfileThumbnailWithoutTransform(Context context, String url, ImageView iv, boolean isAppUser) {
        int defaultImg = isAppUser ? R.drawable.img_installed_user : R.drawable.img_invite_user;
        Glide.with(context).load(url).placeholder(defaultImg).error(defaultImg).into(iv);
    }

    public static void showCustomToast(Activity activity, String msg, int gravity) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
