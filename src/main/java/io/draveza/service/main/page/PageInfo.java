/*
 * Per-page state for a tracked screen: identity (id, depth, name, index), size, scroll position,
 * cumulative scroll heights by index, a loading stage with its timestamp, and screenshot file
 * paths. SessionInfo.nextActionTime supplies a timestamp whenever the scroll moves or the stage
 * changes. removeScreenShots deletes the listed files from disk.
 */
package io.draveza.service.main.page;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.util.ErrorReporter;

import java.io.File;
import java.util.ArrayList;

public class PageInfo {
    private ArrayList<Integer> scrollHeights;
    private ArrayList<String> screenShotPaths;
    /**
     * All of these start at 0, so hasWidth is false until setSize gives a non-zero width.
     */
    private int scrollY,contentHeight,width,height,maxScroll,remaining,stage=0;
    private String url,pageName;
    private boolean tracking;
    private int pageIndex,depth,pageId;
    private long loadTime,lastScrollTime;

    public PageInfo(int pageId, int depth, String pageName, int index){
        this.pageId=pageId;
        this.depth=depth;
        this.pageName=pageName;
        this.pageIndex=index;
        this.scrollHeights=new ArrayList();
    }

    public int getPageIndex(){
        return this.pageIndex;
    }

    /**
     * Adds a signed delta and clamps at 0, with no upper bound: from 10, adding -25 gives 0 rather
     * than -15.
     */
    public int addScrollY(int y){
        this.lastScrollTime=SessionInfo.getInstance().nextActionTime();
        this.scrollY+=y;
        if(this.scrollY<0){
            this.scrollY=0;
        }
        return this.scrollY;
    }
    /**
     * Appends only when idx equals the current size, so entries must arrive in order 0, 1, 2; an
     * out-of-order or repeated idx is ignored. Each entry is a running total: heights 100, 50 and
     * 80 store 100, 150 and 230.
     */
    public void addScrollHeight(int idx, int height){
        try {
            if(this.scrollHeights.size() == idx) {
                int before = 0;
                if(this.scrollHeights.size() != 0){
                    before=this.scrollHeights.get(idx-1);
                }
                this.scrollHeights.add(before+height);
            }
        }catch (Exception e){
            ErrorReporter.reportException("addScrollHeight",e);
        }
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setScreenShotPaths(ArrayList<String> screenShotPaths) {
        this.screenShotPaths=screenShotPaths;
    }
    public void setTracking(boolean tracking) {
        this.tracking=tracking;
    }
    public long getLoadTime() {
        return this.loadTime;
    }
    public void setStage(int stage) {
        this.stage=stage;
        // Every stage change also restamps loadTime, so getLoadTime reflects the latest stage set.
        this.loadTime = SessionInfo.getInstance().nextActionTime();
    }
    public void setSize(int width,int height){
        this.width=width;
        this.height=height;
    }
    public int getScrollY() {
        return this.scrollY;
    }
    public void setScrollY(int y) {
        this.scrollY=y;
    }
    public int getStage() {
        return this.stage;
    }
    /**
     * Returns the running total for an index in range and 0 otherwise, so both -1 and an index
     * equal to the size give 0.
     */
    public int getScrollYHeightForPos(int idx) {
        try {
            if (this.scrollHeights.size()-1 >= idx && idx > -1) {
                return this.scrollHeights.get(idx);
            }
        }catch (Exception e){
            ErrorReporter.reportException("getScrollYHeightForPos",e);
        }
        return 0;
    }
    public int getDepth() {
        return this.depth;
    }
    public void setMaxScroll(int maxScroll) {
        this.maxScroll=maxScroll;
    }
    public int getWidth(){
        return this.width;
    }
    public void setRemaining(int remaining) {
        this.remaining=remaining;
    }
    public int getHeight(){
        return this.height;
    }
    public void setContentHeight(int contentHeight) {
        this.contentHeight=contentHeight;
    }

    public int getScrollHeightCount() {
        return (this.scrollHeights!=null)?this.scrollHeights.size():0;
    }
    public int getMaxScroll() {
        return this.maxScroll;
    }
    public boolean hasWidth(){
        return this.width!=0;
    }
    public ArrayList<String> getScreenShotPaths() {
        return this.screenShotPaths;
    }
    /**
     * Predecrement returns the new value, so with remaining at 1 the call returns 0.
     */
    public int decrementRemaining() {
        return --this.remaining;
    }
    public String getUrl() {
        return this.url;
    }
    public int getPageId() {
        return this.pageId;
    }
    public String getPageName() {
        return this.pageName;
    }
    /**
     * screenShotPaths stays null until setScreenShotPaths is called. Delete results are ignored
     * and the list itself is kept.
     */
    public void removeScreenShots(){
        try{
            if(this.screenShotPaths!=null && this.screenShotPaths.size()>0){
                for(String path:this.screenShotPaths){
                    new File(path).delete();
                }
            }
        }catch(Exception e){
            ErrorReporter.reportException("removeScreenShot",e);
        }
    }
    public int getContentHeight() {
        return this.contentHeight;
    }
}
