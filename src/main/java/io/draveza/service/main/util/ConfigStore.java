package io.draveza.service.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.draveza.service.UserInfo;
import io.draveza.service.main.event.ReplayInfo;
import io.draveza.service.main.event.Strategy;
import io.draveza.service.main.key.IDravezaAPI;

/**
 * The library's settings kept across launches, in its own SharedPreferences file.
 */
public class ConfigStore {
    private SharedPreferences prefs;

    private static class Holder {
        private static final ConfigStore INSTANCE = new ConfigStore();
    }

    public static ConfigStore getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("io.draveza.config", Context.MODE_PRIVATE);
    }

    public void setApiKey(IDravezaAPI key) {
        prefs.edit().putString("apiKey", key.getAPIKey()).apply();
    }

    /** Made once and kept, so the id stays the same across launches. */
    public String getDeviceId() {
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = AppUtils.generateUniqueId();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public void saveStrategy(Strategy strategy) {
        prefs.edit().putString("strategy", strategy.getStrategy()).putInt("mode", strategy.getMode())
                .putLong("count", strategy.getCount()).putLong("syncTime", strategy.getTimestamp()).apply();
    }

    public void saveStrategy(String strategy) {
        prefs.edit().putString("strategy", strategy).apply();
    }

    /** Null until a strategy was saved. A mode 2 count is kept as the deadline it already is. */
    public Strategy getStrategy() {
        if (!prefs.contains("mode")) return null;
        int mode = prefs.getInt("mode", 0);
        Strategy strategy = new Strategy(prefs.getString("strategy", ""), mode == 2 ? 0 : mode, prefs.getLong("count", 0));
        strategy.setMode(mode);
        strategy.setTimestamp(prefs.getLong("syncTime", 0));
        return strategy;
    }

    public void saveReferrer(String referrer, long clickTime) {
        prefs.edit().putString("referrer", referrer).putLong("referrerClickTime", clickTime).apply();
    }

    public int getLastSessionNo() {
        return prefs.getInt("lastSessionNo", 0);
    }

    public void setLastSessionNo(int sessionNo) {
        prefs.edit().putInt("lastSessionNo", sessionNo).apply();
    }

    public ReplayInfo getReplayInfo() {
        return new ReplayInfo(prefs.getInt("replayRate", 0), prefs.getInt("replayStartMax", 0), prefs.getInt("replayLastMax", 0));
    }

    public void saveUserInfo(UserInfo userInfo) {
        prefs.edit().putString("userId", userInfo.getUserId()).putInt("gender", userInfo.getGender())
                .putInt("age", userInfo.getAge()).putInt("userType", userInfo.getUserType()).apply();
    }

    /** Null until user info was saved. */
    public UserInfo getUserInfo() {
        if (!prefs.contains("userType")) return null;
        return new UserInfo(prefs.getString("userId", null), prefs.getInt("gender", -1), prefs.getInt("age", -1), prefs.getInt("userType", -1));
    }
}
