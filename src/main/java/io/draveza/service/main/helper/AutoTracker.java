/*
 * Walks a view hierarchy once per context and, when web view tracking is on, passes every WebView
 * it meets to the shared WebViewManager. setFlags has to run before attachAutoTracker, because the
 * visitor reads the flags during the walk. changeContext clears the attached mark, so the next
 * attach walks the tree again.
 */
package io.draveza.service.main.helper;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ReflectionUtils;
import io.draveza.service.main.util.ViewWalker;

public class AutoTracker {
    private boolean viewTracking, webViewTracking;
    private boolean attached=false;
    private String context;

    public AutoTracker(){
    }

    /**
     * Bit 0 enables view tracking only if ReflectionUtils reports a drawer layout as available.
     * The mask 3 matches bit 0 or bit 1, so flags 1 also turns on web view tracking.
     */
    public void setFlags(int flags){
        if((flags& 1)!=0){
            if(ReflectionUtils.isDrawerLayoutAvailable()){
                this.viewTracking=true;
            }
        }
        if((flags& 3)!=0){
            this.webViewTracking=true;
        }
    }

    public void attachAutoTracker(ViewGroup view) {
        ViewWalker viewWalker= ViewWalker.create(new ViewWalker.ViewVisitor() {
            @Override
            public void visit(View view, int depth) {
                try{
                    if(viewTracking){
                    }
                    if(webViewTracking){
                        if(view instanceof WebView){
                            WebViewManager.getInstance().checkInWebView((WebView)view);
                        }
                    }
                }catch (Exception e){
                    ErrorReporter.reportException("addViewAutoTracker1",e);
                }
            }
        });
        try{
            if (view != null) {
                // Only the first call after a context change walks the tree; later calls do
                // nothing.
                if(!this.attached){
                    viewWalker.traverse(view, 0);
                    this.attached=true;
                }
            } else {
                ErrorReporter.reportException("addViewAutoTracker3",new Exception("view is null"));
            }
        }catch (Exception e){
            ErrorReporter.reportException("addViewAutoTracker2", e);
        }
    }

    public void changeContext(String context){
        try{
            // A null or different context resets attached, while the same string again keeps the
            // earlier walk in effect.
            if(this.context==null || !this.context.equals(context)){
                this.context=context;
                this.attached=false;
            }
        }catch (Exception e){
            ErrorReporter.reportException("changeContext",e);
        }
    }
}
