package kr.co.daldetor.commander2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What Android does for the app in Robolectric: binding XmppService hands out the created service's binder. */
public final class AppHost {
    public static void bindXmppService() {
        Application app = RuntimeEnvironment.getApplication();
        XmppService service = Robolectric.buildService(XmppService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class), service.onBind(null));
    }
}
