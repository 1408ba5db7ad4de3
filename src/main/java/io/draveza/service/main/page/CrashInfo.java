/*
 * Records a thrown exception together with a snapshot of device state. The stack trace is rendered
 * to text and escaped with AppUtils.escapeJs, the timestamp comes from
 * SessionInfo.nextActionTime(), storage figures come from StatFs on external storage, and the
 * remaining numbers are read from SessionInfo after collectBatteryAndMemory runs. Any exception
 * inside the constructor is swallowed, and every field not yet set keeps its default.
 */
package io.draveza.service.main.page;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.page.element.ActionDetail;
import io.draveza.service.main.util.AppUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashInfo implements ActionDetail{
    
    private String exceptionName;
    private String message;
    private String stackTrace;
    private long timestamp;
    
    private long sessionCode;
    private boolean debugMode;
    private long freeBytes;
    private long totalBytes;
    private long cacheSize = 0;
    private boolean rooted;
    private int orientation;
    private int sdkLevel;
    private long uptime;
    
    /**
     * Leaves every field at its Java default, with cacheSize explicitly 0.
     */
    public CrashInfo() {}
    
    /**
     * The name is the simple class name, such as IllegalStateException, and message stays null
     * when the exception has none.
     */
    public CrashInfo(Throwable exception) {
        try {
            // printStackTrace writes into the StringWriter through the PrintWriter, and closing it
            // flushes the text before sw.toString() is read.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            pw.close();
            
            this.exceptionName = exception.getClass().getSimpleName();
            this.message = exception.getMessage();
            this.stackTrace = AppUtils.escapeJs(sw.toString());
            
            this.timestamp = SessionInfo.getInstance().nextActionTime();
            
            SessionInfo.getInstance().collectBatteryAndMemory();
            
            final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // StatFs.getFreeBytes and getTotalBytes exist only from API 18, so older devices
            // report -1 for both.
            if (Build.VERSION.SDK_INT >= 18) {
                this.freeBytes = statFs.getFreeBytes();
                this.totalBytes = statFs.getTotalBytes();
            } else {
                this.freeBytes = -1;
                this.totalBytes = -1;
            }
            
            // the device counts as rooted if an su binary exists in one of these directories
            this.rooted = false;
            for (final String pathDir : new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"}) {
                if (new File(pathDir + "su").exists()) {
                    this.rooted = true;
                    break;
                }
            }
            
            // These six assignments run after collectBatteryAndMemory, and each copies the
            // SessionInfo member named on its right.
            this.sessionCode = SessionInfo.getInstance().batteryLevel;
            this.debugMode = SessionInfo.getInstance().charging;
            this.cacheSize = SessionInfo.getInstance().availableMemory;
            this.orientation = SessionInfo.getInstance().networkState;
            this.sdkLevel = SessionInfo.getInstance().processCount;
            this.uptime = SessionInfo.getInstance().totalMemory;
        } catch (Exception e) {
        }
    }

    public long getSessionCode() {
        return sessionCode;
    }
    
    public boolean isDebugMode() {
        return debugMode;
    }

    public String getMessage() {
        return message;
    }
    
    public String getExceptionName() {
        return exceptionName;
    }
    
    public long getFreeBytes() {
        return freeBytes;
    }
    
    public long getCacheSize() {
        return cacheSize;
    }
    
    public boolean isRooted() {
        return rooted;
    }
    
    public int getOrientation() {
        return orientation;
    }
    
    public int getSdkLevel() {
        return sdkLevel;
    }
    
    public String getStackTrace() {
        return stackTrace;
    }
    
    public long getTotalBytes() {
        return totalBytes;
    }
    
    public long getUptime() {
        return uptime;
    }
    
    public long getTimestamp() {
        return timestamp;
    }

}
