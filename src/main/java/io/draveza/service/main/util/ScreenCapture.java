/*
 * Captures a scrollable list as a series of JPEG screenshots by scrolling it page by page from a
 * background thread. startScrollCapture stops any running ScrollCaptureThread and starts a new
 * one. That thread's run looks up the tracked scroll view and its PageInfo, blocks touches, and
 * hands the view to the ListView or RecyclerView routine. Each routine posts one
 * capture-and-scroll Runnable per page to the view's UI thread, sleeps between posts, and stores
 * the saved file paths on the PageInfo. Two static helpers return the root decor view of a dialog
 * or an activity.
 */
package io.draveza.service.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.helper.ScreenTracker;
import io.draveza.service.main.helper.ScrollTracker;
import io.draveza.service.main.page.PageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ScreenCapture {

    /**
     * The current capture thread; each startScrollCapture call replaces it after telling the old
     * one to stop.
     */
    private ScrollCaptureThread scrollThread;

    /**
     * Returns the dialog window's decor view as a ViewGroup, or null after reporting if the window
     * is missing or the cast fails.
     */
    public static ViewGroup getDialogDecorView(Dialog dialogView) {


        ViewGroup overallView = null;
        try {
            overallView = (ViewGroup) dialogView.getWindow().getDecorView();
        } catch (Exception e) {
            ErrorReporter.reportException("setViewGroup", e);
        }

        return overallView;
    }

    /**
     * Returns null for any context that is not an Activity. For an Activity, peekDecorView is
     * checked first, so a window with no decor yet is reported and left alone instead of
     * getDecorView creating one.
     */
    public static ViewGroup getContextDecorView(Context context) {
        ViewGroup overallView = null;
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.getWindow().peekDecorView() == null) {
                    
                    ErrorReporter.reportException("decorView null case", new Exception("activity : "+activity.getClass().getSimpleName()));
                    return null;
                }
                overallView = (ViewGroup) activity.getWindow().getDecorView();
                // Falls back to the root of the content view when getDecorView gave null.
                if(overallView == null) overallView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
                
            }

        } catch (Exception e) {
            ErrorReporter.reportException("getViewGroup", e);
        }

        return overallView;
    }


    private ScreenCapture() {
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first call, so the single instance
     * is created once without explicit locking.
     */
    public static ScreenCapture getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ScreenCapture INSTANCE = new ScreenCapture();
    }
    
    
    /**
     * Runs one capture session. captureCount and capturing are shared between this thread and the
     * Runnables it posts to the UI thread, so capturing is volatile and either side can end the
     * loop.
     */
    private static class ScrollCaptureThread extends Thread {


        private final int shortDelayMs = 1000;
        private final int pageWaitMs = 3000;
        private final int initialWaitMs = 5000;
        /**
         * Upper bound on pages per session; both capture loops stop once captureCount reaches it.
         */
        private final int maxCaptures = 10;
        private int captureCount = 0;
        private volatile boolean capturing = true;
        
        /**
         * Scrolls to the top, then every pageWaitMs posts a Runnable that captures the visible
         * area and scrolls down by the view height minus the top padding. Between pages,
         * lastItemEndPosition holds the adapter position of the bottom child ([0]) and how many of
         * its pixels were visible ([1]), so the last page can be cropped to what was not yet seen.
         * Needs a LinearLayoutManager and MarginLayoutParams; any other type makes a cast throw,
         * and the exception is reported.
         */
        public void captureRecyclerView(PageInfo pageInfo, final RecyclerView recyclerView) {

            try {
                ArrayList<String> screenshotPathList = new ArrayList<>();

                final int topPadding = recyclerView.getPaddingTop();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                final int listViewTopMarginScreenFix = params.topMargin;

                int screenHeight = SessionInfo.getInstance().screenHeight;
                final int[] listViewPosition = new int[2];
                // Screen position of the list's top-left corner; index 1 (the y) feeds the offset
                // arithmetic.
                recyclerView.getLocationOnScreen(listViewPosition);
                final int[] lastItemEndPosition = new int[2];

                File scrollFilePath = ScrollTracker.getInstance().getScrollFile();

                pageInfo.setUrl(ScreenTracker.getInstance().getCurrentScreenKey());
                captureCount = 0;
                capturing = true;
                recyclerView.smoothScrollToPosition(0);
                // Gives the smooth scroll to the top time to settle before the first capture.
                Thread.sleep(initialWaitMs);

                while (capturing) {
                    recyclerView.post(new Runnable() {


                        @Override
                        public void run() {
                            Bitmap viewBitmap = captureView(recyclerView);

                            // smoothScrollBy animates after this Runnable returns, so the child
                            // positions read below still belong to the page just captured.
                            recyclerView.smoothScrollBy(0, recyclerView.getHeight() - topPadding);
                            // on the last page keep only the part below what was already captured
                            if (maxCaptures == captureCount || recyclerView.getAdapter().getItemCount() - 1 == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()) {
                                // Finds the item that was at the bottom of the previous page; if
                                // it is no longer laid out, the remaining offset can't be computed
                                // and the session ends.
                                View outerView = recyclerView.getLayoutManager().findViewByPosition(lastItemEndPosition[0]);
                                if (outerView == null) {
                                    capturing = false;
                                    return;
                                }

                                // Height of the part not yet captured. Example: screen 1920, list
                                // y 200, item top 300, 100 px seen before, margin 0 gives
                                // 1920-200-300-100 = 1320; for a 1500 px list only rows 180 to
                                // 1500 are kept.
                                int itemFixOffset = screenHeight - listViewPosition[1] - outerView.getTop() - lastItemEndPosition[1] + listViewTopMarginScreenFix;

                                    // Crops only when the offset is smaller than the view;
                                    // otherwise the full bitmap is kept and capture goes on unless
                                    // the page limit was reached.
                                    if (recyclerView.getHeight() - itemFixOffset > 0) {
                                        viewBitmap = Bitmap.createBitmap(viewBitmap, 0, recyclerView.getHeight() - itemFixOffset, recyclerView.getWidth(), itemFixOffset);

                                        capturing = false;
                                    } else {

                                        if (maxCaptures == captureCount) {
                                            capturing = false;
                                        }
                                    }

                            }
                            if (capturing) {
                                View lastItemView;

                                // Records the bottom child for the next page. [1] is how many of
                                // its pixels lie inside the list: with list y 200, height 1500 and
                                // child top at screen y 1600, that is 100.
                                lastItemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                                int[] lastItemPosition = new int[2];
                                lastItemView.getLocationOnScreen(lastItemPosition);
                                lastItemEndPosition[1] = listViewPosition[1] + recyclerView.getHeight() - lastItemPosition[1];
                                // A fully visible bottom child leaves nothing uncaptured, so its
                                // partial height is stored as 0.
                                if (lastItemEndPosition[1] == lastItemView.getHeight()) lastItemEndPosition[1] = 0;

                                lastItemEndPosition[0] = recyclerView.getLayoutManager().getPosition(lastItemView);

                            }

                                // The cropped last page is saved too, so every Runnable that gets
                                // this far adds one path.
                                String savedPath = saveBitmap(viewBitmap, scrollFilePath.getPath(), (AppUtils.generateUniqueId() + ".JPG"));
                                screenshotPathList.add(savedPath);

                                SessionInfo.getInstance().logEvent("SCROLL_SCREEN", captureCount+1+"장 수집 완료!");

                        }
                    });
                    // captureCount is incremented only after the wait, so the posted Runnable
                    // normally sees its own page's count, which its checks and log message use.
                    Thread.sleep(pageWaitMs);
                    captureCount++;
                    // Caps the session at maxCaptures even when none of the end-of-list checks in
                    // the Runnable fired.
                    if(captureCount == maxCaptures) capturing = false;
                    pageInfo.setScreenShotPaths(screenshotPathList);


                }

            } catch (Exception e) {
                ErrorReporter.reportException("getListViewScreenShot", e);

            }
        }
        
        /**
         * Same flow as the RecyclerView path. The initial scroll to the top needs API 11, and
         * files go to the scroll file folder.
         */
        public void captureListView(PageInfo pageInfo, final ListView listView) {

            try {
            	SessionInfo.getInstance().logEvent("SCROLL_SCREEN", "START");
            	ArrayList<String> screenshotPathList = new ArrayList<>();
            	final int topPadding = listView.getPaddingTop();        	
            	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            	final int listViewTopMarginScreenFix = params.topMargin;
            	
            	int screenHeight = SessionInfo.getInstance().screenHeight;
            	final int[] listViewPosition = new int[2];
            	listView.getLocationOnScreen(listViewPosition);
            	final int[] lastItemEndPosition = new int[2];
            	
            	captureCount = 0;
            	capturing = true;
            	pageInfo.setUrl(ScreenTracker.getInstance().getCurrentScreenKey());
            	File scrollFilePath = ScrollTracker.getInstance().getScrollFile();
            	// Below this API level the list is not scrolled to the top, and capture starts at
            	// the current position without the initial wait.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            		listView.smoothScrollToPositionFromTop(0, 0);
            		Thread.sleep(initialWaitMs);
            	}
            	
            	while (capturing) {
            		listView.post(new Runnable() {


            			@Override
            			public void run() {	
            				Bitmap viewBitmap = captureView(listView);

            				// ListView's smoothScrollBy takes a distance and a duration, so each
            				// page scroll runs over shortDelayMs.
            				listView.smoothScrollBy(listView.getHeight() - topPadding, shortDelayMs);
            				
            				// on the last page keep only the part below what was already captured
            				if(maxCaptures == captureCount || listView.getAdapter().getCount()-1 == listView.getLastVisiblePosition()) {	            	
            					// Same offset arithmetic as the RecyclerView routine, with the
            					// item view looked up through AppUtils.getViewByPosition.
            					int itemFixOffset = screenHeight - listViewPosition[1] - AppUtils.getViewByPosition(lastItemEndPosition[0], listView).getTop() - lastItemEndPosition[1] + listViewTopMarginScreenFix;
            					if(listView.getHeight() - itemFixOffset > 0) {
            						viewBitmap = Bitmap.createBitmap(viewBitmap, 0, listView.getHeight() - itemFixOffset, listView.getWidth(), itemFixOffset);
            						capturing = false;
            					}
            					else {


            						if(maxCaptures == captureCount) {
            							capturing = false;
            						}
            					}
            					
            				}
            				if(capturing) {
	            				View lastItemView; 
	            					
		            				lastItemView = listView.getChildAt(listView.getChildCount() - 1);
		            				int[] lastItemPosition = new int[2];
		            				lastItemView.getLocationOnScreen(lastItemPosition);
		            				lastItemEndPosition[1] = listViewPosition[1] + listView.getHeight() - lastItemPosition[1]; 
		            				if(lastItemEndPosition[1] == lastItemView.getHeight()) lastItemEndPosition[1] = 0;
		            				lastItemEndPosition[0] = listView.getPositionForView(lastItemView);
            				}

            				// Files get unique names, so a later run keeps an earlier run's files.
            				String savedPath = saveBitmap(viewBitmap, scrollFilePath.getPath(), (AppUtils.generateUniqueId() + ".JPG"));
                            screenshotPathList.add(savedPath);

            				SessionInfo.getInstance().logEvent("SCROLL_SCREEN", captureCount+1+"장 수집 완료!");	
            				
            			}
            		});
            		Thread.sleep(pageWaitMs);
            		captureCount++;
            		if(captureCount == maxCaptures) capturing = false;
            		pageInfo.setScreenShotPaths(screenshotPathList);

            	}

            } catch (Exception e) {
            	ErrorReporter.reportException("getListViewScreenShot", e);

            }
        }
        
        /**
         * Either blocks touch input and keeps the screen on during capture, or clears both flags.
         * Window flags are changed on the activity's UI thread, and nothing happens when the
         * tracked context is not an Activity.
         */
        private void setScreenLock(final boolean lock)
        {
            try {
            	final Context context = ScreenTracker.getInstance().getContext();
            	if(context==null || !(context instanceof Activity)) return;
            	Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(lock){

                            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        } else {
                            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                });

            }
            catch (Exception e) {
                ErrorReporter.reportException("setUserTouchControl", e);
            }
        }


        @Override
        public void run() {
            super.run();
            try {
                // When ReflectionUtils reports RecyclerView as unavailable, nothing is captured,
                // ListView included.
                if(!ReflectionUtils.isRecyclerViewAvailable()) return;
                View currentScrollView = ScrollTracker.getInstance().findCurrentScroll();
                // The PageInfo is looked up by the scroll view's identity hash; a view with no
                // tracked page is skipped.
                PageInfo currentPageInfo = ScrollTracker.getInstance().getChase(System.identityHashCode(currentScrollView));
                if (currentPageInfo == null || currentScrollView == null) return;

                setScreenLock(true);

                // Any other view type gets no capture, yet the lock is still released and the
                // event still dispatched.
                if (currentScrollView instanceof ListView) captureListView(currentPageInfo, (ListView) currentScrollView);
                else if (currentScrollView instanceof RecyclerView)
                    captureRecyclerView(currentPageInfo, (RecyclerView) currentScrollView);
                setScreenLock(false);
                DravezaSdk.getInstance().dispatchEvent(129, currentPageInfo);
            } catch (Exception e) {
                ErrorReporter.reportException("getScrollScreenShot", e);
                // Releases the lock on failure too, so an exception after locking does not leave
                // the window untouchable.
                setScreenLock(false);
            }
        }
    }
    
    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The background is painted
     * first, or white when there is none, so transparent areas don't turn black in the JPEG. A
     * view with zero width or height makes createBitmap throw.
     */
    private static Bitmap captureView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        view.draw(c);

        return b;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns the file path. Failures are only
     * printed, so the path comes back even when nothing was written.
     */
    private static String saveBitmap(Bitmap bitmap, String path, String fileName)
    {
        File f = new File(path, fileName);
        FileOutputStream fos=null;
        try {
            f.createNewFile();
            fos=new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
            	if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f.getPath();
    }
    
    /**
     * Stops the previous thread through its volatile flag and an interrupt, which breaks it out of
     * Thread.sleep, then starts a fresh session. The old thread is not joined, so Runnables it
     * already posted may still run.
     */
    public void startScrollCapture() {
		if (scrollThread != null) {
			scrollThread.capturing = false;
			scrollThread.interrupt();
		}
		scrollThread = new ScrollCaptureThread();
		scrollThread.start();
    }
    
}
