/*
 * Keeps track of the app's WebViews and turns touches reported from page JavaScript into
 * screen-space input events for ActionBuffer. addWebView registers each WebView once, keyed by its
 * identity hash, wraps its client so a page-visible callback calls checkInWebView, and records its
 * screen position after layout. checkInWebView sets the shared webView and currentInfo fields,
 * which the bridge methods read to offset coordinates. A view must be registered before it is
 * checked in, or no current view is set. setScreenShot separately saves a bitmap as a JPEG file.
 */
package io.draveza.service.main.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.event.WebViewEvent;
import io.draveza.service.main.monitor.PageWrapperClient;
import io.draveza.service.main.page.ActionFlowModel;
import io.draveza.service.main.page.WebViewInfo;
import io.draveza.service.main.service.action.ActionBuffer;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewManager {
    /**
     * Volatile because checkInWebView and the JavaScript bridge methods can run on different
     * threads. Bridge methods copy currentInfo into a local once so they use one consistent value.
     */
    private volatile WebView webView;
    private volatile WebViewInfo currentInfo;
    /**
     * One array is shared by every registered layout listener and overwritten on each pass.
     */
    private int [] locationOnScreen=new int[2];
    /**
     * Pixel threshold set in the constructor from 10 dp through AppUtils.scaleDp.
     */
    private int touchSlop=0;

    /**
     * A concurrent map, so inserts and lookups need no external locking.
     */
    private Map<Integer,WebViewInfo> webViewInfos=new ConcurrentHashMap<>();

    public WebViewManager(){
        this.touchSlop = AppUtils.scaleDp(10f);
    }

    /**
     * Compares the straight-line distance, truncated to an int, strictly against touchSlop. With a
     * slop of 30, a move from (100,100) to (118,124) gives dx 18 and dy 24, so the distance is 30
     * and the gesture counts as a drag.
     */
    private boolean isWithinTouchSlop(int x,int y,int xx,int yy){
        float dx = Math.abs(x - xx);
        float dy = Math.abs(y - yy);
        return ((int)Math.sqrt(dx*dx + dy*dy))<this.touchSlop;
    }

    /**
     * Holder idiom: INSTANCE is built lazily and thread-safely when getInstance first loads this
     * class.
     */
    private static class InstanceHolder {
        private static final WebViewManager INSTANCE=new WebViewManager();
    }
    public static WebViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addWebView(final WebViewEvent webViewInfo){
        try{
            final WebView view=webViewInfo.getWebView();
            WebViewClient wvClient=webViewInfo.getWebViewClient();
            int id=System.identityHashCode(view);
            // Views already in the map are skipped, so repeated calls neither re-wrap the client
            // nor add listeners.
            if(!this.webViewInfos.containsKey(id)) {
                // An existing PageWrapperClient is never wrapped again, so wrappers do not nest.
                if(!(wvClient instanceof PageWrapperClient)) {
                    final WebViewClient pageWrapper = new PageWrapperClient(wvClient, new PageWrapperClient.PageVisibleListener() {
                        @Override
                        public void onPageVisible(WebView inView) {
                            checkInWebView(inView);
                            if(currentInfo!=null){
                            }

                        }
                    });
                    final WebView finalView = view;
                    ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            finalView .setWebViewClient(pageWrapper);
                        }
                    });
                }
                final WebViewInfo info=new WebViewInfo(System.identityHashCode(view), view.getContext().getClass().getCanonicalName(), webViewInfo.isLoaded());
                this.webViewInfos.put(id, info);
                // The listener removes itself after the first layout, so the stored location is
                // from that pass only.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getLocationOnScreen(locationOnScreen);
                        info.setLocation(locationOnScreen);
                        // removeOnGlobalLayoutListener exists only from API 16; older versions
                        // need the deprecated name.
                        if (android.os.Build.VERSION.SDK_INT < 16) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }catch (Exception e){
            ErrorReporter.reportException("addWebView", e);
        }
    }

    /**
     * True only when a current WebView exists, belongs to ScreenTracker's current context, and
     * contains the point.
     */
    public boolean checkInPosition(float x, float y) {
        try {
            if (this.webView!=null && ScreenTracker.getInstance().getContext() == this.webView.getContext() && AppUtils.isPointInView(x, y, this.webView)) {
                return true;
            }
        }catch (Exception e){
            ErrorReporter.reportException("checkInPosition", e);
        }
        return false;
    }

    public void checkInWebView(WebView view) {
        try{
            // Cleared first, so an unregistered view leaves no current view and later bridge calls
            // log instead of recording.
            this.webView=null;
            this.currentInfo=null;
            int id=System.identityHashCode(view);
            if(this.webViewInfos.containsKey(id)){
                this.webView=view;
                this.currentInfo=this.webViewInfos.get(id);
            }else{
                ErrorReporter.reportException("checkInWebView", new Exception("not found webview info"));
            }
        }catch (Exception e){
            ErrorReporter.reportException("checkInWebView", e);
        }
    }

    @JavascriptInterface
    public void clickNoObject(int s1,int s2,int e1,int e2){
        // Coordinates arrive from JavaScript relative to the WebView and are scaled from dp, then
        // offset by its screen location. For example, if scaleDp maps 50 to 100 and the view sits
        // at x=20, s1 becomes 120.
        WebViewInfo info=this.currentInfo;
        if(info!=null){
            s1=AppUtils.scaleDp((float) s1)+info.getLocationX();
            s2=AppUtils.scaleDp((float) s2)+info.getLocationY();
            e1=AppUtils.scaleDp((float) e1)+info.getLocationX();
            e2=AppUtils.scaleDp((float) e2)+info.getLocationY();
            // a tap stays within the touch slop, anything longer is recorded with start and end point
            if(isWithinTouchSlop(s1,s2,e1,e2)){
                // A tap records only the start point with code 8192. A drag records start and end
                // with code 8195.
                InputEvent inputEvent = new InputEvent(8192, SessionInfo.getInstance().nextActionTime(), s1, s2);
                ActionBuffer.getInstance().addAction(new ActionFlowModel(inputEvent));
            }else{
                InputEvent inputEvent = new InputEvent(8195, SessionInfo.getInstance().nextActionTime(), s1, s2, e1, e2);
                ActionBuffer.getInstance().addAction(new ActionFlowModel(inputEvent));
            }
        }else{
            SessionInfo.getInstance().logEvent("WebViewBug","no currrent info");
        }
    }

    @JavascriptInterface
    public void clickObject(String objectName,int s1,int s2,int e1,int e2,int so1,int so2,int se1,int se2){
        // Uses the same conversion as clickNoObject. The object name is stored only as its SHA-1
        // hash, and so1 to se2 go to the ScreenCapture unscaled.
        WebViewInfo info=this.currentInfo;
        if(info==null){
            SessionInfo.getInstance().logEvent("WebViewBug","no currrent info");
            return;
        }
        s1=AppUtils.scaleDp((float) s1)+info.getLocationX();
        s2=AppUtils.scaleDp((float) s2)+info.getLocationY();
        e1=AppUtils.scaleDp((float) e1)+info.getLocationX();
        e2=AppUtils.scaleDp((float) e2)+info.getLocationY();
        objectName=AppUtils.sha1(objectName);
        // Only taps carry a ScreenCapture for the current screen key. Drags record just the input
        // event.
        if(isWithinTouchSlop(s1,s2,e1,e2)){
            InputEvent down=new InputEvent(8192,SessionInfo.getInstance().nextActionTime(),s1,s2);
            io.draveza.service.main.page.ScreenCapture screenCapture=new io.draveza.service.main.page.ScreenCapture(ScreenTracker.getInstance().getCurrentScreenKey(),objectName,"WebView",so1,so2,se1,se2);
            ActionBuffer.getInstance().addAction(new ActionFlowModel(screenCapture, down));
        }else{
            InputEvent down= new InputEvent(8195,SessionInfo.getInstance().nextActionTime(),s1,s2,e1,e2);
            ActionBuffer.getInstance().addAction(new ActionFlowModel(down));
        }
    }

    @JavascriptInterface
    public void getObjectList(String[] xpath) {
    }

    @JavascriptInterface
    public void getScreenSize(int w, int h) {
    }

    @JavascriptInterface
    public void getObject(String xpath,int ex,int ey,int ew,int eh,String text) {
    }

    @JavascriptInterface
    public void setMessage(String msg) {
    }

    /**
     * Writes the bitmap as a JPEG at quality 20 under a folder in external storage, named by
     * AppUtils.generateUniqueId. On success the bitmap is recycled, so callers must not use it
     * afterwards.
     */
    public void setScreenShot(Bitmap bmp) {
        if(bmp!=null){
            try {
                String mBaseFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +"demoapp"+ "/";
                String timeStamp=AppUtils.generateUniqueId();
                File file=new File(mBaseFolderPath, timeStamp+".JPG");
                OutputStream fOut = null;
                fOut = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 20,fOut);
                fOut.close();
                bmp.recycle();
            }catch (Exception e){
                ErrorReporter.reportException("screen-setScreenShot",e);
            }
        }
    }
}
