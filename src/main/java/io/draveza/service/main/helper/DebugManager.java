/*
 * Builds and runs a set of floating debug windows drawn over other apps: a draggable main icon, a
 * sub menu with three buttons (info display, screen capture, scroll capture), a screen-name info
 * panel and a scroll-capture progress panel. One lazily created instance holds every view and the
 * WindowManager as shared state. showDebugScreen must run first, because it calls initDebugScreen,
 * which checks overlay permission, builds all views once and adds the sub menu window hidden. The
 * main icon's listener then opens and closes the sub menu, placing it above or below the icon by
 * the icon's screen position. updateDebugStatus refreshes button states when the tracked screen
 * changes, and hideDebugScreen detaches the windows and resets the info toggle.
 */
package io.draveza.service.main.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.monitor.DebugTextSpaceView;
import io.draveza.service.main.monitor.HomeSpaceView;
import io.draveza.service.main.monitor.ShapeView;
import io.draveza.service.main.page.ScreenInfo;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ReflectionUtils;

/**
 * Views are built once in initMenu and kept in these fields, so later show and hide calls attach
 * and detach the same objects instead of rebuilding them.
 */
public class DebugManager {

    /**
     * Set to true only after permission passed and initMenu ran, and never reset, so each later
     * initDebugScreen call skips the build.
     */
    private boolean initialized = false;
    /**
     * Null until initDebugScreen succeeds; every method that adds or removes windows, including
     * the public showProgressView, depends on that having happened.
     */
    private WindowManager windowManager;

    // Debug Main menu
    private HomeSpaceView debugView;
    private ShapeView debugIcon;

    // Debug sub menu
    private LinearLayout subMenuLayout;
    /**
     * Added once in initMenu; showSubMenu rewrites x and y on each open and pushes them with
     * updateViewLayout.
     */
    WindowManager.LayoutParams subMenuParams;

    // Debug screen info display
    private LinearLayout infoToggleLayout;
    private TextView infoLabel;
    private ShapeView infoIcon;
    /**
     * Whether this view is attached to the window is the on/off state of the info toggle; no
     * separate flag is kept.
     */
    private DebugTextSpaceView infoView;

    // Debug screen capture
    private LinearLayout screenCaptureLayout;
    private TextView screenLabel;
    private ShapeView screenIcon;

    // Debug scroll screen capture
    private LinearLayout scrollCaptureLayout;
    private TextView scrollLabel;
    private ShapeView scrollIcon;

    // Debug progressbar
    WindowManager.LayoutParams progressParams;
    private LinearLayout progressLayout;
    private TextView statusLabel;

    private DisplayMetrics displayMetrics;
    /**
     * Written by isIconBelowMenu and read by showSubMenu right after it, so showSubMenu relies on
     * that call order.
     */
    private int[] iconLocation;

    /**
     * Private so the only instance is the one made by SingletonHolder.
     */
    private DebugManager(){
    }

    public static DebugManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * created lazily, and class initialization makes creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final DebugManager instance = new DebugManager();
    }

    /**
     * API 26 and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older levels
     * use TYPE_SYSTEM_ALERT.
     */
    private static int overlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    /**
     * Returns true when the icon sits low enough for the menu to fit above it. The needed space is
     * menu height plus 50dp of margins plus 10dp for the status bar. With density 2 and an
     * unmeasured menu, that is 328 + 100 + 20 = 448px, so an icon top at y=500 gives true and
     * y=400 gives false. It also stores the icon's screen position in iconLocation. Any exception
     * yields false.
     */
    private boolean isIconBelowMenu(View view){
        try {
            int menuHeight = subMenuLayout.getMeasuredHeight();
            // Before the sub menu has been laid out its measured height is 0, so a 164dp estimate
            // stands in for it.
            if (menuHeight == 0) {
                menuHeight = (int) (164*displayMetrics.density);
            }
            int addSpace = (int) (50*displayMetrics.density); // 추가 여백 - 컨테이너, 버튼 마진
            int statusBarHeight = (int) (10*displayMetrics.density); // 추가 여백 - 10dp(화면 상태바 높이)
            int space = menuHeight+addSpace+statusBarHeight;
            iconLocation = new int[2];
            view.getLocationOnScreen(iconLocation);
            if(iconLocation[1] > space){
                return true;
            } else {
                return false;
            }
        } catch(Exception e){
            ErrorReporter.reportException("debugManager checkDirActionIcon", e);
            return false;
        }
    }

    /**
     * Runs only on API 16 and above, and only builds once. When overlay permission is missing,
     * checkDrawOverlayPermission opens the settings page and this returns false without building,
     * so nothing shows until a later call after the user grants it. The returned flag is what
     * showDebugScreen uses to decide whether to attach the main icon.
     */
    private boolean initDebugScreen(Context context){
        try {
            if(Build.VERSION.SDK_INT > 15) {
                if (initialized == false) {
                    if(checkDrawOverlayPermission(context)) {
                        // The session ends only on the successful first build, not on later calls,
                        // since the whole block is skipped once initialized is true.
                        SessionInfo.getInstance().endSession();
                        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        displayMetrics = context.getResources().getDisplayMetrics();

                        // Debug main menu
                        debugView = new HomeSpaceView(context, viewListener);
                        // The same MATCH_PARENT params object is shared by debugView and
                        // subMenuLayout.
                        LinearLayout.LayoutParams parentMenuParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        debugView.setLayoutParams(parentMenuParam);
                        debugView.setOrientation(LinearLayout.VERTICAL);

                        // Debug sub menu
                        subMenuLayout = new LinearLayout(context);
                        // White background with a corner radius of 20 raw pixels, not scaled by
                        // density.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setCornerRadius(20);
                        gd.setColor(Color.WHITE);
                        subMenuLayout.setBackground(gd);
                        subMenuLayout.setLayoutParams(parentMenuParam);
                        subMenuLayout.setOrientation(LinearLayout.VERTICAL);
                        subMenuLayout.setGravity(Gravity.CENTER);

                        // Must come after windowManager and displayMetrics are set, because
                        // initMenu uses both to size the sub menu and add its window.
                        initMenu(context);
                        initialized = true;
                    }
                }
            } else {
                Log.e("DravezaLog", "You can use the feature when API level is 16 or higher.");
            }
        } catch(Exception e) {
            ErrorReporter.reportException("debugManager init", e);
        }
        return initialized;
    }

    /**
     * Aligns the menu's x with the main icon window's x and sets y either below or above the icon.
     * Below, with density 2 and the icon at y=300: 300 + 20 + 100 = 420. Above, with the icon at
     * y=800 and an unmeasured menu: 800 - 328 - 100 - 20 = 352. Exceptions are reported and the
     * menu stays as it was.
     */
    private void showSubMenu(){
        try {
            int minWidth = (int) (50*displayMetrics.density);
            // This call must come before iconLocation is read below, because it refreshes that
            // array.
            boolean isRightSide = isIconBelowMenu(debugIcon);
            int iconSize = 10;
            if (isRightSide == false) {
                subMenuParams.x = debugView.getParams().x;
                subMenuParams.y = iconLocation[1] + (int) (displayMetrics.density*iconSize)+minWidth;
            } else {
                subMenuParams.x = debugView.getParams().x;
                if (subMenuLayout.getMeasuredHeight() == 0) {

                    subMenuParams.y = iconLocation[1] - (int) (164*displayMetrics.density) - minWidth - (int) (displayMetrics.density*iconSize);
                } else {
                    subMenuParams.y = iconLocation[1] - subMenuLayout.getMeasuredHeight() - minWidth - (int) (displayMetrics.density*iconSize);
                }
            }
            // The menu window already exists from initMenu, so updating its layout moves it
            // instead of adding a second window.
            subMenuLayout.setVisibility(View.VISIBLE);
            windowManager.updateViewLayout(subMenuLayout, subMenuParams);
        }catch (Exception e){
            ErrorReporter.reportException("debugManager showSubMenu", e);
        }
    }

    /**
     * parentParam and iconParam are each shared by several views, so changing one affects every
     * view that uses it.
     */
    private void initMenu(Context context){
        try {
            // Layout params
            LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            parentParam.gravity = Gravity.CENTER;

            LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParam.gravity = Gravity.CENTER;

            // Debug menu tool icon
            debugIcon = new ShapeView(context);
            // The main icon shows shape 1 while the menu is closed, and viewListener switches it
            // to shape 2 while the menu is open.
            debugIcon.setShapeType(1);
            debugIcon.setSize(50);
            debugIcon.setColor(Color.BLACK);
            debugIcon.setLayoutParams(parentParam);

            // 정보 Off -> On 이런 형태로 라벨 변경
            infoToggleLayout = new LinearLayout(context);
            infoToggleLayout.setOrientation(LinearLayout.VERTICAL);
            infoToggleLayout.setLayoutParams(parentParam);

            infoIcon = new ShapeView(context);
            infoIcon.setLayoutParams(iconParam);
            infoIcon.setShapeType(3);
            infoIcon.setColor(Color.parseColor("#bebebe"));
            infoIcon.setSize(40);

            infoLabel = new TextView(context);
            infoLabel.setText("정보 Off");
            infoToggleLayout .addView(infoIcon);
            infoToggleLayout .addView(infoLabel);

            infoLabel.setGravity(Gravity.CENTER); // 텍스트를 중앙으로 이동
            infoLabel.setTextColor(Color.BLACK);
            infoLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            // A click removes infoView and greys the button when it is attached. Otherwise it
            // writes the current screen name, attaches infoView and turns the button blue.
            infoToggleLayout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewCompat.isAttachedToWindow(infoView)) {
                        windowManager.removeViewImmediate(infoView);
                        infoLabel.setText("정보 Off");
                        infoIcon.setColor(Color.parseColor("#bebebe"));
                        infoLabel.setTextColor(Color.BLACK);
                        infoIcon.invalidate();
                    } else {
                        // The name is written before addView so the panel shows the current screen
                        // as soon as it appears.
                        infoView.writeScreenName(ScreenTracker.getInstance().getCurrentScreenName());
                        windowManager.addView(infoView, infoView.getParams());
                        infoLabel.setText("정보 On");
                        infoLabel.setTextColor(Color.parseColor("#30A0ff"));
                        infoIcon.setColor(Color.parseColor("#30A0ff"));
                        infoIcon.invalidate();
                    }
                }
            });

            // 화면 전송 버튼
            // Linear Layout 설정(아이콘의 라벨과 부모 레이아웃 역할)
            screenCaptureLayout = new LinearLayout(context);
            screenCaptureLayout.setOrientation(LinearLayout.VERTICAL);
            screenCaptureLayout.setLayoutParams(parentParam);

            screenIcon = new ShapeView(context);
            screenIcon.setLayoutParams(iconParam);
            screenIcon.setShapeType(4);
            screenIcon.setSize(40);
            screenIcon.setColor(Color.parseColor("#30A0ff"));

            screenLabel = new TextView(context);
            screenLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            screenLabel.setText("일반화면\n수집");
            screenLabel.setTextColor(Color.BLACK);
            screenLabel.setGravity(Gravity.CENTER);

            screenCaptureLayout.addView(screenIcon);
            screenCaptureLayout.addView(screenLabel);

            // 화면 수집이 가능한 화면 종횡비만 화면 수집 등록
            if (SessionInfo.getInstance().isPhoneAspectRatio() == true) {
                screenCaptureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blocks repeat clicks until updateDebugStatus makes the button clickable
                        // again and restores its label.
                        screenCaptureLayout.setClickable(false);
                        // Posting queues the grey look on the view's UI thread message queue
                        // instead of applying it inside the click handler.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                screenIcon.setColor(Color.parseColor("#bebebe"));
                                screenLabel.setText("스크린샷\n수집중");
                                screenIcon.invalidate();
                            }
                        });
                        // Hands event type 21 to the SDK.
                        DravezaSdk.getInstance().sendEventType(21);
                    }
                });
            } else {
                // 화면수집 불가능한 경우
                screenIcon.setColor(Color.parseColor("#bebebe"));
                screenLabel.setText("스크린샷\n수집중");
            }

            // 스크롤 화면 전송 버튼
            // Linear Layout 설정(아이콘의 라벨과 부모 레이아웃 역할)
            scrollCaptureLayout = new LinearLayout(context);
            scrollCaptureLayout.setOrientation(LinearLayout.VERTICAL);
            scrollCaptureLayout.setLayoutParams(parentParam);

            scrollIcon = new ShapeView(context);
            scrollIcon.setLayoutParams(iconParam);
            scrollIcon.setShapeType(4);
            scrollIcon.setSize(40);

            scrollLabel = new TextView(context);
            scrollLabel.setText("스크롤\n화면 수집");
            scrollLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            scrollLabel.setTextColor(Color.BLACK);
            scrollLabel.setGravity(Gravity.CENTER);

            scrollCaptureLayout.addView(scrollIcon);
            scrollCaptureLayout.addView(scrollLabel);

            // 스크롤 화면 전송기능 사용 가능 시만 onClick 가능
            scrollCaptureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ReflectionUtils.isRecyclerViewAvailable() == true) {
                        View scrollView = ScrollTracker.getInstance().findCurrentScroll();
                        if (scrollView != null) {
                            scrollCaptureLayout.setClickable(false);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollIcon.setColor(Color.parseColor("#bebebe"));
                                    scrollLabel.setTextColor(Color.parseColor("#bebebe"));
                                    scrollIcon.invalidate();
                                }
                            });
                            showProgressView(context);
                            DravezaSdk.getInstance().sendEventType(22);
                        }
                    }
                }
            });

            // 스크롤 화면 전송 아이콘 활성화 조건 체크
            if(ReflectionUtils.isRecyclerViewAvailable() && ScrollTracker.getInstance().findCurrentScroll() != null) {
                // 스크롤 화면 전송 기능 사용 가능
                scrollIcon.setColor(Color.parseColor("#30A0ff"));
                scrollLabel.setTextColor(Color.parseColor("#30A0ff"));
            } else {
                // 스크롤 화면 전송 기능 사용 불가능
                scrollIcon.setColor(Color.parseColor("#bebebe"));
                scrollLabel.setTextColor(Color.parseColor("#bebebe"));
            }

            // 정보 표시 뷰
            infoView = new DebugTextSpaceView(context);

            // 최종 서브 메뉴 표시를 위한 컨테이너 추가
            subMenuLayout.addView(infoToggleLayout);
            subMenuLayout.addView(screenCaptureLayout);
            subMenuLayout.addView(scrollCaptureLayout);

            // 초기에는 메뉴 Not VISIBLE 처리
            subMenuLayout.setVisibility(View.GONE);

            // 디버그 표시 기본 UI
            debugView.addView(debugIcon);
            // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath. TOP|LEFT gravity
            // makes x and y absolute offsets from the top left corner, matching the
            // getLocationOnScreen coordinates used in showSubMenu. The width is fixed at 55dp.
            subMenuParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            subMenuParams.gravity = Gravity.LEFT | Gravity.TOP;
            subMenuParams.width = (int) (55*displayMetrics.density);
            windowManager.addView(subMenuLayout, subMenuParams);
        } catch (Exception e){
            ErrorReporter.reportException("debugManager initMenu", e);
        }
    }

    /**
     * Receives the main icon's events. Opening positions and shows the menu, and closing hides it;
     * both also switch the icon shape. The null checks in onMenuClose let it run even before
     * initMenu has built the views.
     */
    private HomeSpaceView.Listener viewListener = new HomeSpaceView.Listener() {
        @Override
        public void onMenuOpen() {
            try {
                showSubMenu();
                debugIcon.setShapeType(2);
                debugIcon.invalidate();
            } catch (Exception e) {
                ErrorReporter.reportException("debugManager onShowSubItem", e);
            }
        }

        @Override
        public void onMenuClose() {
            try {
                if (subMenuLayout != null) {
                    subMenuLayout.setVisibility(View.GONE);
                }
                if (debugIcon != null) {
                    debugIcon.setShapeType(1);
                    debugIcon.invalidate();
                }
            } catch (Exception e) {
                ErrorReporter.reportException("debugManager onHideSubItem", e);
            }
        }

        @Override
        public void onPositionChanged() {
            // Re-applies debugView's own params to its window so the window follows the new
            // position.
            windowManager.updateViewLayout(debugView, debugView.getParams());
        }

        @Override
        public void onLongPress() {
            // Removes only the main icon window; the sub menu and info windows stay attached.
            windowManager.removeViewImmediate(debugView);
        }
    };

    /**
     * Builds the progress panel on the first call and adds it as a window on each call.
     * hideProgressView or hideDebugScreen removes it. It needs windowManager, so initDebugScreen
     * must have succeeded first.
     */
    public void showProgressView(Context context) {
        // 프로그래스 바 초기화
        if (progressLayout == null) {
            progressLayout = new LinearLayout(context);
            progressLayout.setOrientation(LinearLayout.VERTICAL);
            progressLayout.setBackgroundColor(Color.parseColor("#cc000000"));
            progressLayout.setPadding(20, 20, 20, 20);
            progressLayout.setHorizontalGravity(Gravity.CENTER);
            progressLayout.setVerticalGravity(Gravity.CENTER);

            // A rounded semi-transparent black drawable replaces the flat background color set
            // above. API 16 and later use setBackground, and older levels use
            // setBackgroundDrawable.
            PaintDrawable pDra = new PaintDrawable(Color.parseColor("#cc000000"));
            pDra.setCornerRadius(45f);
            if (android.os.Build.VERSION.SDK_INT > 15) progressLayout.setBackground(pDra);
            else progressLayout.setBackgroundDrawable(pDra);

            TextView helpLabel = new TextView(context);
            helpLabel.setText("스크롤 스크린샷");
            helpLabel.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            helpParams.setMargins(AppUtils.scaleDp(20), AppUtils.scaleDp(50), AppUtils.scaleDp(20), AppUtils.scaleDp(5));
            helpLabel.setLayoutParams(helpParams);
            progressLayout.addView(helpLabel);

            statusLabel = new TextView(context);
            statusLabel.setText("동작 중");
            statusLabel.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(AppUtils.scaleDp(20), 0, AppUtils.scaleDp(20), AppUtils.scaleDp(5));
            statusLabel.setLayoutParams(titleParams);
            progressLayout.addView(statusLabel);

            final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setBackgroundColor(0);
            // The horizontal bar is indeterminate, and its progress drawable is tinted blue with
            // SRC_IN.
            progressBar.setIndeterminate(true);
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#30A0ff"), PorterDuff.Mode.SRC_IN);

            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            progressBar.setPadding(AppUtils.scaleDp(5), AppUtils.scaleDp(5), AppUtils.scaleDp(5), AppUtils.scaleDp(5));
            progressLayout.addView(progressBar);

            progressParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // Centers the panel on the screen.
            progressParams.gravity = Gravity.CENTER;
        }
        windowManager.addView(progressLayout, progressParams);
    }

    /**
     * The attachment check matters because removing a view that is not attached throws.
     */
    public void hideProgressView() {
        if (progressLayout != null) {
            if (ViewCompat.isAttachedToWindow(progressLayout)) {
                windowManager.removeView(progressLayout);
            }
        }
    }

    /**
     * Requires ViewCompat to be available and a successful initDebugScreen. The attach check keeps
     * repeated calls from adding the main icon twice. The icon is reset to shape 1, the
     * closed-menu shape, on every call.
     */
    public void showDebugScreen(Context context){
        // Window 에 디버그 관련 UI 들을 겹쳐서 표현 함
        try {
            if (ReflectionUtils.isViewCompatAvailable()) {
                if (initDebugScreen(context)) {
                    if(debugView != null){
                        if(!ViewCompat.isAttachedToWindow(debugView)) {
                            windowManager.addView(debugView, debugView.getParams());
                        }
                    }
                    debugIcon.setShapeType(1);
                    debugIcon.invalidate();
                }
            }
        } catch (Exception e){
            ErrorReporter.reportException("debugManager showDebugScreen", e);
        }
    }

    /**
     * Does nothing before initialization. It detaches the main icon, progress panel and info view
     * when they are attached. The sub menu is hidden but kept as a window so showSubMenu's
     * updateViewLayout still works after a later show. The info toggle is reset to its off look to
     * match the removed info view.
     */
    public void hideDebugScreen(){
        try {
            if(initialized) {
                if(debugView != null){
                    if(ViewCompat.isAttachedToWindow(debugView)) {
                        debugView.setSubMenu(false);
                        windowManager.removeViewImmediate(debugView);
                    }
                }
                if(subMenuLayout != null) {
                    infoLabel.setText("정보 Off");
                    infoIcon.setColor(Color.parseColor("#bebebe"));
                    infoLabel.setTextColor(Color.BLACK);
                    infoIcon.invalidate();
                    subMenuLayout.setVisibility(View.GONE);
                }
                if(progressLayout != null) {
                    if(ViewCompat.isAttachedToWindow(progressLayout)) {
                        windowManager.removeView(progressLayout);
                    }
                }
                if(ViewCompat.isAttachedToWindow(infoView)){
                    windowManager.removeView(infoView);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("debugManager hideDebugScreen", e);
        }

    }

    /**
     * From API 23, when overlay drawing is not allowed, opens the system overlay settings page for
     * this package and returns false. Below API 23 it returns true. FLAG_ACTIVITY_NEW_TASK is
     * needed because starting an activity from a non-Activity context requires it. Any exception
     * returns false.
     */
    public boolean checkDrawOverlayPermission(Context context){
        try {
            boolean isPermissionsPassed = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    isPermissionsPassed = false;
                }
            }
            return isPermissionsPassed;
        } catch (Exception e) {
            ErrorReporter.reportException("debugManager checkDrawOverlayPer", e);
            return false;
        }
    }

    /**
     * Does nothing while no current screen is known. It touches only views that are attached, and
     * posts the changes to their UI thread. It also re-enables the capture buttons that the click
     * handlers disabled.
     */
    public void updateDebugStatus(){
        try {
            final ScreenInfo screenInfo = ScreenTracker.getInstance().getCurrentScreen();
            if (screenInfo != null) {
                // 정보 스크린에 이름 표시
                if (infoView != null ) {
                    if (ViewCompat.isAttachedToWindow(infoView)) {
                        infoView.post(new Runnable() {
                            @Override
                            public void run() {
                                infoView.writeScreenName(screenInfo.getScreenId());
                                // The collection flag is set to the opposite of checkScreenShot
                                // for the current screen key: true from the check gives false, and
                                // false gives true.
                                if (ScreenTracker.getInstance().checkScreenShot(screenInfo.getScreenKey()) == true) {
                                    infoView.setIsScreenCollection(false);
                                } else {
                                    infoView.setIsScreenCollection(true);
                                }
                            }
                        });
                    }
                }
                if (subMenuLayout != null) {
                    if (ViewCompat.isAttachedToWindow(subMenuLayout)) {
                        subMenuLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                View scrollView = ScrollTracker.getInstance().findCurrentScroll();
                                // Only this branch makes the scroll button clickable again, after
                                // a scroll capture click disabled it.
                                if (ReflectionUtils.isRecyclerViewAvailable() == true && scrollView != null) {
                                    scrollCaptureLayout.setClickable(true);
                                    scrollIcon.setColor(Color.parseColor("#30A0ff"));
                                    scrollLabel.setTextColor(Color.parseColor("#30A0ff"));
                                    scrollIcon.invalidate();
                                } else {
                                    // 스크롤 수집 가능한 화면에서 사용 하도록
                                    scrollIcon.setColor(Color.parseColor("#bebebe"));
                                    scrollLabel.setTextColor(Color.parseColor("#bebebe"));
                                    scrollIcon.invalidate();
                                }
                                // Restores the screen capture button's label and color, which its
                                // click handler changed, and makes it clickable again.
                                if (SessionInfo.getInstance().isPhoneAspectRatio() == true) {
                                    screenCaptureLayout.setClickable(true);
                                    screenIcon.setColor(Color.parseColor("#30A0ff"));
                                    screenLabel.setText("일반화면\n수집");
                                    screenIcon.invalidate();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e){
            ErrorReporter.reportException("debugManager updateDebugStatus", e);
        }
    }
}
