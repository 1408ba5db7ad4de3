package io.draveza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.util.ConfigStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device side for Draveza under Robolectric: a Wi-Fi network, the DravezaService the library
 * starts and binds; reset drops the SDK and the settings store an earlier test started.
 */
public final class DravezaTestHost {

    public static void reset() {
        ReflectionHelpers.setStaticField(DravezaSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(DravezaSdk.class, "state", 0);
        ReflectionHelpers.setField(ConfigStore.getInstance(), "prefs", null);
    }

    public static ServiceController<DravezaService> prepare(Application app) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ServiceController<DravezaService> service = Robolectric.buildService(DravezaService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DravezaService.class), service.get().onBind(null));
        return service;
    }
}
