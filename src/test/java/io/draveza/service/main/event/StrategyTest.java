package io.draveza.service.main.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import io.draveza.service.main.service.json.JsonBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    @Test
    public void serverReplyGivesTheUploadPolicy() throws Exception {
        Strategy strategy = JsonBuilder.parseServerSetting(SystemClock.elapsedRealtime(), new JSONObject(
                "{\"syncTime\":1000,\"transportConst\":{\"t\":1,\"v\":2},\"transportMethod\":{\"d\":\"owx?\"}}"));
        assertEquals("owx?", strategy.getStrategy());
        assertArrayEquals(new int[]{1, 2, 3, 0}, new int[]{strategy.getStrategyCode(0), strategy.getStrategyCode(1),
                strategy.getStrategyCode(2), strategy.getStrategyCode(3)});
        // mode 1 holds uploads for a count of uses, then lifts
        strategy.update();
        assertEquals(1, strategy.getMode());
        strategy.update();
        assertEquals(0, strategy.getMode());
    }
}
