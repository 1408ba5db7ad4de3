/*
 * Describes a captured view by its activity, view name, id, bounds, label and index, plus an
 * optional scaled screenshot written to ScreenTracker's object screenshot directory.
 * saveScreenshot writes the file and stamps captureTime, and deleteScreenshot removes the file
 * again.
 */
package io.draveza.service.main.page;

import android.graphics.Bitmap;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.helper.ScreenTracker;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenCapture {
    
    private boolean saved = false;
    private File screenshotFile;
    private long captureTime;
    String activityName;
    String viewName;
    String viewId;
    /**
     * Holds top, left, right and bottom in that order, as passed to the constructor.
     */
    int[] bounds;
    private String label;
    private int index;
    
    /**
     * Leaves bounds null and index 0, unlike the other constructor, which sets index to -1.
     */
    public ScreenCapture() {
    }
    
    public ScreenCapture(String activityName, String viewName, String viewId, int vTop, int vLeft, int vRight, int vBottom) {
        this.activityName = activityName;
        this.viewName = viewName;
        this.viewId = viewId;
        this.index = -1;
        this.bounds = new int[]{vTop, vLeft, vRight, vBottom};
    }
    
    public int getIndex() {
        return index;
    }
    
    /**
     * A null bitmap is ignored. The input is scaled through AppUtils.scaleBitmap with 200, and the
     * scaled copy is written under a unique id with a .JPG name and then recycled; the original
     * bitmap is not recycled here.
     */
    public void saveScreenshot(Bitmap screenshot) {
        if (screenshot != null) {
            try {
                File screenShotDir = ScreenTracker.getInstance().getObjScreenShotDir();
                String fileName = AppUtils.generateUniqueId();
                this.screenshotFile = new File(screenShotDir, fileName +".JPG");
                
                Bitmap resizedScreenshot = AppUtils.scaleBitmap(screenshot, 200);
                
                OutputStream fout = new FileOutputStream(screenshotFile);
                resizedScreenshot.compress(Bitmap.CompressFormat.PNG, 5, fout);
                
                fout.close();
                resizedScreenshot.recycle();
                
                // Set only after the write succeeds, so a failed save leaves captureTime at its
                // previous value.
                captureTime = SessionInfo.getInstance().nextActionTime();
                
            } catch (Exception e) {
                ErrorReporter.reportException("setObjScreenShot", e);
            }
        }
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public void setSaved(boolean saved) {
        this.saved = saved;
    }
    
    public File getScreenshotFile() {
        return screenshotFile;
    }
    
    public void deleteScreenshot() {
        // Does nothing when no file was saved or the file is already gone.
        if (screenshotFile != null && screenshotFile.exists()) {
            screenshotFile.delete();
        }
    }
    
    public String getActivityName() {
        return activityName;
    }
    
    public String getViewName() {
        return viewName;
    }
    
    public String getViewId() {
        return viewId;
    }
    
    public int[] getBounds() {
        return bounds;
    }
    
    public String getLabel() {
        return label;
    }
    
    public long getCaptureTime() {
        return captureTime;
    }
    
}
