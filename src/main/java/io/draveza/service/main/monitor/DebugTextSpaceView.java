package io.draveza.service.main.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.draveza.service.main.util.ErrorReporter;

/**
 * Vertical overlay with two rows: the first shows the screen name and a status dot, the second
 * shows a collection status badge. getParams() gives the window parameters to add it with.
 */
public class DebugTextSpaceView extends LinearLayout {

    //-------------------------------------------------------------------------------------------------------
    // valiable
    //-------------------------------------------------------------------------------------------------------
    private static final int DEBUG_VIEW_HEIGHT = 40;
    private static final int DEBUG_VIEW_TEXT_PADDING = 20;
    private static final int DEBUG_VIEW_LEFT_PADDING = 10;

    private WindowManager.LayoutParams layoutParams;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this view, so posted
     * updates run on that thread.
     */
    private Handler handler = new Handler();

    // first line.
    private TextView screenNameText;
    private TextView collectionStatusText;
    private RelativeLayout firstLine;
    private RelativeLayout secondLine;
    private ShapeView statusDot;

    private DisplayMetrics displayMetrics;

    // select / unselect color.
    private GradientDrawable activeBackground;
    private GradientDrawable inactiveBackground;

    //-------------------------------------------------------------------------------------------------------
    // contructor
    //-------------------------------------------------------------------------------------------------------
    public DebugTextSpaceView(Context context) {
        super(context);
        initView(context);
    }

    //-------------------------------------------------------------------------------------------------------
    // init.
    //-------------------------------------------------------------------------------------------------------
    private void initView(Context context) {
        try{
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, so the overlay spans the
            // screen width and grows to fit both rows. Flag 8 is FLAG_NOT_FOCUSABLE, so key input
            // stays with the window underneath.
            layoutParams = new WindowManager.LayoutParams(
                    -1,
                    -2,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    8,
                    PixelFormat.TRANSLUCENT);
            // 51 is Gravity.TOP | Gravity.LEFT, so x and y below count from the top-left corner.
            layoutParams.gravity = 51;
            setOrientation(LinearLayout.VERTICAL);

            layoutParams.x = 0;
            layoutParams.y = 0;

            // Must be set before initFirstLine and initSecondLine, which multiply by density. If
            // it is null there, the exception is reported and that row is never added.
            displayMetrics = context.getResources().getDisplayMetrics();

            // GradientDrawable class로 원하는 색상, 크기 설정.
            activeBackground = new GradientDrawable();
            activeBackground.setColor(Color.parseColor("#30A0ff")); // 색상
            activeBackground.setCornerRadius(20);           // 모서리 둥근 정도 설정
            activeBackground.setStroke(2, Color.parseColor("#30A0ff"));

            // Both drawables must exist before initSecondLine, whose setIsScreenCollection(true)
            // applies one as the badge background.
            inactiveBackground = new GradientDrawable();
            inactiveBackground.setColor(Color.GRAY); // 색상
            inactiveBackground.setCornerRadius(20);           // 모서리 둥근 정도 설정
            inactiveBackground.setStroke(2, Color.GRAY);

            // ===============================================================================
            // Create UI Component.
            // ===============================================================================

            // 첫번째 섹션 그리기.
            initFirstLine();

            // 두번째 섹션 그리기.
            initSecondLine();
        }catch (Exception e) {
            // Setup failures are reported and swallowed, so the constructor never throws; fields
            // of a row that failed can stay null.
            ErrorReporter.reportException("DebugTextSpace init", e);
        }
    }

    //=======================================================================================================
    // debug view initialized
    //=======================================================================================================
    public void initFirstLine() {
        // Builds the black top row: caption and screen name on the left, caption and status dot on
        // the right. Each call appends another row to this view.
        try{
            // UI Component.
            firstLine = new RelativeLayout(getContext());
            screenNameText = new TextView(getContext());
            statusDot = new ShapeView(getContext());

            // etc component.
            TextView screenNameTextCaption = new TextView(getContext());
            TextView statusDotCaption = new TextView(getContext());

            // Setting status dot shape and size.
            statusDot.setShapeType(0);
            statusDot.setSize(30.0F);

            // Setting Layout Parameter.
            LinearLayout.LayoutParams statusDotParams = new LinearLayout.LayoutParams(-2, -2);
            statusDotParams.gravity = Gravity.CENTER;
            statusDot.setLayoutParams(statusDotParams);

            // color.
            firstLine.setBackgroundColor(Color.parseColor("#000000"));
            screenNameTextCaption.setText("화면이름");
            screenNameTextCaption.setTextColor(Color.WHITE);
            screenNameText.setTextColor(Color.parseColor("#30A0ff"));
            screenNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            statusDotCaption.setText("수집할 화면");
            // Needs statusDot created above. It sets the dot's starting color to blue.
            setConsoleCheck(true);

            // Setting layout.
            RelativeLayout.LayoutParams debugHeaderParams = new RelativeLayout.LayoutParams(-2, -2);
            debugHeaderParams.height = (int)(DEBUG_VIEW_HEIGHT * displayMetrics.density);
            firstLine.setLayoutParams(debugHeaderParams);

            LinearLayout screenContainer = new LinearLayout(getContext());
            LinearLayout statusDotContainer = new LinearLayout(getContext());

            // View.generateViewId exists only from API 17. Below that the container keeps
            // View.NO_ID, which the LEFT_OF rule below then refers to.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                statusDotContainer.setId(View.generateViewId());
            }

            screenContainer.setOrientation(LinearLayout.HORIZONTAL);
            statusDotContainer.setOrientation(LinearLayout.HORIZONTAL);
            screenContainer.setGravity(Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams screenContainerLayoutParams = new RelativeLayout.LayoutParams(-2, -1);
            screenContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            screenContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Reads the id only after it was set above. It keeps the left group from running under
            // the status dot group.
            screenContainerLayoutParams.addRule(RelativeLayout.LEFT_OF,statusDotContainer.getId());
            screenContainerLayoutParams.leftMargin = (int)(DEBUG_VIEW_TEXT_PADDING * displayMetrics.density);
            screenContainer.setLayoutParams(screenContainerLayoutParams);

            RelativeLayout.LayoutParams statusDotContainerLayoutParams = new RelativeLayout.LayoutParams(-2, -1);
            statusDotContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            statusDotContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            statusDotContainerLayoutParams.leftMargin = (int)(DEBUG_VIEW_TEXT_PADDING * displayMetrics.density);
            statusDotContainer.setLayoutParams(statusDotContainerLayoutParams);

            LinearLayout.LayoutParams screenNameTextCaptionLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            screenNameTextCaptionLayoutParams.rightMargin = (int)(DEBUG_VIEW_LEFT_PADDING * displayMetrics.density);
            screenNameTextCaption.setLayoutParams(screenNameTextCaptionLayoutParams);

            LinearLayout.LayoutParams statusDotCaptionLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            statusDotCaptionLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            statusDotCaption.setLayoutParams(statusDotCaptionLayoutParams);

            // 첫번째 섹션을 헤더 레이아웃에 포함.
            screenContainer.addView(screenNameTextCaption);
            // A horizontal LinearLayout places children in the order they are added, so the
            // caption stays left of the value.
            screenContainer.addView(screenNameText);

            statusDotContainer.addView(statusDotCaption);
            statusDotContainer.addView(statusDot);

            firstLine.addView(screenContainer);
            firstLine.addView(statusDotContainer);

            // This view is vertical, so initFirstLine must run before initSecondLine for the rows
            // to stack top to bottom.
            addView(firstLine);
        }catch(Exception e) {
            ErrorReporter.reportException("initFirstLine", e);
        }
    }

    public void writeScreenName(final String text) {
        // Callers may run off the UI thread because the text is set later through the handler, so
        // a read right after this call can still see the old text. Does nothing if the first row
        // was never built.
        try {
            if (screenNameText != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        screenNameText.setText(text);
                    }
                });
            }
        }catch(Exception e) {
            ErrorReporter.reportException("writeScreenName", e);
        }
    }

    // debug view2 initialized
    public void initSecondLine() {
        // Builds the second row, translucent black with alpha 0xB3 (about 70%), holding a caption
        // and the collection badge. It needs displayMetrics and both drawables from initView.
        try {
            // UI Component.
            secondLine = new RelativeLayout(getContext());
            collectionStatusText = new TextView(getContext());

            // etc Component.
            TextView firstScreenTextCaption = new TextView(getContext());

            // Setting text.
            firstScreenTextCaption.setText("일반 화면");
            firstScreenTextCaption.setTextColor(Color.WHITE);

            int sidePadding = 4;
            // Adding 0.5 rounds to the nearest pixel instead of truncating. At density 2.625, 4 dp
            // gives 10.5 + 0.5, so 11 px rather than 10.
            int sidePaddingDp = (int) ((sidePadding * displayMetrics.density) + 0.5f);
            collectionStatusText.setPadding(sidePaddingDp, sidePaddingDp, sidePaddingDp, sidePaddingDp);

            // Setting color.
            secondLine.setBackgroundColor(Color.parseColor("#B3000000"));

            // Setting layout.
            RelativeLayout.LayoutParams firstScreenParams = new RelativeLayout.LayoutParams(-2, -2);
            firstScreenParams.height = (int)(DEBUG_VIEW_HEIGHT * displayMetrics.density);
            secondLine.setLayoutParams(firstScreenParams);

            // Needs collectionStatusText from above. It starts the badge as collected, on the blue
            // background.
            setIsScreenCollection(true);
            setIsScrollCollection("해당없음");

            LinearLayout firstLineContainer = new LinearLayout(getContext());
            LinearLayout secondLineContainer = new LinearLayout(getContext());

            firstLineContainer.setOrientation(LinearLayout.HORIZONTAL);
            secondLineContainer.setOrientation(LinearLayout.HORIZONTAL);

            RelativeLayout.LayoutParams firstLineContainerLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            firstLineContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            firstLineContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            firstLineContainerLayoutParams.leftMargin = (int)(DEBUG_VIEW_TEXT_PADDING * displayMetrics.density);
            firstLineContainer.setLayoutParams(firstLineContainerLayoutParams);

            RelativeLayout.LayoutParams secondLineContainerLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            secondLineContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            secondLineContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            secondLineContainerLayoutParams.rightMargin = (int)(DEBUG_VIEW_TEXT_PADDING * displayMetrics.density);
            secondLineContainer.setLayoutParams(secondLineContainerLayoutParams);

            LinearLayout.LayoutParams firstScreenTextCaptionParams = new LinearLayout.LayoutParams(-2, -2);
            firstScreenTextCaptionParams.rightMargin = (int)(DEBUG_VIEW_TEXT_PADDING * displayMetrics.density);
            firstScreenTextCaption.setLayoutParams(firstScreenTextCaptionParams);

            LinearLayout.LayoutParams firstScreenLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            firstScreenLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            firstScreenLayoutParams.rightMargin = (int)(DEBUG_VIEW_TEXT_PADDING * displayMetrics.density);

            firstLineContainer.addView(firstScreenTextCaption);
            firstLineContainer.addView(collectionStatusText);

            secondLine.addView(firstLineContainer);
            secondLine.addView(secondLineContainer);

            addView(secondLine);
        }catch(Exception e) {
            ErrorReporter.reportException("initSecondLine", e);
        }
    }

    //=======================================================================================================
    // get / set..
    //=======================================================================================================
    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    // 중앙 상태 아이콘(녹화ON/녹화OFF)
    public void setConsoleCheck(boolean selectCheck){
        // Blue when true, white when false. If it is called before initFirstLine has built
        // statusDot, the exception is reported instead of thrown.
        try {
            if(selectCheck){
                statusDot.setColor(Color.parseColor("#30A0ff"));
            }else{
                statusDot.setColor(Color.parseColor("#ffffff"));
            }
        }catch(Exception e){
            ErrorReporter.reportException("setConsoleCheck", e);
        }
    }

    // 수집할 화면
    public void setIsScreenCollection(boolean selectCheck){
        // The badge text and background always change together. Both states reuse the two shared
        // drawables from initView.
        try{
            Drawable color;
            if(selectCheck){
                color = activeBackground;
                collectionStatusText.setText("수집됨");
            }else{
                color = inactiveBackground;
                collectionStatusText.setText("수집안됨");
            }

            // setBackground was added in API 16. Older platforms need the deprecated
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                collectionStatusText.setBackground(color);
            } else {
                collectionStatusText.setBackgroundDrawable(color);
            }

        }catch(Exception e){
            ErrorReporter.reportException("setIsScreenCollection", e);
        }
    }

    // 수집할 스크롤
    public void setIsScrollCollection(final String selectCheck){
        // Only the exact text "수집됨" selects the active drawable. A null argument throws inside the
        // try and is reported.
        try {
            Drawable color;
            if(selectCheck.equals("수집됨")){
                color = activeBackground;
            }else{
                color = inactiveBackground;
            }
        }catch(Exception e){
            ErrorReporter.reportException("setIsScrollCollection", e);
        }
    }
}
