package io.draveza.service.main.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.helper.ScreenTracker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

/** App helper functions. */
public class AppUtils {

  private static final String TAG = AppUtils.class.getSimpleName();
  /** Upper-case hexadecimal digits. */
  protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  /**
   * Converts dp to whole pixels using the session density; the cast truncates, so 10 dp at density
   * 2.75 gives 27, not 28.
   */
  public static int scaleDp(float dp) {
    float density = SessionInfo.getInstance().density;
    // A density of -1 is treated as not yet known, and the dp value is returned unscaled.
    if (density == -1) {
      density = 1;
    }

    int scaledDp = (int) (dp * density);
    return scaledDp;
  }

  /**
   * Determine if the application is connected, and what on 2g, 3g, wifi, etc.
   *
   * @param context Application context
   * @return A constant indicating the current data connection method
   */
  public static int getNetworkType(Context context) {
    // 1 mobile, 2 wifi, 3 none, 4 ethernet, 5 2G, 6 3G, 7 4G, 20 other
    int networkType = 3;
    try {
      ConnectivityManager conMngr =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = conMngr.getActiveNetworkInfo();
      if (netInfo != null) {
        // Locale.US keeps case folding independent of the device locale, so names like "wifi"
        // still match under locales with special casing rules.
        String type = netInfo.getTypeName().toLowerCase(Locale.US);

        if (type.equals("wifi")) {
          networkType = 2;
        } else if (type.toLowerCase().equals("ethernet")) {
          networkType = 4;
        } else if (type.equals("mobile") || type.equals("cellular")) {
          networkType = 1;
          // A mobile subtype missing from all three lists leaves the result at 1.
          type = netInfo.getSubtypeName().toLowerCase(Locale.US);

          if (type.equals("gsm")
              || type.equals("gprs")
              || type.equals("edge")) {
            networkType = 5;
          } else if (type.startsWith("cdma")
              || type.equals("umts")
              || type.equals("1xrtt")
              || type.equals("ehrpd")
              || type.equals("hsupa")
              || type.equals("hsdpa")
              || type.equals("hspa")) {
            networkType = 6;
          } else if (type.equals("lte")
              || type.equals("umb")
              || type.equals("hspa+")) {
            networkType = 7;
          }
        } else {
          networkType = 20;
        }
      }
    } catch (Exception e) {
      // Any failure, including a missing permission, is reported and leaves the result at 3.
      Log.e(TAG,
          "Please insert <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> "
              + "into your AndroidManifest.xml.");
      ErrorReporter.reportException("getNetworkStat", e);
    }

    return networkType;
  }

  /**
   * Returns 0 when the distance between (x, y) and (getScreenWidth, getScreenHeight) is under 10
   * dp or on any exception; otherwise 3 or 4 for a mainly horizontal difference, 1 or 2 for a
   * vertical one.
   */
  public static int getSwipeDirection(InputEvent event) {
    int direction = 0;
    try {
      float diffH = Math.abs(event.getX() - event.getScreenWidth());
      float diffV = Math.abs(event.getY() - event.getScreenHeight());
      int length = (int) Math.sqrt(diffH * diffH + diffV * diffV);

      if (length < AppUtils.scaleDp(10)) {
        direction = 0;
      } else if (diffH > diffV) {
        if (event.getX() > event.getScreenWidth()) {
          direction = 3;
        } else {
          direction = 4;
        }
      } else {
        if (event.getY() > event.getScreenHeight()) {
          direction = 1;
        } else {
          direction = 2;
        }
      }
    } catch (Exception ignore) {
    }

    return direction;
  }


  /**
   * @param bitmap original bitmap
   * @param newHeight maximum length of the longer side
   * @return new adjust size of bitmap
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int newHeight) {
    // Only shrinks, keeping the aspect ratio; the longer side is capped at newHeight. Example:
    // 1200x800 with newHeight 600 becomes 600x400. On any exception the input bitmap is returned.
    try {
      int height = bitmap.getHeight();
      int width = bitmap.getWidth();
      float scaleFactor;
      if (width > height) {
        if (newHeight < width) {
          scaleFactor = (float) newHeight / (float) width;
          width = newHeight;
          height = (int) (height * scaleFactor);
        }
      } else {
        if (newHeight < height) {
          scaleFactor = (float) newHeight / (float) height;
          height = newHeight;
          width = (int) (width * scaleFactor);
        }
      }

      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
      return scaledBitmap;
    } catch (Exception ex) {
      return bitmap;
    }
  }

  /**
   * Get the screen resolution
   *
   * @param display Display context
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public static Point getRealSize(Display display) {
    Point size = new Point();

    // Below API 13 the point stays (0, 0).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      display.getSize(size);
    }

    return size;
  }

  public static View getViewByPosition(int pos, AbsListView listView) {
    View view = null;
    try {
      final int firstListItemPosition = listView.getFirstVisiblePosition();
      final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
      // Off-screen positions get a fresh, unattached view from the adapter with no convertView;
      // visible ones reuse the on-screen child. Returns null on exception.
      if (pos < firstListItemPosition || pos > lastListItemPosition) {
        view = listView.getAdapter().getView(pos, null, listView);
      } else {
        final int childIndex = pos - firstListItemPosition;
        view = listView.getChildAt(childIndex);
      }
    } catch (Exception e) {
      ErrorReporter.reportException("getViewByPosition", e);
    }
    return view;
  }

  /** Returns a hashed device identifier built from the id kept in ConfigStore. */
  public static String getDeviceInfo() {
    return sha1(ConfigStore.getInstance().getDeviceId() + Build.MODEL + Build.VERSION.RELEASE);
  }

  /** Returns a timezone offset. */
  public static String formatTimezoneOffset(int offsetMs) {
    // Integer division drops seconds. Example: -19800000 ms is -330 minutes, formatted "-05:30";
    // zero gives "+00:00".
    int off = offsetMs / 1000 / 60;
    char sign = off < 0 ? '-' : '+';
    off = Math.abs(off);
    return String.format("%c%02d:%02d", sign, off / 60, off % 60);
  }

  /**
   * Returns the path of a given view.
   */
  public static String getViewPath(View view) {
    String path = "";

    View viewOrParent = view;

    // Items of a ListView or GridView resolve to the list itself, so every item shares the list's
    // path plus "::ITEM".
    if (viewOrParent.getParent() instanceof ListView) {
      viewOrParent = (View) viewOrParent.getParent();
    } else if (viewOrParent.getParent() instanceof GridView) {
      viewOrParent = (View) viewOrParent.getParent();
    }

    int viewOrParentId = viewOrParent.getId();

    // For these ids, or without resources, the path comes from the view's content instead, and
    // only while the session is started; otherwise it stays empty.
    if (viewOrParentId == View.NO_ID ||
        viewOrParentId == 0 ||
        viewOrParentId == 1 ||
        viewOrParentId == 2 ||
        viewOrParentId == 5 ||
        viewOrParentId == 7 ||
        viewOrParent.getResources() == null) {
      if (SessionInfo.getInstance().isStarted()) {
        path = getViewTag(viewOrParent);
      }
    } else {
      path = viewOrParent.getResources().getResourceName(viewOrParent.getId());
    }

    if (viewOrParent instanceof ListView) {
      if (!TextUtils.isEmpty(path)) {
        path = path + "::ITEM";
      }
    } else if (viewOrParent instanceof GridView) {
      if (!TextUtils.isEmpty(path)) {
        path = path + "::ITEM";
      }
    } else if (view.getClass().getSimpleName().contains("NavigationMenuItemView") && TextUtils.isEmpty(path)) {
      path = MenuItemHelper.getMenuItemTitle((Object) view);
    }

    return path;
  }

  /** Applies SHA-1 hashing to a given string. */
  public static String sha1(String value) {
    try {
      // "SHA" names SHA-1 in the standard provider.
      MessageDigest sha1 = MessageDigest.getInstance("SHA");
      byte[] hash = sha1.digest(value.getBytes("UTF-8"));
      // The hex string is lower-case and drops leading zero digits, so it can be shorter than 40
      // characters.
      return new BigInteger(1, hash).toString(16);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /** Returns the unique key of the current screen. */
  public static String buildPageKey(String rootKeyPrefix, String currentScreenName, int orientation, boolean useDialog) {
    String pageKey;

    // Dialog keys leave out the prefix. Any orientation other than portrait is keyed as landscape.
    // Example: ("Main", "Detail", portrait, false) gives "Main::Detail::$PORTRAIT$".
    if (useDialog) {
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        pageKey = currentScreenName + "::$PORTRAIT$";
      } else {
        pageKey = currentScreenName + "::$LANDSCAPE$";
      }
    } else {
      if (TextUtils.isEmpty(currentScreenName)) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          pageKey = rootKeyPrefix + "::$PORTRAIT$";
        } else {
          pageKey = rootKeyPrefix + "::$LANDSCAPE$";
        }
      } else {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          pageKey = rootKeyPrefix + "::" + currentScreenName + "::$PORTRAIT$";
        } else {
          pageKey = rootKeyPrefix + "::" + currentScreenName + "::$LANDSCAPE$";
        }
      }
    }

    return pageKey;
  }

  /** Deletes files. */
  public static void deleteRecursively(File dir) {
    try {
      if (dir.isDirectory()) {
        // Children go first because File.delete fails on a non-empty directory; when listing
        // returns null the directory itself is left in place.
        if (dir.listFiles() != null) {
          for (File child : dir.listFiles()) {
            deleteRecursively(child);
          }

          dir.delete();
        }
      } else {
        dir.delete();
      }
    } catch (Exception e) {
      ErrorReporter.reportException("deleteDir", e);
    }
  }

  /**
   * Determines whether the coordinates are in the view.
   */
  public static boolean isPointInView(float x, float y, View view) {
    try {
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      int viewX = location[0];
      int viewY = location[1];

      // Bounds are in screen coordinates and strict, so a point exactly on an edge is outside.
      if ((x > viewX && x < (viewX + view.getWidth())) && (y > viewY && y < (viewY + view.getHeight()))) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns the display size from Display#getWidth and Display#getHeight.
   *
   * @param display Display data
   */
  public static Point getDisplaySize(Display display) {
    Point size = new Point();

    size.x = display.getWidth();
    size.y = display.getHeight();

    return size;
  }

  public static String generateUniqueId() {
    Random random = new Random();

    // Joins milliseconds since boot with a random int; nextInt can be negative, so a '-' may
    // appear inside the id.
    long sysTime1 = SystemClock.elapsedRealtime();
    return String.valueOf(sysTime1) + String.valueOf(random.nextInt());
  }

  public static String getDeviceId(Context context) {
    String id = "";
    try {
      id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

      // A null id, this specific value, or one shorter than 15 characters is replaced by a 64-bit
      // value from a generator seeded with digits taken from Build field lengths.
      if (id == null || id.toLowerCase().equals("9774d56d682e549c") || id.length() < 15) {
        String deviceId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
            + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
            + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10)
            + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
            + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
            + (Build.USER.length() % 10);
        SecureRandom generator = new SecureRandom(deviceId.getBytes());
        id = new BigInteger(64, generator).toString(16);
      }
    } catch (Exception ignore) {
    }

    // The result is always hashed with model and OS release; if the lookup threw, id keeps
    // whatever was assigned before.
    return sha1(id + Build.MODEL + Build.VERSION.RELEASE);
  }

  /** Returns an identification object of a given view. */
  private static String getViewTag(View vi) {
    String viewTag = "";

    try {
      // EditText is checked before TextView because it is one; an EditText with an empty hint
      // falls through to its text.
      if (vi instanceof EditText && ((EditText) vi).getHint() != null
          && ((EditText) vi).getHint().length() > 0) {
        viewTag = "EditText_" + ((EditText) vi).getHint().toString();
      } else if (vi instanceof TextView) {
        viewTag = "TextView_" + ((TextView) vi).getText().toString();
      } else if (vi instanceof ImageView) {
        // Image views get no tag, so their path stays empty.
        viewTag = "";
      } else if (vi.getClass().getSimpleName().contains("TabView")) {
        ViewGroup parent = (ViewGroup) vi.getParent();
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
          View child = parent.getChildAt(index);
          if (child == vi) {
            viewTag = "TabView_" + index;
          }
        }
      }

      // The current screen key's hash is prefixed so equal text on different screens yields
      // different tags.
      if (viewTag.length() > 0) {
        viewTag = ScreenTracker.getInstance().getCurrentScreenKey().hashCode() + "::" + viewTag;
      }
    } catch (Exception e) {
      ErrorReporter.reportException("getNoIdViewRandom", e);
    }
    return viewTag;
  }

  public static String escapeJs(String serializedValue) {
    String escapedValue = serializedValue;

    // Backslashes are escaped first so the backslashes added by the later replacements are not
    // doubled.
    escapedValue = escapedValue.replace("\\", "\\\\");
    escapedValue = escapedValue.replace("'", "\\'");
    escapedValue = escapedValue.replace("\"", "\\\"");
    // CRLF is handled before LF so it becomes a single "\n"; a lone carriage return is left as is.
    escapedValue = escapedValue.replace("\r\n", "\\n");
    escapedValue = escapedValue.replace("\n", "\\n");

    return escapedValue;
  }
}
