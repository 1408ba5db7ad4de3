package io.draveza.service.main.helper;

import android.content.Context;
import android.os.SystemClock;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.event.ReplayInfo;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ConfigStore;
import io.draveza.service.main.util.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Serialized to i.txt inside the session's numbered directory. accessStore is transient and is
 * rebuilt by load together with the af and si file references.
 */
public class Session implements Serializable {

    /**
     * Any directory with the same number is wiped first, so a reused number starts empty. Returns
     * null if construction fails before the Session object exists.
     */
    public static Session create(Context context, File sessionDir, int sessionNo) {
        Session session = null;
        try {
            File newSessionDir = new File(sessionDir, String.valueOf(sessionNo));
            if (newSessionDir.exists()) {
                AppUtils.deleteRecursively(newSessionDir);
            }
            newSessionDir.mkdir();
            session = new Session();
            session.sessionDir = newSessionDir;
            session.infoFile = new File(session.sessionDir, "i.txt");
            session.accessFile = new File(newSessionDir, "af.txt");
            session.siFile = new File(newSessionDir, "si.txt");
            session.accessStore = new AccessStore(session.accessFile);
            session.sessionNo = sessionNo;
            session.state = 0;
            // startTime and startWall are both wall-clock values, while startElapsed is monotonic.
            // markEnded later replaces startTime.
            session.startTime = System.currentTimeMillis();
            session.startElapsed = SystemClock.elapsedRealtime();
            session.startWall = System.currentTimeMillis();
            // 32 hex characters, dashes removed.
            session.sessionId = UUID.randomUUID().toString().replace("-", "");
            session.apiKey = SessionInfo.getInstance().apiKeyHolder;
            session.sdkKind = SessionInfo.getInstance().appVersionCode;
            session.sdkPrefix = SessionInfo.getInstance().appVersionName;
            session.buildCode = 1120;
            session.sdkVersion = "1.1.2";
            session.configTag = SessionInfo.getInstance().locale;
            session.appKey = SessionInfo.getInstance().timezoneId;
            session.deviceId = SessionInfo.getInstance().timezoneOffset;
            session.networkType = AppUtils.getNetworkType(context);
            // Written immediately, so the next launch finds i.txt even if this process dies.
            session.saveToFile();
            return session;
        } catch (Exception e) {
            return session;
        }
    }

    /**
     * Returns null for a missing or foreign object. The saved state is rewritten in memory only: 1
     * becomes 2, 0 with networkType 2, 3 or 20 becomes 4, and every other value becomes 3. The new
     * state is not written back to disk.
     */
    private static Session load(File file) {
        Session session = null;
        try {
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                File infoFile = new File(file, "i.txt");
                fileInputStream = new FileInputStream(infoFile);
                objectInputStream = new ObjectInputStream(fileInputStream);
                Object object = objectInputStream.readObject();
                if (object instanceof Session) {
                    session = (Session) object;
                    session.accessFile = new File(file, "af.txt");
                    session.accessStore = new AccessStore(session.accessFile);
                    session.siFile = new File(file, "si.txt");
                    objectInputStream.close();
                    // update the state saved by the previous run
                    if (session.state == 1) {
                        session.state = 2;
                    } else if (session.state == 0 && (session.networkType == 2 || session.networkType == 3 || session.networkType == 20)) {
                        session.state = 4;
                    } else {
                        session.state = 3;
                    }
                }
                fileInputStream.close();
                objectInputStream.close();
                return session;
            } catch (ClassNotFoundException e) {
                return session;
            } finally {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
        } catch (Exception e) {
            return session;
        }
    }

    /**
     * Null when no directory exists for that number.
     */
    public static Session loadSession(File sessionDir, int sessionNo) {
        Session session = null;
        try {
            File newSessionDir = new File(sessionDir, String.valueOf(sessionNo));
            if (newSessionDir.exists()) {
                return load(newSessionDir);
            }
            return session;
        } catch (Exception e) {
            return session;
        }
    }

    private int state;
    private boolean uploaded = false;
    private String sessionId;
    private long startTime;
    private long startWall;
    private long startElapsed;
    private String configTag;
    private String deviceId;
    private String appKey;
    private int networkType;

    private boolean active = false;
    private int sdkKind = -1;
    private String sdkPrefix = "";
    private int buildCode = -1;
    private String sdkVersion = "";

    transient AccessStore accessStore;
    private int sessionNo;
    private File sessionDir;
    private File accessFile;
    private File siFile;
    private File infoFile;
    private IDravezaAPI apiKey;
    private String strategy;

    /**
     * Overwrites i.txt with the whole object; called from create and markEnded.
     */
    private void saveToFile() {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(infoFile);
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.writeObject(this);
            oos.close();
            outputStream.close();
        } catch (Exception e) {
            ErrorReporter.reportException("saveSessionData", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public ReplayInfo getConfig() {
        return ConfigStore.getInstance().getReplayInfo();
    }

    /**
     * State 1 is what the next load turns into 2.
     */
    public void markEnded(long startTime) {
        this.startTime = startTime;
        this.state = 1;
        saveToFile();
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Compresses the access file into af.gz. When the access file is missing or empty, no af.gz is
     * produced.
     */
    public void createGzipFile() {
        FileInputStream fileInputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            File accessFile = getAccessStore().getFile();
            if (accessFile != null && accessFile.length() > 0) {
                File gzipFile = new File(sessionDir, "af.gz");
                fileInputStream = new FileInputStream(accessFile);
                gzipOutputStream = new GZIPOutputStream(new FileOutputStream(gzipFile));
                byte[] buffer = new byte[4096];
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read != -1) {
                        stringBuilder.append(buffer);
                        gzipOutputStream.write(buffer, 0, read);
                    } else {
                        fileInputStream.close();
                        gzipOutputStream.finish();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("createGzipFile", e);
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    public boolean hasGzipFile() {
        File gzipFile = new File(sessionDir, "af.gz");
        return gzipFile.exists();
    }

    /**
     * Regenerates af.gz when it is missing or empty. The returned File may still not exist if the
     * access file is empty.
     */
    public File getGzipFile() {
        File gzipFile = null;
        try {
            gzipFile = new File(sessionDir, "af.gz");
            if (!(gzipFile.exists() & gzipFile.length() > 0)) {
                createGzipFile();
                gzipFile = new File(sessionDir, "af.gz");
            }
        } catch (Exception ex) {
            gzipFile = null;
        }
        return gzipFile;
    }

    public File getSessionDir() {
        return sessionDir;
    }

    public int getSessionNo() {
        return sessionNo;
    }

    public AccessStore getAccessStore() {
        return accessStore;
    }

    public boolean isActive() {
        return active;
    }

    public int getState() {
        return state;
    }

    public boolean isUploaded() {
        return this.uploaded;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getConfigTag() {
        return configTag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public IDravezaAPI getApiKey() {
        return apiKey;
    }

    public long getStartElapsed() {
        return startElapsed;
    }

    public int getSdkKind(){ return sdkKind; }

    public String getSdkPrefix(){
        return sdkPrefix;
    }

    public int getBuildCode(){
        return buildCode;
    }

    public String getSdkVersion(){
        return sdkVersion;
    }

    public long getStartWall() {
        return startWall;
    }

    public int getNetworkType() {
        return networkType;
    }

    public File getSiFile() {
        return siFile;
    }
}
