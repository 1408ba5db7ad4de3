package kr.co.daldetor.commander2.main.view.tuturial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivity;

import io.reactivex.plugins.RxJavaPlugins;
import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;
import util.db.sqlite.BestFriendDBController;
import util.db.sqlite.DBHelper;

/** The tutorial overlays, run from their hosts MainActivity and MainAddActivity. */
@RunWith(RobolectricTestRunner.class)
public class TuturialManagerTest {
    MainActivity main;
    List<String> events = new ArrayList<>();
    List<Throwable> errors = new ArrayList<>();

    @Before
    public void openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01053005300", "01053005301")).setup().get();
        RxEventBusProvider.provide().onEventOnMain(String.class, events::add);
        RxJavaPlugins.setErrorHandler(errors::add); // Rx errors no subscriber handles, which on a phone end the app
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void startTutorialShowsStepOneAndCloseEndsIt() {
        main.startTutorial();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View overlay = overlay(main);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.btn_tutorial1).getVisibility());

        overlay.findViewById(R.id.closeTxt).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(overlay(main));
        assertEquals(0, Common.getPref(main, "tutorial_step", 1));
        assertTrue(events.contains("finished_tutorial_step"));
    }

    @Test
    public void continueButtonsFlipTextsOrChainToTheNextStep() throws Exception {
        main.saveTutorialStep(1);
        main.initTutorials3();
        View overlay = overlay(main);
        overlay.findViewById(R.id.btn_tutorial_continue_1).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.btn_tutorial3_2).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.btn_tutorial3_1).getVisibility());

        main.initTutorials4();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertNull(overlay.getParent());
        overlay(main).findViewById(R.id.btn_tutorial_continue_2).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, overlay(main).findViewById(R.id.btn_tutorial5).getVisibility());

        main.initTutorials7();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        overlay(main).findViewById(R.id.btn_tutorial_continue_4).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        overlay = overlay(main);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ll_tutorial).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.closeTxt).getVisibility());
        BestFriendDBController best = DBHelper.getInstance(null).bestFriendDBController;
        best.addBestFriend(Common.getCurrentBestGroupIdx(main), 0, new Friends_Item(7, 0, "", "", "Slot0", 0, "", 0));
        overlay.findViewById(R.id.btn_tutorial_again).performClick();
        overlay.findViewById(R.id.btn_tutorial_finish).performClick();
        for (int i = 0; i < 25; i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertFalse(best.hasBestFriendInList(Common.getCurrentBestGroupIdx(main), 0));
        assertEquals("[]", errors.toString());
        assertTrue(events.contains("clear_first_best_friend"));
        assertNull(overlay(main));
        assertEquals(0, Common.getPref(main, "tutorial_step", 1));
    }

    @Test
    public void mainAddActivityShowsStepTwoOnItsTutorialButton() {
        MainAddActivity add = Robolectric.setupActivity(MainAddActivity.class);
        add.saveTutorialStep(1);
        add.initTutorials();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay(add).findViewById(R.id.btn_tutorial2).getVisibility());
    }

    private static FancyShowCaseView overlay(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof FancyShowCaseView) return (FancyShowCaseView) decor.getChildAt(i);
        return null;
    }
}
