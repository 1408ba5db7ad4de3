/*
 * Hosts a two-tab screen ("single" and "group" fragments) with a search field, back and edit
 * buttons, and three tooltips whose visibility follows the selected tab and the stored
 * "tooltip_option" preference. onCreate binds the views, attaches a MainAddPresenter and reads the
 * "best" extra. It then builds the tabs, wires the listeners and creates the tooltips, in that
 * order, because the listeners and tooltips use mTabHost and the bound views. Typed search text is
 * debounced and posted on the Rx event bus as SearchTextData. The presenter registers for the bus
 * on each resume and is detached in onDestroy.
 */
package kr.co.daldetor.commander2.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.friend.view.FriendListActivity_v2;
import kr.co.daldetor.commander2.main.data.SearchTextData;
import kr.co.daldetor.commander2.main.presenter.MainAddPresenter;
import kr.co.daldetor.commander2.main.view.frag.MainAddGroupFrag;
import kr.co.daldetor.commander2.main.view.frag.MainAddSingleFrag;
import kr.co.daldetor.commander2.main.view.tuturial.TuturialManager;

import me.toptas.fancyshowcase.FancyShowCaseView;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.common.ViewTooltip;

public class MainAddActivity extends BaseActivity implements MainAddView {

    @BindView(R.id.btn_tutorial)
    View btn_tutorial;
    @BindView(R.id.add_friend_container)
    View coverContainer;
    @BindView(R.id.add_friend_container1)
    View coverContainer1;
    @BindView(R.id.add_friend_container2)
    View coverContainer2;
    @BindView(R.id.tv_btn_confirm)
    Button tv_btn_confirm;
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.imageView8)
    ImageView img_search;

    @BindView(R.id.backImg)
    ImageView backImg;

    @BindView(R.id.tabview_tooltip)
    View tabview_tooltips;

    MainAddPresenter presenter;
    FragmentTabHost mTabHost;

    /**
     * Value of the "best" intent extra. init copies it into the argument Bundle of both tab
     * fragments.
     */
    int currentBestNo = 0;
    /**
     * Flag for the search subscriber: false until the first text emission arrives, then true for
     * the rest of the activity's life.
     */
    boolean isFirstLoading = false;

    /**
     * Tooltips for the back image, the tutorial button and the tab area, in that order. All three
     * are null until setTooltips runs.
     */
    ViewTooltip tooltipView, tooltipView1, tooltipView2;
    FancyShowCaseView fancyShowCaseView;

    /**
     * True while the "group" tab is selected. It decides which tooltips showToolsDefault makes
     * visible.
     */
    boolean isGroupTooltip = false;

    /**
     * Created with the looper of the thread that instantiates the activity. initTutorials uses it
     * to post the tutorial step.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("MainAddActivity start");
        setContentView(R.layout.activity_main_add_friend);
        ButterKnife.bind(this);
        presenter = new MainAddPresenter();
        presenter.attachView(this);

        // Defaults to 0 when the intent has no "best" extra. It must be read before init, which
        // puts it into the fragment arguments.
        currentBestNo = getIntent().getIntExtra("best", 0);

        init();
        setListener();

        setTooltips();
        // setTooltips showed all three tooltips. The tutorial-button one is hidden because the
        // first tab added, "single", is current, which matches what showToolsDefault(false) would
        // show.
        tooltipView1.setVisibilityInvisible();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once per creation.
        presenter.registerEventBus();
    }

    /**
     * Builds a tooltip anchored to toolObject with the shared look (light blue fill, black 20dp
     * text, shadow, 500 ms fade), with tap-to-hide and auto-hide turned off. It returns the
     * configured builder without showing it, so callers must call show().
     */
    public ViewTooltip setTooltipSetting(View toolObject, ViewTooltip.Position toolLocation, String text, boolean arrow, int corner) {

        ViewTooltip viewtool = ViewTooltip.on(toolObject)
                .color(Color.parseColor("#b4e3f9"))
                .position(toolLocation)
                .text(text)
                .textTypeStyle()
                .textSize(TypedValue.COMPLEX_UNIT_DIP, 20)
                .textColor(Color.BLACK)
                .setShadow(15f)
                .set_arrow(15,15,arrow)
                .clickToHide(false)
                .autoHide(false, 0)
                .animation(new ViewTooltip.FadeTooltipAnimation(500))
                .corner(corner);

        return viewtool;

    }

    /**
     * Creates and shows all three tooltips, then hides them again if the "tooltip_option"
     * preference (default true) is false.
     */
    public void setTooltips(){
        tooltipView = setTooltipSetting(backImg, ViewTooltip.Position.RIGHT, getString(R.string.back), true, 15);
        tooltipView1 = setTooltipSetting(btn_tutorial, ViewTooltip.Position.BOTTOM, getString(R.string.create_group), true, 15);
        tooltipView2 = setTooltipSetting(tabview_tooltips, ViewTooltip.Position.BOTTOM, getString(R.string.select_group), true, 15);

        tooltipView.show();

        tooltipView1.show();

        tooltipView2.show();

        if (!Common.getPref(getContext(), "tooltip_option", true)){
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
        }
    }

    /**
     * Hides all three tooltips. Any exception is caught and printed, including a
     * NullPointerException if this is called before setTooltips has created them.
     */
    @Override
    public void deleteTooltips(){
        try {
            Logger.log("#8810 Setting notips");
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restores the tooltips for the tab that is currently selected, tracked in isGroupTooltip. The
     * preference still applies.
     */
    @Override
    public void showTooltips(){
        Logger.log("#8810 Setting showtips");
        showToolsDefault(isGroupTooltip);
    }

    /**
     * With the preference on, the back tooltip is visible plus exactly one other: the tab-area
     * tooltip when showTooltip is false, or the tutorial-button tooltip when it is true. For
     * example, with the group tab selected the back and tutorial-button tooltips are visible and
     * the tab-area one is hidden. With the preference off, all three are hidden.
     */
    public void showToolsDefault(boolean showTooltip){
        if(Common.getPref(getContext(), "tooltip_option", true)) {
            if (!showTooltip) {
                tooltipView.setVisibilityVisible();
                tooltipView1.setVisibilityInvisible();
                tooltipView2.setVisibilityVisible();
            } else {
                tooltipView.setVisibilityVisible();
                tooltipView1.setVisibilityVisible();
                tooltipView2.setVisibilityInvisible();
            }
        }else{
            tooltipView.setVisibilityInvisible();
            tooltipView1.setVisibilityInvisible();
            tooltipView2.setVisibilityInvisible();
        }
    }

    public void init() {
        // A single Bundle instance serves as the arguments of both tab fragments, so each one
        // receives the same "best" value.
        Bundle bundle = new Bundle();
        bundle.putInt("best", currentBestNo);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab call. It ties the host to the support fragment manager
        // and the tabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        TabHost.TabSpec spec = mTabHost.newTabSpec("single");
        spec.setContent((String tag) -> findViewById(android.R.id.tabcontent));
        spec.setIndicator(createTabView(R.drawable.selector_person_tab, getString(R.string.main_add_friend_tab1)));
        mTabHost.addTab(spec, MainAddSingleFrag.class, bundle);

        spec = mTabHost.newTabSpec("group");
        spec.setContent((String tag) -> findViewById(android.R.id.tabcontent));
        spec.setIndicator(createTabView(R.drawable.selector_group_tab, getString(R.string.main_add_friend_tab2)));
        mTabHost.addTab(spec, MainAddGroupFrag.class, bundle);

        // Runs after both tabs are added, because it walks the tab widget's children.
        versionCheck();
    }

    @Override
    public void setListener() {

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab ids other than "group" and "single" leave the flag and the tooltips
                // unchanged.
                if (tabId.equals("group")) {
                    isGroupTooltip = true;
                    showToolsDefault(isGroupTooltip);
                } else if (tabId.equals("single")) {
                    isGroupTooltip = false;
                    showToolsDefault(isGroupTooltip);
                }
            }
        });

        tv_btn_confirm.setOnClickListener(v -> {
            // The intent is built from the static MainActivity.context rather than from this
            // activity.
            startActivity(new Intent(MainActivity.context, FriendListActivity_v2.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out_slide_out_left);
        });
        tv_btn_confirm.setText(R.string.edit);

        backImg.setOnClickListener(v -> finish());

        // Each text change is debounced to the last value within 100 ms, turned into a String and
        // delivered on the main thread. For example, typing "ab" quickly yields a single "ab".
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        RxTextView.textChanges(searchEt).compose(bindToLifecycle())
                .debounce(100, TimeUnit.MILLISECONDS)
                .map(charSequence -> {
                    Logger.log("#1199 #111 selected txt -> " + charSequence.toString());
                    return charSequence.toString();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // the initial emission on subscription is skipped
                        if (!isFirstLoading) {
                            isFirstLoading = true;
                        } else {
                            Logger.log("#1199 #222 selected txt -> " + s);
                            SearchTextData searchTextData = new SearchTextData();
                            searchTextData.setSearchTextContent(s);
                            // Every later value is posted, including an empty string after the
                            // field is cleared.
                            RxEventBusProvider.provide().post(searchTextData);
                        }
                    }
                });

        CommonUtils.setOnKeyListener(searchEt, this);
    }

    /**
     * Sets a background on each tab indicator's tabsLayout by API level: tab_background below
     * Lollipop (API 21), tab_material_background from 21 up. It relies on every indicator
     * containing R.id.tabsLayout as a LinearLayout, as the views from createTabView do.
     */
    private void versionCheck() {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabsLayout);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ll.setBackgroundResource(R.drawable.tab_background);
            } else {
                ll.setBackgroundResource(R.drawable.tab_material_background);
            }
        }
    }

    private View createTabView(int id, String text) {
        // Inflated with no parent so the view can be handed to setIndicator as the tab's whole
        // indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        imageView.setImageDrawable(getResources().getDrawable(id));
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        textView.setText(text);
        return view;
    }

    @Override
    protected void onDestroy() {
        if(presenter != null){
            // The null check covers an onCreate that ended before the presenter was created.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notConnectNetworking() {
        super.notConnectNetworking();

    }

    public void initTutorials(){

        // Only a tutorial step above 0 triggers the tutorial.
        if(getTutorialStep() > 0){
            // A zero delay still defers step2 until the current main-thread message has finished,
            // instead of running it inline.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TuturialManager tuturialManager = TuturialManager.getInstance();
                    tuturialManager.step2(MainAddActivity.this, btn_tutorial);

                }
            }, 0);
        }
    }

    /**
     * The listener consumes every touch on container when isOnTouch is true and lets touches pass
     * through when it is false.
     */
    private void setOnTouch(View container, boolean isOnTouch){
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isOnTouch;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reports RESULT_OK to the calling activity and closes this screen.
     */
    public void setFriendSeleteced() {
        setResult(RESULT_OK);
        finish();
    }
}
