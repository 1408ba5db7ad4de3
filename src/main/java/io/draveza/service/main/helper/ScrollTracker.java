package io.draveza.service.main.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.monitor.ScrollListenerWrapper;
import io.draveza.service.main.page.ActionFlowModel;
import io.draveza.service.main.page.PageInfo;
import io.draveza.service.main.page.element.PointsRecord;
import io.draveza.service.main.service.action.ActionBuffer;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ReflectionUtils;
import io.draveza.service.main.util.ViewWalker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton holding one PageInfo per registered scrollable view, keyed by System.identityHashCode
 * of the view. Only the view held in currentChase turns its scroll offsets into queued actions.
 */
public class ScrollTracker {
    private View currentView;
    private int maxScrollY = 0;
    private final int[] location = new int[2];
    private PageInfo currentChase = null;

    /**
     * One listener instance is shared by every RecyclerView. Because it is always the same object,
     * addChaseListener can remove it before adding it, so a view registered twice still gets a
     * single callback.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolls with no vertical movement are ignored. dy is an incremental delta that
            // addScrollY accumulates for kind 3 entries.
            if (dy != 0) {
                try {
                    onScrollChanged(recyclerView, dy);
                } catch (Exception e) {
                    ErrorReporter.reportException("addScrollView::onScroll", e);
                }
            }
        }
    };

    private Map<Integer, PageInfo> chaseMap = new ConcurrentHashMap<>();
    private ArrayList<String> scrollViewNames = new ArrayList<>();
    private File scrollDir;

    /**
     * Raises the running maximum before the checks below, so even suppressed positions count
     * toward the value saveLastScrollY reports. When loadTime is nonzero, nothing is queued until
     * elapsedSinceStart passes loadTime + 1000. After that, an action is queued only when the
     * offset has moved more than 100 from the last queued stage. For example, with stage 0, offset
     * 80 queues nothing and offset 150 queues and sets stage to 150; the next action then needs an
     * offset below 50 or above 250.
     */
    private void recordChase(int scrollY, PageInfo pageInfo) {
        try {
            // Adds back the getWidth() value that checkItemHeight subtracts from list positions.
            updateMaxScrollY(scrollY + pageInfo.getWidth());
            long loadTime = pageInfo.getLoadTime();
            if ((loadTime != 0) && (loadTime + 1000) >= SessionInfo.getInstance().elapsedSinceStart()) {
                return;
            }
            if (Math.abs(scrollY - pageInfo.getStage()) > 100) {
                // The stage keeps the unclamped value, but the queued point is clamped to 0 or
                // more.
                pageInfo.setStage(scrollY);
                scrollY = scrollY < 0 ? 0 : scrollY;
                ActionBuffer.getInstance().addAction(
                        new ActionFlowModel(12290, new PointsRecord(pageInfo.getDepth(), 0, scrollY))
                );
            }
        } catch (Exception e) {
            ErrorReporter.reportException("writeScrollChase", e);
        }
    }

    /**
     * Runs only until the PageInfo has a size. It captures the view's height and width, the
     * divider height of a ListView as the per-item gap, and the view's on-screen top (location[1])
     * as the content height that getCurrentScrollY subtracts.
     */
    private void initScrollInfo(PageInfo pageInfo, View v) {
        try {
            if (!pageInfo.hasWidth()) {
                pageInfo.setSize(v.getHeight(), v.getWidth());
                if (v instanceof ListView) {
                    pageInfo.setMaxScroll(((ListView) v).getDividerHeight());
                }
                v.getLocationOnScreen(location);
                pageInfo.setContentHeight(location[1]);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("scrollFirstCheck", e);
        }
    }

    /**
     * Monotonic maximum; saveLastScrollY resets it to 0.
     */
    private void updateMaxScrollY(int maxScrollY) {
        if (this.maxScrollY < maxScrollY) {
            this.maxScrollY = maxScrollY;
        }
    }

    private static class SingletonHolder {
        private static final ScrollTracker INSTANCE = new ScrollTracker();
    }


    public static ScrollTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Every construction starts with an empty s_h directory under the cache root, deleting
     * anything a previous process left there.
     */
    public ScrollTracker() {
        scrollDir = new File(SessionManager.getInstance().getSessionDir(), "/s_h");
        if (scrollDir.exists()) {
            AppUtils.deleteRecursively(scrollDir);
        }
        scrollDir.mkdir();
    }

    /**
     * The ListView branch wraps the existing listener only when it is not already a
     * ScrollListenerWrapper, so registering again does not stack wrappers. GridView gets no
     * listener at all.
     */
    private void addChaseListener(Object scrollableView) {
        try {
            if (scrollableView instanceof ListView) {
                AbsListView.OnScrollListener innerListener = ReflectionUtils.getScrollChangeListener(scrollableView);
                if (!(innerListener instanceof ScrollListenerWrapper)) {
                    ((ListView) scrollableView).setOnScrollListener(new ScrollListenerWrapper(innerListener) {
                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // The inner listener runs first; the position is then recomputed from
                            // item heights, so the delta passed is 0.
                            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                            try {
                                onScrollChanged(view, 0);
                            } catch (Exception e) {
                                ErrorReporter.reportException("addScrollView::onScroll", e);
                            }
                        }

                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                            super.onScrollStateChanged(absListView, scrollState);
                        }
                    });
                }
            } else if (!(scrollableView instanceof GridView) && scrollableView instanceof RecyclerView) {
                ((RecyclerView) scrollableView).removeOnScrollListener(scrollListener);
                ((RecyclerView) scrollableView).addOnScrollListener(scrollListener);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("addChaseListener", e);
        }
    }

    /**
     * Overwrites the current session's si file with the whole name list. A name's position in the
     * list is the index given to its PageInfo at registration.
     */
    private void writeScrollListFile() {
        try {
            File logFile = SessionManager.getInstance().getLastSession().getSiFile();
            OutputStream fstream = new FileOutputStream(logFile);
            ObjectOutputStream oos = new ObjectOutputStream(fstream);
            oos.writeObject(this.scrollViewNames);
            oos.close();
            fstream.close();
        } catch (Exception e) {
            ErrorReporter.reportException("saveScrollToFile", e);
        }
    }

    /**
     * Views that were never registered are ignored. Every registered view keeps its own PageInfo
     * updated, but only the one matching currentChase reaches recordChase. Kinds other than 0 and
     * 3 keep an offset of 0.
     */
    public void onScrollChanged(View view, int yScroll) {
        try {
            int id = System.identityHashCode(view);
            if (chaseMap.containsKey(id)) {
                PageInfo pageInfo = chaseMap.get(id);
                initScrollInfo(pageInfo, view);
                int scrollY = 0;
                if (pageInfo.getPageIndex() == 0) {
                    // List
                    scrollY = checkItemHeight((ListView) view, pageInfo);
                } else if (pageInfo.getPageIndex() == 3) {
                    scrollY = pageInfo.addScrollY(yScroll);
                }
                if (currentChase != null && currentChase.getPageId() == System.identityHashCode(view)) {
                    recordChase(scrollY, pageInfo);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("scrollChange", e);
        }
    }

    /**
     * Rebuilds the absolute offset of a list from cached per-position item heights plus the gap
     * between the last visible child's top and the screen bottom. A height is measured once per
     * position and never remeasured.
     */
    public int checkItemHeight(AbsListView view, PageInfo pageInfo) {
        try {
            int firstVisi = view.getFirstVisiblePosition();
            int lastVisi = view.getLastVisiblePosition();
            if (firstVisi >= 0 && lastVisi >= 0) {
                int checkNo = pageInfo.getScrollHeightCount();
                // If the list is first seen already scrolled past position 2 with no cached
                // heights, 0 is returned. If it is seen at position 1 or 2, the positions above
                // are filled with height 0.
                if (firstVisi > checkNo) {
                    if (firstVisi >= 3) {
                        return 0;
                    }
                    for (int i = 0; i < firstVisi; i++) {
                        pageInfo.addScrollHeight(i, 0);
                    }
                    checkNo = pageInfo.getScrollHeightCount();
                }
                // The last visible item is not cached here; remainHeight below accounts for it.
                for (int k = checkNo; k < lastVisi; k++) {
                    View v = AppUtils.getViewByPosition(k, view);
                    if (v != null) {
                        // Item 0 has no divider above it, so no gap is added.
                        int maxScroll = k == 0 ? 0 : pageInfo.getMaxScroll();
                        pageInfo.addScrollHeight(k, v.getHeight() + maxScroll);
                    }
                }
                // 생성위치 마이너스 만큼 삭제위치 height 더하기
                int beforeHeight = pageInfo.getScrollYHeightForPos(lastVisi - 1);
                View v2 = AppUtils.getViewByPosition(lastVisi, view);
                v2.getLocationOnScreen(location);
                // For example, screen height 1920 with the last visible child's top at 1500 gives
                // 420, plus divider 2 gives 422 when lastVisi > 0.
                int remainHeight = SessionInfo.getInstance().screenHeight - location[1];
                remainHeight = (lastVisi == 0 ? remainHeight : remainHeight + pageInfo.getMaxScroll());
                int currentYPos = beforeHeight + remainHeight;
                currentYPos -= pageInfo.getWidth();
                pageInfo.setScrollY(currentYPos);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("checkScrollItemHeight", e);
        }
        // On any failure above, the previously stored offset is returned unchanged.
        return pageInfo.getScrollY();
    }

    public PageInfo getChase(int id) {
        return chaseMap.get(id);
    }


    /**
     * Returns null when the file is absent or cannot be read.
     */
    public ArrayList<String> loadScrollList(File scrollLisFile) {
        try {
            if (scrollLisFile.exists()) {
                FileInputStream fostream = new FileInputStream(scrollLisFile);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fostream);
                    return (ArrayList<String>) ois.readObject();
                } finally {
                    fostream.close();
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("loadScrollFromFile", e);
        }
        return null;
    }

    public void registerScrollView(View scollableView) {
        try {
            int id = System.identityHashCode(scollableView);
            PageInfo scrollInfo = null;
            int resourceId = scollableView.getId();
            String scrollName = scollableView.getClass().getCanonicalName();
            // Uses the resource entry name only for ids other than NO_ID, 0, 1, 2, 5 and 7.
            // Otherwise the class's canonical name is used, which is null for anonymous and local
            // classes.
            if (resourceId != View.NO_ID && resourceId != 0 && resourceId != 1 && resourceId != 2 && resourceId != 5 && resourceId != 7 && scollableView.getResources() != null) {
                scrollName = scollableView.getResources().getResourceName(resourceId);
            }
            // Only the first registration adds a name and rewrites the si file. The index is the
            // current list size, so it matches the name's position.
            if (!chaseMap.containsKey(id)) {
                if (scollableView instanceof ListView) {
                    scrollInfo = new PageInfo(id, scrollViewNames.size(), scrollName, 0);
                } else if (scollableView instanceof GridView) {
                    scrollInfo = new PageInfo(id, scrollViewNames.size(), scrollName, 1);
                } else if (scollableView instanceof RecyclerView) {
                    scrollInfo = new PageInfo(id, scrollViewNames.size(), scrollName, 3);
                }
                scrollViewNames.add(scrollName);
                chaseMap.put(id, scrollInfo);
                writeScrollListFile();
            }
            // Runs on every call; addChaseListener itself avoids double registration.
            addChaseListener(scollableView);

        }
        catch (Exception e) {
            ErrorReporter.reportException("registScrollView", e);
        }
    }

    public void startChase(Object scrollObj) {
        getCurrentScrollY(scrollObj, null);
    }

    /**
     * Makes the view the current chase and recomputes its offset; because the view now matches
     * currentChase, this also passes through recordChase. If an array is given, it receives x 0
     * and y = offset minus the captured on-screen top, e.g. 900 - 240 = 660. An unregistered view
     * leaves currentChase unchanged.
     */
    public void getCurrentScrollY(Object scrollObj, int[] scrollArr) {
        try {
            int scrollId = System.identityHashCode(scrollObj);
            if (chaseMap.containsKey(scrollId)) {
                currentChase = chaseMap.get(scrollId);
                currentChase.setTracking(true);
                onScrollChanged((View)scrollObj, 0);
                int height = currentChase.getScrollY();
                if (scrollArr != null) {
                    scrollArr[0] = 0;
                    scrollArr[1] = height - currentChase.getContentHeight();
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getCurrentScrollY", e);
        }
    }

    public void saveScrollList() {
        writeScrollListFile();
    }

    /**
     * Queues the deepest extent reached, then clears the chase whether or not one existed. If
     * queuing throws, the reset is skipped and the old chase stays current.
     */
    public void saveLastScrollY() {
        try {
            if (this.currentChase != null) {
                ActionBuffer.getInstance().addAction(
                        new ActionFlowModel(12291, new PointsRecord(currentChase.getDepth(), 0, maxScrollY))
                );
            }
            this.maxScrollY = 0;
            this.currentChase = null;
        } catch (Exception e) {
            ErrorReporter.reportException("saveLastScrollY", e);
        }
    }

    /**
     * Walks the current screen's view tree. Each registered ListView or RecyclerView whose left
     * edge lies within the screen width gets refreshed, and the last one visited is returned.
     * Returns null when none qualifies or there is no root view.
     */
    public View findCurrentScroll() {
        try {
            currentView = null;
            ViewWalker viewWalker = ViewWalker.create(
                    new ViewWalker.ViewVisitor() {
                        @Override
                        public void visit(View view, int nodeDepth) {
                            try {
                                if (view instanceof ListView || view instanceof RecyclerView) {
                                    view.getLocationOnScreen(location);
                                    if (chaseMap.containsKey(System.identityHashCode(view))
                                            && location[0] >= 0 && location[0] < SessionInfo.getInstance().screenWidth) {
                                        currentView = view;
                                        onScrollChanged(view, 0);
                                    }
                                }
                            } catch (Exception e) {
                                ErrorReporter.reportException("findCurrentScroll", e);
                            }
                        }
                    });
            if (ScreenTracker.getInstance().getCurrentScreen().getRootView() != null) {
                viewWalker.traverse(ScreenTracker.getInstance().getCurrentScreen().getRootView(), 0);
            }

        } catch (Exception e) {
            ErrorReporter.reportException("findCurrentScroll", e);
        }
        return currentView;
    }

    public ArrayList<String> getScrollViewNames() {
        return scrollViewNames;
    }

    public boolean hasChase() {
        return this.currentChase != null;
    }

    /**
     * Returns -1 when no chase is active.
     */
    public int getChaseY() {
        return this.currentChase != null ? this.currentChase.getDepth() : -1;
    }

    public File getScrollFile() {
        return scrollDir;
    }
}
