package util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.daldetor.commander2.R;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import util.common.Common;
import util.common.Variable;

/**
 * Helpers shared by the screens: dialogs, phone numbers, files, images and resources.
 */
public class CommonUtils {

    private static final CommonUtils instance = new CommonUtils();
    private static long startTime;

    public static CommonUtils getInstance() {
        return instance;
    }

    public static boolean isNull(String s) {
        return StringUtils.isBlank(s);
    }

    /** Logs the tag with the thread name and tells whether this is the main thread. */
    public static boolean isUIMainThread(String tag) {
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        Logger.log(tag + " main thread -> " + main + " (" + Thread.currentThread().getName() + ")");
        return main;
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** The drawable named name in this app, or 0 when there is none. */
    public static int getStringResourceByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * A dialog with the message and one button. The listener runs on click and the dialog stays
     * open until the caller dismisses it.
     */
    public static AlertDialog showAlertDialog(Context context, String msg, String ok, View.OnClickListener okListener) {
        return showAlertDialog(context, msg, ok, null, okListener, null);
    }

    /** As above with a second (cancel) button; a null cancel text leaves it out. */
    public static AlertDialog showAlertDialog(Context context, String msg, String ok, String cancel,
                                              View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ok, null);
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
        if (cancel != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        }
        return dialog;
    }

    public static AlertDialog showAlertDialog_name(Context context, String msg, String ok, String cancel,
                                                   View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return showAlertDialog(context, msg, ok, cancel, okListener, cancelListener);
    }

    /** The server-unreachable message; with no listener its button just closes it. */
    public static AlertDialog showNetworkErrorMsg(Context context, View.OnClickListener listener) {
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = showAlertDialog(context, context.getString(R.string.msg_error_connect_server), context.getString(R.string.ok),
                listener != null ? listener : v -> dialog[0].dismiss());
        return dialog[0];
    }

    /** Enter in the field hides the soft keyboard. */
    public static void setOnKeyListener(EditText editText, Context context) {
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });
    }

    public static void printAllMapForString(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Logger.log(entry.getKey() + " -> " + entry.getValue());
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return StringUtils.defaultString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentPhoneLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static int[] getDisplaySize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static String stripNonDigits(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    /** Digits only, with the Korean country code 82 turned back into the leading 0. */
    public static String formatPhoneNumber(String number) {
        String digits = stripNonDigits(number);
        return digits.startsWith("82") ? "0" + digits.substring(2) : digits;
    }

    /** The form friends are stored in: the last 8 digits. */
    public static String getFormattedMobileNumber(String number) {
        String digits = stripNonDigits(number);
        return digits.length() > 8 ? digits.substring(digits.length() - 8) : digits;
    }

    /** The SIM's own number, formatted; empty when the phone doesn't report one. */
    public static String getMyPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();
        return isNull(number) ? "" : formatPhoneNumber(number);
    }

    /** Keeps the logged-in number so that the next start logs in by itself. */
    public static void setAutologin(Context context, String mb_email) {
        Common.savePref(context, "ss_mb_email", formatPhoneNumber(mb_email));
    }

    public static String getXmppAccount(String user, String domain) {
        return user + "@" + domain;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static String implode(String separator, String[] items) {
        return StringUtils.join(items, separator);
    }

    /** Takes the brackets off a joined list, "[3, 7]" giving "3, 7". */
    public static String removeJoinTag(String joined) {
        return StringUtils.remove(StringUtils.remove(joined, "["), "]");
    }

    /** The named property of each item, read through its getter ("mb_idx" or "getMb_idx"). */
    public static List<Object> getProperties(List<?> items, String name) throws Exception {
        String getter = name.startsWith("get") ? name : "get" + StringUtils.capitalize(name);
        List<Object> values = new ArrayList<>();
        for (Object item : items) {
            values.add(item.getClass().getMethod(getter).invoke(item));
        }
        return values;
    }

    public static String[] shuffleStringArray(String[] array) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, array);
        Collections.shuffle(list);
        return list.toArray(new String[0]);
    }

    public static Date parseDate(String pattern, String value) throws ParseException {
        return new SimpleDateFormat(pattern).parse(value);
    }

    /** True when older falls on an earlier day than newer ("yyyy-MM-dd..." times). */
    public static boolean isPrevious(String older, String newer) {
        try {
            return parseDate("yyyy-MM-dd", older).before(parseDate("yyyy-MM-dd", newer));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isStringDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidPhotoUrl(String url) {
        return StringUtils.startsWithAny(url, "http://", "https://") && !url.endsWith("/");
    }

    /** The full-size image of a thumbnail url. */
    public static String getOrgImgSrc(String photo) {
        return StringUtils.replace(photo, "_thum", "");
    }

    public static void startTime() {
        startTime = System.currentTimeMillis();
    }

    public static void endTime() {
        Logger.log("elapsed ms -> " + (System.currentTimeMillis() - startTime));
    }

    /** The contract list file uploaded for the friend sync. */
    public static String getInternalDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + Variable._CONTRACT_FILE_NAME;
    }

    /** A new, not yet written picture file in the app's folder. */
    public static File getOutputMediaFile() {
        File dir = new File(Variable._SAVE_VOICE_ROOT, Variable._SAVE_VOICE_FOLDER_NAME);
        dir.mkdirs();
        return new File(dir, "IMG_" + new SimpleDateFormat(Variable._SAVE_VOICE_FILENAME_TIME_FORMATTING).format(new Date()) + ".jpg");
    }

    public static void SaveBitmapToFileCache(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getImageFormat(String path) {
        return StringUtils.substringAfterLast(path, ".");
    }

    /** Empties the recording folder. */
    public static void deleteAllFile() {
        File[] files = new File(Common.RECORDED_FOLDER).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Saves a downloaded voice in the app's folder under filename, or under a new
     * catcha_yyyyMMdd_HHmmss.ext name when filename is null, and returns its path.
     */
    public static String writeResponseBodyToDisk(ResponseBody body, String ext, String filename) throws IOException {
        if (filename == null) {
            filename = String.format(Variable._SAVE_VOICE_FILENAME,
                    new SimpleDateFormat(Variable._SAVE_VOICE_FILENAME_TIME_FORMATTING).format(new Date())) + "." + ext;
        }
        File dir = new File(Variable._SAVE_VOICE_ROOT, Variable._SAVE_VOICE_FOLDER_NAME);
        dir.mkdirs();
        File file = new File(dir, filename);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    public static String getRealPathFromURI2(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getPath();
    }

    public static Camera getCameraInstance(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (Exception e) {
            return null;
        }
    }

    /** The image the view shows, or null when it shows none. */
    public static Bitmap getBitmapFromDrawable(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** The group icon: the icon drawn centred on its background. */
    public static Bitmap createGroupIcon(Bitmap icon, Bitmap background) {
        Bitmap output = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(icon, (output.getWidth() - icon.getWidth()) / 2f, (output.getHeight() - icon.getHeight()) / 2f, null);
        return output;
    }

    /** resIdSets holds the drawable names of the icon and of its background. */
    public static Bitmap createGroupIcon(Context context, String[] resIdSets) {
        Resources res = context.getResources();
        Bitmap icon = BitmapFactory.decodeResource(res, getStringResourceByName(context, resIdSets[0]));
        Bitmap background = BitmapFactory.decodeResource(res, getStringResourceByName(context, resIdSets[1]));
        return icon == null || background == null ? null : createGroupIcon(icon, background);
    }

    public static Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Asset.createFromBytes(bytes.toByteArray());
    }
}
