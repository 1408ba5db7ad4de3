/*
 * Drives an in-app tutorial as a series of step methods, each building a FancyShowCaseView overlay
 * on the activity that can spotlight a target view and reveals that step's own views inside the
 * shared tutorial_custom_1 layout. A single shared instance holds at most one overlay in
 * fancyShowCaseView, and every step first calls close() to hide the previous overlay before
 * building its own. Some steps chain: step4's continue button opens step5 on another target, and
 * step9's opens step10. Any close button clears the overlay, resets the saved tutorial_step
 * preference to 0 and posts finished_tutorial_step on the event bus.
 */
package kr.co.daldetor.commander2.main.view.tuturial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.Logger;
import me.toptas.fancyshowcase.OnViewInflateListener;

import util.common.Common;

/*
튜터리얼 모듈 클레스 (스탭의 기능별로)
 */
public class TuturialManager {
    /**
     * Overlay currently built or shown; it becomes null after close() or after a close button,
     * which is why step9's delayed show checks it first.
     */
    FancyShowCaseView fancyShowCaseView;
    private static TuturialManager instance;

    private TuturialManager(){
    }

    /**
     * Created lazily on first call; synchronized so two first calls racing still share one
     * instance and therefore one overlay field.
     */
    public static synchronized TuturialManager getInstance() {
        if (instance == null) {
            instance = new TuturialManager();
        }
        return instance;
    }

    /**
     * Builds the overlay at once but shows it 500 ms later through the caller's Handler; the step
     * text and the close button are wired from the inflate callback, once the custom view exists.
     */
    public void step1(Activity activity, View target, Handler mHandler){
        close();
        fancyShowCaseView = getFancyWindow(activity, target, new OnViewInflateListener() {
            @Override
            public void onViewInflated(View view) {
                setTutoContents(view, R.id.btn_tutorial1);
                setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                fancyShowCaseView.show();
            }
        }, 500);
    }

    public void step2(Activity activity, View target){
        close();
        fancyShowCaseView = getFancyWindow(activity, target, view-> {
            setTutoContents(view, R.id.btn_tutorial2);
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
        });
        fancyShowCaseView.show();
    }

    public void step3(Activity activity, View target){
        close();
        fancyShowCaseView = getFancyWindow(activity, target, view-> {
            setTutoContents(view, R.id.btn_tutorial3_1);
            // The continue button swaps btn_tutorial3_1 for btn_tutorial3_2 inside this same
            // overlay, keeping the same spotlight.
            setContinue(view, R.id.btn_tutorial_continue_1, R.id.btn_tutorial3_2, R.id.btn_tutorial3_1, true); // true = TextView
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
        });
        fancyShowCaseView.show();
    }

    public void step4(Activity activity, View target, Handler mHandler, View nextTarget){
        close();
        fancyShowCaseView = getFancyWindow(activity, target, view-> {
            Logger.log("#1393 #222 done ");
            setTutoContents(view, R.id.btn_tutorial4);
            // With a non-null nextTarget the continue button opens step5 spotlighting it; with
            // null it would open step10 instead, as setContinue decides by target.
            setContinue(activity, nextTarget, mHandler, view, R.id.btn_tutorial_continue_2, null);
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
        });
        // Without a Handler the overlay is built but never shown; step5 follows the same rule.
        if(mHandler!= null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run(){
                    fancyShowCaseView.show();
                }
            }, 500);
        }
    }

    public void step5(Activity activity, View target, Handler mHandler){
        close();
        fancyShowCaseView = getFancyWindow(activity, target, view-> {
            setTutoContents(view, R.id.btn_tutorial5);
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
        });
        if(mHandler!= null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run(){
                    fancyShowCaseView.show();
                }
            }, 500);
        }


    }

    public void step7(Activity activity, View target, Handler mHandler){
        close();
        fancyShowCaseView = getFancyWindow(activity, target,view-> {
            setTutoContents(view, R.id.btn_tutorial7);
            // Continue swaps btn_tutorial7 for btn_tutorial8 within this overlay rather than
            // opening a new step.
            setContinue(view, R.id.btn_tutorial_continue_3, R.id.btn_tutorial8, R.id.btn_tutorial7, true); // true = TextView
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                fancyShowCaseView.show();
            }
        }, 500);
    }

    public void step8(Activity activity, View target, Handler mHandler){
        close();
        fancyShowCaseView = getFancyWindow(activity, target,view-> {
            // Shows only the spotlight and the close button; no step text is revealed here.
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                fancyShowCaseView.show();
            }
        }, 500);
    }

    public void step9(Activity activity, View target, Handler mHandler,  View again_target){
        close();
        fancyShowCaseView = getFancyWindow(activity, target,view-> {
            setTutoContents(view, R.id.btn_tutorial9);
            // Passing null as the next target makes the continue button open step10, the final
            // page with no spotlight.
            setContinue(activity, null, mHandler, view, R.id.btn_tutorial_continue_4, again_target);
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.closeTxt);
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                // If close() or a close button cleared the field during the 500 ms delay, nothing
                // is shown.
                if(fancyShowCaseView != null)
                fancyShowCaseView.show();
            }
        }, 500);

    }

    public void step10(Activity activity, Handler mHandler,  View again_target){
        close();
        // No focus target, so the whole screen is dimmed with nothing spotlighted.
        fancyShowCaseView = getFancyWindow(activity, view-> {
            // The LinearLayout variant also hides closeTxt, leaving btn_tutorial_finish as this
            // page's close button.
            setTutoContents(view, R.id.ll_tutorial, false); // false = LinearLayout
            setTutoCloseListener(activity, view, fancyShowCaseView, R.id.btn_tutorial_finish);
            Button btn_again = view.findViewById(R.id.btn_tutorial_again);
                // The again button only posts clear_first_best_friend; it does not hide the
                // overlay by itself.
                btn_again.setOnClickListener(v -> {
                    RxEventBusProvider.provide().post("clear_first_best_friend");
                });
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run(){
                fancyShowCaseView.show();
            }
        }, 500);

    }

    /**
     * Each click replaces the overlay with the next step: a non-null target chooses step5 on that
     * target, a null target chooses step10 with again_target.
     */
    public void setContinue(Activity activity, View target, Handler mHandler, View view, int continue_id, View again_target){
        Button btn_Continue = (Button)view.findViewById(continue_id);
        btn_Continue.setVisibility(View.VISIBLE);
        btn_Continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_Continue.setVisibility(View.GONE);
                if(target == null) {
                    step10(activity, mHandler, again_target);
                }else{
                    step5(activity, target, mHandler);
                }
            }
        });
    }

    /**
     * On click, reveals contents_id and hides both the continue button and close_contents_id;
     * isButton is passed through to decide whether contents_id is looked up as a TextView or as a
     * LinearLayout.
     */
    public void setContinue(View view, int continue_id, int contents_id, int close_contents_id, boolean isButton){
        TextView tv_close_contents = view.findViewById(close_contents_id);
        Button btn_Continue = (Button)view.findViewById(continue_id);
        btn_Continue.setVisibility(View.VISIBLE);
        btn_Continue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTutoContents(view, contents_id, isButton);
                btn_Continue.setVisibility(View.GONE);
                tv_close_contents.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing when no overlay is held, so each step can call it unconditionally before
     * building its own.
     */
    public void close(){
        if(fancyShowCaseView != null){
            fancyShowCaseView.hide();
            fancyShowCaseView = null;
        }
    }

    private void setTutoContents(View view, int id){
        TextView tv_tutorial = view.findViewById(id);
        tv_tutorial.setVisibility(View.VISIBLE);
    }

    /**
     * True treats id as a TextView; false treats it as a LinearLayout and also hides the closeTxt
     * button, which then is not used on that page.
     */
    private void setTutoContents(View view, int id, boolean isButton){ // button or Linear
        if(isButton) {
            TextView tv_tutorial = view.findViewById(id);
            tv_tutorial.setVisibility(View.VISIBLE);
        }else {
            LinearLayout ll_tutorial = view.findViewById(id);
            ll_tutorial.setVisibility(View.VISIBLE);
            Button btn_close = (Button) view.findViewById(R.id.closeTxt); // none button for linearlayout
            btn_close.setVisibility(View.GONE);
        }
    }

    /**
     * The click handler reads the fancyShowCaseView field at click time, so it closes whichever
     * overlay is current when the button is pressed.
     */
    private void setTutoCloseListener(Activity activity, View view, FancyShowCaseView mFancyShowCaseView, int id){
        Button btn_close = (Button)view.findViewById(id);
        btn_close.setOnClickListener(v -> {
            if(fancyShowCaseView != null){
                fancyShowCaseView.hide();
                fancyShowCaseView = null;
                // The preference reset and the event post happen only while an overlay is still
                // held, so a second click on a closed overlay does nothing.
                Common.savePref(activity, "tutorial_step", 0);
                RxEventBusProvider.provide().post("finished_tutorial_step");
            }
        });
    }


    /**
     * Colors characters from start inclusive to end exclusive red; for example start 2 and end 5
     * on "abcdefg" colors "cde", and text inserted at either edge of the span stays uncolored.
     */
    private void setColorPartChange(View view, int tv_id, String string,  int start, int end){
        Logger.log("setColorPart", string + "," + start + "," + end);
        TextView tv = (TextView)view.findViewById(tv_id);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        // Span to set text color to red
        final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        builder.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }


    //뒷쪽 배경 어둡게, 아웃라인까지만 보이기 투명컬러 지정
    public FancyShowCaseView getFancyWindow(Activity activity, View target, OnViewInflateListener onViewInflateListener){
        // closeOnTouch(false) means touching the dim area does not dismiss the overlay; only the
        // wired buttons end a step.
        FancyShowCaseView mFancyShowCaseView = new FancyShowCaseView.Builder(activity)
                .focusOn(target)
                .backgroundColor(Color.parseColor("#99000000"))
                .customView(R.layout.tutorial_custom_1, onViewInflateListener).closeOnTouch(false)
                .build();
        return mFancyShowCaseView;
    }

    public FancyShowCaseView getFancyWindow(Activity activity, OnViewInflateListener onViewInflateListener){
        // Same overlay without focusOn, used by step10 where no view is spotlighted.
        FancyShowCaseView mFancyShowCaseView = new FancyShowCaseView.Builder(activity)
                .backgroundColor(Color.parseColor("#99000000"))
                .customView(R.layout.tutorial_custom_1, onViewInflateListener).closeOnTouch(false)
                .build();
        return mFancyShowCaseView;
    }
}
