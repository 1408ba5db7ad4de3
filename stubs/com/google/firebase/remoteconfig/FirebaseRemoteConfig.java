// Stand-in for Firebase Remote Config's old API (setDefaults, fetch, activateFetched). The
// console's values come from a local properties file: remote_config.properties in the working
// folder, or the file the system property firebase.remoteconfig.file names.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();
    private Properties fetched;
    private Properties active = new Properties();
    private long lastFetchMillis;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Replaces the defaults; null clears them. */
    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        if (defaults != null) {
            this.defaults.putAll(defaults);
        }
    }

    /**
     * Reads the settings file, unless the last read is younger than cacheExpirationSeconds. A
     * missing file means no values are set; an unreadable one fails the task.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        if (lastFetchMillis != 0 && System.currentTimeMillis() - lastFetchMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        Properties values = new Properties();
        try (Reader reader = new FileReader(System.getProperty("firebase.remoteconfig.file", "remote_config.properties"))) {
            values.load(reader);
        } catch (FileNotFoundException e) {
            // nothing set in the "console"
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetched = values;
        lastFetchMillis = System.currentTimeMillis();
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false when there were none to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** The active value, else the default, else "". */
    public synchronized String getString(String key) {
        String value = active.getProperty(key);
        if (value == null && defaults.containsKey(key)) {
            value = String.valueOf(defaults.get(key));
        }
        return value == null ? "" : value;
    }
}
