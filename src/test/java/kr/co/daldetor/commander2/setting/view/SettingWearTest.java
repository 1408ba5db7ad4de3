package kr.co.daldetor.commander2.setting.view;

import static org.junit.Assert.assertTrue;

import kr.co.daldetor.commander2.MainActTest;
import kr.co.daldetor.commander2.wear.data.WearVoiceReqData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import util.Logger;

@RunWith(RobolectricTestRunner.class)
public class SettingWearTest {
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("#125 dataMap data -> ") && l.msg.contains(text));
    }

    /** Job 37: nothing calls testWearLogin; called on the settings screen's presenter, it builds the watch's member list. */
    @Test
    public void job37_testWearLoginBuildsTheBestFriendsForTheWatch() throws Exception {
        MainActTest.phone();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Logger.isDebugMode = true;
        a.presenter.testWearLogin(new WearVoiceReqData());
        MainActTest.until(() -> logged("name=Kim") && logged("name=Lee"));
        assertTrue(logged("badge=1"));
    }

    @After
    public void quiet() {
        Logger.isDebugMode = false;
    }
}
