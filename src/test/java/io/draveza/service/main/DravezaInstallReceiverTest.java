package io.draveza.service.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import io.draveza.DravezaTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DravezaInstallReceiverTest {

    @Test
    public void installReferrerIsStored() {
        // Android sends the referrer right after the install, before the app started the library.
        DravezaTestHost.reset();
        Application app = RuntimeEnvironment.getApplication();
        new DravezaInstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=mail").putExtra("referrer_timestamp_seconds", 1700000000L));
        SharedPreferences config = app.getSharedPreferences("io.draveza.config", Context.MODE_PRIVATE);
        assertEquals("utm_source=mail", config.getString("referrer", null));
        assertEquals(1700000000L, config.getLong("referrerClickTime", 0));
    }
}
