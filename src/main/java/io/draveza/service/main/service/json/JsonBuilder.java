/*
 * Static helpers that turn server JSON into Strategy, ScreenInfo and ScreenCapture objects and
 * build the upload payloads from the SessionInfo singleton and a Session. Payloads are assembled
 * from shared sub-builders: device info under "d", app info under "a" and session info under "s"
 * or "i". Every method catches its own exceptions and reports them to ErrorReporter. Most then
 * return whatever they built so far, while the session open builders return null. Server settings
 * must be parsed with the elapsed-realtime stamp taken when the request was sent.
 */
package io.draveza.service.main.service.json;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import io.draveza.service.UserInfo;
import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.event.ReplayInfo;
import io.draveza.service.main.event.Strategy;
import io.draveza.service.main.helper.ScrollTracker;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.page.ScreenCapture;
import io.draveza.service.main.page.ScreenInfo;
import io.draveza.service.main.page.ScreenSize;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBuilder {

    /** Parses the server setting; the sync time is shifted by half the round trip since stamp. */
    public static Strategy parseServerSetting(long stamp, JSONObject json) {
        Strategy s = null;
        try {
            // Any missing key throws and ends up in the catch block. If the failure comes after
            // the Strategy is constructed, that partly filled Strategy is returned without a
            // timestamp; if it comes before, null is returned.
            long timestamp = json.getLong("syncTime");
            JSONObject tConst = json.getJSONObject("transportConst");
            s = new Strategy(tConst.getInt("t"), tConst.getInt("v"));
            s.setStrategy(json.getJSONObject("transportMethod").getString("d"));

            // Example: a stamp of 10000 ms and a current elapsed time of 10400 ms add 200 ms to
            // the server's syncTime.
            timestamp += (SystemClock.elapsedRealtime() - stamp) / 2;
            s.setTimestamp(timestamp);
        } catch (Exception e) {
            ErrorReporter.reportException("getServerSetting", e);
        }
        return s;
    }

    /** Builds a ScreenCapture for each object entry of a screen in the server response. */
    private static ArrayList<ScreenCapture> parseObjectList(String screenName, JSONObject object) {
        final ArrayList<ScreenCapture> objects = new ArrayList<>();
        try {
            // A missing or null "o" yields an empty list. A failure mid-array keeps the entries
            // parsed so far.
            if (!object.isNull("o")) {
                final JSONArray array = object.getJSONArray("o");
                for (int i = 0; i < array.length(); i++) {
                    String objectTag = array.getJSONObject(i).getString("i");
                    // Only the object tag comes from the server; bounds and the numeric fields
                    // start at null and zero.
                    objects.add(new ScreenCapture(screenName, objectTag, null, 0, 0, 0, 0));
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getObjectListToJson", e);
        }
        return objects;
    }


    /**
     * Reads "screenList" entries into ScreenInfo objects: name from "a", index from "r" and
     * optional tag from "f". A failure part way returns the screens read so far.
     */
    public static ArrayList<ScreenInfo> parseScreenList(JSONObject object) {
        final ArrayList<ScreenInfo> screens = new ArrayList<>();
        try {
            final JSONArray array = object.getJSONArray("screenList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String screenName = o.getString("a");
                String screenTag = "";
                int screenIndex = o.getInt("r");
                if (!o.isNull("f"))
                    screenTag = o.getString("f");
                // A name that does not contain the app package name counts as internal. Example: a
                // screen in a different package with no "f" tag gets the flag true; any tagged
                // screen gets false.
                boolean isInternal = !screenName.contains(SessionInfo.getInstance().packageName);
                boolean isSplash = screenTag.length()==0? true: false;
                screens.add( isInternal & isSplash ?
                        new ScreenInfo(0, screenName, screenTag, screenIndex, true) :
                        new ScreenInfo(0, screenName, screenTag, screenIndex, false));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getServerScreenShot", e);
        }
        return screens;
    }

    /** Reads the screen object list from the server response. */
    public static ArrayList<ScreenCapture> parseScreenObjectList(JSONObject object) {
        final ArrayList<ScreenCapture> objects = new ArrayList<>();
        try {
            final JSONArray array = object.getJSONArray("screenObjectList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String screenName = o.getString("a");
                if (!o.isNull("f"))
                    screenName += "::" + o.getString("f");
                objects.addAll(parseObjectList(screenName, o));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getServerScreenShot", e);
        }
        return objects;
    }

/**
 * Minimal session open payload with only device and app info; returns null if building it throws.
 */
public static JSONObject buildSessionOpenJson(Session session) {
    JSONObject json = null;
    try {
        json = new JSONObject();
        json.put("d", buildJsDeviceInfo());
        json.put("a", buildJsAppInfo(session));
    } catch (Exception e) {
        ErrorReporter.reportException("getSessionOpenJson", e);
        json = null;
    }

    return json;
}
    /* create json for sessionOpen event, with session info and user info */
    public static JSONObject buildSessionOpenJsonWithInfo(Session session, boolean isFirstSession) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            SessionInfo info = SessionInfo.getInstance();
            json.put("d", buildJsDeviceInfo());
            json.put("a", buildJsAppInfo(session));
            json.put("s", buildJsSessionInfo(session, isFirstSession));

            // check user info.
            UserInfo userInfo = SessionInfo.getInstance().getUserInfo();
            if (userInfo != null) json.put("u", userInfoToJson(userInfo));

            if(!TextUtils.isEmpty(info.phoneNumber)){
                JSONObject phoneJson =new JSONObject();
                phoneJson.put("t", info.phoneNumber);
                phoneJson.put("c", info.simCountry);
                json.put("p", phoneJson);
            }

        } catch (Exception e) {
            ErrorReporter.reportException("getSessionOpenJson", e);
            json = null;
        }
        return json;
    }

    private static JSONObject buildJsDeviceInfo() {
        JSONObject json = new JSONObject();
        JSONObject displayJson = new JSONObject();
        SessionInfo info = SessionInfo.getInstance();
        try {
            // Each field is read from the SessionInfo singleton, so its values must be filled in
            // before any payload is built.
            json.put("c",      info.deviceName);
            json.put("b",      info.boardName);
            json.put("i",      info.getDeviceId());
            json.put("m",      info.deviceModel);
            json.put("n",      info.deviceModel);
            // displayJson is attached before it is filled; because the same object is referenced,
            // the width and height put below still appear in the output.
            json.put("s",      displayJson);
            json.put("d", info.densityDpi);
            json.put("o", 1);

            displayJson.put("w", info.screenWidth);
            displayJson.put("h", info.screenHeight);
        } catch (Exception e) {
            ErrorReporter.reportException("getJsDeviceInfo", e);
        }
        return json;
    }


    private static JSONObject buildJsAppInfo(Session session) {
        JSONObject json = new JSONObject();
        SessionInfo info = SessionInfo.getInstance();
        try {
            // A null session throws at the next line, leaving only the API key in the result.
            json.put("a", info.apiKeyHolder.getAPIKey());
            json.put("c", session.getSdkKind());
            json.put("n", session.getSdkPrefix());
            json.put("s", session.getBuildCode());
            json.put("v", session.getSdkVersion());
        } catch (Exception e) {
            ErrorReporter.reportException("getJsAppInfo", e);
        }
        return json;
    }


    /** * create app SessionInfo; replay settings are added for the first session */
    private static JSONObject buildJsSessionInfo(Session session, boolean isFirst) {
        JSONObject json = new JSONObject();
        SessionInfo info = SessionInfo.getInstance();
        try {
            json.put("i", session.getSessionId());
            json.put("t", session.getStartTime());
            json.put("v", info.osVersion);
            json.put("l", session.getConfigTag());
            json.put("o", session.getDeviceId());
            json.put("z", session.getAppKey());
            json.put("c", session.getSessionNo());
            json.put("u", session.getStartElapsed());
            json.put("d", session.getStartWall());
            json.put("n", session.getNetworkType());

            // Replay settings go out only for a first session or session number 1, and only when
            // the session has a config with replay enabled. buildSessionCloseJson passes false, so
            // there they depend on the session number alone.
            if (isFirst || session.getSessionNo() == 1) {
                ReplayInfo config = session.getConfig();
                if (config != null && config.isReplayEnabled()) {
                    json.put("r", config.getReplayRate());
                    json.put("rt", config.getStartReplayMax());
                    json.put("lt", config.getLastReplayMax());
                }
            }

        } catch (Exception e) {
            ErrorReporter.reportException("getJsSessionInfo", e);
        }
        return json;
    }

    /**
     * Reads the phone number first so the embedded open payload can include "p". Adds close state,
     * network type and the given id, plus scroll view names under "m". If the open payload is
     * null, the first put throws and null is returned.
     */
    public static JSONObject buildSessionCloseJson(Context context, Session session, String sid) {
        JSONObject json = null;
        try {
            SessionInfo sessionInfo = SessionInfo.getInstance();
            sessionInfo.readPhoneNumber(context);

            json = buildSessionOpenJsonWithInfo(session, false);
            json.put("w", session.getState());
            json.put("q", 0);
            json.put("c", 0);
            json.put("n", AppUtils.getNetworkType(context));
            json.put("r", sid);
            JSONArray array = new JSONArray();
            if (ReflectionUtils.isRecyclerViewAvailable()) {
                List<String> list;
                final int i = SessionManager.getInstance().getCurrentId();
                // A current id of -1, or one that differs from this session's number, means the
                // session is not the live one. Its scroll list is then loaded from the session's
                // file instead of the tracker's in-memory names.
                if (i == -1 || i != session.getSessionNo()) {
                    list = ScrollTracker.getInstance().loadScrollList(session.getSiFile());
                } else {
                    list = ScrollTracker.getInstance().getScrollViewNames();
                }
                // "m" is left out when RecyclerView is unavailable or no list was found.
                if (list != null) {
                    for (int k = 0; k < list.size(); k++) array.put(list.get(k));
                    json.put("m", array);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getSessionCloseJson", e);
        }
        return json;
    }

    public static JSONObject buildAppIconUploadJson() {
        JSONObject json = new JSONObject();
        try {
            // Uses the most recent session; if it is null, the app info holds only the API key.
            final Session session = SessionManager.getInstance().getLastSession();
            json.put("d", buildJsDeviceInfo());
            json.put("a", buildJsAppInfo(session));
        } catch (Exception e) {
            ErrorReporter.reportException("getAppIconUploadJson", e);
        }
        return json;
    }


    /** create the upload json for a captured object, from a copy of its ScreenInfo */
    public static JSONObject buildObjScreenUploadJson(ScreenInfo screenInfo, ScreenCapture object) {
        JSONObject json = new JSONObject();
        try {
            Session session = SessionManager.getInstance().getLastSession();
            // The copy is what gets serialized, so later changes to the caller's ScreenInfo do not
            // affect this payload once copy() has returned.
            ScreenInfo screen = screenInfo.copy();
            json.put("d", buildJsDeviceInfo());
            json.put("a", buildJsAppInfo(session));
            json.put("s", screenInfoToJson(screen));
            json.put("o", objectToJson(object));
            // Session info is built with isFirst false, so replay settings appear only for session
            // number 1.
            json.put("i", buildJsSessionInfo(session, false));
            json.put("t", object.getCaptureTime());
        } catch (Exception e) {
            ErrorReporter.reportException("getObjScreenUploadJson", e);
        }
        return json;
    }


    public static JSONObject buildScreenUploadJson(ScreenInfo screen) {
        JSONObject json = new JSONObject();
        try {
            final Session session = SessionManager.getInstance().getLastSession();
            json.put("d", buildJsDeviceInfo());
            json.put("a", buildJsAppInfo(session));
            json.put("s", screenInfoToJson(screen));
        } catch (Exception e) {
            ErrorReporter.reportException("getScreenUploadJson", e);
        }
        return json;
    }

    /** change screen info to JSON. */
    private static JSONObject screenInfoToJson(ScreenInfo screen) {
        final JSONObject json = new JSONObject();
        try {
            json.put("a", screen.getScreenName());
            // Optional fields are left out: the tag when empty, captures when there are none, and
            // scroll size plus type unless the screen type is 1.
            if (!TextUtils.isEmpty(screen.getScreenTag())) json.put("f", screen.getScreenTag());
            json.put("r", screen.getIndex());
            json.put("p", sizeToJson(screen.getScreenSize()));
            if (!screen.getCaptures().isEmpty()) json.put("o", objectMapToJson(screen.getCaptures()));
            if (screen.getScreenType() == 1) {
                json.put("b", sizeToJson(screen.getScrollSize()));
                json.put("t", screen.getScreenType());
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getScreenInfoJson", e);
        }
        return json;
    }

    /** copy object info to JsonArray*/
    private static JSONArray objectMapToJson(HashMap<String, ScreenCapture> objects) {
        JSONArray array = new JSONArray();
        try {
            if (!objects.isEmpty()) {
                // Array order follows HashMap iteration order, which is unspecified, so consumers
                // must not rely on capture order.
                for (Map.Entry<String, ScreenCapture> entry : objects.entrySet()) {
                    ScreenCapture object = entry.getValue();
                    array.put(objectToJson(object));
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getObjectArrayToJson", e);
        }
        return array;
    }

    /** change ScreenObject to JSON. */
    private static JSONObject objectToJson(ScreenCapture object) {
        final JSONObject json = new JSONObject();
        try {
            json.put("r", rectToJson(object.getBounds()));
            json.put("t", object.getViewId());
            json.put("i", object.getViewName());
        } catch (Exception e) {
            ErrorReporter.reportException("getObjectToJson", e);
        }
        return json;
    }

    private static JSONObject rectToJson(int[] rect) {
        JSONObject json = new JSONObject();
        try {
            // Only a four-element array is written, under keys l, t, w, h in index order; any
            // other length gives an empty object, and a null array is caught and also gives an
            // empty object.
            if (rect.length == 4) {
                json.put("l", rect[0]);
                json.put("t", rect[1]);
                json.put("w", rect[2]);
                json.put("h", rect[3]);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getRectToJson", e);
        }
        return json;
    }

    /**
     * A null size throws inside the try and yields an empty object.
     */
    private static JSONObject sizeToJson(ScreenSize size) {
        JSONObject json = new JSONObject();
        try {
            json.put("w", size.getWidth());
            json.put("h", size.getHeight());
        } catch (Exception e) {
            ErrorReporter.reportException("getSizeToJson", e);
        }
        return json;
    }

    private static JSONObject userInfoToJson(UserInfo info) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(info.getUserId())) json.put("i", info.getUserId());
            // -1 marks an unset numeric field, so gender, age and user type are sent only when
            // set; an empty user id is likewise omitted.
            if (info.getGender() != -1) json.put("g", info.getGender());
            if (info.getAge() != -1) json.put("a", info.getAge());
            if (info.getUserType() != -1) json.put("t", info.getUserType());
        } catch (Exception e) {
            ErrorReporter.reportException("getUserInfo", e);
        }
        return json;
    }

}
